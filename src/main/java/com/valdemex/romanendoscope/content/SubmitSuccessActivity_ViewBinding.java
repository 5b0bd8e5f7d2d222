/*
 * Connects the complete button to SubmitSuccessActivity.onviewClick through a debouncing click
 * listener and clears that link in unbind, which may run only once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class SubmitSuccessActivity_ViewBinding implements Unbinder {
  private SubmitSuccessActivity target;

  private View btnCompleteView;

  public SubmitSuccessActivity_ViewBinding(SubmitSuccessActivity target) {
    // Binds against the activity's whole window so the button can be found anywhere in its layout.
    this(target, target.getWindow().getDecorView());
  }

  public SubmitSuccessActivity_ViewBinding(final SubmitSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks btn_complete; the string names the target method
    // for that error.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onviewClick'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onviewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops the button from still holding the activity.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
