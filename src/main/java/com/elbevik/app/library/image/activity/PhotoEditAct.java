/*
 * Hosts an image editor that takes PhotoEditParams from the intent, decodes the image off the main
 * thread into an IMGView and lets tool buttons switch the canvas between doodle, mosaic, clip and
 * text modes. Two ViewSwitchers show the matching controls: one for the tool bar or the clip
 * controls, one for the color or mosaic row. Finishing goes from a storage permission request to a
 * save confirmation, then a background JPEG write, then a RESULT_OK intent carrying the saved
 * path. The params field is read by loading, saving and text input, so it must be set in initData
 * before any of them run.
 */
package com.elbevik.app.library.image.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.dialog.ConfirmDialog;
import com.elbevik.app.library.image.model.PhotoEditParams;
import com.elbevik.app.library.image.widget.imageeditor.core.DrawMode;
import com.elbevik.app.library.image.widget.imageeditor.core.StickerText;
import com.elbevik.app.library.image.widget.imageeditor.view.IMGColorGroup;
import com.elbevik.app.library.image.widget.imageeditor.view.IMGView;
import com.elbevik.app.library.image.widget.imageeditor.view.TextInputDialog;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.internal.Util;

public class PhotoEditAct extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, RadioGroup.OnCheckedChangeListener,
        TextInputDialog.OnTextListener {

    /**
     * Passed to setColorPanel to hide the whole color and undo row instead of choosing a child.
     */
    private static final int NO_SELECTION = -1;
    /**
     * Child indexes of opSwitcher: 0 is the main tool bar, 1 is the clip controls. setClipPanel
     * also hides the back button while index 1 is shown.
     */
    private static final int OP_PANEL_MAIN = 0;
    private static final int OP_PANEL_CLIP = 1;
    /**
     * Child indexes of colorSwitcher: 0 is shown for doodle and text, 1 for mosaic.
     */
    private static final int COLOR_PANEL_MAIN = 0;
    private static final int COLOR_PANEL_SECOND = 1;
    /**
     * Lets the permission callbacks tell the storage request apart from other requests handled by
     * the base class.
     */
    protected static final int REQUEST_STORAGE_PERMISSION = 1;
    private View backButton;
    private View undoButton;
    protected IMGView imageCanvas;
    private IMGColorGroup colorGroup;
    private CheckBox markCheckBox;

    private Button doodleButton;
    private Button mosaicButton;
    private Button clipButton;
    private Button textButton;

    private ConfirmDialog saveDialog;
    private ConfirmDialog cancelDialog;
    private TextInputDialog textEditDialog;

    // 视图切换面板
    private ViewSwitcher opSwitcher;
    private ViewSwitcher colorSwitcher;
    private View colorUndoLayout;

    /**
     * Caller's settings, read from the intent extra and written back to saved state under the same
     * key.
     */
    private PhotoEditParams params;

    /**
     * Opens the editor for a result. The caller receives the extras built in finishWithResult
     * under the given request code.
     */
    public static void start(Activity startingActivity, PhotoEditParams params, int requestCode) {
        Intent intent = new Intent(startingActivity, PhotoEditAct.class);
        intent.putExtra("extra.key_doodle_params", params);
        startingActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_photo_edit;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
        backButton = findViewById(R.id.btn_back);
        undoButton = findViewById(R.id.btn_undo);
        colorUndoLayout = findViewById(R.id.layout_op_color_undo);

        doodleButton = (Button) findViewById(R.id.rb_doodle);
        mosaicButton = (Button) findViewById(R.id.rb_mosaic);
        clipButton = (Button) findViewById(R.id.rb_clip);
        textButton = (Button) findViewById(R.id.rb_text);

        imageCanvas = (IMGView) findViewById(R.id.image_canvas);
        colorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        opSwitcher = (ViewSwitcher) findViewById(R.id.vs_op);
        colorSwitcher = (ViewSwitcher) findViewById(R.id.vs_op_color);
        markCheckBox = (CheckBox) findViewById(R.id.cb_switch);

        // 注册点击事件
        imageCanvas.setOnClickListener(this);
        undoButton.setOnLongClickListener(this);
        colorGroup.setOnCheckedChangeListener(this);

        // Assumes the extra is present: penSize, saveEnabled and imagePath are read from it right
        // away.
        params = getIntent().getParcelableExtra("extra.key_doodle_params");
        // Seeds the pen from whatever color the group starts with, so the canvas and the picker
        // agree before any change.
        imageCanvas.setPenColor(colorGroup.getCheckColor());
        imageCanvas.setPenWidth(params.penSize);
        imageCanvas.setStickerTextHint(getString(R.string.image_text_tip));
        // The checkbox starts checked, and its label is doodleMarkFlag or a default string. Its
        // state is returned only when saveEnabled is true.
        if (params.saveEnabled) {
            markCheckBox.setChecked(true);
            markCheckBox.setVisibility(View.VISIBLE);
            markCheckBox.setText(!TextUtils.isEmpty(params.doodleMarkFlag) ? params.doodleMarkFlag : getString(R.string.image_doodle_mark_tip));
        } else {
            markCheckBox.setVisibility(View.GONE);
        }
        // Loading is asynchronous. The canvas enters DOODLE mode only after a bitmap has decoded.
        loadImage(params.imagePath);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button's click so both paths show the same
        // cancel dialog.
        backButton.performClick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.key_doodle_params", params);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        params = savedInstanceState.getParcelable("extra.key_doodle_params");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Opens the save dialog only when as many permissions came back granted as were requested,
        // so a partial grant does not start a save.
        if (requestCode == REQUEST_STORAGE_PERMISSION && AppHelper.WRITE_STORAGE_PERMISSIONS.length == perms.size()) {
            showSaveDialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // A denial asks again at once, so the save flow cannot continue until storage access
            // is granted.
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // The outcome comes back through onPermissionsGranted or onPermissionsDenied with
        // REQUEST_STORAGE_PERMISSION.
        checkAndRequestPermissions(getString(R.string.permission_app_storage),
                REQUEST_STORAGE_PERMISSION, AppHelper.WRITE_STORAGE_PERMISSIONS);
    }

    @Override
    public void onClick(View view) {
        // 防止快速点击
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rb_doodle) { // 涂鸦
            setDrawMode(DrawMode.DOODLE);
        } else if (id == R.id.rb_clip) { // 剪裁
            setDrawMode(DrawMode.CLIP);
        } else if (id == R.id.rb_mosaic) { // 马赛克
            setDrawMode(DrawMode.MOSAIC);
        } else if (id == R.id.rb_text) { // 文字（贴纸）
            // The text dialog is shown before the mode changes because showTextInput checks the
            // current mode. If TEXT were set first, a first tap with mosaicEnabled false would
            // skip the dialog.
            showTextInput();
            setDrawMode(DrawMode.TEXT);
        } else if (id == R.id.btn_undo) { // 撤销
            undo();
        } else if (id == R.id.btn_done) { // 完成
            onDone();
        } else if (id == R.id.btn_back) { // 返回
            onBackClicked();
        } else if (id == R.id.btn_clip_cancel) { // 取消裁剪
            cancelClip();
        } else if (id == R.id.btn_clip_done) { // 确认裁剪
            doClip();
        } else if (id == R.id.btn_clip_reset) { // 重置裁剪
            resetClip();
        } else if (id == R.id.ib_clip_rotate_left) { // 裁剪逆旋转
            rotateClip(true);
        } else if (id == R.id.ib_clip_rotate_right) { // 裁剪顺旋转
            rotateClip(false);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // 长按清空操作
        imageCanvas.cleanup();
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares ids so that only the color group changes the pen color.
        if (colorGroup.getId() == group.getId()) {
            // 修改画笔颜色，文字颜色
            setPenColor(colorGroup.getCheckColor());
        }
    }

    @Override
    public void onText(StickerText stickerText) {
        // 添加文字
        imageCanvas.addStickerText(stickerText);
    }

    /**
     * 加载本地图片
     */
    private void loadImage(final String path) {
        showLoading(getString(R.string.image_loading), false);
        // Decoding runs in doInBackground, and onPostExecute hands the bitmap back on the main
        // thread.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeInBackground(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showBitmap(result);
            }

            /**
             * 在后台解析图片
             */
            private Bitmap decodeInBackground(Void... params) {
                try {
                    // Any decoding exception yields null, which showBitmap reports with a
                    // load-error toast.
                    return BitmapUtils.decodeBitmap(path, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * 显示解析后的图片
             */
            private void showBitmap(Bitmap bitmap) {
                dismissLoading();
                if (bitmap == null) {
                    showToast(getString(R.string.image_load_error));
                    return;
                }
                // 显示图片
                imageCanvas.setImageBitmap(bitmap);
                // Selects the doodle tool only on success. After a failed load no tool is
                // highlighted.
                setDrawMode(DrawMode.DOODLE);
            }
        }.execute();
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        showCancelableLoading(getString(R.string.image_saving));
        // 获取图片
        final Bitmap bitmap = imageCanvas.saveBitmap();
        // 在后台保存
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {
                return saveInBackground(params);
            }

            @Override
            protected void onPostExecute(File result) {
                onSaved(result);
            }

            /** 保存在后台需要执行的方法 */
            private File saveInBackground(Void... params) {
                File file;
                // The output name reuses the source image's file name.
                String fileName = FileUtils.getFileName(PhotoEditAct.this.params.imagePath);
                // With doodleEnabled, outputPath is always treated as a folder. Otherwise it is a
                // full file path unless it is an existing directory. For example, with outputPath
                // "/x/out" as a directory and imagePath "/a/b.png", the result is "/x/out/b.png".
                if (PhotoEditAct.this.params.doodleEnabled) {
                    file = new File(PhotoEditAct.this.params.outputPath, fileName);
                } else {
                    file = new File(PhotoEditAct.this.params.outputPath);
                    if (file.isDirectory()) { // 如果是文件夹,则使用默认的文件名称,否则直接使用指定的文件名称保存
                        file = new File(PhotoEditAct.this.params.outputPath, fileName);
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Always JPEG at quality 95, even when the reused file name has another
                    // extension.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    // With cropEnabled, the file is also registered in the gallery under the album
                    // "DemoAlbum".
                    if (PhotoEditAct.this.params.cropEnabled) { // 加入相册中
                        PermissionUtils.addToGallery(context, file, "DemoAlbum");
                    }
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result still reaches finishWithResult, which then returns RESULT_OK
                    // without the path and index extras.
                    return null;
                } finally {
                    // closeQuietly is given null when the stream failed to open, as well as the
                    // opened stream.
                    Util.closeQuietly(fos);
                }
            }

            /** 保存完毕，在主线程中执行的方法 */
            private void onSaved(File file) {
                dismissLoading();
                // 设置返回数据
                finishWithResult(file);
            }
        }.execute();
    }

    /**
     * 完成退出
     *
     * @param file 生成圖片
     */
    private void finishWithResult(File file) {
        Intent intent = new Intent();
        // The path and index are added only for a file that exists, so callers must check for the
        // path extra before using it.
        if (file != null && file.exists()) {
            intent.putExtra("extra.key_image_path", file.getAbsolutePath());
            intent.putExtra("extra.key_image_index", params.imageIndex);
        }
        // The mark switch is returned only when the checkbox was shown.
        if (params.saveEnabled) {
            intent.putExtra("extra.key_doodle_mark_switcher", markCheckBox.isChecked());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 设置绘图模式
     */
    private void setDrawMode(DrawMode mode) {
        // The canvas mode changes first; the cases below only update button highlight and panels.
        imageCanvas.setMode(mode);
        switch (mode) {
            case DOODLE:
                updateToolSelection(doodleButton);
                setColorPanel(COLOR_PANEL_MAIN);
                break;
            case MOSAIC:
                updateToolSelection(mosaicButton);
                setColorPanel(COLOR_PANEL_SECOND);
                break;
            // CLIP swaps the tool bar for the clip controls and leaves the color row as it was.
            case CLIP:
                updateToolSelection(clipButton);
                setClipPanel(OP_PANEL_CLIP);
                break;
            case TEXT:
                updateToolSelection(textButton);
                setColorPanel(COLOR_PANEL_MAIN);
                break;
            case NONE:
                // NONE clears every tool highlight and hides the color and undo row.
                updateToolSelection((Button) null);
                setColorPanel(NO_SELECTION);
                break;
        }
    }

    /**
     * 设置画笔颜色
     */
    private void setPenColor(int color) {
        imageCanvas.setPenColor(color);
    }

    /**
     * 显示文字输入框
     */
    private void showTextInput() {
        // When mosaicEnabled is false and the canvas is already in TEXT mode, a repeated tap opens
        // no new dialog.
        if (!params.mosaicEnabled && imageCanvas.getMode() == DrawMode.TEXT) {
            return;
        }

        // The dialog is built once. Its listeners hide the tool switcher while it is visible and
        // show it again on dismiss.
        if (textEditDialog == null) {
            textEditDialog = new TextInputDialog(this, this);
            textEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    opSwitcher.setVisibility(View.GONE);
                }
            });
            textEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    opSwitcher.setVisibility(View.VISIBLE);
                }
            });
        }
        // The text color is refreshed from the picker on every show, not only when the dialog is
        // built.
        textEditDialog.setColor(colorGroup.getCheckColor());
        textEditDialog.show();
    }

    /**
     * 更新工具选择状态
     */
    private void updateToolSelection(Button button) {
        // Exactly the passed button is selected; passing null deselects all four.
        doodleButton.setSelected(button == doodleButton);
        mosaicButton.setSelected(button == mosaicButton);
        clipButton.setSelected(button == clipButton);
        textButton.setSelected(button == textButton);
    }

    /**
     * 撤销操作
     */
    private void undo() {
        DrawMode mode = imageCanvas.getMode();
        // Undo acts only in DOODLE and MOSAIC modes; in other modes a tap does nothing.
        if (mode == DrawMode.DOODLE) {
            imageCanvas.undoDoodle();
        } else if (mode == DrawMode.MOSAIC) {
            imageCanvas.undoMosaic();
        }
    }

    /**
     * 完成涂鸦
     */
    private void onDone() {
        requestStoragePermission();
    }

    /**
     * 返回
     */
    private void onBackClicked() {
        showCancelDialog();
    }

    /**
     * 取消剪裁
     */
    private void cancelClip() {
        // The panel is chosen from the mode the canvas reports after NONE was set, so the clip
        // controls remain only if the canvas still reports CLIP.
        imageCanvas.cancelClip();
        setDrawMode(DrawMode.NONE);
        setClipPanel(imageCanvas.getMode() == DrawMode.CLIP ? OP_PANEL_CLIP : OP_PANEL_MAIN);
    }

    /**
     * 裁剪图片
     */
    private void doClip() {
        // Applies the crop, then leaves clip mode the same way cancelClip does.
        imageCanvas.doClip();
        setDrawMode(DrawMode.NONE);
        setClipPanel(imageCanvas.getMode() == DrawMode.CLIP ? OP_PANEL_CLIP : OP_PANEL_MAIN);
    }

    /**
     * 重置裁剪
     */
    private void resetClip() {
        // Only the canvas is reset; the mode and panels are unchanged.
        imageCanvas.resetClip();
    }

    /**
     * 旋转裁剪
     *
     * @param counterclockwise true - 逆向旋转
     */
    private void rotateClip(boolean counterclockwise) {
        // 旋转裁剪
        imageCanvas.setRotate(counterclockwise ? -90 : 90);
    }

    /**
     * @see #OP_PANEL_MAIN
     */
    private void setClipPanel(int panel) {
        // A negative panel leaves the switcher's child unchanged, but the back button is still
        // updated. The back button is hidden only while the clip controls show.
        if (panel >= 0) {
            opSwitcher.setDisplayedChild(panel);
        }
        backButton.setVisibility(panel == OP_PANEL_CLIP ? View.GONE : View.VISIBLE);
    }

    /**
     * @see #COLOR_PANEL_MAIN
     */
    private void setColorPanel(int panel) {
        // A negative value hides the whole row. Otherwise the chosen child is shown and the row
        // made visible.
        if (panel < 0) {
            colorUndoLayout.setVisibility(View.GONE);
        } else {
            colorSwitcher.setDisplayedChild(panel);
            colorUndoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示保存图片对话框
     */
    private void showSaveDialog() {
        // The dialog is built once and reused on later permission grants.
        if (saveDialog == null) {
            saveDialog = new ConfirmDialog(this, getString(R.string.image_dialog_doodle_save_tip),
                    getString(R.string.image_dialog_doodle_save_second_tip));
            saveDialog.setOnActionListener(new ConfirmDialog.OnActionListener() {

                @Override
                public void onConfirm() {
                    // Confirm dismisses the dialog, then starts the background save. Cancel leaves
                    // the editor open.
                    saveDialog.dismiss();
                    // 保存图片
                    saveImage();
                }

                @Override
                public void onCancel() {
                    saveDialog.dismiss();
                }
            });
        }
        saveDialog.show();
    }

    /**
     * 显示取消编辑对话框
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            // The cancel dialog has no second line of text.
            cancelDialog = new ConfirmDialog(this, getString(R.string.image_dialog_doodle_cancel_tip), "");
            cancelDialog.setOnActionListener(new ConfirmDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    // finish is called without setResult, so the caller receives RESULT_CANCELED.
                    PhotoEditAct.this.finish();
                    cancelDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    cancelDialog.dismiss();
                }
            });
        }
        cancelDialog.show();
    }

}
