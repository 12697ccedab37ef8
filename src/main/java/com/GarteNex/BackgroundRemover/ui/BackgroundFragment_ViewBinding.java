/*
 * Connects BackgroundFragment's four @BindView fields to views found by id in the inflated layout,
 * and clears them again on unbind. ButterKnife.bind in onCreateView creates this binding.
 */
package com.GarteNex.BackgroundRemover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.GarteNex.BackgroundRemover.R;

public class BackgroundFragment_ViewBinding implements Unbinder {
  private BackgroundFragment target;

  @UiThread
  public BackgroundFragment_ViewBinding(BackgroundFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or has the wrong view type, and the string
    // names the field in that error.
    target.backgroundrecycle = Utils.findRequiredViewAsType(source, R.id.backgroundrecycle, "field 'backgroundrecycle'", RecyclerView.class);
    target.filterrecycle = Utils.findRequiredViewAsType(source, R.id.filterrecycler, "field 'filterrecycle'", RecyclerView.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.change, "field 'btnChange'", TextView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'btnFilter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundrecycle = null;
    target.filterrecycle = null;
    target.btnChange = null;
    target.btnFilter = null;
  }
}
