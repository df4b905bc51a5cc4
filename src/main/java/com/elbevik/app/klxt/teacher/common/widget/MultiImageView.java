/*
 * Lays out up to nine image URLs as a vertical stack of horizontal rows: one large image, a single
 * row of two, a 2x2 grid for four, or rows of three otherwise. setList stores the list and builds
 * the child views. Once a width is known, setList first derives the cell sizes and the shared
 * layout params. Until then only an empty placeholder child is added, and onMeasure replays
 * setList when it gets a positive width. Each cell carries its position as a tag, so taps reach
 * OnItemClickListener with that index.
 */
package com.elbevik.app.klxt.teacher.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.ScaleLevel;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

/**
 * 自定义控件，用于显示1~9张图片的情况，类似微信朋友圈图片展示控件
 */
public class MultiImageView extends LinearLayout {
    private LinearLayout.LayoutParams morePara,moreParaColumnFirst;
    private LinearLayout.LayoutParams onePara, twoPara,rowPara;
    private int pxOneMaxWandH;
    private int pxMoreWandH =0;
    private List<String> imagesList;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Available width in pixels, 0 until onMeasure sees a positive width; onMeasure only reads the
     * width while this is 0, so the first width found is kept.
     */
    public int MAX_WIDTH = 0;

    /**
     * Images per grid row. initView writes it (2 or 3) before creating cells, and createImageView
     * reads it to pick the first-column params, so the two must run in that order.
     */
    private int MAX_PER_ROW_COUNT = 3;

    /**
     * Total count passed to setList. It can exceed the list length, and it drives the overlay tile
     * and the per-cell sizing in createImageView.
     */
    private int imageSize;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private int pxTwoWandH=0;
    /**
     * Gap in pixels between cells and between rows, from 3 dp.
     */
    private int pxImagePadding = DisplayUtil.dp2px(getContext(), 3.0F);

    public void setList(List<String> lists,int imageSize) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        imagesList = lists;
        this.imageSize = imageSize;

        // When the total is over 9, only the first nine URLs are kept, since the ninth cell then
        // becomes the overlay tile showing the total.
        if (imageSize > 9) {
            imagesList = lists.subList(0, Math.min(9, lists.size()));
        }

        // Example with MAX_WIDTH 1000 and a 9 px gap: grid cells are (1000-18)/3 = 327 square, the
        // single image is 991 wide, and each of two images is (1000-9)/2 = 495 square; three cells
        // plus two gaps take 999 px.
        if (MAX_WIDTH > 0) {
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;//九宫格模式下宽高
            pxOneMaxWandH = MAX_WIDTH - pxImagePadding;//单张图片宽高一致
            pxTwoWandH = (MAX_WIDTH - pxImagePadding) / 2;  //2张图片宽高
            initImageLayoutParams();
        }
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first positive width is captured. Replaying setList with the stored list then
        // replaces the placeholder with cells sized from that width, before the normal measure of
        // the rebuilt children.
        if (MAX_WIDTH == 0) {//为了只获取一次宽度
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList,imageSize);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*determine the width*/
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        // UNSPECIFIED yields 0, which leaves MAX_WIDTH at 0 so a later pass tries again; AT_MOST
        // and EXACTLY both use the spec size.
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    private void initImageLayoutParams() {

        int wrap = LayoutParams.WRAP_CONTENT;
        int full = LayoutParams.MATCH_PARENT;

        // The single image has a fixed width, while its height wraps so that adjustViewBounds and
        // the max height set in createImageView decide it.
        onePara = new LayoutParams(pxOneMaxWandH, wrap);
        twoPara = new LayoutParams(pxTwoWandH, pxTwoWandH);

        twoPara.setMargins(0, 0, pxImagePadding, 0);

        // The first cell of a row has no margin and later cells get a left margin, so gaps appear
        // only between cells.
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);

        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);

        morePara.setMargins(pxImagePadding, 0, 0, 0);

        rowPara = new LayoutParams(full, wrap);
    }

    /*init the view for different count of images*/
    private void initView() {

        this.setOrientation(VERTICAL);
        // Clearing first keeps repeated setList calls, such as the replay from onMeasure, from
        // stacking views.
        this.removeAllViews();
        if(MAX_WIDTH == 0){
            //无法测量出具体宽度，先不急着初始化，等onMeasure测量出宽度
            addView(new View(getContext()));
            return;
        }

        if (imagesList == null || imagesList.size() == 0) {
            return;
        }

        if (imagesList.size() == 1) {
            addView(createImageView(0,imageSize));
        } else if (imagesList.size() == 2) {
            MAX_PER_ROW_COUNT = 2;
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            rowLayout.setPadding(0,pxImagePadding,0,0);
            addView(rowLayout);

            for (int i = 0; i < 2; i++) {
                rowLayout.addView(createImageView(i,imageSize));
            }
        } else {
            int imageCount = imagesList.size();
            if (imageCount == 4) {
                MAX_PER_ROW_COUNT = 2;
            }else{
                MAX_PER_ROW_COUNT = 3;
            }

            // Rows are the ceiling of count over per-row: 7 images at 3 per row give 7/3 = 2, plus
            // 1 for the remainder, so 3 rows.
            int rowCount = imageCount / MAX_PER_ROW_COUNT + (imageCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);//行数

            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // The first row gets no top padding, so the grid starts flush with the top.
                if (i != 0) {
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }
                int columnCount = MAX_PER_ROW_COUNT;
                // With 7 images, the last row holds 7 % 3 = 1 cell; full grids such as 6 or 9 keep
                // every row full.
                if (imageCount % MAX_PER_ROW_COUNT != 0 && i == rowCount - 1) {//需要处理，最后一行不满一行的情况
                    columnCount = imageCount % MAX_PER_ROW_COUNT;
                }

                addView(rowLayout);
                // Maps a cell back to its list index: row 2, column 0 at 3 per row is index 6.
                int rowOffset = i * MAX_PER_ROW_COUNT;
                for (int j = 0; j < columnCount; j++) {
                    rowLayout.addView(createImageView(j + rowOffset,imageSize));
                }
            }
        }
    }

    private View createImageView(int pos,int totolSize) {
        String url = imagesList.get(pos);

        // The ninth cell becomes an overlay tile when the total exceeds nine. The thumbnail is
        // darkened by a gray multiply filter, and a centered label shows the total capped at 50,
        // so 60 images read 共50张.
        if(pos == 8 && totolSize > 9){
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(morePara);
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            LayoutParams parentPara = morePara;

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent_white));
            frameLayout.setLayoutParams(parentPara);

            frameLayout.addView(imageView);

            TextView moreText = new TextView(getContext());
            moreText.setLayoutParams(morePara);
            moreText.setGravity(Gravity.CENTER);
            moreText.setTextSize(20);
            moreText.setTextColor(Color.WHITE);
            moreText.setText("共"+ (totolSize> 50? 50:totolSize) +"张");

            frameLayout.addView(moreText);
            String imgUrl = MultiImageUtil.getImageForType(url,ScaleLevel.SMALL);

            imageView.setTag(R.id.common_image_tag, pos);
            imageView.setId(imgUrl.hashCode());
            frameLayout.setId(imgUrl.hashCode());
            // The tag and the click listener sit on the frame, so a tap anywhere on the tile,
            // label included, reports position 8.
            frameLayout.setTag(R.id.common_image_tag, pos);
            frameLayout.setOnClickListener(mImageViewOnClickListener);

            ImageLoader.load(getContext(), imgUrl, imageView, totolSize == 1 ? GlideOptions.getDefaultOptions() : GlideOptions.getDefault1Options());
            return frameLayout;
        }else{
            ColorFilterImageView imageView = new ColorFilterImageView(getContext());
            String imgUrl;
            // Sizing follows totolSize, not the list length. Exactly 2 uses the square half-width
            // params and MID scale. A larger total uses grid cells at SMALL scale, and the first
            // column of each row (pos % MAX_PER_ROW_COUNT == 0) drops the left margin.
            if (totolSize > 1) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (totolSize == 2) {
                    //单排两张
                    imgUrl = MultiImageUtil.getImageForType(url,ScaleLevel.MID);
                    imageView.setLayoutParams(twoPara);
                }else{
                    imgUrl = MultiImageUtil.getImageForType(url,ScaleLevel.SMALL);
                    imageView.setLayoutParams(pos%MAX_PER_ROW_COUNT==0? moreParaColumnFirst: morePara);
                }
                ImageLoader.load(getContext(), imgUrl, imageView,GlideOptions.getDefault1Options());
            }else{
                // A single image keeps its aspect ratio, but its height is capped at two-thirds of
                // its width. It loads at BIG scale through the application context with no-cache
                // options.
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setMaxHeight(pxOneMaxWandH*2/3);
                imageView.setLayoutParams(onePara);

                imgUrl = MultiImageUtil.getImageForType(url,ScaleLevel.BIG);
                ImageLoader.load(getContext().getApplicationContext(), imgUrl, imageView,GlideOptions.getNoCacheDefaultOptions());

            }
            // The position rides in a tag for the click listener. The id is the URL's hash code,
            // so two cells with the same URL get the same id.
            imageView.setTag(R.id.common_image_tag,pos);
            imageView.setId(imgUrl.hashCode());
            imageView.setOnClickListener(mImageViewOnClickListener);
            return imageView;
        }
    }

    /***
     * 图片点击事件
     */
    private OnClickListener mImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
                // Taps are ignored until a listener is set. The cast relies on every clickable
                // cell being tagged in createImageView, which both branches do.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,(Integer) v.getTag(R.id.common_image_tag));
                }
        }
    };

    /***
     * 条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
