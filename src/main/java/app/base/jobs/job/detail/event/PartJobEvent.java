package app.base.jobs.job.detail.event;

/** Posted after a sign-up went through, with the job signed up for. */
public class PartJobEvent {
  public long partJobId;

  public PartJobEvent() {}

  public PartJobEvent(long partJobId) {
    this.partJobId = partJobId;
  }
}
