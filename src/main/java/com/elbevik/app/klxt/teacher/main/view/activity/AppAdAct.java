/*
 * Shows a full-screen startup image for 1.5 seconds and then closes itself. The start screen opens
 * it right after opening the main or login screen, so it sits on top of that screen and reveals it
 * when it finishes. Key presses skip the default handling while it shows.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.main.R;
import com.elbevik.app.library.base.mvp.MvpBase;

public class AppAdAct extends BaseAppActivity implements PushContract.PushView {

    /**
     * Delay in milliseconds before the screen finishes; 1500 gives 1.5 seconds.
     */
    private static final long SPLASH_DELAY_MS = 1500;

    private LinearLayout startupLayout;
    private ImageView startImage;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppAdAct.class);
        activity.startActivity(intent);
    }

    public PushPresenterImpl createPresenter() {
        return new PushPresenterImpl();
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_act_app_ad;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        startupLayout = (LinearLayout) findViewById(R.id.ll_app_startup);
        startImage = (ImageView) findViewById(R.id.iv_start_image);

        startImage.setImageResource(R.drawable.main_start);

        // The runnable is posted on the layout view, so finish runs on the main thread about 1.5
        // seconds after setup.
        startupLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_DELAY_MS);
    }

    @Override
    protected void initImmersionBar() {
        // Full-screen with white status and navigation bars and dark icons and text, the same
        // settings the start screen uses.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .fullScreen(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the default Activity key handling does not run
        // and Back does not close the image early.
        return false;
    }


}
