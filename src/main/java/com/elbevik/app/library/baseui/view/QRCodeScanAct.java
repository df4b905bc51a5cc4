/*
 * Full-screen QR code scanner that hands the decoded text back to its caller through an activity
 * result. The CaptureHelper built in initData receives the camera surface, viewfinder and flash
 * views, and each lifecycle and touch event of the activity is passed on to it. Scanning options
 * are applied only once every camera and storage permission has been granted, and a denial simply
 * asks again. A decoded result reaches the activity through a weakly held listener, which stores
 * the text under RESULT_KEY, sets RESULT_OK and finishes.
 */
package com.elbevik.app.library.baseui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.baseui.R;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.ClickUtil;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

import java.lang.ref.WeakReference;
import java.util.List;

public class QRCodeScanAct extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View flashView;
    /**
     * Request code for this screen's own permission request, separate from the code a caller
     * passes to start; onPermissionsGranted compares against this value.
     */
    private final int requestCode = 1;

    private CaptureHelper captureManager;

    /**
     * Extra key under which returnResult stores the scanned text in the result intent.
     */
    public static String RESULT_KEY = "qrcode.result";

    public QRCodeScanAct() {
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QRCodeScanAct.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent is built from the fragment's host activity, but the fragment starts it, so the
     * result comes back to that fragment with the given request code.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QRCodeScanAct.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_act_qrcode_scan;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        backButton = (ImageButton) findViewById(R.id.ib_head_back);
        titleView = (TextView) findViewById(R.id.tv_head_center_title);
        titleView.setText(getString(R.string.baseui_qrcode_page_title));
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderView);
        flashView = findViewById(R.id.ivFlash);
        // The helper needs the surface, viewfinder and flash views bound just above, so these
        // lookups must run first.
        captureManager = new CaptureHelper(this, surfaceView, viewfinderView, flashView);
        captureManager.setOnCaptureCallback(new ScanResultListener(this));
        // onCreate is called only after the result callback is set, so the helper has a listener
        // from the start.
        captureManager.onCreate();
        // The scanner options are applied later, in setupScanner, once this permission request
        // succeeds.
        requestPhotoPermission(requestCode);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                onBackPressed();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then forwards the same event to the
        // capture helper, keeping the helper in step with the activity.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the capture helper first and then to the default handling, whose return
        // value is used.
        captureManager.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves the result as RESULT_CANCELED with an empty intent, so the caller gets no
        // RESULT_KEY.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void requestPhotoPermission(int requestCode) {
        checkAndRequestPermissions(
                getString(R.string.permission_app_photo), requestCode,
                AppHelper.CAMERA_STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        super.onPermissionsDenied(requestCode, deniedList);
        // A denial makes the request again at once with the same code, so the screen keeps asking
        // until permission is granted.
        requestPhotoPermission(requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> acceptedList) {
        super.onPermissionsGranted(requestCode, acceptedList);
        // Scanning is set up only when the request code matches and the number of accepted
        // permissions equals the full CAMERA_STORAGE_PERMISSIONS list; a partial grant does
        // nothing.
        if (requestCode == this.requestCode && AppHelper.CAMERA_STORAGE_PERMISSIONS.length == acceptedList.size()) {
            setupScanner();
        }
    }

    /**
     * Beeps and vibrates on a hit, scans the whole frame, stops after the first result and also
     * accepts codes held vertically.
     */
    private void setupScanner() {
        // 扫描选项设置
        captureManager
                .playBeep(true)
                .vibrate(true)
                .fullScreenScan(true)
                .continuousScan(false)
                .supportVerticalCode(true);
    }

    /**
     * Puts the decoded text in the result intent with RESULT_OK and finishes.
     */
    private void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    //***************************使用弱引用处理不断的GC回收监听处理事件*****************************

    private static class ScanResultListener implements OnCaptureCallback {
        /**
         * Holds the activity weakly, so the capture helper's listener does not keep a destroyed
         * activity alive.
         */
        private WeakReference<QRCodeScanAct> activityRef;

        public ScanResultListener(QRCodeScanAct activity) {
            activityRef = new WeakReference<QRCodeScanAct>(activity);
        }

        @Override
        public boolean onResultCallback(String result) {
            QRCodeScanAct activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            // The result is dropped if the activity has been collected or is already finishing, so
            // finish is not called twice.
            if (activity != null && !activity.isFinishing()) {
                activity.returnResult(result);
            }
            // Returns false in every case.
            return false;
        }
    }

}
