/*
 * Shows a reward popup with an image, a "+N" points line and a reward-count line. newInstance
 * packs these as three ints into the arguments Bundle, and initView reads them back. Callers use
 * showDialog, which hands the dialog to the base class (normally through the shared DialogQueue)
 * and prepares a one-shot timer. onStart starts that timer and clears the field, so the timer runs
 * once. When the timer finishes, it dismisses the dialog only if the dialog is still marked as
 * showing.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elbevik.app.klxt.teacher.common.R;

import java.lang.ref.WeakReference;

/**
 * Dialog that shows an awarded point count and closes itself about three seconds after it appears
 * on screen.
 */
public class ActivityIntegralDialog extends BaseFragmentDialog {

    /**
     * Set by showDialog and cleared in onStart right after it is started, so non-null means
     * created but not yet running.
     */
    private MyCountDownTimer downTimer;

    /**
     * The keys written here must match the ones read in initView. An imageValue or integralNum of
     * 0 or less keeps what the layout already shows, and a negative count hides the count line.
     */
    public static ActivityIntegralDialog newInstance(int imageValue, int integralNum, int count) {
        ActivityIntegralDialog dialog = new ActivityIntegralDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("imageResource", imageValue);
        bundle.putInt("integralNum", integralNum);
        bundle.putInt("count", count);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void showDialog(FragmentManager manager) {
        // When the dialog is queued behind another one, it may appear later, so the timer is only
        // created here and started in onStart once the dialog is on screen.
        show(manager);
        //执行定时器
        downTimer = new MyCountDownTimer(this, 3000, 1000);
    }

    @Override
    public int intLayoutId() {
        return R.layout.common_dialog_sign;
    }

    @Override
    public void initView(View view, BaseFragmentDialog dialog) {
        TextView tv_integral = view.findViewById(R.id.tv_integral);
        TextView tv_count = view.findViewById(R.id.tv_count);
        ImageView iv_bg = view.findViewById(R.id.iv_sign_anim);
        Bundle extras = getArguments();
        int imageResource = extras.getInt("imageResource");
        int integralNum = extras.getInt("integralNum");
        int count = extras.getInt("count");
        // Resource ids are positive, so 0 (also what getInt returns for a missing key) keeps the
        // image from the layout.
        if (imageResource > 0) {
            iv_bg.setImageResource(imageResource);
        }
        if (integralNum > 0) {
            tv_integral.setText("+" + integralNum);
        }
        // A count of 0 still shows the line; only negative values such as -1 hide it.
        if (count >= 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(getString(R.string.common_share_reward_count, count));
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonNiceDialog);
    }

    @Override
    public void onStart() {
        // Gravity and the cancel flag are set before initParams reads them. CENTER with no margin
        // set makes initParams apply a 30dp side margin.
        setGravity(Gravity.CENTER);
        setOutCancel(false);
        super.onStart();
        initParams();
        // The timer is started once and the reference dropped, so a second onStart, for example
        // after returning from another screen, finds null and does not restart the countdown.
        if (downTimer != null) {
            //开始跑起来
            downTimer.start();
            downTimer = null;
        }
    }

    private void dissmissDialog() {
        // Allowing state loss lets the dismiss go through even if the timer fires after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    private static class MyCountDownTimer extends CountDownTimer {
        /**
         * A weak reference, so the pending timer does not keep a closed dialog reachable. If the
         * dialog has been collected, onFinish sees null and does nothing.
         */
        WeakReference<ActivityIntegralDialog> weakReference;

        public MyCountDownTimer(ActivityIntegralDialog dialog, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            final ActivityIntegralDialog dialog = weakReference.get();
            // isShowing is cleared in onDismiss, so a dialog that was already dismissed is not
            // dismissed again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dissmissDialog();
            }
        }
    }


}
