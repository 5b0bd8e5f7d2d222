/*
 * Wires PhotoListActivity's views for ButterKnife. It finds the list and the delete icon in a root
 * view, stores them in the activity's fields and sends delete-icon clicks to viewClick; unbind
 * undoes all of this once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class PhotoListActivity_ViewBinding implements Unbinder {
  private PhotoListActivity target;

  private View ivDeleteView;

  public PhotoListActivity_ViewBinding(PhotoListActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoListActivity_ViewBinding(final PhotoListActivity target, View source) {
    this.target = target;

    View view;
    target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvPhotos'", RecyclerView.class);
    // findRequiredView throws if the id is missing, naming the field and the method in its
    // message.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'viewClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoListActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhotos = null;
    target.ivDelete = null;

    // Removing the listener stops a late click from reaching an activity whose fields are now
    // null.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
