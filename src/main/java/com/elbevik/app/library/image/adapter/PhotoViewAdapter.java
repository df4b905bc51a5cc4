/*
 * Pages through a list of image paths. For each page it inflates a layout holding a PhotoView for
 * ordinary images and a SubsamplingScaleImageView for long ones, and Glide loads the image as a
 * static bitmap. Http paths are shown through their ThumbnailSize.BIG variant. After a successful
 * load the adapter can record a local file path for the page, which getCachedPath reads back. The
 * left and right buttons keep a per-page rotation in rotations, reset when the page is destroyed.
 * Clicks, long presses, cover clicks and load failures go to an optional OnPhotoActionListener set
 * through setListener.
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.common.MediaPathUtil;
import com.elbevik.app.library.image.common.ThumbnailSize;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.util.List;

public class PhotoViewAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> imageUrls;
    private boolean cacheEnabled;
    /**
     * Maps page position to a local file path and is filled only when cacheEnabled is true. A
     * worker thread writes it for http images while getCachedPath reads it, so every access is
     * synchronized on this object.
     */
    private SparseArray<String> cachedPaths;
    private int[] rotations; // 各个位置已经旋转的角度
    private OnPhotoActionListener listener;

    public PhotoViewAdapter(Context context, List<String> images, boolean cacheEnabled) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageUrls = images;
        this.cacheEnabled = cacheEnabled;
        // Sized once from the list given here: one accumulated angle per page, all starting at 0.
        this.rotations = new int[images.size()];
        cachedPaths = new SparseArray<String>();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        View imageLayout = inflater.inflate(R.layout.pager_item_image_view, view, false);
        assert imageLayout != null;
        final SubsamplingScaleImageView largeImage =
                (SubsamplingScaleImageView) imageLayout.findViewById(R.id.large_image);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final PhotoViewAttacher attacher = imageView.getAttacher();
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        final RelativeLayout bottomLayout = (RelativeLayout) imageLayout.findViewById(R.id.layout_bottom_oper);
        final ImageView leftRotate = (ImageView) imageLayout.findViewById(R.id.photosedit_left_rotate);
        final ImageView rightRotate = (ImageView) imageLayout.findViewById(R.id.photosedit_right_rotate);
        final TextView coverBtn = (TextView) imageLayout.findViewById(R.id.photosedit_cover);

        // The rotate bar stays hidden until the bitmap has loaded; onResourceReady shows it.
        bottomLayout.setVisibility(View.GONE);
        // Both views allow zooming up to ten times.
        imageView.setMaximumScale(10f);
        largeImage.setMaxScale(10);
        coverBtn.setVisibility(View.GONE);

        // A null entry in the list becomes an empty string, so Glide and the listener are handed
        // "" instead of null.
        final String imageUrl0 = imageUrls.get(position) == null ? "" : imageUrls.get(position);
        if (imageUrl0 == null) return null;
        final String imageUrl = imageUrls.get(position) == null ? "" : imageUrls.get(position);
        if (imageUrl == null) return null;
        // For http paths, the cached and reported path is the BIG sized variant from
        // MediaPathUtil, while loadImage fetches imageUrl itself; local paths are used as they
        // are.
        final String displayUrl = StringUtils.isHttpUrl(imageUrl) ?
                MediaPathUtil.resolveSizedPath(imageUrl, ThumbnailSize.BIG)
                : imageUrl;
        loadImage(spinner, bottomLayout, imageUrl, displayUrl, imageView, largeImage, position);
        // Long presses are hooked on both the large view and the PhotoView attacher, because
        // loading leaves only one of the two visible; returning true consumes the press.
        largeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onImageLongPress(position, displayUrl);
                }
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(position, displayUrl);
                }
            }
        });
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onImageLongPress(position, displayUrl);
                }
                return true;
            }
        });
        leftRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 左旋
                if (ClickUtil.isFastClick()) return;
                // Angles add up without wrapping: three left clicks give -270 and a fourth gives
                // -360. isFastClick drops rapid repeat taps.
                rotations[position] -= 90;
                applyRotation(imageView, largeImage, rotations[position]);
            }
        });
        rightRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 右旋
                if (ClickUtil.isFastClick()) return;
                rotations[position] += 90;
                applyRotation(imageView, largeImage, rotations[position]);
            }
        });
        coverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports imageUrl0, the raw path, not the sized displayUrl.
                    listener.onCoverClick(position, imageUrl0);
                }
            }
        });

        // Keeps the attacher on the page view's tag, for code that holds only the view.
        imageLayout.setTag(attacher);
        // The two -1 values are MATCH_PARENT, so the page fills the pager in both directions.
        view.addView(imageLayout, -1, -1);
        return imageLayout;
    }

    private void applyRotation(PhotoView imageView,
                               SubsamplingScaleImageView largeImage,
                               float degree) {
        // A visible PhotoView is rotated through its own setRotationTo; otherwise the large view
        // gets a plain View rotation.
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setRotationTo(degree);
        } else {
            largeImage.setRotation(degree);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so changes to
        // the list show up.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Resetting the angle keeps a rebuilt page, which is inflated unrotated, in step with
        // rotations.
        rotations[position] = 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    private void loadImage(final ProgressBar progressBar,
                           final RelativeLayout rlayout,
                           final String filePath,
                           final String displayPath,
                           final PhotoView imageView,
                           final SubsamplingScaleImageView largeImage,
                           final int position) {
        // The spinner stays until onResourceReady or onLoadFailed hides it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(context)
                .asBitmap() //强制转换成静态的
                .load(filePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        rlayout.setVisibility(View.VISIBLE);
                        // Images that BitmapUtils judges long from their width and height go to
                        // the subsampling view; all others go to the PhotoView.
                        if (BitmapUtils.isLongImage(resource.getWidth(),
                                resource.getHeight())) {
                            // 显示大图
                            imageView.setVisibility(View.GONE);
                            largeImage.setVisibility(View.VISIBLE);
                            float scale = BitmapUtils.getLongImageScale(context,
                                    resource.getWidth(), resource.getHeight());
                            // Starts at the scale from getLongImageScale, centred on source point
                            // (0,0), with no orientation change.
                            largeImage.setImage(ImageSource.bitmap(resource), new ImageViewState(scale, new PointF(0, 0), 0));

                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            largeImage.setVisibility(View.GONE);
                            // The bitmap Glide has already decoded is handed back to Glide to show
                            // in the PhotoView.
                            Glide.with(context)
                                    .load(resource)
                                    .into(imageView);
                        }
                        // Caching runs only after a successful load, keyed by page position and
                        // using the display path.
                        cacheImage(displayPath, position);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                        if (listener != null) {
                            // A failure reports the path that was loaded, not the display path,
                            // and leaves both image views as they were inflated.
                            listener.onLoadFailed(filePath);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * 把图片缓存到本地并记录路径
     */
    private void cacheImage(final String filePath,
                            final int position) {
        // With caching off nothing is recorded, and getCachedPath returns null for every page.
        if (cacheEnabled) {
            if (StringUtils.isHttpUrl(filePath)) {
                // 对网络资源开启异步缓存
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        File imageFile = null;
                        try {

                            // Blocks this worker thread until Glide has the file in its disk
                            // cache, then returns that file.
                            imageFile = Glide.with(context)
                                    .downloadOnly()
                                    .load(filePath)
                                    .submit().get();
                        } catch (Exception e) {
                            // On any exception imageFile stays null, so no entry is recorded for
                            // this position.
                            e.printStackTrace();
                        }
                        if (imageFile != null) {
                            synchronized (cachedPaths) {
                                cachedPaths.put(position, imageFile.getPath());
                            }
                        }
                    }
                });
            } else {
                // 本地资源直接存放文件路径
                synchronized (cachedPaths) {
                    // A local path needs no download, so the path itself is recorded.
                    cachedPaths.put(position, filePath);
                }
            }
        }
    }

    /**
     * 获取缓存图片路径
     */
    public String getCachedPath(int position) {
        synchronized (cachedPaths) {
            // Returns null for a position with no entry, for example while its download is still
            // running or after it failed.
            return cachedPaths.get(position);
        }
    }

    public void setListener(OnPhotoActionListener listener) {
        // A null listener is allowed; every callback site checks for it first.
        this.listener = listener;
    }

    /**
     * 图片操作监听器
     */
    public interface OnPhotoActionListener {

        /**
         * 点击事件
         */
        void onImageClick(int position, String path);

        /**
         * 长按事件
         */
        void onImageLongPress(int position, String path);

        /**
         * 封面设置事件
         */
        void onCoverClick(int position, String path);

        /**
         * 图片加载失败事件
         */
        void onLoadFailed(String path);
    }
}
