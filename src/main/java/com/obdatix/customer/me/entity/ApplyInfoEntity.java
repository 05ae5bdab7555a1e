/*
 * Holds four sign-up counts as text, exactly as received; with no setters or constructor, the
 * fields can only be filled reflectively, such as by a JSON reader.
 */
package com.obdatix.customer.me.entity;

/** Counts of the user's sign-ups: all, awaiting acceptance, accepted, finished. */
public class ApplyInfoEntity {
  /**
   * Each count is null when the reply lacks it, so readers must handle null rather than expect
   * zero.
   */
  private String entryCount;
  private String toAcceptCount;
  private String alreadyAcceptCount;
  private String finishCount;

  public String getEntryCount() {
    return entryCount;
  }

  public String getToAcceptCount() {
    return toAcceptCount;
  }

  public String getAlreadyAcceptCount() {
    return alreadyAcceptCount;
  }

  public String getFinishCount() {
    return finishCount;
  }
}
