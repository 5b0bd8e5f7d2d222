/*
 * Connects the two PrivatePolicyActivity rows to onviewClick for ButterKnife. No activity fields
 * are set; the row views are kept only so unbind can detach their listeners.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class PrivatePolicyActivity_ViewBinding implements Unbinder {
  private PrivatePolicyActivity target;

  private View rlPrivacyView;

  private View rlUserAgreementView;

  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivatePolicyActivity_ViewBinding(final PrivatePolicyActivity target, View source) {
    this.target = target;

    View view;
    // Each row gets its own DebouncingOnClickListener, which drops a click that follows too
    // closely on another, so a quick double tap starts WebActivity once.
    view = Utils.findRequiredView(source, R.id.rl_yinsixieyi, "method 'onviewClick'");
    rlPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yonghuxieyi, "method 'onviewClick'");
    rlUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivatePolicyActivity target = this.target;
    // Throws if unbind was already called; otherwise removes both listeners so the rows no longer
    // call back into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    rlPrivacyView.setOnClickListener(null);
    rlPrivacyView = null;
    rlUserAgreementView.setOnClickListener(null);
    rlUserAgreementView = null;
  }
}
