/*
 * Binds MianItemViewActivity's pager, counter text and delete icon from the layout, and routes
 * delete-icon clicks through a debouncing listener to onclick. unbind clears those fields and the
 * listener, and may be called only once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.PhotoView;

public class MianItemViewActivity_ViewBinding implements Unbinder {
  private MianItemViewActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View ivDeleteView;

  public MianItemViewActivity_ViewBinding(MianItemViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MianItemViewActivity_ViewBinding(final MianItemViewActivity target, View source) {
    this.target = target;

    View view;
    // Fails with IllegalStateException if vp_photo is missing or is not a PhotoView.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.vp_photo, "field 'photoView'", PhotoView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onclick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MianItemViewActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.tvPosition = null;
    target.ivDelete = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
