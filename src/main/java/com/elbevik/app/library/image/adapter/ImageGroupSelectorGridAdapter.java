/*
 * Shows a three-column image picker grid grouped by day: each day gets a header row followed by
 * its image tiles, with an optional camera tile after the first header. setImages and addImage
 * rebuild sectionItems and groupHeaders, where groupHeaders records the day keys that already have
 * a header. syncSelected copies selection state from another list onto the tiles. During binding,
 * convert and convertHead route each row to the image, camera or header binder. Every tap is only
 * forwarded to the SelectionListener, and the adapter changes no state on a tap.
 */
package com.elbevik.app.library.image.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.constant.SelectCountMode;
import com.elbevik.app.library.image.model.ImageGridItem;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.image.model.ImageSelectConfig;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.util.glide.GlideOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageGroupSelectorGridAdapter extends BaseSectionQuickAdapter<ImageGridItem, BaseViewHolder> {

    /**
     * Handed to the base adapter in the constructor and rebuilt in place by setImages and
     * addImage.
     */
    private ArrayList<ImageGridItem> sectionItems;
    /**
     * Camera tile created by setImages; when it exists, updateCameraItem re-appends this same
     * object instead of making a new one.
     */
    private ImageGridItem cameraItem;
    private Context context;
    private boolean showCamera = true;
    private boolean showCheckmark = true; // 控制是否显示复选框
    private SelectionListener listener;
    private ImageSelectConfig selectConfig;

    /**
     * After setImages this is the caller's own list object, and getSelectedImages returns it as
     * is.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Day keys in yyyy-MM-dd form that already have a header row, used so each header is added
     * once.
     */
    private ArrayList<String> groupHeaders = new ArrayList<>();


    /**
     * Thumbnail edge in pixels, a third of the display width: a display 1080 px wide gives 360,
     * which is passed to Glide as the override size.
     */
    int itemWidth;

    public ImageGroupSelectorGridAdapter(Context context, ImageSelectConfig selectConfig, ArrayList<ImageGridItem> sectionItems) {
        super(R.layout.list_item_group_image, R.layout.item_image_selector_header, sectionItems);
        this.sectionItems = sectionItems;
        this.context = context;
        this.selectConfig = selectConfig;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);// 获得屏幕的宽和高
        itemWidth = outSize.x / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageGridItem item) {
        convertSectionItem(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ImageGridItem item) {
        bindHeader(helper, item);
    }

    public void setShowCheckmark(boolean showCheckmark) {
        this.showCheckmark = showCheckmark;
    }

    public boolean isShowCamera() {
        return showCamera;
    }


    /**
     * 同步选中状态
     */
    public void syncSelected(ArrayList<ImageItem> items) {
        // Nothing is done without a source list or with an empty grid, and the grid is not
        // refreshed either.
        if (items == null || sectionItems == null || sectionItems.size() <= 0) {
            return;
        }
        for (ImageGridItem sectionItem : sectionItems) {
            // Only image tiles are compared; headers and the camera tile keep their state.
            if (!sectionItem.isHeader && !sectionItem.t.isShowCamera()) {
                boolean selected = false;
                for (ImageItem item : items) {
                    if (item == null) continue;
                    // Tiles are matched by path, and if several entries share a path the last one
                    // wins; a tile with no match ends up unselected.
                    if (sectionItem.t.getPath().equals(item.getPath())) {
                        selected = item.isSelected();
                        // The tile's checked flag is cleared only when the match is from the same
                        // day and is unselected; a selected match, or one from another day, sets
                        // it to true.
                        sectionItem.setChecked(!(sectionItem.t.getTimeStr("yyyy-MM-dd").equals(item.getTimeStr("yyyy-MM-dd")) && !item.isSelected()));
                    }
                }
                sectionItem.t.setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }

    public void setImages(ArrayList<ImageItem> items) {
        if (items != null && items.size() > 0) {
            sectionItems.clear();
            groupHeaders.clear();
            this.selectedImages = items;
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                String date = item.getTimeStr("yyyy-MM-dd");
                // A header is added only on a day's first appearance, so items of one day must be
                // adjacent in the input to stay under their own header; for example, days A, A, B
                // give header A, camera, A1, A2, header B, B1.
                if (!groupHeaders.contains(date)) {
                    sectionItems.add(new ImageGridItem(true, date, false));
                    groupHeaders.add(date);
                }
                // Placed after the first header and before the first image, so the camera tile
                // leads the grid.
                if (i == 0 && isShowCamera()) {
                    ImageItem dateItem = new ImageItem(true);
                    cameraItem = new ImageGridItem(dateItem);
                    sectionItems.add(cameraItem);
                }
                sectionItems.add(new ImageGridItem(item));
            }
        } else {
            // A null or empty list empties both the grid and the selection list.
            selectedImages.clear();
            sectionItems.clear();
        }
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    protected void convertSectionItem(BaseViewHolder helper, ImageGridItem item) {
        convertImage(helper, item.t);
    }

    protected void bindHeader(final BaseViewHolder helper, final ImageGridItem item) {
        helper.setText(R.id.tv_group_date, item.getHeader());
        // The header's checked flag drives both the checkbox state and its background drawable.
        if (item.isChecked()) {
            helper.setChecked(R.id.cb_select_all, true);
            helper.setBackgroundRes(R.id.cb_select_all, R.drawable.btn_pic_sel);
        } else {
            helper.setChecked(R.id.cb_select_all, false);
            helper.setBackgroundRes(R.id.cb_select_all, R.drawable.btn_pic_def);
        }

        // The select-all box is visible only in multi-select mode; setGone(id, true) shows the
        // view.
        if (isMultiMode()) {
            helper.setGone(R.id.cb_select_all, true);
        } else {
            helper.setGone(R.id.cb_select_all, false);
        }

        // The click reports the flag as it was before the tap; the adapter does not toggle it.
        helper.getView(R.id.cb_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderCheckChanged(helper.getLayoutPosition(), item.isChecked(), item);
                }
            }
        });
    }

    // 是否多选
    private boolean isMultiMode() {
        return selectConfig.getSelectCountMode() == SelectCountMode.MODE_MULTI.getValue();
    }


    private void convertImage(BaseViewHolder helper, final ImageItem item) {
        // The camera tile and the image tiles share one layout, and the two binders switch which
        // part is visible.
        if (item.isShowCamera()) {
            bindCamera(helper);
        } else {
            bindImage(helper, item);
        }
    }

    private void bindImage(final BaseViewHolder holder, final ImageItem item) {

        // Hide the camera part and show the image part, undoing any earlier camera bind on this
        // recycled view.
        holder.setGone(R.id.list_item_camera, false);
        holder.setGone(R.id.img_layout, true);

        ImageView imageView = holder.getView(R.id.image);
        ImageView imageViewCheckmark = holder.getView(R.id.checkmark);
        View btnCheckmark = holder.getView(R.id.ly_checkmark);

        View mask = holder.getView(R.id.mask);

        // The dim mask is shown only for a selected image.
        if (showCheckmark) {
            imageViewCheckmark.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                imageViewCheckmark.setImageResource(R.drawable.btn_pic_sel);
                mask.setVisibility(View.VISIBLE);
            } else {
                imageViewCheckmark.setImageResource(R.drawable.btn_pic_def);
                mask.setVisibility(View.GONE);
            }
        } else {
            imageViewCheckmark.setVisibility(View.GONE);
        }

        File imgFile = new File(item.getPath());
        if (imgFile.exists()) {
            String imgPath = imgFile.getPath().startsWith("http://") ? imgFile.getPath() : "file://" + imgFile.getPath();
            ImageLoader.load(context, imgPath, imageView, GlideOptions.withOverrideSize(itemWidth, itemWidth));
        } else {
            imageView.setImageResource(R.drawable.imgscan_pictures_no);
        }

        // Listeners are set again on each bind because views are recycled, and the adapter
        // position is read at click time so it reflects later changes.
        btnCheckmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckmarkClick(holder.getAdapterPosition(), item);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(holder.getAdapterPosition(), item);
                }
            }
        });

    }

    private void bindCamera(BaseViewHolder holder) {

        holder.setGone(R.id.list_item_camera, true);
        holder.setGone(R.id.img_layout, false);
        View view = holder.getView(R.id.list_item_camera);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCameraClick();
                }
            }
        });

    }

    public void addImage(ImageItem imageItem) {
        // The new image is filed under today's date, whatever its own time stamp.
        String date = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        if (!groupHeaders.contains(date)) {
            groupHeaders.add(date);
            sectionItems.add(new ImageGridItem(true, date, false));
            // On a new day the camera tile is appended if it is missing and kept if present.
            updateCameraItem();

        }
        // Appended at the end of the list, so it follows the last header present, which is today's
        // header only when today is the newest group.
        sectionItems.add(new ImageGridItem(imageItem));
        this.notifyDataSetChanged();
    }

    public void setDateHeaders(ArrayList<String> dateHeaders) {
    }


    private void updateCameraItem() {
        if (!isShowCamera()) {
            return;
        }
        // When setImages built no camera tile, a fresh one is added here without being stored in
        // cameraItem.
        if (cameraItem != null) {
            if (!sectionItems.contains(cameraItem)) {
                sectionItems.add(cameraItem);
            }
        } else {
            ImageItem dateItem = new ImageItem(true);
            sectionItems.add(new ImageGridItem(dateItem));
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives every tap on the grid; image taps report adapter positions and header taps report
     * layout positions.
     */
    public interface SelectionListener {

        void onCameraClick();

        void onImageClick(int position, ImageItem item);

        void onCheckmarkClick(int position, ImageItem item);

        void onHeaderCheckChanged(int position, boolean state, ImageGridItem header);

    }
}
