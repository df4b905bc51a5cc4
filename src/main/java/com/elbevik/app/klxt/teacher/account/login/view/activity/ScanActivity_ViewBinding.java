/*
 * Looks up ScanActivity's four views by id into its fields and sends clicks on btn_scan to onClick
 * through a debouncing listener. unbind clears those fields and the listener exactly once and
 * throws if called again.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View btnScanView;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // Searching from the decor view covers the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    target.ivSketchMap = Utils.findRequiredViewAsType(source, R.id.iv_sketch_map, "field 'ivSketchMap'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
    target.tvScanTip = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip, "field 'tvScanTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
    // btn_scan has no activity field, so this reference is what lets unbind detach its listener.
    btnScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // target becomes null on the first unbind, so a repeated call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSketchMap = null;
    target.tvName = null;
    target.tvUrl = null;
    target.tvScanTip = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnScanView.setOnClickListener(null);
    btnScanView = null;
  }
}
