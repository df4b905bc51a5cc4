/*
 * Runs an image picker screen that queries MediaStore for JPEG and PNG files once storage
 * permission is granted, then fills a three-column grid and a folder list from that cursor. Picks
 * are kept in the selection list of the ImageSelectConfig read from the launching intent. In
 * multi-select mode that list changes through checkmarks, group headers and the preview screen, up
 * to the configured maximum. In single-select mode the first tapped image ends the screen, after
 * an optional trip through the edit screen. finishSelection is the only place that returns data:
 * it can compress every picked file first, then returns the list under "select_result2" with
 * RESULT_OK.
 */
package com.elbevik.app.library.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.core.content.FileProvider;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.adapter.FolderAdapter;
import com.elbevik.app.library.image.adapter.ImageGroupSelectorGridAdapter;
import com.elbevik.app.library.image.common.RequestCodes;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.constant.SelectCountMode;
import com.elbevik.app.library.image.model.ImageFolder;
import com.elbevik.app.library.image.model.ImageGridItem;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.image.model.ImageSelectConfig;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.base.BaseActivity;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.AnimationHelper;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.SelectedImageCache;
import com.elbevik.app.library.support.util.glide.GlideManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The selection list inside config is shared state: grid callbacks, header toggles, preview
 * results, camera captures and finishSelection all edit that same list in place. Its order
 * matters, because compressed outputs are written back to its items by index.
 */
public class ImageGroupSelectorAct extends BaseActivity {
    /**
     * Private request keys passed to requestPermissionsFor and received back in
     * onPermissionsGranted and onPermissionsDenied, to tell a camera request from a storage
     * request.
     */
    static final int PERMISSION_CAMERA_REQUEST = 0x001;
    static final int PERMISSION_STORAGE_REQUEST = 0x002;
    /**
     * Key under which an image tap in multi-select mode puts the current selection into
     * SelectedImageCache before the preview opens.
     */
    public static final int EVENT_PREVIEW_IMAGES = 99999;
    /**
     * Result extra that carries the originalImage flag next to the selected list.
     */
    public static final String EXTRA_SELECT_SHOW_ORIGINAL = "select_show_original"; // true-原图 false-不是原图 boolean

    /**
     * Holds the Serializable ImageSelectConfig: start writes it and loadConfig reads it back.
     */
    public static final String EXTRA_CONFIG = "extra.config";
    public static final String EXTRA_CROP_HEIGHT = "crop_height"; //修剪高度
    public static final String EXTRA_FREE_STYLE_CROP = "extra_free_style_crop"; //是否随意裁剪
    public static final String EXTRA_COMPRESSION_QUALITY = "extra_compression_quality"; // 压缩质量
    public static final String EXTRA_EDIT_CLIP_CROP_MODE = "edit_clip_cropMode"; //裁剪方式

    /**
     * Loader ids that onCreateLoader switches on. LOADER_FOLDER_IMAGES expects a "path" string in
     * its args bundle.
     */
    private static final int LOADER_ALL_IMAGES = 0;
    private static final int LOADER_FOLDER_IMAGES = 1;
    /**
     * Bundle key that keeps tempFile across recreation, so a capture still in progress can find
     * its output file when the camera returns.
     */
    private static final String KEY_TEMP_FILE = "key_temp_file";
    protected View barLayout;
    protected View backView;
    protected TextView titleView;
    protected TextView okButton;
    protected View folderArrowLayout;
    private TextView categoryButton;
    private RecyclerView gridRecyclerView;
    private ImageGroupSelectorGridAdapter gridAdapter;
    private ListView folderListView;
    private FolderAdapter folderAdapter;
    private Button previewButton;
    /**
     * Read from the intent in loadConfig. Its selection list is edited in place and is the list
     * that gets returned.
     */
    private ImageSelectConfig config;
    /**
     * Output file of the camera capture in progress. openCamera sets it, and it is cleared only
     * when a cancelled capture's file is deleted.
     */
    private File tempFile;
    /**
     * Written only from the preview screen's result. It raises the compression quality and is
     * echoed in the result intent.
     */
    private boolean originalImage; // 是否原图


    /**
     * Starts the picker for a result under reqCode. The caller gets RESULT_OK with
     * "select_result2" from finishSelection, or RESULT_CANCELED from the back view.
     */
    public static void start(Activity context, ImageSelectConfig config, int reqCode) {
        Intent intent = new Intent(context, ImageGroupSelectorAct.class);
        intent.putExtra(EXTRA_CONFIG, config);
        context.startActivityForResult(intent, reqCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_image_group_selector;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);



        //顶部title bar
        barLayout = findViewById(R.id.bar_layout);
        backView = findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        titleView.setText("选择图片");
        //完成按钮
        okButton = (TextView) findViewById(R.id.btn_ok);


        //底部3个控件
        categoryButton = (TextView) findViewById(R.id.category_btn); //显示当前分类 “全部图片”
        categoryButton.setText(R.string.folder_all);

        //文件夹列表
        folderArrowLayout = findViewById(R.id.layout_arrow);
        folderListView = (ListView) findViewById(R.id.ablum_arrow);



        // 预览按钮 有选中的东西就能点
        previewButton = (Button) findViewById(R.id.preview);

        // 所有图片网格
        gridRecyclerView = (RecyclerView) findViewById(R.id.grid);
        // Three columns. The adapter's cells mix group headers, images and, when enabled, a camera
        // cell, so grid positions are not image indexes.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(ImageGroupSelectorAct.this, 3));

        //加载config
        loadConfig();

        // An empty imageRootDir ends the screen before any adapter is built. openCamera later
        // creates its temp file under that directory.
        if (TextUtils.isEmpty(config.getImageRootDir())) {
            showToast("参数[imageRootDir]错误");
            finish();
            return;
        }

        // gridItems is set by its field initializer at construction, so it is already non-null
        // here even though it is declared further down.
        gridAdapter = new ImageGroupSelectorGridAdapter(ImageGroupSelectorAct.this, config, gridItems);
        gridAdapter.setShowCheckmark(isMultiSelectMode()); //true 显示右上角选择按钮
        gridRecyclerView.setAdapter(gridAdapter);
        gridAdapter.setListener(new ImageGroupSelectorGridAdapter.SelectionListener() {

            @Override
            public void onCheckmarkClick(int position, ImageItem image) {
                // Checkmark taps go through toggleImageSelection, which enforces the maximum and
                // updates the group header.
                toggleImageSelection(image, position);
            }

            @Override
            public void onImageClick(int index, ImageItem item) {
                // Fast repeated taps are dropped, so a double tap cannot open the preview twice.
                if (ClickUtil.isFastClick()){
                    return;
                }
                if (isMultiSelectMode()){
                    // The full image list goes through SelectedImageCache rather than the intent
                    // extras, and the preview screen reads it back under EVENT_PREVIEW_IMAGES.
                    SelectedImageCache.getInstance().put(EVENT_PREVIEW_IMAGES, gridAdapter.getSelectedImages());
                    //点击预览图标
                    if (config.isShowCamera()){
                        // With the camera cell shown, index is lowered by one before it is sent as
                        // current_index. For example, a tap reported as 3 opens the preview at 2.
                        index = index-1;
                    }
                    // The preview answers under REQUEST_PREVIEW with image_result_list,
                    // image_action_done and image_original, which onActivityResult applies.
                    Intent intent = new Intent(appContext,  ImageSelectorPreviewAct.class);
                    intent.putExtra("image_show_original", config.isShowOriginalBtn());
                    intent.putExtra("image_original", originalImage);

                    intent.putExtra("max_select_count", config.getMaxSelectount());
                    intent.putExtra("current_index", index);
                    intent.putExtra("current_image", item);
                    startActivityForResult(intent, RequestCodes.REQUEST_PREVIEW);
                }else if (isSingleSelectMode()){
                    //单选模式下点击预览图就是勾选当前
                    selectImagePath(item.getPath());
                }
            }

            /**
             * 点击拍照
             */
            @Override
            public void onCameraClick() {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Camera permission is requested only when the adapter is showing the camera cell.
                // The capture itself starts from onPermissionsGranted.
                if (gridAdapter.isShowCamera()) {
                    requestPermissionsFor(PERMISSION_CAMERA_REQUEST);
                }
            }

            @Override
            public void onHeaderCheckChanged(int position, boolean isChecked, ImageGridItem item) {
                // isChecked is the header's state before the tap, so the new state is its
                // negation. Checking is refused when the selection is already full; unchecking
                // always goes through.
                if (!isChecked && isSelectionFull()) {
                    return;
                }
                item.setChecked(!isChecked);
                // Walks the cells after the header up to the next header. Each image in the group
                // is first removed from the selection, then re-added if the header is now checked,
                // until the maximum is reached. Example: max 9, 7 picked elsewhere, a group of 4
                // unpicked images: two are added, then the loop breaks.
                for (int i = position + 1; i < ImageGroupSelectorAct.this.gridAdapter.getData().size(); i++) {
                    ImageGridItem gridItem = ImageGroupSelectorAct.this.gridAdapter.getData().get(i);
                    if (gridItem.isHeader) {
                        break;
                    }
                    ImageItem imageItem = gridItem.t;
                    // The camera cell sits among the images but is never selectable.
                    if (imageItem.isShowCamera()) {
                        continue;
                    }
                    // 选择的图片
                    if (config.getSelectImageList().contains(imageItem)) {
                        config.getSelectImageList().remove(imageItem);
                        imageItem.setSelected(false);
                    }
                    if (!item.isChecked()) {
                        continue;
                    }
                    // Once the break happens, the remaining images in the group are left as they
                    // were.
                    if (config.getSelectImageList().size() >= config.getMaxSelectount()) {
                        break;
                    }
                    if (!imageItem.isSelected()) {
                        imageItem.setSelected(true);
                        ImageGroupSelectorAct.this.config.getSelectImageList().add(imageItem);
                    }
                }
                // Many cells may have changed, so both labels and the whole grid are refreshed
                // rather than a single item.
                updateSelectedCount();
                gridAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Both mode checks compare the config's int against the enum values. A value that matches
     * neither mode makes image taps and checkmark taps do nothing.
     */
    private boolean isMultiSelectMode(){
        return config.getSelectCountMode() == SelectCountMode.MODE_MULTI.getValue(); //多选
    }

    private boolean isSingleSelectMode(){
        return config.getSelectCountMode() == SelectCountMode.MODE_SINGLE.getValue(); //单选
    }


    @Override
    protected void initViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Leaving through the back view returns no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Done needs at least one pick. initData shows this button only in multi-select
                // mode.
                if (config.getSelectImageList() != null && config.getSelectImageList().size() > 0) {
                    finishSelection();
                } else {
                    showToast("请先选择图片");
                }
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                toggleFolderList();
            }

        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Unlike an image tap, this passes the selection itself as the image_preview_list
                // extra and opens at the last pick. For example, 3 picks open at index 2.
                if (config.getSelectImageList() != null && config.getSelectImageList().size() > 0) {

                    Intent intent = new Intent(appContext, ImageSelectorPreviewAct.class);
                    intent.putExtra("image_preview_list", config.getSelectImageList());
                    intent.putExtra("image_show_original", config.isShowOriginalBtn());
                    intent.putExtra("image_original",originalImage);

                    intent.putExtra("max_select_count", config.getMaxSelectount());
                    // 查看已经选择的
                    intent.putExtra("current_index", config.getSelectImageList().size()-1);
                    startActivityForResult(intent, RequestCodes.REQUEST_PREVIEW);
                }
            }
        });

    }

    @Override
    protected void initData() {
        //初始状态右角显示不一样
        if (config.getSelectImageList() != null && config.getSelectImageList().size() > 0) {
            // A config that arrives with picks already made shows the counts at once.
            updateSelectedCount();
        } else {
            okButton.setText(R.string.action_done);
            previewButton.setText(R.string.preview);
            previewButton.setEnabled(false);
        }
        // INVISIBLE keeps the done button's space in the bar, while GONE removes the preview
        // button from the layout.
        okButton.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.INVISIBLE);
        previewButton.setVisibility(isMultiSelectMode() ? View.VISIBLE : View.GONE);
        // Images load only after storage permission is granted: onPermissionsGranted starts
        // LOADER_ALL_IMAGES, so the grid stays empty until then.
        requestPermissionsFor(PERMISSION_STORAGE_REQUEST);
        initFolderList();
    }


    private void loadConfig() {
        // config is null if the extra is absent, and initBundle uses it right after this call.
        config = (ImageSelectConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
    }

    /**
     * The adapter is created only once. Its folder rows are appended later, by the first non-empty
     * onLoadFinished.
     */
    private void initFolderList() {
        if( folderAdapter == null){
            folderAdapter = new FolderAdapter(appContext);
            folderListView.setAdapter(folderAdapter);
        }else{
            folderAdapter.notifyDataSetChanged();
        }

        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                folderAdapter.setSelectedIndex(position);
                // The adapter's selection is set at once, while hiding the list and swapping the
                // grid run 100 ms later on the list view.
                folderListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideFolderList();
                        // Row 0 means all images: it restarts the full query, which rebuilds the
                        // grid and syncs selections. Other rows reuse the image list the folder
                        // gathered during loading, without running a new query.
                        if (position == 0) {
                            getSupportLoaderManager().restartLoader(LOADER_ALL_IMAGES, null, loaderCallbacks);
                            categoryButton.setText(R.string.folder_all);
                        } else {
                            ImageFolder folder = (ImageFolder) parent.getAdapter().getItem(position);
                            if (null != folder) {
                                gridAdapter.setImages(folder.getImages());
                                categoryButton.setText(folder.getName());
                                // 默认选择
                                if (config.getSelectImageList() != null && config.getSelectImageList().size() > 0) {
                                    // Marks the images of the newly shown folder that are already
                                    // in the selection.
                                    gridAdapter.syncSelected(config.getSelectImageList());
                                }
                            }
                        }
                        // Scrolls back to the top, because the new list may be shorter than the
                        // old scroll position.
                        gridRecyclerView.smoothScrollToPosition(0);//滚动到顶部
                    }
                }, 100);

            }

        });
    }

    /**
     * Set after the first non-empty load, so that restarting LOADER_ALL_IMAGES from folder row 0
     * does not add the same images to the folders again.
     */
    private boolean foldersLoaded = false;

    protected void toggleFolderList() {
        // Only INVISIBLE counts as closed. Any other visibility closes the list.
        if (folderArrowLayout.getVisibility() == View.INVISIBLE) {
            showFolderList();
        } else {
            hideFolderList();
        }
    }


    private void showFolderList() {
        folderArrowLayout.setVisibility(View.VISIBLE);
        new AnimationHelper(
                ImageGroupSelectorAct.this, R.anim.translate_up).prepare().start(folderArrowLayout);
    }

    private void hideFolderList() {
        new AnimationHelper(
                ImageGroupSelectorAct.this, R.anim.translate_down).prepare().start(folderArrowLayout);
        // The visibility changes right after the slide-down animation starts, without waiting for
        // it to end.
        folderArrowLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output file, so the capture result can still be matched after the
        // activity is recreated.
        outState.putSerializable(KEY_TEMP_FILE, tempFile);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the file that a capture in progress is writing to.
            tempFile = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
    }


    private void updateSelectedCount() {
        // Example: 2 picks with a maximum of 9 show the preview label followed by (2) and the done
        // label followed by (2/9).
        previewButton.setText(getResources().getString(R.string.preview) + "(" + config.getSelectImageList().size() + ")");
        okButton.setText(String.format("%s(%d/%d)", getString(R.string.action_done), config.getSelectImageList().size(), config.getMaxSelectount()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 33 is the request code that openCamera uses for the capture intent.
        if (requestCode == 33) { // 拍照返回
            if (resultCode == RESULT_OK) {
                if (tempFile != null) {
                    onPhotoTaken(tempFile);
                }
            } else {
                // A cancelled capture deletes its empty temp file. tempFile is cleared only if the
                // delete succeeded.
                if (tempFile != null && tempFile.exists()) {
                    if (tempFile.delete()) {
                        tempFile = null;
                    }
                }
            }

        } else if (requestCode == RequestCodes.REQUEST_PREVIEW) {
            // 其他情况返回刷新ui
            if (resultCode == RESULT_OK && data != null) {
                // The preview returns the whole selection, which replaces the current list rather
                // than merging with it.
                ArrayList<ImageItem> resultList = (ArrayList<ImageItem>) data.getSerializableExtra("image_result_list");
                boolean isDone = data.getBooleanExtra("image_action_done", false);
                originalImage = data.getBooleanExtra("image_original", false);
                // Done pressed on the preview screen finishes the selection here as well.
                // Otherwise the grid and labels are brought in line with the returned list.
                if (isDone) {
                    if (resultList != null) {
                        config.getSelectImageList().clear();
                        config.getSelectImageList().addAll(resultList);
                        gridAdapter.notifyDataSetChanged();
                    }
                    finishSelection();
                } else {
                    //refresh ui
                    if (resultList != null) {
                        config.getSelectImageList().clear();
                        config.getSelectImageList().addAll(resultList);
                        gridAdapter.syncSelected(config.getSelectImageList());
                    }
                    updateSelectedCount();
                }
            }
        }else if(requestCode == 35){
            // 经过裁剪的图片
            if (data != null && resultCode == RESULT_OK) {
                ImageItem resultItem = (ImageItem)data.getSerializableExtra(ImageSelectorEditAct.EXTRA_IMAGE);
                if (resultItem != null){
                    config.getSelectImageList().add(resultItem);
                    gridAdapter.notifyDataSetChanged();
                    finishSelection();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closes the folder list before the new configuration is applied.
        hideFolderList();

        super.onConfigurationChanged(newConfig);
    }


    /**
     * Path taken by a single pick. With editing on, the image goes to the edit screen and comes
     * back through request 35. Otherwise a new ImageItem, with the path as both of its paths, is
     * appended and returned at once.
     */
    public void selectImagePath(String imgPath) {
        if (config.isEnableEdit()) {
            ImageSelectorEditAct.start(ImageGroupSelectorAct.this, config.getImageCompressDir(),
                    new ImageItem(imgPath, imgPath, FileUtils.getFileName(imgPath), DateUtil.getCurrentTime()),
                    config.isEnableClip(), config.isEnableDrag(), config.getAspectRatioX(), config.getAspectRatioY(),
                    35);
        } else {

            ImageItem imageItem = new ImageItem(imgPath, imgPath, FileUtils.getFileName(imgPath), DateUtil.getCurrentTime());
            config.getSelectImageList().add(imageItem);
            gridAdapter.notifyDataSetChanged();
            finishSelection();
        }

    }

    /**
     * With compression on, the result is sent from the compressor's success callback. Until then
     * the done button is disabled and the progress dialog stays up.
     */
    private void finishSelection() {
        if (config.isEnableCompress()) { // 压缩

            okButton.setEnabled(false); // 禁止重复点
            showProgress("请稍候...", false);
            ArrayList<String> toCompressList = new ArrayList<>();

            // Every picked item adds one entry, so entries stay in selection order. An item reuses
            // its earlier compressed file if that file still exists; otherwise its source path is
            // compressed.
            if (config.getSelectImageList() != null && config.getSelectImageList().size() > 0) {
                for (ImageItem item : config.getSelectImageList()) {
                    // 避免第二次进来重复压缩

                    if (StringUtils.isEmpty(item.getCompressPath())) {
                        toCompressList.add(item.getPath());
                    } else {
                        if (new File(item.getCompressPath()).exists()) {
                            toCompressList.add(item.getCompressPath());

                        }else {
                             toCompressList.add(item.getPath());

                         }
                    }
                }
            }
            // Output goes to the directory that AppHelper derives from imageCompressDir.
            ImageCompressor compressor = ImageCompressor.with(appContext, AppHelper.getDirectory(appContext, config.getImageCompressDir()))
                     .load(toCompressList);
            // 原图 或者 显示原图按钮
            if (originalImage || config.isShowOriginalBtn()) {
                // Quality is raised to 97 when originalImage is set or the original button is
                // shown. Otherwise the compressor's own setting is used.
                compressor.setQuality(97); // 保存的图片质量
            }
            compressor.launch(new ImageCompressor.CompressListener() {
                @Override
                public void onSuccess(List<File> list) {
                    // The i-th output file is written to the i-th selected item. An index past the
                    // selection's end throws, and the exception is caught and printed, so that
                    // file is skipped.
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            File outFile = list.get(i);
                            ImageItem item = config.getSelectImageList().get(i);
                            item.setCompressPath(outFile.getAbsolutePath());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 完成压缩
                    okButton.setEnabled(true); // 恢复点击
                    dismissProgress();
                    Intent intent = new Intent();
                    intent.putExtra("select_result2", config.getSelectImageList());
                    intent.putExtra(EXTRA_SELECT_SHOW_ORIGINAL, originalImage);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the screen stays open with the selection unchanged, so the user
                    // can press done again.
                    okButton.setEnabled(true); // 恢复点击
                    dismissProgress();
                }
            });
        } else {

            // Without compression, the selection is returned as it stands.
            Intent intent = new Intent();
            intent.putExtra("select_result2", config.getSelectImageList());
            intent.putExtra(EXTRA_SELECT_SHOW_ORIGINAL, originalImage);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    /**
     * After updateSelectedCount, an empty selection resets the done label to its plain text with
     * no counts.
     */
    public void refreshDoneButton() {
        updateSelectedCount();
        if (config.getSelectImageList().size() == 0) {
            okButton.setText(R.string.action_done);
        }
    }

    public void onPhotoTaken(File file) {
        if (file != null) {
            // Asks the media scanner to index the new photo, so later MediaStore queries can
            // include it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // When the selection is already full, the photo is only added to the grid. Otherwise
            // it is picked and the screen finishes, directly or after editing, even in
            // multi-select mode.
            if (config.getSelectImageList() != null && config.getSelectImageList().size()>=config.getMaxSelectount() ){
                ImageItem imageItem = new ImageItem(file.getPath(),file.getPath(),file.getName(),DateUtil.getCurrentTime());
                gridAdapter.addImage(imageItem); //新增加到头部
            }else {
                if (config.isEnableEdit()) {
                    ImageSelectorEditAct.start(ImageGroupSelectorAct.this, config.getImageCompressDir(),
                            new ImageItem(file.getPath(), file.getPath(), file.getName(), DateUtil.getCurrentTime()),
                            config.isEnableClip(), config.isEnableDrag(), config.getAspectRatioX(), config.getAspectRatioY(),
                            35);
                } else {
                    ImageItem imageItem = new ImageItem(file.getPath(),file.getPath(),file.getName(),DateUtil.getCurrentTime());
                    config.getSelectImageList().add(imageItem);
                    gridAdapter.notifyDataSetChanged();
                    finishSelection();

                }


            }




        }
    }

    /**
     * The temp file is created under imageRootDir before the camera starts, so onActivityResult
     * can find the picture under request 33. If the file cannot be created, a toast is shown and
     * no capture starts.
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            tempFile = FileUtils.createFile(AppHelper.IMAGE_PREFIX, AppHelper.JPG_SUFFIX, new File(AppHelper.getDirectory(appContext, config.getImageRootDir())));
            if (tempFile != null && tempFile.exists()) {
                Uri outputUri =null;
                if( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N && getApplicationInfo().targetSdkVersion >=Build.VERSION_CODES.M){
                    outputUri =  FileProvider.getUriForFile(this, getPackageName() + ".appfileprovider", tempFile);
                }else{
                    outputUri =Uri.fromFile(tempFile);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);
                startActivityForResult(captureIntent, 33);
            } else {
                showToast("图片错误");
            }
        } else {
            showToast(getString(R.string.msg_no_camera));
        }
    }


    /**
     * Checkmark handling. Multi-select mode toggles the item within the maximum and updates the
     * header; single-select mode treats the tap as the final pick.
     */
    private void toggleImageSelection(ImageItem imageItem, int position) {
        if (imageItem == null) {
            return;
        }
        if( isMultiSelectMode()){ //只有多选才能点右上角
            // contains and remove match items through ImageItem's equality, so an item from
            // another folder list can still match a picked item.
            if (config.getSelectImageList().contains(imageItem)) {
                config.getSelectImageList().remove(imageItem);
                imageItem.setSelected(false);
                if (config.getSelectImageList().size() != 0) {
                    previewButton.setEnabled(true);
                } else {
                    previewButton.setEnabled(false);
                    previewButton.setText(R.string.preview);
                }
                refreshDoneButton();
            } else {
                // Adding is refused when the selection is full, and isSelectionFull shows the
                // limit toast.
                if (isSelectionFull()) {
                    return;
                }
                imageItem.setSelected(true);
                config.getSelectImageList().add(imageItem);
                previewButton.setEnabled(true);
                updateSelectedCount();
            }
            updateFolderCheckState(imageItem, position);
            // Only the tapped cell is redrawn; updateFolderCheckState redraws the header cell
            // itself.
            gridAdapter.notifyItemChanged(position);

        }else if( isSingleSelectMode()){
            selectImagePath(imageItem.getPath());
        }

    }


    /**
     * Full means the count equals the maximum exactly. Showing the toast is a side effect, so any
     * caller that gets true has already warned the user.
     */
    private boolean isSelectionFull() {
        if (config.getMaxSelectount() == config.getSelectImageList().size()) {
            showToast("最多只能选择" + config.getMaxSelectount() + "张图片");
            return true;
        }
        return false;
    }

    /**
     * Recomputes the header checkbox of the group that holds position. It scans backward to the
     * header, or to index 0 if there is none, then forward to the next header. The header stays
     * checked only if every cell scanned is selected; the backward scan also accepts the camera
     * cell.
     */
    private void updateFolderCheckState(ImageItem imageItem, int position) {
        boolean isCheck = true;
        List<ImageGridItem> list = gridAdapter.getData();
        ImageGridItem preHeaderItem = null;
        int headerPosition = 0;
        // 向前查找分组头，没有分组头时停在第一项
        for (int i = position; i > -1; i--) {
            preHeaderItem = list.get(i);
            if (preHeaderItem.isHeader) {
                headerPosition = i;
                break;
            }
            ImageItem image = preHeaderItem.t;
            // 是否选择了拍照
            if (!(image.isSelected() || image.isShowCamera())) {
                isCheck = false;
            }
        }
        if (isCheck) {
            for (int i = position; i < list.size(); i++) {
                ImageGridItem item = list.get(i);
                if (item.isHeader) {
                    break;
                }
                ImageItem image = item.t;
                if (!image.isSelected()) {
                    isCheck = false;
                    break;
                }
            }
        }
        // With no header found, preHeaderItem is the cell at index 0 and headerPosition stays 0,
        // so that cell's checked state is the one set.
        preHeaderItem.setChecked(isCheck);
        gridAdapter.notifyItemChanged(headerPosition);
    }




/////////////////////////////////////////////////////////////////////////////////////
//  RecyclerView
/////////////////////////////////////////////////////////////////////////////////////

    ArrayList<ImageGridItem> gridItems = new ArrayList<>();


    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Later code uses this array by index: 0 is the file path, 1 the display name, 2 the date
        // added, 3 the MIME type and 4 the size.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns._ID,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL_IMAGES) {

                // Keeps rows of at least 20480 bytes whose MIME type is one of the three bound
                // values, newest DATE_ADDED first. SQLite evaluates the 1024*20 product itself.
                return new CursorLoader(appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4] + " >= 1024*20" + " AND ( " + IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=?" + " OR " + IMAGE_PROJECTION[3] + "=? )",
                        new String[]{"image/jpeg", "image/jpg", "image/png"}, IMAGE_PROJECTION[2] + " DESC");
            } else if (id == LOADER_FOLDER_IMAGES) {

                // Adds a substring LIKE on the file path. For example, the path /a/b also matches
                // files under /a/bc.
                return new CursorLoader(appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4] + " >= 1024*20" + " AND ( " + IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=?" + " OR " + IMAGE_PROJECTION[3] + "=? )" + " AND " + IMAGE_PROJECTION[0] + " LIKE ?",
                        new String[]{"image/jpeg", "image/jpg", "image/png", "%" + args.getString("path") + "%"}, IMAGE_PROJECTION[2] + " DESC");
            }

            // Any other id gets no loader.
            return null;
        }


        private boolean fileExists(String path) {
            if (!TextUtils.isEmpty(path)) {
                // Empty or null paths count as missing without touching the file system.
                return new File(path).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // An empty or null cursor leaves the grid as it was and only refreshes the folder
            // list.
            if (data != null && data.getCount() > 0) {
                ArrayList<ImageItem> imageItemList = new ArrayList<>();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    ImageItem imageItem =null;
                    // Rows whose file is gone or is not an image are left out of the grid and
                    // of the folder step below.
                    if (fileExists(path) && BitmapUtils.isValidImage(path)) {
                         imageItem = new ImageItem( path, path,name, dateTime);
                        imageItemList.add(imageItem);
                    }


                    // Folders are built only during the first non-empty load, and only from rows
                    // that passed the file checks.
                    if (!foldersLoaded && imageItem != null){
                        /**
                         * create folder item
                         */
                        File folderFile = new File(path).getParentFile();
                        if (folderFile != null && folderFile.exists()) {
                            String fp = folderFile.getAbsolutePath();
                            ImageFolder f = findFolderByPath(fp);
                            if (f == null) {
                                ImageFolder folder = new ImageFolder();
                                folder.setName(folderFile.getName());
                                folder.setPath(fp);
                                // Rows come newest first, so each folder's cover is its newest
                                // valid image.
                                folder.setCover(imageItem);
                                ArrayList<ImageItem> imageList = new ArrayList<>();
                                imageList.add(imageItem);
                                folder.setImages(imageList);
                                folderAdapter.getFolderList().add(folder);
                            } else {
                                f.getImages().add(imageItem);
                            }
                        }
                    }

                } while (data.moveToNext());


                // Replaces the grid with this load's images, after which picks are marked again
                // below.
                gridAdapter.setImages(imageItemList);

                // 判断选中
                if( config.getSelectImageList() != null && config.getSelectImageList().size()>0){
                    gridAdapter.syncSelected(config.getSelectImageList());
                }

                if (!foldersLoaded){
                    folderAdapter.notifyDataSetChanged();
                    // Set only after at least one row was read, so an empty first load lets a
                    // later load still build the folders.
                    foldersLoaded = true;
                }
            } else {
                folderAdapter.notifyDataSetChanged();
            }

        }


        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };


    /**
     * Linear search over the folder list, run once per row during the first load. TextUtils.equals
     * tolerates a null path.
     */
    private ImageFolder findFolderByPath(String path) {
        if (folderAdapter != null) {
            List<ImageFolder> folderList = folderAdapter.getFolderList();
            for (ImageFolder folder : folderList) {
                if (TextUtils.equals(folder.getPath(), path)) {
                    return folder;
                }
            }
        }
        return null;
    }




    /**
     *
     * 权限管理
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode,perms);
        if( requestCode == PERMISSION_STORAGE_REQUEST){
            //所需权限都允许
            if(perms.size() == AppHelper.WRITE_STORAGE_PERMISSIONS.length){
                getSupportLoaderManager().initLoader(LOADER_ALL_IMAGES, null, loaderCallbacks);
            }
        }else  if ( requestCode == PERMISSION_CAMERA_REQUEST){ // 启动打开相机
            if (perms.size() == AppHelper.CAMERA_STORAGE_PERMISSIONS.length) {
                // Frees Glide's memory cache before the camera app takes over.
                GlideManager.clearMemory(appContext);
                openCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial makes the same request again, with the same rationale message.
        requestPermissionsFor(requestCode);
    }


    /**
     * Maps each local request key to its rationale text and permission set. Other values do
     * nothing.
     */
    private void requestPermissionsFor(int requestPermission ){
        switch (requestPermission){
            case PERMISSION_CAMERA_REQUEST:
                checkPermissions("拍照需要摄像头和文件存储的权限", PERMISSION_CAMERA_REQUEST, AppHelper.CAMERA_STORAGE_PERMISSIONS);
                break;
            case PERMISSION_STORAGE_REQUEST:
                checkPermissions("应用将要访问你存储设备上的照片", PERMISSION_STORAGE_REQUEST, AppHelper.WRITE_STORAGE_PERMISSIONS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache when the screen is destroyed, after all its thumbnails were
        // loaded.
        GlideManager.clearMemory(appContext);
        super.onDestroy();
    }
}
