/*
 * Binds a ViewPhotoActivity to its layout. It stores the pager and the position label in the
 * activity's fields and sends debounced clicks on the delete icon to the activity's onclick
 * method. unbind clears those fields and the icon's listener, and throws if called a second time.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.PhotoView;

public class ViewPhotoActivity_ViewBinding implements Unbinder {
  private ViewPhotoActivity target;

  /**
   * Kept only so unbind can remove the listener, which holds the activity.
   */
  private View viewIvDelete;

  public ViewPhotoActivity_ViewBinding(ViewPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewPhotoActivity_ViewBinding(final ViewPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.photoView = Utils.findRequiredViewAsType(source, R.id.vp_photo, "field 'photoView'", PhotoView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onclick'");
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.tvPosition = null;

    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
