/*
 * QR code scan screen on QRCodeScanAct using this app's layout, a black header title, and the
 * white-bar ImmersionBar setup shared with the other activities. start and startFromFragment open
 * it for a result under requestCode.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.baseui.view.QRCodeScanAct;
import com.elbevik.app.library.support.util.AgreementTextUtils;

public class AppQrCodeScanAct extends QRCodeScanAct {

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AppQrCodeScanAct.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AppQrCodeScanAct.class);
        // Starting through the fragment rather than its activity delivers the result to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScanner();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_act_qrcode_scan;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base setup runs first; the layout must contain tv_head_center_title, otherwise
        // findViewById returns null and setTextColor throws.
        super.initData(savedInstanceState);
        final TextView mTitleTxt = (TextView)findViewById(R.id.tv_head_center_title);
        mTitleTxt.setTextColor(AgreementTextUtils.getColor(context,R.color.black));
    }

    protected void setupScanner() {
        // Same bar configuration as the other activities, applied after the base class onCreate.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .keyboardEnable(true).init();
    }
}
