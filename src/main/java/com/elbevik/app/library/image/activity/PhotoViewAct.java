/*
 * Browses a list of local paths or http URLs in a ViewPager, with a "current/total" title, and
 * saves the shown image after a long press. Input comes from a PhotoViewParams extra or from the
 * older path-list and index extras, which are folded into a new params object. Saving goes from a
 * bottom dialog to a storage permission request, then to a file copy for local paths or a download
 * for URLs. Gallery registration and a toast with the saved location follow. The page listener
 * keeps currentIndex and params.index in step.
 */
package com.elbevik.app.library.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.adapter.PhotoViewAdapter;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.network.api.ApiManager;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 图片浏览页面 */
public class PhotoViewAct extends BaseActivity {

    /**
     * The first two keys are used only by startWithPaths, and initData reads them before the
     * params extra.
     */
    public static final String EXTRA_IMG_PATHS = "extra.imgPaths";
    public static final String EXTRA_CURRENT_INDEX = "extra.currentIndex";
    public static final String EXTRA_PARAMS = "extra.params";

    @Deprecated
    public static void startWithPaths(Activity startingActivity, ArrayList<String> imgPaths, int currentIndex) {
        Intent intent = new Intent(startingActivity, PhotoViewAct.class);
        intent.putExtra(EXTRA_IMG_PATHS, imgPaths);
        intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
        startingActivity.startActivity(intent);
    }

    public static void start(Activity startingActivity, PhotoViewParams params) {
        Intent intent = new Intent(startingActivity, PhotoViewAct.class);
        intent.putExtra(EXTRA_PARAMS, params);
        startingActivity.startActivity(intent);
    }

    /**
     * Lets the permission callbacks pick out the storage request made by requestStoragePermission.
     */
    static final int REQUEST_STORAGE_PERMISSION = 1;

    ImageView backView;
    TextView okButton;
    TextView titleView;
    HackyViewPager viewPager;

    protected PhotoViewParams params;
    protected PhotoViewAdapter adapter;
    /**
     * Replaced in initData by the list from the intent. Entries may be local paths or http URLs,
     * and saveImage tells them apart.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Album name used for gallery registration, taken from params.title and defaulting to
     * "DemoAlbum".
     */
    private String saveFolder;
    /**
     * Starts as params.subtitle but is overwritten from the current path each time storage
     * permission is granted.
     */
    private String fileName;
    private AlertDialog bottomDialog;
    /**
     * Zero-based page index, also mirrored into params.index.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.act_photo_view;
    }

    @Override
    protected void initView() {
        // Uses backView, viewPager and adapter, which are assigned in initData, so this method
        // relies on initData running first.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both copies are updated so that saved state and getCurrentPath follow the
                // visible page.
                currentIndex = position;
                params.index = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A long press opens the save dialog; plain clicks on the image or cover do nothing.
        adapter.setListener(new PhotoViewAdapter.OnPhotoActionListener() {
            @Override
            public void onImageLongPress(int position, String path) {
                showSaveDialog();
            }

            @Override
            public void onLoadFailed(String path) {
                showToast("图片加载失败,请稍后再试");
            }

            @Override
            public void onImageClick(int position, String path) {
            }

            @Override
            public void onCoverClick(int position, String path) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
        backView = (ImageView) findViewById(R.id.back_view);
        okButton = (TextView) findViewById(R.id.btn_ok);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        okButton.setVisibility(View.GONE);

        // The legacy extras are read first and are overridden below when a params extra is
        // present.
        imagePaths = getIntent().getStringArrayListExtra(EXTRA_IMG_PATHS);
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params != null) {
            imagePaths = params.paths;
            currentIndex = params.index;
            saveFolder = params.title;
            fileName = params.subtitle;
        } else {
            // Without params, a fresh instance carries the legacy index so saved state and the
            // page listener have an object to write to.
            params = PhotoViewParams.newInstance();
            params.index = currentIndex;
        }

        if (TextUtils.isEmpty(saveFolder)) {
            saveFolder = "DemoAlbum";
        }

        updateTitle();
        // params is non-null in both branches above, so showOriginalBtn can be read directly.
        adapter = new PhotoViewAdapter(this, imagePaths, params.showOriginalBtn);
        viewPager.setAdapter(adapter);
        // The start page is set after the adapter is attached, since the pager has no pages before
        // that.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PARAMS, params);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        params = savedInstanceState.getParcelable(EXTRA_PARAMS);
    }

    private void updateTitle() {
        // Shows a one-based position. For example, currentIndex 2 in a list of 5 reads "图片预览3/5".
        titleView.setText("图片预览" + (currentIndex + 1) + "/" + imagePaths.size());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Saves only when every requested storage permission was granted. The file goes into the
        // "DemoAlbum" directory, while saveFolder names the gallery album.
        if (requestCode == REQUEST_STORAGE_PERMISSION && AppHelper.WRITE_STORAGE_PERMISSIONS.length == perms.size()) {
            String path = getCurrentPath();
            fileName = FileUtils.getFileName(path);
            saveImage(path, AppHelper.getDirectory(context, "DemoAlbum"), fileName);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // A denial asks again at once, so saving waits until storage access is granted.
            requestStoragePermission();
        }
    }

    protected void requestStoragePermission() {
        checkAndRequestPermissions(getString(R.string.permission_app_storage),
                REQUEST_STORAGE_PERMISSION, AppHelper.WRITE_STORAGE_PERMISSIONS);
    }

    protected void showSaveDialog() {
        // Built once and kept until onDestroy, with its window placed at the bottom of the screen.
        if (bottomDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            View v = View.inflate(this, R.layout.dialog_save_photo_bottom, null);
            TextView save = (TextView) v.findViewById(R.id.tv_save_photo);
            TextView cancel = (TextView) v.findViewById(R.id.tv_save_cancel);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The save itself starts only in onPermissionsGranted.
                    requestStoragePermission();
                    bottomDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                }
            });
            builder.setView(v);
            bottomDialog = builder.create();
            bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = bottomDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        bottomDialog.show();
    }

    protected void saveImage(final String source, final String folder, final String name) {
        // Any source that is not an http URL is treated as a local file and copied.
        if (!StringUtils.isHttpUrl(source)) {
            // 本地图片
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return downloadInBackground(params);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    onDownloaded(success);
                }

                private Boolean downloadInBackground(Void... params) {
                    // 复制到保存目录
                    File dir = new File(folder, name);
                    // A non-negative return from copyFile counts as success. A failed copy shows
                    // nothing to the user.
                    boolean success = FileUtils.copyFile(source, dir.getAbsolutePath()) >= 0;
                    return success;
                }

                private void onDownloaded(Boolean success) {
                    // Checks for null before unboxing the Boolean result.
                    if (success != null && success) {
                        PhotoViewAct.this.saveToGallery(folder, name);
                    }
                }
            }.execute();
        } else {
            // 远端图片
            ApiManager.getInstance().downloadFile(className, source, folder, name, null, new DownloadCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage, String tag) {
                    showToast("图片保存失败！");
                }

                @Override
                public void onDownloadComplete() {
                    PhotoViewAct.this.saveToGallery(folder, name);
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {

                }
            });
        }
    }

    protected void updateImagePath(int position, String path) {
        // position must be inside imagePaths, or ArrayList.set throws.
        imagePaths.set(position, path);
    }

    protected String getCurrentPath() {
        // currentIndex must be inside imagePaths, which holds while it comes from the pager or a
        // valid start index.
        return imagePaths.get(currentIndex);
    }

    private void saveToGallery(final String folder, final String name) {
        // Gallery registration runs on TaskExecutor's background thread, and onPostExecute casts
        // its result back to File.
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void onPostExecute(Object result) {
                onFileSaved((File) result);
            }

            @Override
            public Object doInBackground() {
                return loadFile();
            }

            public File loadFile() {
                File image = new File(folder, name);
                // 加入相册
                return PermissionUtils.addToGallery(PhotoViewAct.this, image, saveFolder);
            }

            public void onFileSaved(File file) {
                // The toast appears only when a file came back and exists on disk.
                if (file != null && file.exists()) {
                    showToast("图片已保存到：" + file.getAbsolutePath());
                }
            }
        });
    }

}
