/*
 * Binds a PhoneLoginActivity to its layout. The constructor fills the five @BindView fields and
 * routes clicks from the code button, login button and back view to the activity's onclick, and
 * unbind clears all of them. The code button is both a field and a click source, so it is looked
 * up once and then cast to CountDownButton. unbind may run only once after binding; a second call
 * throws.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.CountDownButton;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  private PhoneLoginActivity target;

  private View btnGetVercodeView;

  private View btnLoginView;

  private View backView;

  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edVercode = Utils.findRequiredViewAsType(source, R.id.ed_vercode, "field 'edVercode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_vercode, "field 'btnGetVercode' and method 'onclick'");
    // castView throws if the view under that id is not a CountDownButton, naming the field in the
    // error message.
    target.btnGetVercode = Utils.castView(view, R.id.btn_get_vercode, "field 'btnGetVercode'", CountDownButton.class);
    btnGetVercodeView = view;
    // Debouncing ignores a second tap that arrives before the first has been handled, so one fast
    // double tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.cbLogin = Utils.findRequiredViewAsType(source, R.id.cb_login, "field 'cbLogin'", CheckBox.class);
    target.tvPrivatePolicy = Utils.findRequiredViewAsType(source, R.id.tv_private_policy, "field 'tvPrivatePolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onclick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onclick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // The first unbind nulls target, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edVercode = null;
    target.btnGetVercode = null;
    target.cbLogin = null;
    target.tvPrivatePolicy = null;

    // Clearing the listeners drops their references to the activity, so these views stop keeping
    // it reachable.
    btnGetVercodeView.setOnClickListener(null);
    btnGetVercodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
