/*
 * Image picker screen on ImageSelectorAct that uses this app's layout and a white status and
 * navigation bar with dark icons. start packs the options into intent extras for the base class
 * and opens the screen for a result under requestCode, which the caller receives in
 * onActivityResult.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.image.activity.ImageSelectorAct;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;

public class AppPhotoSelectorAct extends ImageSelectorAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the bar setup after the base class onCreate has finished.
        readIntentArgs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_act_image_selector;
    }

    public static void start(Activity activity,
                             boolean showCamera,
                             int maxSelectCount,
                             int selectCountMode,
                             boolean edit,
                             boolean multiSelect,
                             ArrayList<ImageItem> selected,
                             boolean showClip,
                             int resultAspectX,
                             float resultAspectY,
                             int requestCode) {

        Intent intent = new Intent(activity, AppPhotoSelectorAct.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", selectCountMode);
        intent.putExtra("edit_image", edit);
        // The image root directory extra is always the fixed relative path medias/image/temp/.
        intent.putExtra("extra.imageRootDir", "medias/image/temp/");
        intent.putExtra("edit_show_clip", showClip);

        // A null or empty selection, as judged by StringUtils.isEmpty, sends no default_list2
        // extra at all.
        if (!StringUtils.isEmpty(selected)) {
            intent.putExtra("default_list2", selected);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    protected void readIntentArgs() {
        // Fits system windows, makes status and navigation bars white with dark icons, passes 0.2f
        // as statusBarDarkFont's second argument, and enables keyboard handling.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .keyboardEnable(true).init();
    }
}
