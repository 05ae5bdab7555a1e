package app.shared.jobs.home.ui.fragment.callback;

import androidx.fragment.app.FragmentActivity;

/** A home page as its helpers see it: its activity and whether it is still attached. */
public interface FragmentVisibilityCallback {
  FragmentActivity getActivity();

  boolean isAdded();
}
