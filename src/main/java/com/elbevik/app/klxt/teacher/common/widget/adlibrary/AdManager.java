package com.elbevik.app.klxt.teacher.common.widget.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.klxt.teacher.common.model.ActivityADAtom;

import java.util.List;

/**
 * Shows activity ads in a dialog over the screen: a swipeable pager of the ad images (AdAdapter)
 * with a close button under it, on a dimmed background.
 */
public class AdManager {

    /**
     * Animation of showAdDialog: the ads slide up from the bottom of the screen.
     */
    public static final int ANIM_DOWN_TO_UP = -11;

    /**
     * Width of the ad pager as a share of the screen width, and its height per width.
     */
    private static final float WIDTH_RATIO = 0.75f;
    private static final float HEIGHT_PER_WIDTH = 1.33f;

    private final Activity context;
    private final List<ActivityADAtom> ads;
    private boolean overScreen;
    private ViewPager.PageTransformer pageTransformer;
    private AdAdapter.OnItemClickListener onImageClickListener;
    private Dialog dialog;

    public AdManager(Activity context, List<ActivityADAtom> ads) {
        this.context = context;
        this.ads = ads;
    }

    /**
     * Whether the dialog also covers the status bar.
     */
    public AdManager setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        return this;
    }

    public AdManager setOnImageClickListener(AdAdapter.OnItemClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    /**
     * Builds and shows the dialog; animType ANIM_DOWN_TO_UP slides the ads in, any other value
     * shows them at once. Nothing is shown when there are no ads or the screen is closing.
     */
    public void showAdDialog(int animType) {
        if (ads == null || ads.isEmpty() || context.isFinishing()) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pagerWidth = (int) (metrics.widthPixels * WIDTH_RATIO);
        int pagerHeight = (int) (pagerWidth * HEIGHT_PER_WIDTH);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#b0000000"));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewPager viewPager = new ViewPager(context);
        AdAdapter adapter = new AdAdapter(context, ads);
        adapter.setOnItemClickListener(onImageClickListener);
        viewPager.setAdapter(adapter);
        if (pageTransformer != null) {
            viewPager.setPageTransformer(true, pageTransformer);
        }
        content.addView(viewPager, new LinearLayout.LayoutParams(pagerWidth, pagerHeight));

        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAdDialog();
            }
        });
        int closeSize = (int) (40 * metrics.density);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
        closeParams.topMargin = (int) (16 * metrics.density);
        content.addView(closeView, closeParams);

        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (overScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        dialog.show();

        if (animType == ANIM_DOWN_TO_UP) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(400);
            animation.setInterpolator(new DecelerateInterpolator());
            content.startAnimation(animation);
        }
    }

    public void dismissAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
