/*
 * Lets the user pick photos from device storage or from a new camera shot, then returns them to
 * the caller as a result list. Intent extras read at startup set the mode, limits and target
 * folders. A MediaStore cursor loader fills the photo grid and, on its first non-empty result,
 * groups the photos into album folders. Grid taps toggle the selection or open the preview and
 * edit screens, whose results come back through onActivityResult into the shared selectedImages
 * list. Returning a selection goes through compressAndReturn, which can compress the files; a
 * background task then copies them under imageRootDir before finishWithResult ends the screen.
 */
package com.elbevik.app.library.image.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.adapter.FolderAdapter;
import com.elbevik.app.library.image.adapter.PhotoGridAdapter;
import com.elbevik.app.library.image.common.RequestCodes;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageFolder;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.AnimationHelper;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.elbevik.app.library.support.util.SelectedImageCache;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.GlideManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAct extends BaseActivity {

    /**
     * Album folders built from the first cursor load only. Each folder keeps its own image list,
     * which is shown again when the folder is picked, so no new query runs.
     */
    private ArrayList<ImageFolder> albums = new ArrayList<>();
    /**
     * The current selection, shared by the grid, the preview screen, compression and the copy
     * task. In multi mode the caller's default list can replace it wholesale, and compression
     * writes results back into its items by position.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Target file for a camera shot, created before the capture starts. It is kept in saved state
     * so the capture result can still find it after the activity is recreated, and it is deleted
     * if the capture is cancelled.
     */
    private File tempFile;

    private boolean showCamera = true;      // 是否显示照相机
    /**
     * Read from the intent; when the extra is absent it defaults to 1, multi-select.
     */
    private int selectMode;               // 图片选择模式：0单选，1多选

    private GridView imageGrid;                 // 照片展示列表
    private FolderAdapter folderAdapter;         // 相册文件夹适配器
    private PhotoGridAdapter imageGridAdapter;      // 照片列表适配器

    private TextView categoryButton;                // 切换相册按钮
    private Button previewButton;                // 预览按钮
    private ListView folderListView;        // 相册文件夹列表
    protected View backView;                // 返回按钮
    protected TextView titleView;               // 标题
    protected TextView okButton;              // 确认按钮
    protected View arrowLayout;            // 相册列表布局
    protected View barLayout;

    private AnimationHelper showAnimation, hideAnimation;

    private boolean original;            //原图
    private boolean showOriginal;        //显示原图按钮
    /**
     * Defaults to 9 when the caller gives none. toggleSelection refuses a new pick once the
     * selection size equals it.
     */
    private int maxSelectCount;         //最大选中数量

    private boolean compressEnabled = true;    //是否启用压缩
    /**
     * Required: initData closes the screen when it is empty. After storage permission is granted
     * it is replaced by the result of AppHelper.getDirectory. Both the camera file and the copied
     * results are placed under it.
     */
    private String imageRootDir;            //图片文件存储的根路径
    private String imageCompressDir;        //图片压缩后存储的路径

    private boolean editImage;           //编辑
    private boolean showClip;            //显示裁剪布局
    private boolean freeStyleCrop;       //自由裁剪
    private float cropX;                //裁剪比例
    private float cropY;

    /**
     * Request codes passed to checkAndRequestPermissions and matched again in onPermissionsGranted
     * and onPermissionsDenied.
     */
    static final int CAMERA_PERMISSION_REQUEST             = 1;
    static final int STORAGE_PERMISSION_REQUEST            = 2;

    /**
     * Set to true after the first non-empty load. Later reloads then refresh only the grid and add
     * no duplicate folders.
     */
    private boolean albumsLoaded = false;
    private static final int LOADER_ID_ALL = 0;
    private static final int LOADER_ID_FOLDER = 1;
    /**
     * Queries MediaStore for images and feeds both the grid and the folder list. The all-images
     * loader starts once storage permission is granted and restarts when the first folder entry is
     * picked.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Order matters: the selection strings and onLoadFinished refer to these by index (0 path,
        // 1 name, 2 date added, 3 mime type, 4 size).
        private final String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Files.FileColumns._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID_ALL) {
                // Keeps only JPEG and PNG rows of at least 1024*20 = 20480 bytes, newest first by
                // DATE_ADDED; a 15000-byte PNG is left out.
                String selection = columns[4] + " >= 1024*20 AND ( "
                        + columns[3] + "=? OR "
                        + columns[3] + "=? OR "
                        + columns[3] + "=? )";
                return new CursorLoader(
                        context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        selection,
                        new String[]{"image/jpeg", "image/jpg", "image/png"},
                        columns[2] + " DESC");
            } else if (id == LOADER_ID_FOLDER) {
                // Same filter plus a LIKE match on the file path. args must carry a "path" string,
                // which is wrapped in % signs so any path containing it matches; for example
                // "Camera" matches ".../DCIM/Camera/a.jpg".
                String selection = columns[4] + " >= 1024*20 AND ( "
                        + columns[3] + "=? OR "
                        + columns[3] + "=? OR "
                        + columns[3] + "=? ) AND "
                        + columns[0] + " LIKE ?";
                return new CursorLoader(
                        context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        selection,
                        new String[]{"image/jpeg", "image/jpg", "image/png", "%" + args.getString("path") + "%"},
                        columns[2] + " DESC");
            }
            // Any other loader id produces no loader.
            return null;
        }

        // A null or empty path counts as missing without touching the file system.
        private boolean fileExists(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the grid as it was and only refreshes the folder list.
            if (data != null && data.getCount() > 0) {
                ArrayList<ImageItem> list = new ArrayList<>();
                // The do-while reads the current row before moving, so the cursor must first be
                // placed on the first row.
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(columns[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(columns[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(columns[2]));
                    ImageItem item = null;
                    // Rows whose file is gone or is not a valid image are skipped entirely; they
                    // appear neither in the grid nor in any folder.
                    if (fileExists(path) && BitmapUtils.isValidImage(path)) {
                        item = new ImageItem(path, path, name, dateTime);
                        list.add(item);
                    }
                    if (!albumsLoaded && item != null) {
                        // 初始化文件夹目录
                        File file = new File(path);
                        File parentFile = file.getParentFile();
                        if (parentFile != null && parentFile.exists()) {
                            String parentPath = parentFile.getAbsolutePath();
                            // Folders are keyed by the parent directory's absolute path. The first
                            // image seen for a folder becomes its cover, and because rows come in
                            // DESC date order that is its newest image.
                            ImageFolder imageFolder = findAlbumByPath(parentPath);
                            if (imageFolder == null) {
                                imageFolder = new ImageFolder();
                                imageFolder.setName(parentFile.getName());
                                imageFolder.setPath(parentPath);
                                // Rows whose file is missing or not a valid image never reach
                                // here, so the cover and list entry are never null.
                                imageFolder.setCover(item);
                                ArrayList<ImageItem> imageList = new ArrayList<>();
                                imageList.add(item);
                                imageFolder.setImages(imageList);
                                albums.add(imageFolder);
                            } else {
                                List<ImageItem> imageList = imageFolder.getImages();
                                imageList.add(item);
                            }
                        }
                    }
                } while (data.moveToNext());
                // The grid always gets the freshly built list, and then the selection marks are
                // reapplied from selectedImages.
                imageGridAdapter.setImages(list);
                if (selectedImages != null && selectedImages.size() > 0) {
                    imageGridAdapter.markSelected(selectedImages);
                }
                // Folders are handed to the adapter only once, on the first non-empty load.
                if (!albumsLoaded) {
                    folderAdapter.setFolders(albums);
                    albumsLoaded = true;
                }
            } else {
                folderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_image_selector;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);

        barLayout = findViewById(R.id.bar_layout);
        backView = findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.head_bar_title_view);
        titleView.setText("选择图片");
        okButton = (TextView) findViewById(R.id.btn_ok);
        categoryButton = (TextView) findViewById(R.id.category_btn);
        categoryButton.setText(R.string.folder_all);
        arrowLayout = findViewById(R.id.layout_arrow);
        folderListView = (ListView) findViewById(R.id.ablum_arrow);
        previewButton = (Button) findViewById(R.id.preview);
        imageGrid = (GridView) findViewById(R.id.grid);

        // 解析传递过来的参数
        readIntentArgs();

        // 检查参数错误
        if (TextUtils.isEmpty(imageRootDir)) {
            // This check must follow readIntentArgs because imageRootDir comes from the intent.
            // Returning early also skips the whole grid adapter setup.
            showToast("参数[imageRootDir]错误");
            finish();
            return;
        }

        imageGridAdapter = new PhotoGridAdapter(this, showCamera, 3);
        // Checkmarks appear only in multi mode; in single mode a tap on an image picks it
        // directly.
        imageGridAdapter.setCheckmarkVisible(selectMode == ImageSelectorAct.SELECT_MODE_MULTI);
        imageGrid.setAdapter(imageGridAdapter);
        imageGridAdapter.setListener(new PhotoGridAdapter.GridItemListener() {
            @Override
            public void onCameraClick(int position) {
                // Rapid repeat taps are ignored here and in the other click handlers, so a double
                // tap does not start two permission requests or screens.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // 照相机
                if (imageGridAdapter.isShowCamera() && position == 0) {
                    // The camera opens only after the camera and storage permissions are granted,
                    // through onPermissionsGranted.
                    requestPermission(CAMERA_PERMISSION_REQUEST);
                }
            }

            @Override
            public void onCheckmarkClick(int position, ImageItem item) {
                // 判断是否显示摄像头，是的话第一个位置会是摄像头
                if (imageGridAdapter.isShowCamera()) {
                    // When the camera tile is shown it sits at position 0, so that position never
                    // toggles a selection.
                    if (position != 0) {
                        toggleSelection(item, selectMode);
                    }
                } else {
                    toggleSelection(item, selectMode);
                }
            }

            @Override
            public void onImageClick(int position, ImageItem item) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (selectMode == SELECT_MODE_MULTI) {
                    // The whole current grid list is put into a shared cache under
                    // PREVIEW_CACHE_KEY for the preview screen, instead of being passed in the
                    // intent.
                    SelectedImageCache.getInstance().put(PREVIEW_CACHE_KEY, imageGridAdapter.getImages());
                    // 显示摄像头时第一个位置是摄像头
                    if (showCamera) {
                        // Converts a grid position to a list index; with the camera tile shown,
                        // tapping grid position 4 opens the image at index 3.
                        position -= 1;
                    }
                    Intent intent = new Intent(context, ImageSelectorPreviewAct.class);
                    intent.putExtra("image_show_original", showOriginal);
                    intent.putExtra("image_original", original);
                    intent.putExtra(MAX_SELECT_COUNT_KEY, maxSelectCount);
                    intent.putExtra("current_index", position);
                    startActivityForResult(intent, RequestCodes.REQUEST_PREVIEW);
                } else if (selectMode == SELECT_MODE_SINGLE) {
                    // In single mode a tap picks the image and returns it at once, or sends it to
                    // editing first.
                    selectImage(item);
                }
            }
        });
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Back returns RESULT_CANCELED without compressing or returning any selection.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (selectedImages != null && selectedImages.size() > 0) {
                    compressAndReturn();
                } else {
                    showToast("请先选择图片");
                }
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                toggleFolderList();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (selectedImages != null && selectedImages.size() > 0) {
                    // The preview button passes the selection itself in the intent and opens on
                    // its last item; with 3 selected, current_index is 2.
                    Intent intent = new Intent(context, ImageSelectorPreviewAct.class);
                    intent.putExtra("image_preview_list", selectedImages);
                    intent.putExtra("image_show_original", showOriginal);
                    intent.putExtra("image_original", original);
                    intent.putExtra(MAX_SELECT_COUNT_KEY, maxSelectCount);
                    intent.putExtra("current_index", selectedImages.size() - 1);
                    startActivityForResult(intent, RequestCodes.REQUEST_PREVIEW);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Counts are shown only when something was preselected; otherwise the preview button
        // starts disabled with its plain label.
        if (selectedImages != null && selectedImages.size() > 0) {
            updateButtonTexts();
        } else {
            okButton.setText(R.string.action_done);
            previewButton.setText(R.string.preview);
            previewButton.setEnabled(false);
        }
        // Done and preview exist only in multi mode. Done becomes INVISIBLE and keeps its space,
        // while preview becomes GONE.
        okButton.setVisibility(selectMode == ImageSelectorAct.SELECT_MODE_MULTI ? View.VISIBLE : View.INVISIBLE);
        previewButton.setVisibility(selectMode == ImageSelectorAct.SELECT_MODE_MULTI ? View.VISIBLE : View.GONE);
        // Album data loads only after storage permission is granted, through onPermissionsGranted.
        requestPermission(STORAGE_PERMISSION_REQUEST);
        setupFolderList();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // File is Serializable, so the camera target survives recreation of the activity while the
        // camera app is in front.
        savedInstanceState.putSerializable(TEMP_FILE_KEY, tempFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable(TEMP_FILE_KEY);
        }
    }

    private void updateButtonTexts() {
        previewButton.setText(getResources().getString(R.string.preview) + "(" + selectedImages.size() + ")");
        // For example, 2 selected with a maximum of 9 shows the done label followed by "(2/9)".
        okButton.setText(String.format("%s(%d/%d)", getString(R.string.action_done), selectedImages.size(), maxSelectCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code openCamera uses. On success the file is handed on; any other
        // result deletes the target file, and the reference is cleared only if the delete worked.
        if (requestCode == 33) {
            if (resultCode == RESULT_OK) {
                if (tempFile != null) {
                    handleCapturedFile(tempFile);
                }
            } else {
                if (tempFile != null && tempFile.exists()) {
                    if (tempFile.delete()) {
                        tempFile = null;
                    }
                }
            }
        } else if (requestCode == RequestCodes.REQUEST_PREVIEW) {
            // The original flag is always taken from the preview result. With action done, the
            // returned list replaces the selection and is returned at once. Otherwise the
            // selection is replaced, the grid marks and button texts are refreshed, and the user
            // stays on this screen.
            if (resultCode == RESULT_OK && data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("image_result_list");
                boolean actionDone = data.getBooleanExtra("image_action_done", false);
                original = data.getBooleanExtra("image_original", false);
                if (actionDone) {
                    if (result != null) {
                        selectedImages.clear();
                        selectedImages.addAll(result);
                        imageGridAdapter.notifyDataSetChanged();
                    }
                    compressAndReturn();
                } else {
                    if (result != null) {
                        selectedImages.clear();
                        selectedImages.addAll(result);
                        imageGridAdapter.markSelected(selectedImages);
                    }
                    updateButtonTexts();
                }
            }
        } else if (requestCode == 35) {
            // 35 is the code passed to ImageSelectorEditAct.start. An edited image returned under
            // "extra.image" is added to the selection and returned straight away.
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    ImageItem img = (ImageItem) data.getSerializableExtra("extra.image");
                    if (img != null) {
                        selectedImages.add(img);
                        imageGridAdapter.notifyDataSetChanged();
                        //添加图片
                        compressAndReturn();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The folder list is hidden before the configuration change is applied.
        hideFolderList();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cache key under which the grid's image list is handed to the preview screen.
     */
    public static final int PREVIEW_CACHE_KEY = 99999;
    private static final String TEMP_FILE_KEY = "key_temp_file";
    public static final String MAX_SELECT_COUNT_KEY = "max_select_count";         // 最多选择照片数量的标识
    public static final String SELECT_COUNT_MODE_KEY = "select_count_mode";         // 图片选择模式
    public static final String SHOW_CAMERA_KEY = "show_camera";            // 是否显示相机
    public static final String SELECT_RESULT_KEY = "select_result2";            // 选择结果
    public static final String DEFAULT_LIST_KEY = "default_list2";             // 默认选择集合
    public static final String EDIT_IMAGE_KEY = "edit_image";                  // 选择图片后进行编辑

    public static final String IMAGE_ROOT_DIR_KEY = "extra.imageRootDir";        //图片文件存储的根路径
    public static final String IMAGE_COMPRESS_DIR_KEY = "extra.imageCompressDir";    //图片压缩后存储的路径
    public static final String SELECT_SHOW_ORIGINAL_KEY = "select_show_original";          //显示原图按钮

    public static final String ENABLE_COMPRESS_KEY = "extra_enable_compress";          //是否压缩
    public static final String EDIT_SHOW_CLIP_KEY = "edit_show_clip";             //编辑-是否能裁剪
    public static final String EDIT_CROP_X_KEY = "extra_edit_clip_crop_x";          //裁剪比例
    public static final String EDIT_CROP_Y_KEY = "extra_edit_clip_crop_y";
    public static final String FREE_STYLE_CROP_KEY = "extra_free_style_crop";


    public static final int SELECT_MODE_SINGLE = 0;           // 单选
    public static final int SELECT_MODE_MULTI = 1;            // 多选

    private void readIntentArgs() {
        Intent data = getIntent();
        // Defaults apply when an extra is absent: 9 images at most, multi mode, camera tile shown.
        maxSelectCount = data.getIntExtra(MAX_SELECT_COUNT_KEY, 9);
        selectMode = data.getIntExtra(SELECT_COUNT_MODE_KEY, 1);
        showCamera = data.getBooleanExtra(SHOW_CAMERA_KEY, true);
        // A default list is honoured only in multi mode; in single mode the selection starts
        // empty.
        if (selectMode == SELECT_MODE_MULTI) {
            if (data.hasExtra(DEFAULT_LIST_KEY)) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra(DEFAULT_LIST_KEY);
            }
        }
        //选择的图片设置为已选中状态
        for (ImageItem item : selectedImages) {
            // Each preselected item is flagged as selected so the grid and preview show it
            // checked.
            item.setSelected(true);
        }
        editImage = data.getBooleanExtra(EDIT_IMAGE_KEY, false);
        showClip = data.getBooleanExtra(EDIT_SHOW_CLIP_KEY, false);
        freeStyleCrop = data.getBooleanExtra(FREE_STYLE_CROP_KEY, false);
        // The field's starting value is the default, so compression stays on unless the caller
        // turns it off.
        compressEnabled = data.getBooleanExtra(ENABLE_COMPRESS_KEY, compressEnabled);
        cropX = data.getFloatExtra(EDIT_CROP_X_KEY, 0);
        cropY = data.getFloatExtra(EDIT_CROP_Y_KEY, 0);
        showOriginal = data.getBooleanExtra(SELECT_SHOW_ORIGINAL_KEY, false);

        imageRootDir = data.getStringExtra(IMAGE_ROOT_DIR_KEY);
        imageCompressDir = data.getStringExtra(IMAGE_COMPRESS_DIR_KEY);
    }

    private void setupFolderList() {
        // The adapter is created once; later calls only refresh it.
        if (folderAdapter == null) {
            folderAdapter = new FolderAdapter(context);
            folderListView.setAdapter(folderAdapter);
        } else {
            folderAdapter.notifyDataSetChanged();
        }
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The highlight moves at once, while hiding the list and swapping the grid run 100
                // ms later on the list's message queue.
                folderAdapter.setSelectedIndex(position);
                folderListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFolderList();
                        // Entry 0 means all images and reloads from MediaStore. Other entries
                        // reuse the image list built during the first load, with no new query.
                        if (position == 0) {
                            // 加载全部图片
                            LoaderManager.getInstance(ImageSelectorAct.this).restartLoader(LOADER_ID_ALL, null, loaderCallbacks);
                            categoryButton.setText(R.string.folder_all);
                        } else {
                            ImageFolder folder = (ImageFolder) parent.getAdapter().getItem(position);
                            if (null != folder) {
                                imageGridAdapter.setImages(folder.getImages());
                                categoryButton.setText(folder.getName());
                                // 更新选择状态
                                if (selectedImages != null && selectedImages.size() > 0) {
                                    imageGridAdapter.markSelected(selectedImages);
                                }
                            }
                        }
                        // 默认选择框隐藏后，滑动到第一的位置
                        imageGrid.smoothScrollToPosition(0);
                    }
                }, 100);
            }
        });
    }


    protected void toggleFolderList() {
        // Visibility serves as the open state: INVISIBLE means closed, and any other value,
        // VISIBLE or GONE, leads to hiding.
        if (arrowLayout.getVisibility() == View.INVISIBLE) {
            showFolderList();
        } else {
            hideFolderList();
        }
    }

    private void showFolderList() {
        // Each animation is built on first use and reused after that; releaseAnimations cancels
        // both.
        if (showAnimation == null) {
            showAnimation = new AnimationHelper(this, R.anim.translate_up);
            showAnimation.prepare();
        }
        showAnimation.start(arrowLayout);
        // Visibility is set right after the animation starts, so toggleFolderList sees the new
        // state at once.
        arrowLayout.setVisibility(View.VISIBLE);
    }

    private void hideFolderList() {
        if (hideAnimation == null) {
            hideAnimation = new AnimationHelper(this, R.anim.translate_down);
            hideAnimation.prepare();
        }
        hideAnimation.start(arrowLayout);
        arrowLayout.setVisibility(View.INVISIBLE);
    }

    private void releaseAnimations() {
        if (this.hideAnimation != null) {
            this.hideAnimation.cancel();
        }
        if (this.showAnimation != null) {
            this.showAnimation.cancel();
        }
    }

    /**
     * With editing on, the picked image goes to the edit screen and comes back under request code
     * 35. Otherwise it is added and the selection is returned immediately.
     */
    public void selectImage(ImageItem item) {
        if (editImage) {
            ImageSelectorEditAct.start(this, imageCompressDir, item, showClip,
                    freeStyleCrop, cropX, cropY, 35);
        } else {
            selectedImages.add(item);
            imageGridAdapter.notifyDataSetChanged();
            //添加图片
            compressAndReturn();
        }
    }

    private void compressAndReturn() {
        // For each item, its compressed file is used when one exists on disk, otherwise its
        // original path, so earlier compression output is reused instead of redone.
        if (compressEnabled) {
            okButton.setEnabled(false);
            showLoading("处理中...", false);
            ArrayList<String> paths = new ArrayList<>();
            if (selectedImages != null && selectedImages.size() > 0) {
                for (ImageItem item : selectedImages) {
                    if (StringUtils.isEmpty(item.getCompressPath())) {
                        paths.add(item.getPath());
                    } else {
                        // If a compressed path is set but that file was deleted, the original is
                        // compressed again.
                        if (new File(item.getCompressPath()).exists()) {
                            paths.add(item.getCompressPath());
                        } else {
                            paths.add(item.getPath());
                        }
                    }
                }
            }
            ImageCompressor compressor = ImageCompressor.with(context, imageRootDir).load(paths);
            // Quality 97 applies when the user chose the original or the original button is shown;
            // otherwise the compressor keeps its own setting.
            if (original || showOriginal) {
                compressor.setQuality(97);
            }
            compressor.launch(new ImageCompressor.CompressListener() {
                @Override
                public void onSuccess(List<File> files) {
                    // Results are paired with selectedImages by position: file i becomes the
                    // compressed path of item i. An exception at one index is printed and the loop
                    // moves on.
                    for (int i = 0; i < files.size(); i++) {
                        try {
                            File file = files.get(i);
                            ImageItem item = selectedImages.get(i);
                            item.setCompressPath(file.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    okButton.setEnabled(true);
                    dismissLoading();
                    // After compression the copy task runs and finishes the screen. On error the
                    // screen stays open with done enabled again, and nothing is returned.
                    new ImageSelectorTask(ImageSelectorAct.this, selectedImages, imageRootDir).execute();
                }

                @Override
                public void onError(Throwable e) {
                    okButton.setEnabled(true);
                    dismissLoading();
                }
            });
        } else {
            // Without compression the items go straight to the copy task with their existing
            // paths.
            new ImageSelectorTask(this, selectedImages, imageRootDir).execute();
        }
    }

    public void removeImage(ImageItem item) {
        // Relies on ImageItem equality. The button texts update even when the item was not
        // present, and an empty selection shows the done label without a count.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
            imageGridAdapter.notifyDataSetChanged();
        }
        updateButtonTexts();
        if (selectedImages.size() == 0) {
            okButton.setText(R.string.action_done);
        }
    }

    public void handleCapturedFile(File file) {
        if (file != null) {
            // The shot is registered in the gallery through PermissionUtils.addToGallery, and the
            // new ImageItem uses the returned file's path for both its paths.
            File cropFile = PermissionUtils.addToGallery(this, file, "DemoGallery");
            ImageItem img = new ImageItem(cropFile.getPath(), cropFile.getPath(),
                    cropFile.getName(), DateUtil.getCurrentTime());
            // At the maximum selection the photo is only placed at the top of the grid,
            // unselected. Otherwise it goes to editing, or is added and returned.
            if (selectedImages != null && selectedImages.size() >= maxSelectCount) {
                imageGridAdapter.prependImage(img);
            } else if (editImage) {
                ImageSelectorEditAct.start(this, imageCompressDir, img, showClip,
                        freeStyleCrop, cropX, cropY, 35);
            } else {
                selectedImages.add(img);
                imageGridAdapter.notifyDataSetChanged();
                //添加图片
                compressAndReturn();
            }
        }
    }

    /**
     * Background copy step. It holds the activity only weakly, so a closed activity is not kept
     * alive, and delivery does nothing once the activity is gone.
     */
    private static class ImageSelectorTask extends AsyncTask<Void, Void, ArrayList<ImageItem>> {

        private WeakReference<ImageSelectorAct> activityRef;
        private ArrayList<ImageItem> images;
        private String rootDir;

        public ImageSelectorTask(ImageSelectorAct activity,
                                 ArrayList<ImageItem> images, String rootDir) {
            super();
            this.activityRef = new WeakReference<>(activity);
            // This is the same list object as the activity's selection, so path changes made in
            // doInBackground change the activity's items.
            this.images = images;
            this.rootDir = rootDir;
        }

        @Override
        protected void onPreExecute() {
            ImageSelectorAct act = activityRef.get();
            if (act != null) {
                act.showLoading("处理中...", false);
            }
        }

        @Override
        protected ArrayList<ImageItem> doInBackground(Void... params) {
            // Each item whose original or compressed path does not contain rootDir as a substring
            // gets a copy under rootDir with a new IMG_*.jpg name, and the item's path is pointed
            // at that copy. For example, /sdcard/DCIM/a.jpg with rootDir /sdcard/app ends up in a
            // new file under /sdcard/app.
            if (images != null && images.size() > 0) {
                for (ImageItem item : images) {
                    // A failure on one item leaves that item's paths as they were, and the loop
                    // moves to the next item.
                    try {
                        //原图或压缩图片不是目标下的，则复制到目标文件下
                        if (!TextUtils.isEmpty(item.getPath())
                                && !item.getPath().contains(rootDir)) {
                            // 拷贝原图
                            File file = FileUtils.createFile("IMG_", ".jpg", new File(rootDir));
                            FileUtils.copyFile(item.getPath(), file.getPath());
                            item.setPath(file.getPath());
                        }
                        if (!TextUtils.isEmpty(item.getCompressPath())
                                && !item.getCompressPath().contains(rootDir)) {
                            // 拷贝压缩图
                            File file = FileUtils.createFile("IMG_", ".jpg", new File(rootDir));
                            FileUtils.copyFile(item.getCompressPath(), file.getPath());
                            item.setCompressPath(file.getPath());
                        }
                    } catch (Exception e) {

                    }
                }
            }
            // The same list is returned even when it is null or empty.
            return images;
        }

        @Override
        protected void onPostExecute(ArrayList<ImageItem> result) {
            deliverResult(result);
        }

        protected void deliverResult(ArrayList<ImageItem> result) {
            ImageSelectorAct activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                // finishWithResult also dismisses the loading dialog shown in onPreExecute.
                activity.finishWithResult(result);
            }
        }
    }

    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only when some app can handle the capture intent; otherwise a
        // toast explains there is no camera.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            // The target file is created under imageRootDir before launch, and the camera writes
            // the photo into it.
            tempFile = FileUtils.createFile("IMG_", ".jpg", new File(imageRootDir));
            if (tempFile != null && tempFile.exists()) {
                Uri fileUri;
                // On Android 7 and above, when the target SDK is at least 6.0, a FileProvider
                // content Uri is used. Its authority is the package name plus ".appfileprovider",
                // which must match a provider declared by the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
                    fileUri = FileProvider.getUriForFile(this, getPackageName() + ".appfileprovider", tempFile);
                } else {
                    fileUri = Uri.fromFile(tempFile);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // The result arrives in onActivityResult under request code 33.
                startActivityForResult(captureIntent, 33);
            } else {
                showToast("图片错误");
            }
        } else {
            showToast(getString(R.string.msg_no_camera));
        }
    }

    private void toggleSelection(ImageItem item, int selectMode) {
        if (item == null) {
            return;
        }
        if (selectMode == SELECT_MODE_MULTI) {
            // Membership uses ImageItem equality; selecting a selected item again deselects it.
            if (selectedImages.contains(item)) {
                // 之前已被选中，单击则取消选中
                selectedImages.remove(item);
                item.setSelected(false);
                if (selectedImages.size() != 0) {
                    previewButton.setEnabled(true);
                } else {
                    previewButton.setEnabled(false);
                    previewButton.setText(R.string.preview);
                }
                // 取消选中后刷新已选择图片的显示
                removeImage(item);
            } else {
                // 判断照片选择是否已达到最大值
                if (maxSelectCount == selectedImages.size()) {
                    // The limit is reached exactly at equality; with a maximum of 9 and 9
                    // selected, a tenth tap only shows this toast.
                    showToast("最多只能选择" + maxSelectCount + "张图片");
                    return;
                }
                // 单击则选中
                item.setSelected(true);
                selectedImages.add(item);
                previewButton.setEnabled(true);
                updateButtonTexts();
            }
            // 更新Adapter中Item的样式
            imageGridAdapter.syncSelection(item);
        } else if (selectMode == SELECT_MODE_SINGLE) {
            //进入编辑
            selectImage(item);
        }
    }

    private ImageFolder findAlbumByPath(String path) {
        // Linear scan over the folders; TextUtils.equals treats two nulls as equal and does not
        // throw on null.
        if(albums != null) {
            for (ImageFolder folder : albums) {
                if (TextUtils.equals(folder.getPath(), path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {// 文件读写
            // Proceeds only when the granted list has as many entries as were requested, meaning
            // every permission was given.
            if (perms.size() == AppHelper.WRITE_STORAGE_PERMISSIONS.length) {
                // 确认图片存储根目录
                imageRootDir = AppHelper.getDirectory(context, imageRootDir);
                // initLoader reuses an existing loader with this id, so a repeated grant does not
                // start a second query.
                LoaderManager.getInstance(this).initLoader(LOADER_ID_ALL, null, loaderCallbacks);
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST) {//启动摄像
            if (perms.size() == AppHelper.CAMERA_STORAGE_PERMISSIONS.length) {
                // Glide's memory cache is cleared before the camera app starts.
                GlideManager.clearMemory(context);
                // 打开摄像头
                openCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial simply asks again with the same request code.
        requestPermission(requestCode);
    }

    private void requestPermission(int action) {
        switch (action) {
            case CAMERA_PERMISSION_REQUEST:
                // Camera use needs both the camera and the storage permissions; album loading
                // needs only the storage set.
                checkAndRequestPermissions("拍照需要摄像头和文件存储的权限", action, AppHelper.CAMERA_STORAGE_PERMISSIONS);
                break;
            case STORAGE_PERMISSION_REQUEST:    //相册
                checkAndRequestPermissions("应用将要访问你存储设备上的照片", action, AppHelper.WRITE_STORAGE_PERMISSIONS);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        GlideManager.clearMemory(context);
        super.onDestroy();

        // Only the all-images loader is destroyed here.
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_ALL);

        releaseAnimations();
    }

    private void finishWithResult(ArrayList<ImageItem> result) {
        dismissLoading();
        Intent data = new android.content.Intent();
        // The selection goes back under SELECT_RESULT_KEY, and the original flag under
        // SELECT_SHOW_ORIGINAL_KEY.
        data.putExtra(ImageSelectorAct.SELECT_RESULT_KEY, result);
        data.putExtra(SELECT_SHOW_ORIGINAL_KEY, original);
        setResult(RESULT_OK, data);
        finish();
    }

}
