/*
 * Binds the history screen's single RecyclerView field by id under the decor view or a given root.
 * unbind clears it and throws on a second call.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class HistoryReportActivity_ViewBinding implements Unbinder {
  private HistoryReportActivity target;

  public HistoryReportActivity_ViewBinding(HistoryReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryReportActivity_ViewBinding(HistoryReportActivity target, View source) {
    this.target = target;

    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field drops the activity's hold on the view tree after unbinding.
    target.rvHistory = null;
  }
}
