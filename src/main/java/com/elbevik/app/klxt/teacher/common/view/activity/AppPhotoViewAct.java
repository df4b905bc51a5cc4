/*
 * Full-screen photo viewer on PhotoViewAct whose bottom sheet offers save and, when
 * params.showOriginalBtn is set, edit. Edit first resolves the current image to a local file,
 * fetching network images through Glide and caching the path by index in pathCache, then opens
 * PhotoEditAct with request code 5. The edited result replaces the path at its index, is posted on
 * RxBus with code 21, and the viewer closes. The load's disposable is disposed in onDestroy.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.model.EditPicBusParam;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.library.image.activity.PhotoEditAct;
import com.elbevik.app.library.image.activity.PhotoViewAct;
import com.elbevik.app.library.image.model.PhotoEditParams;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPhotoViewAct extends PhotoViewAct {

    /**
     * Maps an image index to a local file path; loadImageAsync fills it and openEditor reads it.
     */
    private final SparseArray<String> pathCache = new SparseArray<>();
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle();
    }

    /**
     * Passes the path list and starting index as extras; startWithParams passes a whole
     * PhotoViewParams instead.
     */
    public static void start(Activity activity, ArrayList<String> paths, int currentIndex) {
        Intent intent = new Intent(activity, AppPhotoViewAct.class);
        intent.putExtra("extra.imgPaths", paths);
        intent.putExtra("extra.currentIndex", currentIndex);
        activity.startActivity(intent);
    }

    public static void startWithParams(Activity activity, PhotoViewParams params) {
        Intent intent = new Intent(activity, AppPhotoViewAct.class);
        intent.putExtra("extra.params", params);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        pathCache.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 5 is the request code openEditor passes to PhotoEditAct.start.
            case 5:
                String editedImgPath = data.getStringExtra("extra.key_image_path");
                // Falls back to -1 when the editor returns no index.
                int editedImgIndex = data.getIntExtra("extra.key_image_index", -1);

                if (StringUtils.isEmpty(editedImgPath)) {
                    showToast("图片为空");
                    return;
                }

                super.updateImagePath(editedImgIndex, editedImgPath);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                EditPicBusParam editPicBusParam = new EditPicBusParam();
                editPicBusParam.setPicUrl(editedImgPath);
                editPicBusParam.setIndex(editedImgIndex);
                // Posts the edited path and index as an EditPicBusParam with code 21, then closes
                // the viewer.
                RxBus.getInstance().post(21, editPicBusParam);
                finish();
                break;
        }
    }

    @Override
    protected void showSaveDialog() {

        // Items are told apart later only by their text, so these labels must equal the strings
        // compared in onItemClick.
        List<DialogItemInfo> list = new ArrayList<>();
        list.add(new DialogItemInfo(R.color.common_color_333333,
                getString(R.string.common_save_photo),
                0,
                0));

        if (params.showOriginalBtn) {
            list.add(new DialogItemInfo(R.color.common_color_333333,
                    getString(R.string.common_edit_photo),
                    0,
                    0));
        }

        CommonFragmentDialog
                .newInstance()
                .setIsListHolder(true)
                .setData(list)
                .setFooterView(R.layout.dialog_bottom_cancle)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object item, BaseFragmentDialog dialog) {
                        DialogItemInfo dialogInfo = (DialogItemInfo)item;
                        if (dialogInfo != null) {
                            String text = dialogInfo.getText();

                            if (text.equals(getString(R.string.common_save_photo))) {
                                requestStoragePermission();
                                dialog.dismiss();
                            } else if (text.equals(getString(R.string.common_edit_photo))) {
                                // Loads the image currently shown, params.paths at params.index.
                                AppPhotoViewAct.this.loadImageAsync(params.paths.get(params.index), params.index);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View view) {
                        // The footer's cancel button closes the sheet.
                        if (view.getId() == R.id.btn_action_cancel) {
                            dialog.dismiss();
                        }
                    }
                })
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    protected void updateTitle() {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .keyboardEnable(true).init();
    }

    /**
     * Shows the load-error toast when no path is cached for the index or the file is gone.
     * Otherwise it builds edit params with doodle and crop off and pen size 3, and creates a new
     * IMG_-prefixed .jpg output file in an app directory from AppConfig.getAppDirPath.
     */
    private void openEditor(int index) {
        String path = pathCache.get(index);

        // A failed load emits -1, and pathCache.get(-1) returns null, so that case ends here with
        // the toast.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showToast(getString(R.string.image_load_error));
            return;
        }

        String output = AppConfig.getAppDirPath(context, "TianYinApp");
        PhotoEditParams editParams = PhotoEditParams.newInstance();
        // The editor sends this index back as extra.key_image_index, which onActivityResult passes
        // to updateImagePath.
        editParams.imageIndex = params.index;
        editParams.imagePath = path;
        editParams.penSize = 3.0f;
        editParams.doodleEnabled = false;
        editParams.cropEnabled = false;
        editParams.outputPath = FileUtils.createFile("IMG_", ".jpg", new File(output)).getPath();

        PhotoEditAct.start(this, editParams, 5);
    }

    /**
     * Emits the index whose local path has just been put in pathCache, or -1 when Glide fails.
     * subscribe runs on an io thread and openEditor runs on the main thread. Images that are not
     * HTTP URLs by StringUtils.isHttpUrl are taken as local paths and stored unchanged.
     */
    private void loadImageAsync(String image, int index) {
        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // 本地图片直接使用,网络图片先下载
                if (!StringUtils.isHttpUrl(image)) {
                    AppPhotoViewAct.this.pathCache.put(index, image);
                    emitter.onNext(index);
                    return;
                }

                // Glide fetches the image as a file, and the callback stores that file's path
                // under the index.
                Glide.with(context)
                        .asFile()
                        .load(image)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                AppPhotoViewAct.this.pathCache.put(index, resource.getPath());
                                emitter.onNext(index);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                Log.d("@@@@@@", "");
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                emitter.onNext(-1);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                AppPhotoViewAct.this.openEditor(integer);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Exceptions thrown inside subscribe end here and show the same
                                // load-error toast.
                                AppPhotoViewAct.this.showToast(AppPhotoViewAct.this.getString(R.string.image_load_error));
                            }
                        }
                );
    }
}
