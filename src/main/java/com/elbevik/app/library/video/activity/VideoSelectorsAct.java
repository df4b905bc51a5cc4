/*
 * Lets the user pick MP4 videos from the device's media store, or record a new one, and hands them
 * back to the caller as a list of VideoInfo in the result intent. Callers start it through the
 * static starters, which pack limits and flags into the intent. loadData reads them back, checks
 * the cache directory and asks for storage permission. Once that is granted, a CursorLoader
 * queries the media store and fills the three-column grid adapter. A tap on one item, the OK
 * button in multi-select mode, a finished recording and every compression callback all end in
 * handleSelection, which either returns the list at once or first runs a background task that
 * copies videos and thumbnails into the cache directory. The videos list is shared by the loader
 * callback and the adapter, and selectedVideos carries preselected items into each freshly loaded
 * list.
 */
package com.elbevik.app.library.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.GridSpacingItemDecoration;
import com.elbevik.app.library.video.R;
import com.elbevik.app.library.video.compress.CompressListener;
import com.elbevik.app.library.video.compress.CompressRequest;
import com.elbevik.app.library.video.compress.VideoCacheManager;
import com.elbevik.app.library.video.adapter.VideoSelectorAdapter;
import com.elbevik.app.library.video.model.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择视频
 * =======================================================
 */
public class VideoSelectorsAct extends BaseActivity {
    /**
     * Request codes passed to requestPermission and echoed back to onPermissionsGranted and
     * onPermissionsDenied to tell the camera flow from the storage flow.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_STORAGE = 2;
    /**
     * Id of the media-store loader; it is started only after storage permission is granted and
     * destroyed in onDestroy.
     */
    static final int LOADER_ID = 10000;
    /**
     * Intent extra keys written by the static starters and read back in loadData; the cache
     * directory is required, and the activity closes when it is empty.
     */
    protected static final String EXTRA_CACHE_DIR = "extra.cache.dir";
    protected static final String EXTRA_MAX_SIZE = "extra.max.size";
    protected static final String EXTRA_MAX_SELECT_NUMBER = "extra.max.select.number";
    protected static final String EXTRA_MAX_SELECT_LENGTH = "extra.max.select.length";
    protected static final String EXTRA_MAX_RECORD_DURATION = "extra.max.record.duration";

    protected static final String EXTRA_IS_MULTI_SELECT = "extra.isMultiSelect";
    protected static final String EXTRA_SELECT_VIDEO_LIST = "extra.selectVideoList";
    protected static final String EXTRA_IS_SHOW_SHOOT = "extra.isShowShoot";
    /**
     * One minute in milliseconds: the default for both the selectable length and the recording
     * duration, and the divisor that turns maxSelectLength into whole minutes for the too-long
     * toast.
     */
    private static final int DEFAULT_DURATION = 60 * 1000;
    private static final long DEFAULT_MAX_SIZE = 15 * 1024 * 1024;
    protected static final String EXTRA_IS_COMPRESS = "extra.isCompress";
    /**
     * Shared compressor fetched in loadData and cleared in onDestroy; it is only used when
     * compress is set.
     */
    private VideoCacheManager compressor;
    protected TextView titleView;
    protected TextView okButton;
    protected View backView;
    protected View headLayout;

    /**
     * Single-select shortcut that forwards with a limit of one video, multi-select off and no
     * preselected list.
     */
    public static void startFromActivity(Activity activity, int requestCode, String cacheDir, long maxSize, long maxSelectLength, long maxRecordDuration, boolean isCompress, boolean isShowShoot) {
        startFromActivityWithList(activity, requestCode, cacheDir, maxSize, maxSelectLength, maxRecordDuration, 1, isCompress, isShowShoot, false, null);
    }

    /**
     * Puts every limit and flag into the intent and starts the picker for a result; alVideos, when
     * given, is the preselected list whose paths are matched against the loaded videos.
     */
    public static void startFromActivityWithList(Activity activity, int requestCode, String cacheDir, long maxSize, long maxSelectLength, long maxRecordDuration, int maxSelectNumber,
            boolean isCompress, boolean isShowShoot, boolean isMultiSelect, ArrayList<VideoInfo> alVideos) {
        Intent intent = new Intent(activity, VideoSelectorsAct.class);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_MAX_SELECT_LENGTH, maxSelectLength);
        intent.putExtra(EXTRA_MAX_RECORD_DURATION, maxRecordDuration);
        intent.putExtra(EXTRA_MAX_SELECT_NUMBER, maxSelectNumber);
        intent.putExtra(EXTRA_IS_COMPRESS, isCompress);
        intent.putExtra(EXTRA_IS_SHOW_SHOOT, isShowShoot);
        intent.putExtra(EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(EXTRA_CACHE_DIR, cacheDir);
        intent.putExtra(EXTRA_SELECT_VIDEO_LIST, alVideos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant that sets no select number, multi-select flag or preselected list, so
     * loadData falls back to one video, single select and a null list.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, String cacheDir, long maxSize, long maxSelectLength, long maxRecordDuration, boolean isCompress, boolean isShowShoot) {
        Intent intent = new Intent(fragment.getActivity(), VideoSelectorsAct.class);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_MAX_SELECT_LENGTH, maxSelectLength);
        intent.putExtra(EXTRA_MAX_RECORD_DURATION, maxRecordDuration);
        intent.putExtra(EXTRA_IS_COMPRESS, isCompress);
        intent.putExtra(EXTRA_IS_SHOW_SHOOT, isShowShoot);
        intent.putExtra(EXTRA_CACHE_DIR, cacheDir);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Limits read in loadData: maxSelectLength filters the media query and item taps,
     * maxRecordDuration goes to the recorder, and a maxSize of 0 turns the size check off.
     */
    private long maxSelectLength;
    private long maxRecordDuration;
    private long maxSize;
    private RecyclerView recyclerView;
    private VideoSelectorAdapter videoAdapter;
    /**
     * Backing list handed to the adapter; the loader callback replaces its contents in place, so
     * the adapter keeps seeing the same list object.
     */
    private ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
    private boolean compress;
    private boolean showShoot;
    private boolean multiSelect;
    private String cacheDir;
    private int maxSelectNumber;
    /**
     * Starts as the preselected list from the intent and is later reassigned to the adapter's
     * current selection whenever an item is checked.
     */
    private ArrayList<VideoInfo> selectedVideos;

    @Override
    protected int getLayoutId() {
        return R.layout.video_act_video_selectors;
    }

    /**
     * Binds the header views and sets up a three-column grid with 2 dp spacing and item animations
     * turned off, then asks the media scanner to rescan external storage.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
        headLayout = findViewById(R.id.layout_head);
        backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.head_bar_title_view);
        okButton = findViewById(R.id.btn_ok);
        titleView.setText("选择视频");
        recyclerView = (RecyclerView) findViewById(R.id.picture_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(this, 2), false, ""));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ClickUtil.disableItemAnimator(recyclerView);

        // Any exception from the scan broadcast is swallowed, so the screen still opens when the
        // broadcast fails.
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        } catch (Exception e) {
        }

    }

    @Override
    protected void initView() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // OK hands over the checked items; taps that isFastClick reports as too quick are dropped.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                selectAll();

            }
        });
    }

    /**
     * Reads the launch extras with their defaults and shows the OK button with a counter only in
     * multi-select mode. It then needs a non-empty cacheDir before asking for storage permission;
     * with an empty one it shows a toast and finishes, so no loader is ever started.
     */
    @Override
    protected void loadData() {
        Intent intent = getIntent();
        maxSize = intent.getLongExtra(EXTRA_MAX_SIZE, 0);
        maxSelectLength = intent.getLongExtra(EXTRA_MAX_SELECT_LENGTH, DEFAULT_DURATION);
        maxRecordDuration = intent.getLongExtra(EXTRA_MAX_RECORD_DURATION, DEFAULT_DURATION);
        maxSelectNumber = intent.getIntExtra(EXTRA_MAX_SELECT_NUMBER, 1);
        compress = intent.getBooleanExtra(EXTRA_IS_COMPRESS, false);
        showShoot = intent.getBooleanExtra(EXTRA_IS_SHOW_SHOOT, false);
        multiSelect = intent.getBooleanExtra(EXTRA_IS_MULTI_SELECT, false);
        cacheDir = intent.getStringExtra(EXTRA_CACHE_DIR);
        selectedVideos = (ArrayList<VideoInfo>) intent.getSerializableExtra(EXTRA_SELECT_VIDEO_LIST);
        okButton.setVisibility(multiSelect ? View.VISIBLE : View.INVISIBLE);
        if (multiSelect) {
            // Example: two preselected videos and a limit of three make the button read (2/3).
            updateSelectCount(selectedVideos != null ? selectedVideos.size() : 0, maxSelectNumber);
        }
        if (TextUtils.isEmpty(cacheDir)) {
            showToast("参数[extra.cache.dir]错误");
            finish();
            return;
        }
        compressor = VideoCacheManager.getInstance();
        requestPermission(REQUEST_STORAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compressor = null;
        // The loader is destroyed here because it was started with this activity's LoaderManager.
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID);
    }

    /**
     * Acts only when the granted list is as long as the requested permission set, so a partial
     * grant starts neither the loader nor the recorder. The recorder is started with request code
     * 33, which onActivityResult checks for.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_STORAGE) {// 读写权限
            if (perms.size() == AppHelper.WRITE_STORAGE_PERMISSIONS.length) {
                LoaderManager.getInstance(this).initLoader(LOADER_ID, null, loaderCallbacks);
            }
        } else if (requestCode == REQUEST_CAMERA) {// 相机
            if (perms.size() == AppHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS.length) {
                CameraRecorderAct.startRecord(this, 33, maxRecordDuration, cacheDir);
            }
        }
    }

    /**
     * Any denial asks again through requestPermission with the same request code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        requestPermission(requestCode);
    }

    /**
     * The first argument is a count, not a list; with 1 and 3 the button text ends in (1/3).
     */
    private void updateSelectCount(int selectedVideos, int maxSelectNumber) {
        okButton.setText(String.format("完成(%d/%d)", selectedVideos, maxSelectNumber));
    }

    /**
     * Creates the adapter and its listener on the first load only; later loads just refresh it,
     * because the videos list was updated in place.
     */
    private void setupAdapter() {
        if (videoAdapter == null) {
            videoAdapter = new VideoSelectorAdapter(context, videos, showShoot, 3, multiSelect, 3);
            recyclerView.setAdapter(videoAdapter);
            videoAdapter.setOnItemActionListener(new VideoSelectorAdapter.OnItemActionListener() {
                @Override
                public void onCameraClick(int position) {
                    requestPermission(REQUEST_CAMERA);
                }

                @Override
                public void onItemClick(int position, VideoInfo item) {
                    onVideoItemClick(item);
                }

                // Checking a new item is refused once the adapter already reports maxSelectNumber
                // selected items. For example, a fourth check with a limit of three shows a toast
                // and leaves the item unchecked. Unchecking is never limited. The flag is flipped
                // on the item itself and the whole grid is redrawn.
                @Override
                public void onItemCheck(int position, VideoInfo item) {
                    if (!item.isSelect()) {
                        selectedVideos = videoAdapter.getSelectedVideos();
                        if (selectedVideos.size() >= maxSelectNumber) {
                            showToast(String.format("最多只能选择%d个视频", maxSelectNumber));
                            return;
                        }
                    }
                    item.setSelect(!item.isSelect());
                    videoAdapter.notifyDataSetChanged();
                    if (multiSelect) {
                        updateSelectCount(videoAdapter.getSelectedVideos().size(), maxSelectNumber);
                    }
                }

            });
        } else {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loader callbacks that query the external video table and turn the cursor rows into VideoInfo
     * objects.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        final String[] thumbProjection = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        final String[] videoProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        final String videoMimeType = "video/mp4";// 必须选mp4格式的视频

        // Builds the where clause from the MP4 type and the length limit and sorts newest first;
        // with maxSelectLength 60000 the clause reads mime_type='video/mp4' AND duration<=60000.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String prefix = null;
            if (!TextUtils.isEmpty(videoMimeType)) {
                prefix = "mime_type='" + videoMimeType + "'";
            }
            String selection = prefix;
            selection += (TextUtils.isEmpty(prefix) ? " " : " AND ") + MediaStore.Video.Media.DURATION + "<=" + maxSelectLength;
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, selection, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onVideosLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        // Walks every row, skips those without a file, looks up each video's thumbnail by video
        // id, and copies size, duration, title, display name and type. A null or empty cursor
        // leaves videos unchanged, but the adapter is still set up, so an empty grid appears.
        public void onVideosLoaded(Loader<Cursor> loader, Cursor cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                do {
                    int columnIndexOrThrow_DATA = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    String data = cursor.getString(columnIndexOrThrow_DATA); // 视频路径
                    // A row without a path is skipped like one whose file is gone.
                    if (data == null || !new File(data).exists()) {
                        // Inside a do-while loop, continue jumps to the moveToNext condition, so a
                        // skipped row does not end the loop.
                        continue;
                    }
                    VideoInfo videoInfo = new VideoInfo();
                    int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // One extra query per video; only the first thumbnail row is read, and the
                    // cursor is closed whether or not it held a row.
                    Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        int columnIndexOrThrow_THUMBNAIL = thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                        String thumbPath = thumbCursor.getString(columnIndexOrThrow_THUMBNAIL); // 缩略图路径
                        if (!TextUtils.isEmpty(thumbPath)) {
                            videoInfo.setThumbPath(thumbPath);
                        }
                    }
                    if (thumbCursor != null) {
                        try {
                            thumbCursor.close();
                        } catch (Exception e) {
                        }
                    }
                    int columnIndexOrThrow_SIZE = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    long size = cursor.getLong(columnIndexOrThrow_SIZE); // 大小
                    int columnIndexOrThrow_DURATION = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    long duration = cursor.getLong(columnIndexOrThrow_DURATION); // 时长
                    int columnIndexOrThrow_TITLE = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    String title = cursor.getString(columnIndexOrThrow_TITLE); // 标题
                    int columnIndexOrThrow_DISPLAY_NAME = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    String displayName = cursor.getString(columnIndexOrThrow_DISPLAY_NAME); // 显示名称
                    int columnIndexOrThrow_MIME_TYPE = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                    String mimeType = cursor.getString(columnIndexOrThrow_MIME_TYPE); // 申明类型

                    videoInfo.setSize(size);
                    videoInfo.setDuration(duration);
                    videoInfo.setPath(data);
                    videoInfo.setTitle(title);
                    videoInfo.setDisplayName(displayName);
                    videoInfo.setMimeType(mimeType);
                    videoInfos.add(videoInfo);
                } while (cursor.moveToNext());
                // videos is replaced only when at least one row survived, so if every file is
                // missing the previous contents stay.
                if (videoInfos.size() > 0) {
                    if (selectedVideos != null && selectedVideos.size() > 0) {
                        // Preselected items are matched to the new rows by path, and each matching
                        // row takes over that item's select flag.
                        for (VideoInfo temp : selectedVideos) {
                            for (VideoInfo item : videoInfos) {
                                if (temp != null && item != null && temp.getPath().equals(item.getPath())) {
                                    item.setSelect(temp.isSelect());
                                }
                            }
                        }
                    }
                    videos.clear();
                    videos.addAll(videoInfos);
                }
            }
            setupAdapter();
        }
    };

    /**
     * Each request code maps to its own permission set and rationale text; any other code does
     * nothing.
     */
    private void requestPermission(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                checkAndRequestPermissions("拍摄视频将需要相机和录音权限", requestCode, AppHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS);
                break;
            case REQUEST_STORAGE:
                checkAndRequestPermissions("应用将要访问你存储设备上的视频", requestCode, AppHelper.WRITE_STORAGE_PERMISSIONS);
                break;
        }
    }

    /**
     * Takes only the items the adapter reports as selected, marks them and passes them on with
     * copying requested; a null list from the adapter ends here.
     */
    private void selectAll() {
        ArrayList<VideoInfo> videos = videoAdapter.getSelectedVideos();
        if (videos == null) {
            return;
        }
        for (VideoInfo item : videos) {
            item.setSelect(true);
        }
        handleSelection(videos, true);
    }

    /**
     * Rejects a video over the length or size limit with a toast; for example, a maxSelectLength
     * of 120000 shows a limit of 2 minutes. Otherwise the video goes either to the compressor,
     * whose callback finishes the selection, or straight on with copying requested.
     */
    private void onVideoItemClick(VideoInfo video) {
        if (video.getDuration() > maxSelectLength) {
            showToast("只能选择" + maxSelectLength / DEFAULT_DURATION + "分钟内的视频");
            return;
        }
        if (maxSize > 0 && (video.getSize() > maxSize)) {
            showToast("只能选择小于" + FileUtils.formatFileSize(maxSize) + "的视频");
            return;
        }

        if (compress) {
            final CompressRequest request = new CompressRequest();
            request.setInputVideoInfo(video);
            request.setDestVideoDir(cacheDir);
            compressor.compress(request, new CompressCallback(this, video));
        } else {
            ArrayList<VideoInfo> videos = new ArrayList<>();
            videos.add(video);
            handleSelection(videos, true);
        }
    }

    /**
     * Sets each item's select flag to needCopy. Copying runs only when needCopy is true and
     * compression is off; in every other case the list is returned as it is. So with compression
     * on, the OK button, a failed compression and a finished compression all return their videos
     * uncopied, and a recording is never copied.
     */
    private void handleSelection(ArrayList<VideoInfo> videos, boolean needCopy) {
        for (VideoInfo item : videos) {
            item.setSelect(needCopy);
        }
        if (needCopy && !compress) {
            new VideoPrepareTask(this, videos, cacheDir).execute();
        } else {
            returnResult(videos);
        }
    }

    /**
     * Handles only the recorder's request code 33 with a data intent, and only a RESULT_OK result.
     * The recorded path, thumbnail and length come from the extras, and the video is returned
     * without copying and with no size set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && null != data) {
            if (resultCode == Activity.RESULT_OK) {
                String videoPath = data.getStringExtra("record_video_path");
                String thumbPath = data.getStringExtra("record_video_thumbnail");
                long videoLength = data.getLongExtra("record_video_length", 0);
                VideoInfo video = new VideoInfo();
                video.setPath(videoPath);
                video.setThumbPath(thumbPath);
                video.setDuration(videoLength);
                ArrayList<VideoInfo> videos = new ArrayList<>();
                videos.add(video);
                handleSelection(videos, false);
            }
        }
    }

    /**
     * Hides any loading dialog, then finishes with RESULT_OK and the list under the output extra.
     */
    private void returnResult(ArrayList<VideoInfo> videos) {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("extra.output.select.video", videos);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Holds the activity weakly so a running compression does not keep a closed screen in memory;
     * each callback does nothing once the activity is gone or finishing.
     */
    private static class CompressCallback implements CompressListener {
        private WeakReference<VideoSelectorsAct> activityRef;
        private VideoInfo video;

        public CompressCallback(VideoSelectorsAct activity, VideoInfo video) {
            this.activityRef = new WeakReference<VideoSelectorsAct>(activity);
            this.video = video;
        }

        @Override
        public void onStart() {
            VideoSelectorsAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showLoading("视频压缩中...", false);
            }
        }

        @Override
        public void onSuccess(VideoInfo video) {
            VideoSelectorsAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.dismissLoading();
                ArrayList<VideoInfo> list = new ArrayList<>();
                list.add(video);
                activity.handleSelection(list, false);
            }
        }

        /**
         * On failure the original, uncompressed video is passed on; because compress is set,
         * handleSelection returns it without copying.
         */
        @Override
        public void onFailure(String message) {
            VideoSelectorsAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.dismissLoading();
                ArrayList<VideoInfo> list = new ArrayList<>();
                list.add(video);
                activity.handleSelection(list, true);
            }
        }

        @Override
        public void onProgress(int progress) {
            VideoSelectorsAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // %% prints a literal percent sign, so a progress of 42 shows ...42% after the
                // text.
                activity.showLoading(String.format("视频压缩中...%d%%", progress), false);
            }
        }
    }

    /**
     * Runs the copy step off the main thread behind a loading dialog, then returns the same list,
     * with updated paths, to the activity if it still exists.
     */
    private static class VideoPrepareTask extends AsyncTask<Void, Void, ArrayList<VideoInfo>> {
        private WeakReference<VideoSelectorsAct> activityRef;
        private ArrayList<VideoInfo> videos;
        private String cacheDir;

        public VideoPrepareTask(VideoSelectorsAct activity, ArrayList<VideoInfo> videos, String cacheDir) {
            this.activityRef = new WeakReference<VideoSelectorsAct>(activity);
            this.videos = videos;
            this.cacheDir = cacheDir;
        }

        @Override
        protected void onPreExecute() {
            VideoSelectorsAct activity = activityRef.get();
            if (activity != null) {
                activity.showLoading("处理中...", false);
            }
        }

        /**
         * Reads a frame and the duration from the video, saves the frame to thumbPath at quality
         * 100, and fills a new VideoInfo whose size comes from the file. Any runtime failure,
         * including a missing or unparsable duration, yields null. The retriever is released in
         * every case, and errors from release are ignored.
         */
        public synchronized VideoInfo extractVideoInfo(String videoPath, String thumbPath) throws IOException {
            VideoInfo info = null;
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                metadataRetriever.setDataSource(videoPath);
                Bitmap bitmap = metadataRetriever.getFrameAtTime();
                int duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                BitmapUtils.saveBitmap(thumbPath, bitmap, 100);

                info = new VideoInfo();
                info.setPath(videoPath);
                info.setThumbPath(thumbPath);
                info.setDuration(duration);
                info.setSize(FileUtils.getFileSize(videoPath));
            } catch (IllegalArgumentException e) {
            } catch (RuntimeException e) {
            } finally {
                try {
                    metadataRetriever.release();
                } catch (RuntimeException | IOException e) {
                }
            }
            return info;
        }

        /**
         * For each video, copies the file into cacheDir unless its path already contains cacheDir.
         * It then makes sure the thumbnail exists and sits beside the video, creating one from the
         * video when it is missing. An exception on one video is printed and the loop moves on,
         * which can leave that item only partly updated.
         */
        @Override
        protected ArrayList<VideoInfo> doInBackground(Void... params) {
            if (videos != null) {
                for (VideoInfo video : videos) {
                    try {
                        if (!TextUtils.isEmpty(video.getPath()) && !video.getPath().contains(cacheDir)) {
                            File videoFile = FileUtils.createFile("VIDEO_", ".mp4", new File(cacheDir));
                            FileUtils.copyFile(video.getPath(), videoFile.getPath());
                            video.setPath(videoFile.getPath());
                        }
                        if (TextUtils.isEmpty(video.getThumbPath()) || !new File(video.getThumbPath()).exists()) {
                            String videoPath = video.getPath();
                            // The thumbnail name comes from the video path by replacing ".mp4"
                            // with ".jpg". For example, cache/VIDEO_1.mp4 becomes
                            // cache/VIDEO_1.jpg. A path without ".mp4" gets ".jpg" appended
                            // instead.
                            String thumbPath = videoPath.replace(".mp4", ".jpg");
                            if (thumbPath.equals(videoPath)) {
                                thumbPath = videoPath + ".jpg";
                            }
                            // When extraction returns null, the video keeps its old thumbnail,
                            // duration and size.
                            VideoInfo info = extractVideoInfo(videoPath, thumbPath);
                            if (info != null) {
                                video.setThumbPath(info.getThumbPath());
                                video.setDuration(info.getDuration());
                                video.setSize(info.getSize());
                            }
                        } else {
                            // An existing thumbnail outside cacheDir is copied beside the video,
                            // using the same .mp4-to-.jpg naming rule.
                            if (!TextUtils.isEmpty(video.getThumbPath()) && !video.getThumbPath().contains(cacheDir)) {
                                String thumbPath = video.getPath().replace(".mp4", ".jpg");
                                if (thumbPath.equals(video.getPath())) {
                                    thumbPath = video.getPath() + ".jpg";
                                }
                                FileUtils.copyFile(video.getThumbPath(), thumbPath);
                                video.setThumbPath(thumbPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoInfo> videos) {
            deliverResult(videos);
        }

        /**
         * Checks the reference for null and returns the result only while the activity is still
         * alive.
         */
        protected void deliverResult(ArrayList<VideoInfo> videos) {
            VideoSelectorsAct activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                activity.returnResult(videos);
            }
        }
    }
}
