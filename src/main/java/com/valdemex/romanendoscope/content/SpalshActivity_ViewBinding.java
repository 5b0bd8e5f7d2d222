/*
 * Connects the splash screen's skip button to SpalshActivity.onclickView through a debouncing
 * click listener, and undoes that link in unbind.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class SpalshActivity_ViewBinding implements Unbinder {
  private SpalshActivity target;

  private View btnExpressView;

  public SpalshActivity_ViewBinding(SpalshActivity target) {
    // Binds against the activity's whole window so the button can be found anywhere in its layout.
    this(target, target.getWindow().getDecorView());
  }

  public SpalshActivity_ViewBinding(final SpalshActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks btn_express; the string names the target method
    // for that error.
    view = Utils.findRequiredView(source, R.id.btn_express, "method 'onclickView'");
    btnExpressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclickView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops the button from still holding the activity.
    btnExpressView.setOnClickListener(null);
    btnExpressView = null;
  }
}
