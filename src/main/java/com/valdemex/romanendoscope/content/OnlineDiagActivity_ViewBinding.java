/*
 * Binds an OnlineDiagActivity to its layout. The constructor looks up eight ImageView fields and
 * six clickable views in a source view, and unbind reverses that. Clicks from the commit button
 * and the five icon views all go to the single target method viewClick, which must tell them apart
 * by the view passed in. The private View fields are kept only so unbind can detach those
 * listeners. unbind must run once, after binding; a second call throws.
 */
package com.valdemex.romanendoscope.content;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdemex.romanendoscope.R;

public class OnlineDiagActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared.
   */
  private OnlineDiagActivity target;

  private View btnCommitView;

  private View iv1View;

  private View iv2View;

  private View iv3View;

  private View iv4View;

  private View iv5View;

  public OnlineDiagActivity_ViewBinding(OnlineDiagActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found,
    // but only once the window's content has been set.
    this(target, target.getWindow().getDecorView());
  }

  public OnlineDiagActivity_ViewBinding(final OnlineDiagActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not an ImageView. The quoted string
    // only names the field in that error message.
    target.ivPartOne = Utils.findRequiredViewAsType(source, R.id.iv_part_one, "field 'ivPartOne'", ImageView.class);
    target.ivPartTwo = Utils.findRequiredViewAsType(source, R.id.iv_part_two, "field 'ivPartTwo'", ImageView.class);
    target.ivPartThree = Utils.findRequiredViewAsType(source, R.id.iv_part_three, "field 'ivPartThree'", ImageView.class);
    target.ivSelectOne = Utils.findRequiredViewAsType(source, R.id.iv_select_one, "field 'ivSelectOne'", ImageView.class);
    target.ivSelectTwo = Utils.findRequiredViewAsType(source, R.id.iv_select_two, "field 'ivSelectTwo'", ImageView.class);
    target.ivSelectThree = Utils.findRequiredViewAsType(source, R.id.iv_select_three, "field 'ivSelectThree'", ImageView.class);
    target.ivSelectFour = Utils.findRequiredViewAsType(source, R.id.iv_select_four, "field 'ivSelectFour'", ImageView.class);
    target.ivSelectFive = Utils.findRequiredViewAsType(source, R.id.iv_select_five, "field 'ivSelectFive'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'viewClick'");
    btnCommitView = view;
    // The debouncing listener ignores a click that arrives while a previous one is still pending,
    // so a fast double tap on commit reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // The five icon views are not written into any activity field. They are held here only so
    // their listeners can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.iv1, "method 'viewClick'");
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv2, "method 'viewClick'");
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv3, "method 'viewClick'");
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv4, "method 'viewClick'");
    iv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv5, "method 'viewClick'");
    iv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineDiagActivity target = this.target;
    // The first call nulls target, so a repeated unbind fails here instead of clearing the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPartOne = null;
    target.ivPartTwo = null;
    target.ivPartThree = null;
    target.ivSelectOne = null;
    target.ivSelectTwo = null;
    target.ivSelectThree = null;
    target.ivSelectFour = null;
    target.ivSelectFive = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer keep it reachable.
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    iv4View.setOnClickListener(null);
    iv4View = null;
    iv5View.setOnClickListener(null);
    iv5View = null;
  }
}
