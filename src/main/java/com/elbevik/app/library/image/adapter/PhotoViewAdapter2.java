/*
 * Serves the pages of a swipeable image viewer, one page per entry in params.paths. Each page
 * loads its image through Glide as a bitmap. It then shows the image either in a PhotoView or, for
 * images BitmapUtils judges long, in a SubsamplingScaleImageView. Rotate buttons turn whichever
 * view is visible in 90-degree steps, kept per position in rotations. After a successful load,
 * cacheImage records a local path for that position when the original button is enabled,
 * downloading web images on a background task, and getCachedPath reads it back. Clicks, long
 * presses, the cover button and load failures are reported to the ImageActionListener.
 */
package com.elbevik.app.library.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.ClickUtil;

import java.io.File;
import java.util.List;

public class PhotoViewAdapter2 extends PagerAdapter {
    /**
     * Modes for formatUrl; only MODE_ORIGINAL is passed to it within this adapter.
     */
    private static final int MODE_PREVIEW = 1;//预览模式
    private static final int MODE_SMALL = 2;//小图模式
    private static final int MODE_ORIGINAL = 3;//大图模式


    private Context context;
    private LayoutInflater inflater;
    private ImageActionListener listener;
    private List<String> urls;
    private PhotoViewParams params;
    /**
     * Rotation in degrees per page position, sized to the path list at construction and reset to 0
     * when a page is destroyed.
     */
    private int rotations[];
    /**
     * Local file path per position, filled by cacheImage after a page's image loads; a position
     * with no entry reads back as null.
     */
    private SparseArray<String> cachedPaths;

    public PhotoViewAdapter2(Context context, PhotoViewParams params) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.params = params;
        this.urls = params.paths;
        this.rotations = new int[urls.size()];
        this.cachedPaths = new SparseArray<>(urls.size());
    }

    @Override
    public int getCount() {
        return params.paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so matching a page
        // reduces to view equality.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.pager_item_image_view, container, false);
        assert view != null;

        SubsamplingScaleImageView largeImage = (SubsamplingScaleImageView) view.findViewById(R.id.large_image);
        PhotoView image = (PhotoView) view.findViewById(R.id.image);
        final PhotoViewAttacher attacher = image.getAttacher();
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
        final RelativeLayout layoutBottom = (RelativeLayout) view.findViewById(R.id.layout_bottom_oper);
        final ImageView leftRotate = (ImageView) view.findViewById(R.id.photosedit_left_rotate);
        final ImageView rightRotate = (ImageView) view.findViewById(R.id.photosedit_right_rotate);
        final TextView cover = (TextView) view.findViewById(R.id.photosedit_cover);
        image.setMaximumScale(10);
        largeImage.setMaxScale(10);
        cover.setVisibility(params.showSelectCount ? View.VISIBLE : View.GONE);
        // A null entry in the path list becomes an empty string.
        String url = urls.get(position) == null ? "" : urls.get(position);
        if (url == null) return null;
        String path = url;
        // Web addresses are rewritten to the original-size address. The page still displays url,
        // while path goes to the click listeners and to cacheImage.
        if (StringUtils.isHttpUrl(url)) {
            path = formatUrl(url, MODE_ORIGINAL);//原图地址
        }
        loadImage(loading, layoutBottom, url, path, image, largeImage, position);

        final String imagePath = path;
        largeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onImageLongClick(position, imagePath);
                }
                return true;
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onImageClick(position, imagePath);
                }
            }
        });
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onImageLongClick(position, imagePath);
                }
                return true;
            }
        });
        leftRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Each tap that ClickUtil.isFastClick lets through turns 90 degrees. Two left taps
                // from upright give -180, and the running value is passed on as is, not wrapped
                // into 0 to 359.
                rotations[position] -= 90;
                applyRotation(image, largeImage, rotations[position]);
            }
        });

        rightRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                rotations[position] += 90;
                applyRotation(image, largeImage, rotations[position]);
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The cover button reports the displayed url, not the original-size path,
                    // together with the listener's MODE_PREVIEW.
                    listener.onItemAction(position, ImageActionListener.MODE_PREVIEW, url);
                }
            }
        });

        // The page's tag holds its PhotoViewAttacher.
        view.setTag(attacher);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the rotation means a page rebuilt after scrolling away starts upright again.
        rotations[position] = 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * 旋转图片
     */
    private void applyRotation(PhotoView image, SubsamplingScaleImageView largeImage, float rotation) {
        // Only the visible view is rotated: PhotoView through its own rotation call, and the large
        // image through the View rotation property.
        if (image.getVisibility() == View.VISIBLE)
            image.setRotationTo(rotation);
        else
            largeImage.setRotation(rotation);
    }

    private void loadImage(final ProgressBar loading, final RelativeLayout layoutBottom, final String url, final String path,
                           final PhotoView imageView, final SubsamplingScaleImageView largeImageView, final int position) {

        // The spinner shows until Glide reports either success or failure.
        loading.setVisibility(View.VISIBLE);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loading.setVisibility(View.GONE);
                        // On failure the bottom bar stays hidden and nothing is cached for this
                        // position.
                        if (null != listener) {
                            listener.onLoadFailed(url);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        loading.setVisibility(View.GONE);
                        layoutBottom.setVisibility(View.VISIBLE);
                        // Long images go to the subsampling view. It opens at the scale from
                        // getLongImageScale, with its top-left corner in view and no orientation
                        // change.
                        if (BitmapUtils.isLongImage(resource.getWidth(), resource.getHeight())) {
                            imageView.setVisibility(View.GONE);
                            largeImageView.setVisibility(View.VISIBLE);
                            float scale = BitmapUtils.getLongImageScale(context, resource.getWidth(), resource.getHeight());
                            largeImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(scale, new PointF(0, 0), 0));
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            largeImageView.setVisibility(View.GONE);
                            // Other images are handed to the PhotoView by a second Glide request
                            // made from the decoded bitmap.
                            Glide.with(context).load(resource).into(imageView);
                        }
                        // Caching runs only after a successful load, and it uses the original-size
                        // path rather than the displayed url.
                        cacheImage(path, position);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * 保存原图到本地
     */
    private void cacheImage(final String url, final int position) {
        // Nothing is cached unless the original button is enabled, so getCachedPath then stays
        // null for every position.
        if (params.showOriginalBtn) {
            if (StringUtils.isHttpUrl(url)) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        File file = null;
                        try {
                            // submit().get() blocks until Glide finishes the download, which is
                            // why this runs on the TaskExecutor rather than on the caller's
                            // thread.
                            file = Glide.with(context).downloadOnly().load(url).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed download leaves the position without an entry.
                        if (file != null)
                            cachedPaths.put(position, file.getPath());
                    }
                });
            } else {
                // Local paths need no download and are stored as given.
                cachedPaths.put(position, url);
            }
        }
    }

    public String getCachedPath(int position) {
        return cachedPaths.get(position);
    }

    public void clearCache() {
        cachedPaths.clear();
    }

    /**
     * 根据不同模式，格式化url
     *
     * @return url
     */
    private String formatUrl(String url, int mode) {
        if (StringUtils.isEmpty(url)) return "";
        switch (mode) {
            case MODE_ORIGINAL:
                // Strips the first size-and-suffix tag; for example, photo-800_600-p.jpg becomes
                // photo.jpg. The class [p|s] matches p, s or a bar.
                url = url.replaceFirst("-\\d+_\\d+-[p|s]", "");
                break;
            case MODE_SMALL:
                // Swaps the first -p. or -s. for -s.; for example, photo-p.jpg becomes
                // photo-s.jpg. MODE_PREVIEW below does the same toward -p.
                url = url.replaceFirst("-[p|s]\\.", "-s.");
                break;
            case MODE_PREVIEW:
                url = url.replaceFirst("-[p|s]\\.", "-p.");
                break;
        }
        return url;
    }

    /**
     * 设置事件监听
     */
    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * The mode constants here are the values passed to onItemAction; this adapter itself only
     * sends MODE_PREVIEW.
     */
    public interface ImageActionListener {
        int MODE_PREVIEW = 1;//查看模式
        int MODE_SMALL = 2;//小图模式
        int MODE_ORIGINAL = 3;//大图模式
        int MODE_FULL = 4;//全屏模式

        /**
         * 图片点击事件
         */
        void onImageClick(int position, String url);

        /**
         * 图片长按事件
         */
        void onImageLongClick(int position, String url);

        /**
         * 底部功能点击事件
         *
         * @param mode     操作的类型：MODE_PREVIEW、MODE_SMALL、MODE_ORIGINAL、MODE_FULL
         * @param url      当前图片地址
         */
        void onItemAction(int position, int mode, String url);

        /**
         * 加载图片失败的回调
         */
        void onLoadFailed(String url);
    }
}
