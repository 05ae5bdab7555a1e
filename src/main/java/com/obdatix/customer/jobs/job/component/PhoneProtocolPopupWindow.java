/*
 * A full-width, focusable popup on a white background that shows a confirmation title and text, an
 * optional agreement line, and submit and cancel buttons. Callers fill it through the setters.
 * Submit reports the job id stored by setPartJobId to the listener, while cancel only dismisses.
 */
package com.obdatix.customer.jobs.job.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;

/** The popup before a sign-up: what the job asks the user to confirm and, if any, the agreement. */
public class PhoneProtocolPopupWindow extends PopupWindow {
  /** The user confirmed the sign-up of this job. */
  public interface OnSubmitClickListener {
    void onSubmitClick(String partJobId);
  }

  private final TextView titleView;
  private final TextView contentView;
  private final TextView protocolView;
  private OnSubmitClickListener listener;
  /**
   * Null until setPartJobId, so a submit before that call reports null.
   */
  private String partJobId;

  public PhoneProtocolPopupWindow(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.popup_phone_protocol, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    setBackgroundDrawable(new ColorDrawable(0xffffffff));
    View root = getContentView();
    titleView = root.findViewById(R.id.title);
    contentView = root.findViewById(R.id.content);
    protocolView = root.findViewById(R.id.tv_protocol);
    // Submit does not dismiss the popup; the listener has to do that if the popup should close.
    root.findViewById(R.id.tv_submit).setOnClickListener(v -> {
      if (listener != null) {
        listener.onSubmitClick(partJobId);
      }
    });
    root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
  }

  public void setOnSubmitClick(OnSubmitClickListener listener) {
    this.listener = listener;
  }

  public void setProtocolEntity(SignInProtocolEntity protocol) {
    // Nothing here hides the agreement again, so once shown it stays visible while this popup is
    // reused.
    protocolView.setVisibility(View.VISIBLE);
    protocolView.setText(protocol.getRemark());
  }

  public void setConfirmPopInfo(ConfirmPopInfo info) {
    titleView.setText(info.title);
    contentView.setText(info.content);
  }

  public void setPartJobId(String partJobId) {
    this.partJobId = partJobId;
  }
}
