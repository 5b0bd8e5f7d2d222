/*
 * Wires a UserInfoActivity to its layout. The constructor looks up six display views by id and
 * stores them in the activity's fields. It then finds nine clickable rows and buttons and gives
 * each one a listener that passes the click to the activity's single onviewClick method. Each
 * clickable view is also kept in a field here so that unbind can later detach its listener. The
 * binding holds the activity from construction until unbind, which may run only once; a second
 * call throws.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null here is how unbind tells
   * that the bindings were already cleared.
   */
  private UserInfoActivity target;

  /**
   * Each of these holds one clickable view found in the constructor, kept only so unbind can
   * remove its listener and drop the reference.
   */
  private View viewRlChangePwd;
  private View viewRlChangeAvator;
  private View viewRlPrivate;
  private View viewRlLogout;
  private View viewBtnLoginOut;
  private View viewRlChangeName;
  private View viewRlChangeSex;
  private View viewRlChangeBirth;
  private View viewRlChangeAddress;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from source or the view is not of the given class, so a layout change fails here rather than
    // as a null later.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserBirth = Utils.findRequiredViewAsType(source, R.id.tv_user_birth, "field 'tvUserBirth'", TextView.class);
    target.tvUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tvUserSex'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_address, "field 'tvUserAddress'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.user_info_civ_avatar, "field 'ivHeader'", ImageView.class);
    // All nine clickable views go to the same onviewClick, which must tell them apart by the id of
    // the view it receives; the local view is reused for each lookup.
    view = Utils.findRequiredView(source, R.id.rl_change_pwd, "method 'onviewClick'");
    viewRlChangePwd = view;
    // The debouncing listener ignores a repeat click that follows too quickly, so a fast double
    // tap does not call onviewClick twice; the anonymous listener holds the final target
    // parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_avator, "method 'onviewClick'");
    viewRlChangeAvator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_private, "method 'onviewClick'");
    viewRlPrivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logout, "method 'onviewClick'");
    viewRlLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "method 'onviewClick'");
    viewBtnLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_name, "method 'onviewClick'");
    viewRlChangeName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_sex, "method 'onviewClick'");
    viewRlChangeSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_birth, "method 'onviewClick'");
    viewRlChangeBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_address, "method 'onviewClick'");
    viewRlChangeAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onviewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Reading and checking the field first makes a second unbind fail loudly instead of clearing
    // an activity's fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views of the layout.
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvUserBirth = null;
    target.tvUserSex = null;
    target.tvUserAddress = null;
    target.ivHeader = null;

    // Each listener captured the activity as target, so removing it keeps the view from holding
    // the activity reachable after unbind.
    viewRlChangePwd.setOnClickListener(null);
    viewRlChangePwd = null;
    viewRlChangeAvator.setOnClickListener(null);
    viewRlChangeAvator = null;
    viewRlPrivate.setOnClickListener(null);
    viewRlPrivate = null;
    viewRlLogout.setOnClickListener(null);
    viewRlLogout = null;
    viewBtnLoginOut.setOnClickListener(null);
    viewBtnLoginOut = null;
    viewRlChangeName.setOnClickListener(null);
    viewRlChangeName = null;
    viewRlChangeSex.setOnClickListener(null);
    viewRlChangeSex = null;
    viewRlChangeBirth.setOnClickListener(null);
    viewRlChangeBirth = null;
    viewRlChangeAddress.setOnClickListener(null);
    viewRlChangeAddress = null;
  }
}
