/*
 * Connects UploadPhotoActivity's views. The constructor looks up the list and the complete button
 * in the given root view, stores them in the activity's fields, and routes button clicks to the
 * activity's click method through a debouncing listener. unbind reverses this by clearing the
 * fields and the listener, and it may run only once.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class UploadPhotoActivity_ViewBinding implements Unbinder {
    private UploadPhotoActivity target;
    private View btnCompleteView;

    @UiThread
    public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target, View source) {
        this.target = target;
        target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvPhotos'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'click'");
        target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", AppCompatButton.class);
        // The button is kept here so that unbind can detach its click listener afterwards.
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadPhotoActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvPhotos = null;
        target.btnComplete = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
