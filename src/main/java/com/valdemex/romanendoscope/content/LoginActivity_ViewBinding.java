/*
 * Connects LoginActivity to its layout. The constructor looks up each view by id, fills the fields
 * the activity reads, and gives every clickable view a debouncing listener that forwards to
 * LoginActivity.onclick. It keeps references to those clickable views so that unbind can detach
 * each listener and clear the activity's fields. unbind may run only once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * Each of these view fields keeps a clicked view only so that unbind can remove its listener
   * later.
   */
  private View ivViewPwdView;

  private View ivDeletePwdView;

  private View tvRegisterView;

  private View tvForgetPwdView;

  private View btnLoginView;

  private View ivWechatLoginView;

  private View ivQqLoginView;

  private View ivPhoneLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the quoted description if the id is missing from the
    // layout or the view is not of the given type.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'edPwd'", EditText.class);
    // The view-password and delete-password icons are both fields and click targets, so one lookup
    // feeds both the cast field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_view_pwd, "field 'imgViewPwd' and method 'onclick'");
    target.imgViewPwd = Utils.castView(view, R.id.iv_view_pwd, "field 'imgViewPwd'", ImageView.class);
    ivViewPwdView = view;
    // DebouncingOnClickListener drops repeat clicks that land before it re-enables itself on the
    // main thread, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd, "field 'ivDelete' and method 'onclick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete_pwd, "field 'ivDelete'", ImageView.class);
    ivDeletePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The remaining six ids are click targets only; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onclick'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onclick'");
    tvForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onclick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_login, "method 'onclick'");
    ivWechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq_login, "method 'onclick'");
    ivQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone_login, "method 'onclick'");
    ivPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views, then the listeners that point back to the
    // activity.
    target.edPhone = null;
    target.edPwd = null;
    target.imgViewPwd = null;
    target.ivDelete = null;

    // Each listener is removed before its view reference is dropped.
    ivViewPwdView.setOnClickListener(null);
    ivViewPwdView = null;
    ivDeletePwdView.setOnClickListener(null);
    ivDeletePwdView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivWechatLoginView.setOnClickListener(null);
    ivWechatLoginView = null;
    ivQqLoginView.setOnClickListener(null);
    ivQqLoginView = null;
    ivPhoneLoginView.setOnClickListener(null);
    ivPhoneLoginView = null;
  }
}
