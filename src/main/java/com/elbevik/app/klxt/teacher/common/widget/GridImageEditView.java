/*
 * A grid of picked images for editing. It keeps its own copy of the image list and shows one cell
 * per image, plus a trailing add cell while fewer than maxImageSize images are present. The inner
 * adapter reads that same list, so every change goes through refreshAdapter, which creates the
 * adapter once and afterwards only notifies it. Taps are routed to an OnItemViewClickListener as
 * add, item or delete events. The view never removes an image on its own; a delete happens only
 * when the caller calls removeIndexImage.
 */
package com.elbevik.app.klxt.teacher.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridImageEditView extends GridView {
    private ImageEditGridAdapter mAdapter;
    private int maxImageSize = 9;
    private int gridSpacing = 3;
    private int columnCount = 3;
    private List<ImageItem> imageUrls = new ArrayList<>();
    private int paddingLeft, paddingRight;
    private OnItemViewClickListener onItemViewClickListener;
    private String addBtnText;
    private boolean scrollable;

    public GridImageEditView(Context context) {
        this(context, null);
    }

    public GridImageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageEditView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The 3dp default is turned into pixels first, e.g. 6px at a density of 2, so that it
        // matches the pixel value getDimension returns for the attribute below.
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing, dm);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CommonGridImgeEditView);

        gridSpacing = (int) a.getDimension(
                R.styleable.CommonGridImgeEditView_common_giev_gridSpacing, gridSpacing);
        maxImageSize = a.getInt(
                R.styleable.CommonGridImgeEditView_common_giev_maxSize, maxImageSize);
        addBtnText = a.getString(R.styleable.CommonGridImgeEditView_common_giev_addBtnText);
        scrollable = a.getBoolean(R.styleable.CommonGridImgeEditView_common_giev_scrollable, false);
        if (TextUtils.isEmpty(addBtnText)) {
            addBtnText = "添加图片";
        }
        // Recycled once all attributes are read; the TypedArray must not be used after this.
        a.recycle();

        paddingLeft = super.getPaddingLeft();
        paddingRight = super.getPaddingRight();
        init(context);
    }

    private void init(final Context context) {
        setNumColumns(columnCount);
        setHorizontalSpacing(gridSpacing);
        setVerticalSpacing(gridSpacing);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (onItemViewClickListener != null) {
                    // Same test as the add cell in getView: below the limit, the position just
                    // past the last image is the add cell. For example, with 4 images and a limit
                    // of 9, position 4 is add and 0 to 3 are items.
                    if (imageUrls.size() < maxImageSize && position == imageUrls.size()) {
                        onItemViewClickListener.onAddClick();
                    } else {
                        onItemViewClickListener.onItemClick(position);
                    }
                }
            }

        });
        refreshAdapter();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不需要gridView滚动时展开全部高度
        if (!scrollable) {
            // When not scrollable, the height spec becomes AT_MOST with MAX_VALUE >> 2, the
            // largest size that fits in a MeasureSpec's size bits, so the grid measures all its
            // rows instead of scrolling.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDataList(List<ImageItem> imageUrls) {
        // A null or empty list returns without clearing, so the current images stay.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        refreshAdapter();
    }

    /**
     * Stores the text only; it appears when cells are next bound.
     */
    public void setAddBtnText(String addBtnText) {
        if (!StringUtils.isEmpty(addBtnText))
            this.addBtnText = addBtnText;
    }

    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new ImageEditGridAdapter(getContext(), imageUrls);
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The index is an image position as reported by onItemDelete; ArrayList.remove throws if it is
     * out of range.
     */
    public void removeIndexImage(int index) {
        imageUrls.remove(index);
        refreshAdapter();
    }

    /**
     * Takes pixels as given, with no dp conversion, unlike the default in the constructor.
     */
    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
        setHorizontalSpacing(gridSpacing);
        setVerticalSpacing(gridSpacing);
    }

    /**
     * Does not refresh the adapter; the new limit applies to getCount and the add-cell test the
     * next time the grid is refreshed or laid out.
     */
    public void setMaxSize(int maxSize) {
        this.maxImageSize = maxSize;
    }

    class ImageEditGridAdapter extends BaseAdapter {
        private List<ImageItem> imageUrls;
        private LayoutInflater mInflater;
        private Context context;

        public ImageEditGridAdapter(Context context, List<ImageItem> paths) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.imageUrls = paths;
        }

        @Override
        public int getCount() {
            // One extra cell for the add button while below the limit; at the limit, e.g. 9 of 9,
            // there are only image cells.
            if (imageUrls.size() < maxImageSize)
                return imageUrls.size() + 1;

            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(
                        R.layout.common_grid_item_image_edit, parent, false);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                holder.tvAdd = (TextView) view.findViewById(R.id.tv_add);
                holder.vAdd = view.findViewById(R.id.ll_add);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvAdd.setText(addBtnText);
            if (imageUrls.size() < maxImageSize && position == imageUrls.size()) {
                holder.ivPic.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the delete icon's space in the add cell's
                // layout.
                holder.ivDelete.setVisibility(View.INVISIBLE);
                holder.vAdd.setVisibility(View.VISIBLE);
            } else {
                holder.vAdd.setVisibility(View.GONE);
                holder.ivPic.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.VISIBLE);
                ImageItem item = imageUrls.get(position);
                String path = StringUtils.isEmpty(item.getCompressPath()) ? item.getPath() : item.getCompressPath();
                String urlPath = StringUtils.isHttpUrl(path) ? path : "file://" + path;
                onDisplayImage(context, holder.ivPic, urlPath);
            }

            // Set on every bind so a recycled cell reports its current position; the check keeps
            // the add cell, whose position equals the image count, from raising a delete.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageUrls.size() > 0 && position < imageUrls.size()) {
                        if (onItemViewClickListener != null) {
                            onItemViewClickListener.onItemDelete(position);
                        }
                    }
                }
            });
            return view;
        }

        private void onDisplayImage(Context context, ImageView v, String path) {
            ImageLoader.load(context, path, v, GlideOptions.getDefault1PlainOptions());
        }

        class ViewHolder {
            ImageView ivPic;
            TextView tvAdd;
            View vAdd;
            ImageView ivDelete;
        }

    }

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        this.onItemViewClickListener = l;
    }

    public interface OnItemViewClickListener {
        /**
         * 添加图片时调用
         */
        void onAddClick();

        /**
         * 删除图片时调用
         */
        void onItemDelete(int position);

        /**
         * 图片上点击事件
         */
        void onItemClick(int position);
    }
}
