/*
 * Editing step for one picked image: it makes a compressed working copy, shows it in a uCrop view
 * for rotating and optional cropping, and returns the updated ImageItem to the caller. loadData
 * reads the intent extras, sets up the crop overlay and asks for storage permission. Once all of
 * it is granted, startCompress writes the copy, and loadCropImage loads it as both the input and
 * the output of the crop view. Confirming crops over that same file and returns it. compressedPath
 * is the state these steps share, and a transparent mask view blocks touches while an image is
 * loading or being saved.
 */
package com.elbevik.app.library.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorEditAct extends BaseActivity {

    /**
     * JPEG quality passed to uCrop when the cropped image is saved.
     */
    public static final int MAX_COMPRESS_QUALITY = 100;
    /**
     * Together with MAX_RESULT_HEIGHT, an upper limit on the cropped output size that
     * configureOverlay passes to the crop view.
     */
    public static final int MAX_RESULT_WIDTH = 1440;
    public static final int MAX_RESULT_HEIGHT = 1920;

    /**
     * Code for the storage permission request; requestStoragePermission only acts on this value.
     */
    static final int REQUEST_PERMISSION = 2;

    public static final String EXTRA_IMAGE = "extra.image";
    /**
     * Extra holding the name of the compress directory (the uuid argument to start); readArguments
     * rejects an empty value.
     */
    public static final String EXTRA_IMAGE_COMPRESS_DIR = "extra.imageCompressDir";
    public static final String EXTRA_ENABLE_CLIP = "extra.enable.clip";
    public static final String EXTRA_ENABLE_DRAG = "extra.enable.drag";
    /**
     * EXTRA_ASPECT_X and EXTRA_ASPECT_Y together give the crop ratio; a value of 0 or less on
     * either side means no fixed ratio.
     */
    public static final String EXTRA_ASPECT_X = "extra.aspect.x";
    public static final String EXTRA_ASPECT_Y = "extra.aspect.y";

    private ImageView backView;
    private TextView confirmButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView leftRotateView;
    private TextView rightRotateView;
    private UCropView cropView;

    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    private boolean enableClip;
    private boolean enableDrag;
    private float aspectX;
    private float aspectY;
    private View maskView;
    private String compressDir;
    private ImageItem imageItem;
    /**
     * Path of the working copy, set by compression or by the fallback copy; cropping then
     * overwrites this same file, and it is the path returned to the caller.
     */
    private String compressedPath;

    public static void start(Activity activity, String uuid, ImageItem imageItem, boolean enableClip,
                             boolean enableDrag, float aspectX, float aspectY, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorEditAct.class);
        intent.putExtra(EXTRA_IMAGE, imageItem);
        // The uuid is stored as the compress directory name, which AppHelper.getDirectory resolves
        // later.
        intent.putExtra(EXTRA_IMAGE_COMPRESS_DIR, uuid);
        intent.putExtra(EXTRA_ENABLE_CLIP, enableClip);
        intent.putExtra(EXTRA_ENABLE_DRAG, enableDrag);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme saved under "theme.style" is applied only when it is positive, and before
        // super.onCreate, so the views are inflated with it.
        int themeId = AppHelper.getPreferences(this).getInt("theme.style", 0);
        if (themeId > 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_image_selector_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //头信息
        backView = (ImageView) findViewById(R.id.back_view);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        confirmButton.setText(getString(R.string.common_use));
        //进度条
        progressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        //底部旋转按钮
        leftRotateView = (TextView) findViewById(R.id.photosedit_left_rotate);
        rightRotateView = (TextView) findViewById(R.id.photosedit_right_rotate);
        //核心图片显示控件
        cropView = (UCropView) findViewById(R.id.ucrop);
        //设置头信息
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.image_edit_title));
        //设置核心图片显示控件背景
        findViewById(R.id.ucrop_frame).setBackgroundColor(
                ContextCompat.getColor(this, R.color.ucrop_color_crop_background));
        //核心图片显示内容
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        //不能旋转
        cropImageView.setRotateEnabled(false);
        //加载核心图片过渡动画效果
        cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        // The listener fades the view in when the image has loaded, releases the mask and finishes
        // the activity if loading fails.
        cropImageView.setTransformImageListener(transformListener);
        // The mask starts out clickable, so touches are blocked until the first image has loaded.
        attachMaskView();
    }

    @Override
    protected void initView() {
        //返回按钮点击
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finish();
            }
        });

        //确定按钮点击
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                saveCrop();
            }
        });
        //左旋转点击
        leftRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                rotate(-90);
            }
        });
        //右旋转点击
        rightRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                rotate(90);
            }
        });
    }

    @Override
    protected void loadData() {
        // Without a compress directory there is nowhere to write the copy, so the screen closes at
        // once.
        if (!readArguments(getIntent())) {
            finish();
            return;
        }
        configureOverlay();
        requestStoragePermission(REQUEST_PERMISSION);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null check is needed because onDestroy clears this field.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these views tells late callbacks the screen is gone: loadCropImage checks
        // cropImageView and the background compression checks cropView.
        cropView = null;
        cropImageView = null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> acceptedList) {
        super.onPermissionsGranted(requestCode, acceptedList);
        // Compression starts only when every WRITE_STORAGE_PERMISSIONS entry was accepted for this
        // request code.
        if (requestCode == REQUEST_PERMISSION && acceptedList.size() == AppHelper.WRITE_STORAGE_PERMISSIONS.length) {
            startCompress();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        // Asks again at once, so the screen keeps asking until access is granted.
        requestStoragePermission(requestCode);
    }

    private boolean readArguments(Intent intent) {
        // The image item is read without a check; only the directory is required.
        imageItem = (ImageItem) intent.getSerializableExtra(EXTRA_IMAGE);
        compressDir = intent.getStringExtra(EXTRA_IMAGE_COMPRESS_DIR);
        if (TextUtils.isEmpty(compressDir)) {
            showToast("参数[imageCompressDir]错误");
            return false;
        }
        enableClip = intent.getBooleanExtra(EXTRA_ENABLE_CLIP, false);
        enableDrag = intent.getBooleanExtra(EXTRA_ENABLE_DRAG, false);
        // A missing ratio defaults to 0, which configureOverlay treats as no fixed ratio.
        aspectX = intent.getFloatExtra(EXTRA_ASPECT_X, 0);
        aspectY = intent.getFloatExtra(EXTRA_ASPECT_Y, 0);
        return true;
    }

    private void requestStoragePermission(int requestCode) {
        if (requestCode == REQUEST_PERMISSION) {
            checkAndRequestPermissions(
                    "应用将要访问你存储设备上的照片", requestCode,
                    AppHelper.WRITE_STORAGE_PERMISSIONS);
        }
    }

    private void startCompress() {
        List<String> files = new ArrayList<>();
        files.add(imageItem.getOriginalPath());
        // Only the original file is compressed, into the directory named by compressDir, at
        // quality 97.
        final ImageCompressor builder = ImageCompressor.with(context, AppHelper.getDirectory(context, compressDir)).load(files);
        builder.setQuality(97);
        builder.launch(new ImageCompressor.CompressListener() {
            @Override
            public void onSuccess(List<File> files) {
                if (progressBar == null) {
                    return;
                }
                // Only the first output file is used; an empty or null list leaves the progress
                // bar showing and loads nothing.
                if (files != null && files.size() > 0) {
                    compressedPath = files.get(0).getPath();
                    progressBar.setVisibility(View.GONE);
                    loadCropImage();
                }
            }

            @Override
            public void onError(Throwable e) {
                // When compression fails, the original is copied unchanged and used as the working
                // file instead.
                copyOriginalToCache();
                loadCropImage();
            }
        });
    }

    private void copyOriginalToCache() {
        if (progressBar == null) {
            return;
        }
        dismissLoading();
        String fileName = FileUtils.getFileName(imageItem.getOriginalPath());
        // The copy keeps the original file name inside the compress directory, so later crops
        // overwrite this copy and not the user's file.
        compressedPath = AppHelper.getDirectory(context, compressDir) + fileName;
        FileUtils.copyFile(imageItem.getOriginalPath(), compressedPath);
        progressBar.setVisibility(View.GONE);
    }

    private void loadCropImage() {
        Uri resultUri = null;
        try {
            imageItem.setCompressPath(compressedPath);
            // A null compressedPath makes new File throw; the exception is caught and leaves
            // resultUri null, so the branch below reports the error and finishes.
            resultUri = Uri.fromFile(new File(compressedPath));
        } catch (Exception e) {
            Log.d(className, Log.getStackTraceString(e));
        }
        if (resultUri == null || cropImageView == null) {
            onCropError(new NullPointerException(getString(
                    R.string.ucrop_error_input_data_is_absent)));
            finish();
        } else {
            try {
                // Input and output point at the same file, so saving a crop overwrites the working
                // copy in place.
                cropImageView.setImageUri(resultUri, resultUri);
            } catch (Exception e) {
                onCropError(e);
                finish();
            }
        }
    }

    private void saveCrop() {
        // The button stays disabled during the save; it is turned back on only on the fallback
        // compression path.
        confirmButton.setEnabled(false);
        showLoading(getString(R.string.image_saving), false);
        cropAndSave();
    }

    protected void cropAndSave() {
        // The mask blocks touches while the crop is written; onCropError releases it.
        maskView.setClickable(true);
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, MAX_COMPRESS_QUALITY,
                new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        // The crop has already been written over compressedPath, so the result
                        // just returns that path.
                        dismissLoading();
                        returnResult();
                    }

                    @Override
                    public void onCropFailure(Throwable e) {
                        dismissLoading();
                        onCropError(e);
                        // Even if cropping fails, the working file is re-encoded and returned
                        // rather than cancelling.
                        compressInBackground();
                    }
                });
    }

    private void compressInBackground() {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                if (cropView == null) {
                    return false;
                }
                //对裁剪后的截图压缩
                try {
                    // Decodes the working file and saves it back at quality 100, overwriting it.
                    BitmapUtils.saveBitmap(compressedPath, BitmapUtils.decodeBitmap(compressedPath), 100);
                } catch (Exception e) {
                    onCropError(e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                onCompressDone(aBoolean);
            }

            // Runs whether or not the re-encode worked: it refreshes the file in the media index,
            // re-enables the button and returns the same path.
            protected void onCompressDone(Boolean compressRet) {
                PermissionUtils.refreshFiles(context, new String[]{compressedPath});
                confirmButton.setEnabled(true);
                dismissLoading();
                //回调保存后的结果数据
                returnResult();
            }
        }.execute();
    }

    private void returnResult() {
        // Stores the working path on the item so the caller receives it under EXTRA_IMAGE with
        // RESULT_OK.
        imageItem.setCompressPath(compressedPath);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE, imageItem);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onCropError(Throwable e) {
        // Frees the screen for touches again and logs the error; callers decide whether to finish.
        maskView.setClickable(false);
        Log.d(className, Log.getStackTraceString(e));
    }

    private void configureOverlay() {
        //核心视图设置
        cropImageView.setScaleEnabled(false);
        //覆盖视图设置，是否可以拖拽
        overlayView.setFreestyleCropEnabled(enableDrag);
        //覆盖视图设置，覆盖【就是指黑色部分】颜色
        overlayView.setDimmedColor(enableClip
                ? ContextCompat.getColor(context, R.color.ucrop_color_default_dimmed) : 0);
        //裁剪框是否为圆
        overlayView.setCircleDimmedLayer(false);
        //是否显示裁剪框
        overlayView.setShowCropFrame(enableClip);
        //裁剪框颜色
        overlayView.setCropFrameColor(ContextCompat.getColor(context, R.color.ucrop_color_default_crop_frame));
        //裁剪框宽度大小
        overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        //裁剪框网格是否显示
        overlayView.setShowCropGrid(enableClip);
        //裁剪框网格行列数
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        //裁剪框网格颜色
        overlayView.setCropGridColor(ContextCompat.getColor(context, R.color.ucrop_color_default_crop_grid));
        //裁剪框网格宽度
        overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
        //裁剪框尺寸
        if (aspectX > 0 && aspectY > 0) {
            cropImageView.setTargetAspectRatio(aspectX / aspectY);
        } else {
            cropImageView.setTargetAspectRatio(0);
        }
        cropImageView.setMaxResultImageSizeX(MAX_RESULT_WIDTH);
        cropImageView.setMaxResultImageSizeY(MAX_RESULT_HEIGHT);
    }

    private void rotate(int degree) {
        // Each button press turns the image by 90 degrees, and the image is then moved back to
        // cover the crop bounds.
        cropImageView.postRotate(degree);
        cropImageView.setImageToWrapCropBounds();
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // Repeats the fade-in started in initData once the image has loaded.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());

            maskView.setClickable(false);
        }

        @Override
        public void onLoadFailure(Exception e) {
            onCropError(e);
            finish();
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onRotate(float currentAngle) {
        }
    };

    /**
     * 加遮挡层
     */
    private void attachMaskView() {
        if (maskView == null) {
            // The mask is created only once; it fills the parent below bar_layout and is clickable
            // so it takes touches from the views beneath.
            maskView = new View(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.bar_layout);
            maskView.setLayoutParams(params);
            maskView.setClickable(true);
        }
        ((RelativeLayout) findViewById(R.id.layout_photobox)).addView(maskView);
    }

}
