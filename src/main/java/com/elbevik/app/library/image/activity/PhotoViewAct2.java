/*
 * Shows a swipeable full-screen preview of the images in a PhotoViewParams passed through the
 * launching Intent, with a "current/total" title, and lets the user save the current image after a
 * long press. initData reads the params and builds the pager and PhotoViewAdapter2. initView then
 * wires listeners onto those objects, so it depends on initData having run first. Saving runs from
 * the bottom dialog to a storage permission request, then from onPermissionsGranted to saveImage.
 * saveImage copies a local file or downloads an http URL into a pictures cache directory, and
 * saveToAlbum then registers the result with the gallery.
 */
package com.elbevik.app.library.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.adapter.PhotoViewAdapter2;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.network.api.ApiManager;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.HackyViewPager;

import java.io.File;
import java.util.List;

public class PhotoViewAct2 extends BaseActivity {

    /**
     * Key used both for the launching Intent extra and for the saved instance state bundle, so the
     * same PhotoViewParams goes through both under one name.
     */
    public static final String EXTRA_PARAMS = "extra.params";
    /**
     * Request code that ties the storage permission request to the granted and denied callbacks
     * below.
     */
    static final int REQUEST_STORAGE = 1;

    protected HackyViewPager viewPager;
    protected PhotoViewAdapter2 adapter;
    protected ImageView backView;
    protected TextView btnOk;
    protected TextView titleView;
    protected AlertDialog saveDialog;
    private PhotoViewParams params;
    /**
     * Index of the page on screen; onPageSelected keeps it in step with the pager, and the save
     * step uses it to pick the path.
     */
    private int currentPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.act_photo_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
        backView = (ImageView) findViewById(R.id.back_view);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);

        btnOk.setVisibility(View.GONE);
        // start always sets this extra; without it params is null and the next line throws.
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        // params.index selects the first page shown, and the title is built from it before the
        // pager is set up.
        currentPosition = params.index;
        updateTitle();
        adapter = new PhotoViewAdapter2(this, params);
        viewPager.setAdapter(adapter);
        // Needed after setAdapter so the pager opens at params.index instead of page zero.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updating currentPosition here makes a later save target the page the user is
                // looking at, not the one first opened.
                currentPosition = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        adapter.setListener(new PhotoViewAdapter2.ImageActionListener() {
            @Override
            public void onImageLongClick(int position, String path) {
                // Every long press opens the same save dialog whatever its position or path; the
                // path is looked up again from currentPosition when permission arrives.
                showSaveDialog();
            }

            @Override
            public void onImageClick(int position, String path) {

            }

            @Override
            public void onLoadFailed(String path) {
                showToast(getString(R.string.image_load_error));
            }

            @Override
            public void onItemAction(int position, int currentIndex, String path) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a shown dialog from outliving the activity window; clearing the
        // field makes a later showSaveDialog build a fresh one.
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores params under the same key as the Intent extra so onRestoreInstanceState can read
        // it back.
        outState.putParcelable(EXTRA_PARAMS, params);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        params = savedInstanceState.getParcelable(EXTRA_PARAMS);
    }

    private void updateTitle() {
        // The title is the one-based page number over the path count; for example, position 0 of 5
        // paths reads "图片预览1/5".
        titleView.setText("图片预览" + (currentPosition + 1) + "/" + params.paths.size());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_STORAGE) {
            // Saving goes ahead only when the number of granted permissions equals the length of
            // WRITE_STORAGE_PERMISSIONS; a partial grant does nothing.
            if (AppHelper.WRITE_STORAGE_PERMISSIONS.length == perms.size()) {
                String path = params.paths.get(currentPosition);
                // The file name comes from the source path and the directory is the app's pictures
                // cache directory, so saving the same image twice writes to the same file.
                saveImage(path, AppHelper.getCacheFile(context, Environment.DIRECTORY_PICTURES).getPath(), FileUtils.getFileName(path));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == REQUEST_STORAGE) {
            // A denial asks again with the same rationale text and request code.
            requestStoragePermission();
        }
    }

    public static void start(Activity activity, PhotoViewParams params) {
        Intent intent = new Intent(activity, PhotoViewAct2.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    protected void requestStoragePermission() {
        // The result returns through onPermissionsGranted or onPermissionsDenied with
        // REQUEST_STORAGE, and the actual save starts there, not here.
        checkAndRequestPermissions(getString(R.string.permission_app_storage), REQUEST_STORAGE,
                AppHelper.WRITE_STORAGE_PERMISSIONS);
    }

    protected void showSaveDialog() {
        // The dialog is built once and reused for later long presses until onDestroy clears it.
        if (saveDialog == null) {
            AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
            menuBuilder.setCancelable(true);
            View menuView = View.inflate(this, R.layout.dialog_save_photo_bottom, null);
            TextView btnSave = (TextView) menuView.findViewById(R.id.tv_save_photo);
            TextView btnCancel = (TextView) menuView.findViewById(R.id.tv_save_cancel);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This only starts the permission request; the dialog closes at once, and the
                    // copy or download happens after the grant callback.
                    requestStoragePermission();
                    saveDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDialog.dismiss();
                }
            });
            menuBuilder.setView(menuView);
            saveDialog = menuBuilder.create();
            // Removes the title bar; the request is made on the created dialog before show, while
            // window features can still be requested.
            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window menuWindow = saveDialog.getWindow();
            if (menuWindow != null) {
                // Places the menu at the bottom of the screen, to match its bottom layout.
                menuWindow.setGravity(Gravity.BOTTOM);
            }
        }
        saveDialog.show();
    }

    protected void saveImage(final String filePath, final String outputDir, final String fileName) {

        // Local paths are copied on an AsyncTask and http URLs are downloaded through ApiManager;
        // both branches end in saveToAlbum with the same directory and name.
        if (!StringUtils.isHttpUrl(filePath)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // params here is the task's empty varargs, which shadows the activity field of
                    // the same name.
                    return copyInBackground(params);
                }

                @Override
                protected void onPostExecute(Boolean isCopied) {
                    onCopied(isCopied);
                }

                protected Boolean copyInBackground(Void... params) {
                    File file = new File(outputDir, fileName);
                    int copiedBytes = FileUtils.copyFile(filePath, file.getAbsolutePath());
                    // copyFile returns a byte count, and any non-negative count, including zero,
                    // counts as success.
                    return copiedBytes >= 0;
                }

                protected void onCopied(Boolean isCopied) {
                    // Only a successful copy goes on to the gallery step.
                    if (isCopied != null && isCopied) {
                        saveToAlbum(outputDir, fileName);
                    }
                }
            }.execute();
        } else {
            // The download writes to outputDir/fileName, the same place the local branch copies
            // to, so saveToAlbum finds the file either way.
            ApiManager.getInstance().downloadFile(className, filePath, outputDir, fileName, null, new DownloadCallback() {
                @Override
                public void onProgress(long bytesRead, long contentLength) {
                }

                @Override
                public void onDownloadComplete() {
                    saveToAlbum(outputDir, fileName);
                }

                @Override
                public void onFailure(int code, String error, String message) {
                    showToast("图片保存失败！");
                }
            });
        }
    }

    private void saveToAlbum(final String outputDir, final String fileName) {

        // addToGallery runs as a TaskExecutor background task, and its File result is handed to
        // onPostExecute.
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void onPostExecute(Object o) {
                onSaved((File) o);
            }

            @Override
            public Object doInBackground() {
                return saveFile();
            }

            public File saveFile() {
                // Here params is the activity field, and its title is passed along with the saved
                // file.
                return PermissionUtils.addToGallery(PhotoViewAct2.this, new File(outputDir, fileName),
                        params.title);
            }

            public void onSaved(File savedFile) {
                // The toast with the absolute path appears only when a File came back and it
                // exists on disk.
                if (savedFile != null && savedFile.exists()) {
                    showToast("图片已保存到：" + savedFile.getAbsolutePath());
                }
            }
        });
    }
}
