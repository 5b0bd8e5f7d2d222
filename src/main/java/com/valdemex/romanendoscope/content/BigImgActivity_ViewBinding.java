/*
 * Links BigImgActivity's video field and delete button to views in its layout, and routes delete
 * clicks through a debouncing listener to viewClick.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.view.FullVideo;

public class BigImgActivity_ViewBinding implements Unbinder {

  private BigImgActivity target;

  private View ivDeleteView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public BigImgActivity_ViewBinding(BigImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigImgActivity_ViewBinding(final BigImgActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", FullVideo.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'viewClick'");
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
    BigImgActivity target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
