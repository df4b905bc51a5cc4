/*
 * Lets the user page through images and change the selection before returning it. initData builds
 * the shown list, dropping the camera cell, and the starting selection. initView wires the pager
 * and buttons, and loadData jumps to the start page or closes at once when there is nothing to
 * show. toggleCurrent keeps each item's selected flag and selectedImages in step, updateViews
 * redraws the title, check box and done button from that state, and every exit goes through
 * finishWithResult.
 */
package com.elbevik.app.library.image.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.SelectedImageCache;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.GlideOptions;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen preview of the picker's images, paged. The images are the list given as
 * "image_preview_list", or else the picker's whole list left in SelectedImageCache under
 * ImageSelectorAct.PREVIEW_CACHE_KEY. The user can select or unselect the shown image (up to
 * "max_select_count") and tick "original". The result (always RESULT_OK) carries the selected
 * images as "image_result_list", "image_original", and "image_action_done": true when the done
 * button closed the page, false when it was left with back.
 */
public class ImageSelectorPreviewAct extends BaseActivity {

    public static final String EXTRA_PREVIEW_LIST = "image_preview_list";
    public static final String EXTRA_SHOW_ORIGINAL = "image_show_original";
    public static final String EXTRA_ORIGINAL = "image_original";
    public static final String EXTRA_CURRENT_INDEX = "current_index";
    public static final String EXTRA_RESULT_LIST = "image_result_list";
    public static final String EXTRA_ACTION_DONE = "image_action_done";

    private View backView;
    private TextView titleView;
    private TextView okButton;
    private ViewPager viewPager;
    private CheckBox checkView;
    private CheckBox originalView;

    /**
     * The images actually shown, in order; pager positions index into this list.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Holds the selected items in the order they were selected, as the same objects that are in
     * images, so a flag change on one is seen through both.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * The limit toggleCurrent enforces; it is 9 when the intent has no MAX_SELECT_COUNT_KEY.
     */
    private int maxSelectCount;
    private int currentIndex;
    private boolean original;

    @Override
    protected int getLayoutId() {
        return R.layout.act_image_selector_preview;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        backView = findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        okButton = (TextView) findViewById(R.id.btn_ok);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        checkView = (CheckBox) findViewById(R.id.cb_check);
        originalView = (CheckBox) findViewById(R.id.cb_original);

        Intent intent = getIntent();
        ArrayList<ImageItem> list = (ArrayList<ImageItem>) intent.getSerializableExtra(EXTRA_PREVIEW_LIST);
        // Images given as the preview list are the selection itself.
        boolean previewSelection = list != null;
        if (list == null) {
            // Falls back to the list the picker left in SelectedImageCache; that may also be null,
            // which leaves images empty.
            list = SelectedImageCache.getInstance().remove(ImageSelectorAct.PREVIEW_CACHE_KEY);
        }
        if (list != null) {
            for (ImageItem item : list) {
                // The picker's list may hold the camera cell; it has nothing to show.
                if (item != null && !item.isShowCamera()) {
                    images.add(item);
                }
            }
        }
        // Items from the cache keep the selection they came with. Preview-list items get the flag
        // set so that checkView shows them ticked.
        for (ImageItem item : images) {
            if (previewSelection || item.isSelected()) {
                item.setSelected(true);
                selectedImages.add(item);
            }
        }
        maxSelectCount = intent.getIntExtra(ImageSelectorAct.MAX_SELECT_COUNT_KEY, 9);
        original = intent.getBooleanExtra(EXTRA_ORIGINAL, false);
        originalView.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_ORIGINAL, false) ? View.VISIBLE : View.GONE);
        originalView.setChecked(original);
        // Clamps the start page into the list. With 5 images, a requested 7 gives 4 and -2 gives
        // 0. With no images, min gives -1 and max raises it to 0.
        currentIndex = Math.max(0, Math.min(intent.getIntExtra(EXTRA_CURRENT_INDEX, 0), images.size() - 1));
    }

    @Override
    protected void initView() {
        viewPager.setAdapter(new PreviewPagerAdapter());
        // toggleCurrent and updateViews read currentIndex rather than asking the pager, so it must
        // follow every page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateViews();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finishWithResult(false);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Done with nothing selected takes the image on screen.
                if (selectedImages.isEmpty() && !images.isEmpty()) {
                    // If nothing can be selected (a limit of 0), the toggle only toasts and the
                    // page still closes with an empty list.
                    toggleCurrent();
                }
                finishWithResult(true);
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        // A check box flips its own state before the click listener runs, so the new state is read
        // here.
        originalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                original = originalView.isChecked();
            }
        });
    }

    @Override
    protected void loadData() {
        // With nothing to show, the page closes at once and returns the empty selection as not
        // done.
        if (images.isEmpty()) {
            finishWithResult(false);
            return;
        }
        viewPager.setCurrentItem(currentIndex, false);
        updateViews();
    }

    @Override
    public void onBackPressed() {
        // Back returns the selection made so far, marked not done, like the bar's back view but
        // without the fast-click guard.
        finishWithResult(false);
    }

    /**
     * Flips the selection of the shown image. Unselecting always works, while selecting is refused
     * with a toast once maxSelectCount items are held. selectedImages.remove matches by
     * ImageItem.equals, which compares paths.
     */
    private void toggleCurrent() {
        if (images.isEmpty()) {
            return;
        }
        ImageItem item = images.get(currentIndex);
        if (item.isSelected()) {
            item.setSelected(false);
            selectedImages.remove(item);
        } else if (selectedImages.size() >= maxSelectCount) {
            showToast("最多只能选择" + maxSelectCount + "张图片");
        } else {
            item.setSelected(true);
            selectedImages.add(item);
        }
        updateViews();
    }

    private void updateViews() {
        // The title is one-based, so page index 2 of 5 shows "3/5".
        titleView.setText((currentIndex + 1) + "/" + images.size());
        if (!images.isEmpty()) {
            checkView.setChecked(images.get(currentIndex).isSelected());
        }
        if (selectedImages.isEmpty()) {
            okButton.setText(R.string.action_done);
        } else {
            // For example, 2 selected with a limit of 9 shows the done label followed by "(2/9)".
            okButton.setText(String.format("%s(%d/%d)", getString(R.string.action_done), selectedImages.size(), maxSelectCount));
        }
    }

    private void finishWithResult(boolean actionDone) {
        Intent data = new Intent();
        // The resultCode is RESULT_OK on every exit, so callers tell done from back only by
        // EXTRA_ACTION_DONE.
        data.putExtra(EXTRA_RESULT_LIST, selectedImages);
        data.putExtra(EXTRA_ACTION_DONE, actionDone);
        data.putExtra(EXTRA_ORIGINAL, original);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds one zoomable PhotoView per page when the pager asks and removes it when the page is
     * let go. The page object is the view itself, which is why isViewFromObject compares the two
     * directly.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageItem item = images.get(position);
            // The compressed copy is shown only while its file still exists; otherwise the picked
            // path is used.
            String path = StringUtils.isEmpty(item.getCompressPath()) || !new File(item.getCompressPath()).exists()
                    ? item.getPath() : item.getCompressPath();
            String url = StringUtils.isHttpUrl(path) ? path : "file://" + path;
            ImageLoader.load(ImageSelectorPreviewAct.this, url, photoView, GlideOptions.fitCenterOptions());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
