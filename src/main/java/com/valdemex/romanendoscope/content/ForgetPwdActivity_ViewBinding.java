/*
 * Binds the reset screen's views for ButterKnife. It looks up each view by id under a root view
 * and assigns it to the activity's fields. Five clickable views get debouncing listeners that all
 * forward to viewClickListener. unbind reverses this: it nulls the fields, removes the listeners
 * and drops the activity reference.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.CountDownButton;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners; btn_complete has
   * no activity field.
   */
  private View viewBtnGetVercode;

  private View viewIvViewPwd;

  private View viewIvDeletePwd;

  private View viewIvDeleteRepeatPwd;

  private View viewBtnComplete;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has the wrong type; the quoted text names the field
    // in that error.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edVercode = Utils.findRequiredViewAsType(source, R.id.ed_vercode, "field 'edVercode'", EditText.class);
    target.edPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'edPwd'", EditText.class);
    target.edRepeatPwd = Utils.findRequiredViewAsType(source, R.id.ed_repeat_pwd, "field 'edRepeatPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_vercode, "field 'btnGetVercode' and method 'viewClickListener'");
    target.btnGetVercode = Utils.castView(view, R.id.btn_get_vercode, "field 'btnGetVercode'", CountDownButton.class);
    viewBtnGetVercode = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // double taps do not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_pwd, "field 'ivViewPwd' and method 'viewClickListener'");
    target.ivViewPwd = Utils.castView(view, R.id.iv_view_pwd, "field 'ivViewPwd'", ImageView.class);
    viewIvViewPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    target.ivReviewTips = Utils.findRequiredViewAsType(source, R.id.iv_review_tips, "field 'ivReviewTips'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd, "field 'ivDeletePwd' and method 'viewClickListener'");
    target.ivDeletePwd = Utils.castView(view, R.id.iv_delete_pwd, "field 'ivDeletePwd'", ImageView.class);
    viewIvDeletePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat_delete_pwd, "field 'ivDeleteRepeatPwd' and method 'viewClickListener'");
    target.ivDeleteRepeatPwd = Utils.castView(view, R.id.iv_repeat_delete_pwd, "field 'ivDeleteRepeatPwd'", ImageView.class);
    viewIvDeleteRepeatPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    // Only a listener is attached here; the complete button is reached through its id in
    // viewClickListener.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'viewClickListener'");
    viewBtnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edVercode = null;
    target.edPwd = null;
    target.edRepeatPwd = null;
    target.btnGetVercode = null;
    target.ivViewPwd = null;
    target.ivReviewTips = null;
    target.ivDeletePwd = null;
    target.ivDeleteRepeatPwd = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    viewBtnGetVercode.setOnClickListener(null);
    viewBtnGetVercode = null;
    viewIvViewPwd.setOnClickListener(null);
    viewIvViewPwd = null;
    viewIvDeletePwd.setOnClickListener(null);
    viewIvDeletePwd = null;
    viewIvDeleteRepeatPwd.setOnClickListener(null);
    viewIvDeleteRepeatPwd = null;
    viewBtnComplete.setOnClickListener(null);
    viewBtnComplete = null;
  }
}
