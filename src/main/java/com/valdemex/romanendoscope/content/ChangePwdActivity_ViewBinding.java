/*
 * Links ChangePwdActivity's nine view fields to its layout and routes clicks on five views to
 * viewClickListener, which switches on the view id. Each clickable view is also kept in a private
 * field so unbind can detach its listener. unbind then clears both the activity's fields and these
 * references.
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

public class ChangePwdActivity_ViewBinding implements Unbinder {

  private ChangePwdActivity target;

  private View btnGetVercodeView;

  private View ivViewPwdView;

  private View ivDeletePwdView;

  private View ivRepeatDeletePwdView;

  private View btnCompleteView;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set.
   */
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, so layout
    // and field types must agree.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edVercode = Utils.findRequiredViewAsType(source, R.id.ed_vercode, "field 'edVercode'", EditText.class);
    target.edPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'edPwd'", EditText.class);
    target.edRepeatPwd = Utils.findRequiredViewAsType(source, R.id.ed_repeat_pwd, "field 'edRepeatPwd'", EditText.class);
    View view;
    // Views that are both a field and a click target are found once, cast to the field type with
    // castView, and given the listener, so the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.btn_get_vercode, "field 'btnGetVercode' and method 'viewClickListener'");
    target.btnGetVercode = Utils.castView(view, R.id.btn_get_vercode, "field 'btnGetVercode'", CountDownButton.class);
    btnGetVercodeView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a rapid double tap reaches viewClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_pwd, "field 'ivViewPwd' and method 'viewClickListener'");
    target.ivViewPwd = Utils.castView(view, R.id.iv_view_pwd, "field 'ivViewPwd'", ImageView.class);
    ivViewPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    // The mismatch hint is only shown and hidden in code, so it gets a field but no listener.
    target.ivReviewTips = Utils.findRequiredViewAsType(source, R.id.iv_review_tips, "field 'ivReviewTips'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd, "field 'ivDeletePwd' and method 'viewClickListener'");
    target.ivDeletePwd = Utils.castView(view, R.id.iv_delete_pwd, "field 'ivDeletePwd'", ImageView.class);
    ivDeletePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat_delete_pwd, "field 'ivDeleteRepeatPwd' and method 'viewClickListener'");
    target.ivDeleteRepeatPwd = Utils.castView(view, R.id.iv_repeat_delete_pwd, "field 'ivDeleteRepeatPwd'", ImageView.class);
    ivRepeatDeletePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
    // The complete button has no field in the activity; only its listener is bound, kept through
    // btnCompleteView.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'viewClickListener'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException.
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

    // Listeners are removed from the views themselves, because the views may outlive this binding
    // and would otherwise keep calling the activity.
    btnGetVercodeView.setOnClickListener(null);
    btnGetVercodeView = null;
    ivViewPwdView.setOnClickListener(null);
    ivViewPwdView = null;
    ivDeletePwdView.setOnClickListener(null);
    ivDeletePwdView = null;
    ivRepeatDeletePwdView.setOnClickListener(null);
    ivRepeatDeletePwdView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
