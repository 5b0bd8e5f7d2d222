/*
 * Connects RegisterActivity's annotated fields and its click handler to the inflated layout. The
 * constructor finds each view under source by id, casts it to the field's type and stores it in
 * the activity. A missing id or wrong type raises an error that quotes the description string. Six
 * views get a DebouncingOnClickListener that forwards to viewClick, and each is kept in a
 * viewSource field so unbind can detach it. unbind nulls the fields and listeners and may run only
 * once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.CountDownButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * viewSource through viewSource5 hold, in order, the repeat-view, view, get-code, delete,
   * repeat-delete and register views, which are exactly the views given listeners.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'edPwd'", EditText.class);
    target.edRepeatPwd = Utils.findRequiredViewAsType(source, R.id.ed_repeat_pwd, "field 'edRepeatPwd'", EditText.class);
    // A view that has both a field and a handler is looked up once, cast for the field and then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.iv_repeat_view_pwd, "field 'ivRepeatViewPwd' and method 'viewClick'");
    target.ivRepeatViewPwd = Utils.castView(view, R.id.iv_repeat_view_pwd, "field 'ivRepeatViewPwd'", ImageView.class);
    viewSource = view;
    // Forwards to viewClick, which switches on the view id. The debouncing base class suppresses
    // further clicks until the main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.edVercode = Utils.findRequiredViewAsType(source, R.id.ed_vercode, "field 'edVercode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_view_pwd, "field 'ivViewPwd' and method 'viewClick'");
    target.ivViewPwd = Utils.castView(view, R.id.iv_view_pwd, "field 'ivViewPwd'", ImageView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_vercode, "field 'btnGetVercode' and method 'viewClick'");
    target.btnGetVercode = Utils.castView(view, R.id.btn_get_vercode, "field 'btnGetVercode'", CountDownButton.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd, "field 'ivDeletePwd' and method 'viewClick'");
    target.ivDeletePwd = Utils.castView(view, R.id.iv_delete_pwd, "field 'ivDeletePwd'", ImageView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat_delete_pwd, "field 'ivDeleteReatPwd' and method 'viewClick'");
    target.ivDeleteReatPwd = Utils.castView(view, R.id.iv_repeat_delete_pwd, "field 'ivDeleteReatPwd'", ImageView.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.cbPrivacy = Utils.findRequiredViewAsType(source, R.id.cb_privacy, "field 'cbPrivacy'", CheckBox.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_private_policy, "field 'tvPolicy'", TextView.class);
    // btn_register has no field in the activity, so only its listener is attached and kept.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'viewClick'");
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edPwd = null;
    target.edRepeatPwd = null;
    target.ivRepeatViewPwd = null;
    target.edVercode = null;
    target.ivViewPwd = null;
    target.btnGetVercode = null;
    target.ivDeletePwd = null;
    target.ivDeleteReatPwd = null;
    target.cbPrivacy = null;
    target.tvPolicy = null;

    // Removing the listeners means the views no longer hold a reference back to the activity
    // through them.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
  }
}
