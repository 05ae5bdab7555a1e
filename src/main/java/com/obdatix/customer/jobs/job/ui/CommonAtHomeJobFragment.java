package com.obdatix.customer.jobs.job.ui;

import com.obdatix.lib.base.mvp.AbsFragment;

/** Base of the home-tab pages: a page that loads all its blocks at once. */
public abstract class CommonAtHomeJobFragment<P> extends AbsFragment<P> {
  /** Loads every block of the page (first page of its list). */
  public abstract void performAll();
}
