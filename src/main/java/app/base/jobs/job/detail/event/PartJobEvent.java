package app.base.jobs.job.detail.event;

/** Posted after a sign-up for a job succeeded. */
public class PartJobEvent {
  public long partJobId;
}
