/*
 * Prepares and sends a homework for the submission screen. It builds the text of the chosen
 * classes and students, compresses and uploads attached media, and posts the homework. submitMedia
 * compresses the images, or else a selected video, and records the media paths through
 * compressMedia. It then calls uploadFiles, whose UploadUrlsCallback stores the returned URLs and
 * passes them to the view. submitHomework is a separate call that takes URL strings from its
 * caller and reports through SubmitCallback. refresh clears the selection state and rebuilds it
 * with collectSelection. deleteTempFiles passes the recorded paths to
 * CoreDataLauncher.syncBasicData and empties the set.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.BaseUploadParam;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.video.compress.CompressListener;
import com.elbevik.app.library.video.compress.CompressRequest;
import com.elbevik.app.library.video.compress.VideoCacheManager;
import com.elbevik.app.library.video.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubmitHomeworkPresenter extends BasePresenter<HomeworkContract.View2> implements HomeworkContract.Presenter {

    private final HomeWorkApi homeworkApi;
    private final CommonApi uploader;
    private final VideoCacheManager videoCompressor;
    private final Context context;

    private String studentNameList;//选中的学生
    private String classNameList;//选中班级
    private String classCodeList;//选中的班级CODE
    /**
     * After collectSelection this is rewritten to also hold the names of partly selected classes,
     * so getClassNameSummary returns both kinds.
     */
    private String classNameSummary;//选中班级汇总名称

    /**
     * Replaced as a whole on each successful upload reply and handed to the view.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * One entry per partly selected class with at least one chosen student, rebuilt by refresh.
     */
    private List<SelectClassMemberInfo> memberInfos = new ArrayList<>();
    /**
     * A set, so a path recorded again by repeated compressMedia calls is kept once.
     */
    private HashSet<String> tempFilePaths = new HashSet<>();

    /**
     * The caller's list; collectSelection reads its selection flags on each pass.
     */
    private ArrayList<SelectClass> selectClasses;
    /** The recording's length in seconds, sent with the upload. */
    private String audioDuration;

    public SubmitHomeworkPresenter(HomeworkContract.View2 view, Context context, ArrayList<SelectClass> selectClasses) {
        super(view);
        this.context = context;
        homeworkApi = new HomeWorkApi();
        uploader = CommonApi.getInstance();
        this.selectClasses = selectClasses;
        videoCompressor = VideoCacheManager.getInstance();
    }

    @Override
    public void refresh() {
        // The selection strings and memberInfos are cleared first, so each call rebuilds the
        // selection from selectClasses.
        studentNameList = null;
        classNameList = null;
        classCodeList = null;
        classNameSummary = null;
        memberInfos.clear();
        collectSelection();
    }

    /**
     * Only the uploaded URLs are cleared here; tempFilePaths is emptied by deleteTempFiles.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadedUrls.clear();
    }

    /**
     * Compresses nothing itself. It records the original and compressed image paths, the video and
     * thumbnail paths, and the audio path, so deleteTempFiles can pass them on later.
     */
    @Override
    public void compressMedia(ArrayList<ImageItem> images, VideoInfo video, String audioPath) {
        if (images != null && images.size() > 0) {
            for (ImageItem item : images) {
                tempFilePaths.add(item.getPath());
                // Checked because compression may not have run, in which case the item adds only
                // its original path.
                if(!TextUtils.isEmpty(item.getCompressPath())) {
                    tempFilePaths.add(item.getCompressPath());
                }
            }
        }
        if (video != null) {
            tempFilePaths.add(video.getPath());
            tempFilePaths.add(video.getThumbPath());
        }
        if (!StringUtils.isEmpty(audioPath)) {
            tempFilePaths.add(audioPath);
        }
    }

    @Override
    public void deleteTempFiles() {
        CoreDataLauncher.syncBasicData(context, tempFilePaths);
        tempFilePaths.clear();
    }

    /**
     * Takes one of three paths before uploading: images if there are any, otherwise a selected
     * video, otherwise nothing. When images are present, the video is not compressed and the
     * videoPath argument is uploaded unchanged.
     */
    @Override
    public void submitMedia(ArrayList<ImageItem> images, String audioPath, String videoPath,
                            String schoolCode, String userCode, int module, String growId, String audioDuration, VideoInfo video) {
        // Stored first because uploadFiles reads it when it builds the upload parameters.
        this.audioDuration = audioDuration;
        if (images != null && images.size() > 0) {
            getView().showLoading(context.getString(R.string.common_image_compressing), false);
            final ArrayList<String> imageUrlsTemp = new ArrayList<>();
            for (ImageItem item : images) {
                imageUrlsTemp.add(item.getPath());
            }
            // Compressed copies are written under the app's temporary image folder.
            ImageCompressor.with(context, AppConfig.getAppDirPath(context, "medias/image/temp/"))
                    .load(imageUrlsTemp)
                    .launch(new ImageCompressor.CompressListener() {

                        @Override
                        public void onSuccess(List<File> fileList) {
                            for (ImageItem item : images) {
                                try {
                                    // Each compressed file is matched to its item by list
                                    // position. If fewer files come back, get throws, the error is
                                    // logged and that item keeps its previous compress path.
                                    item.setCompressPath(fileList.get(images.indexOf(item)).getPath());
                                } catch (Exception e) {
                                    Log.d(tag, Log.getStackTraceString(e));
                                }
                            }
                            compressMedia(images, video, audioPath);
                            uploadFiles(images, audioPath, videoPath, schoolCode, userCode);
                        }

                        // A failed image compression still uploads, using whatever compress paths
                        // the items already had.
                        @Override
                        public void onError(Throwable e) {
                            Log.e(tag, Log.getStackTraceString(e));
                            compressMedia(images, video, audioPath);
                            uploadFiles(images, audioPath, videoPath, schoolCode, userCode);
                        }
                    });
        } else if (video != null && video.isSelect()) {
            CompressRequest request = new CompressRequest();
            request.setInputVideoInfo(video);
            request.setDestVideoDir(AppConfig.getAppDirPath(context, "medias/video/temp/"));
            videoCompressor.compress(request, new CompressListener() {

                @Override
                public void onStart() {
                    Log.d(tag, "compress video [" + FileUtils.getFileName(video.getPath()) + "] start");
                    // Starts the compressing text at 0 percent; onProgress replaces it with each
                    // new value.
                    getView().showLoading(context.getString(R.string.common_video_compressing, 0), false);
                }

                @Override
                public void onSuccess(VideoInfo data) {
                    Log.d(tag, "compress video [" + FileUtils.getFileName(data.getPath()) + "] success");
                    compressMedia(images, data, audioPath);
                    uploadFiles(images, audioPath, data.getPath(), schoolCode, userCode);
                }

                // On failure the original video path is uploaded instead.
                @Override
                public void onFailure(String errorMsg) {
                    compressMedia(images, video, audioPath);
                    uploadFiles(images, audioPath, video.getPath(), schoolCode, userCode);
                }

                @Override
                public void onProgress(int progress) {
                    getView().showLoading(context.getString(R.string.common_video_compressing, progress), false);
                }
            });
        } else {
            // With neither images nor a selected video, nothing is compressed and the arguments
            // are uploaded as given.
            compressMedia(images, video, audioPath);
            uploadFiles(images, audioPath, videoPath, schoolCode, userCode);
        }
    }

    /**
     * Uses the same fixed defaults as the mission upload, plus the audio duration from the latest
     * submitMedia call. That duration is null if submitMedia has not run.
     */
    public void uploadFiles(ArrayList<ImageItem> imagePaths, String audioPath, String videoPath,
                            String schoolCode, String userCode) {
        BaseUploadParam param = new BaseUploadParam();
        param.setModule(-1);
        param.setUploadType(UploadType.DEFUALT);
        param.setImageUrls(imagePaths);
        param.setVideoPath(videoPath);
        param.setAudioPath(audioPath);
        param.setSchoolCode(schoolCode);
        param.setUserCode(userCode);
        param.setCategory(null);
        param.setGrowId(null);
        param.setAlbumnId(null);
        param.setAudioDuration(audioDuration);
        uploader.uploadFile(tag, param, new UploadUrlsCallback());
    }

    /**
     * Independent of the upload step, since the caller passes the URL strings itself. The 0 and
     * null after growType are fixed here, and requestCode is forwarded although SubmitCallback
     * does not branch on it.
     */
    @Override
    public void submitHomework(String title, int type, int submitType, String content, String mediaUrls, String audioUrls,
                               List<SelectClassMemberInfo> members, String classIds, String classNames, String userNames,
                               String audioPaths, String traceParams, String growId, String growType, int module, int requestCode) {
        homeworkApi.addHomeWork(tag, title, type, submitType, content, mediaUrls, audioUrls, members, classIds, classNames, userNames, audioPaths,
                traceParams, growId, growType, 0, null, module, requestCode, new SubmitCallback());
    }

    class UploadUrlsCallback extends UploadCallback<ApiResult<List<String>>> {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errCode, String errTitle, String errMsg) {
            getView().hideLoading();
            if (!StringUtils.isEmpty(errMsg)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errMsg);
            } else {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_submit_data_failure));
            }
        }

        @Override
        public void onResponse(ApiResult<List<String>> response) {
            try {
                List<String> urlList = response.getValue();
                // Cleared before adding. A null list makes addAll throw, the exception is printed,
                // and uploadedUrls stays empty without the view being told.
                uploadedUrls.clear();
                uploadedUrls.addAll(urlList);
                getView().showUploadedImages(uploadedUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long cur, long count) {
            // For example, 3 of 4 gives 0.75, formatted into the send-file text as 75.
            float percent = (float) cur / count;
            getView().showLoading(context.getString(R.string.homework_send_file, ((int) (percent * 100))), false);
        }
    }

    /**
     * Shows the sending text when the request starts and hides it on either outcome. On success it
     * calls onSubmitSuccess without reading the reply value.
     */
    class SubmitCallback<T> extends ParsedCallback<ApiResult<T>> {

        @Override
        public void onStart() {
            getView().showLoading(context.getString(R.string.common_send_data_start), false);
        }

        /**
         * Falls back to the generic send-failure text when the server gives no message.
         */
        @Override
        public void onFailure(int errCode, String errTitle, String errMsg) {
            getView().hideLoading();
            if (!StringUtils.isEmpty(errMsg)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errMsg);
            } else {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_send_data_failure));
            }
        }

        @Override
        public void onResponse(ApiResult<T> response) {
            getView().hideLoading();
            getView().onSubmitSuccess();
        }

        public boolean isCanceled() {
            return false;
        }

    }

    /**
     * Walks selectClasses and appends to the selection strings without resetting them, so refresh
     * clears them first. A wholly selected class adds its code and its name to the summary.
     * Otherwise, each chosen student adds a name and a user id, and a class with at least one
     * chosen student adds its name, its code and one member entry. For example, class code k1 with
     * name N1 wholly selected, plus students S1 and S2 chosen in class k2 named N2, gives codes
     * "k1|k2", summary "N1", class list "N2" and students "S1,S2".
     */
    public void collectSelection() {
        SelectClassMemberInfo memberInfo;
        for (SelectClass selectClass : selectClasses) {
            if (selectClass.isSelected()) {
                appendClassCode(selectClass);
                appendClassNameSummary(selectClass);
            } else {
                List<String> userCodeList = null;
                memberInfo = null;
                for (SelClassStudent student : selectClass.getSelClassStudents()) {
                    if (student.isSelect()) {
                        if (userCodeList == null) {
                            userCodeList = new ArrayList<>();
                        }

                        // Created only with the first chosen student, so a non-null memberInfo
                        // always comes with a non-empty userCodeList and both checks below agree.
                        if (memberInfo == null) {
                            memberInfo = new SelectClassMemberInfo();
                        }

                        appendStudentName(student);
                        // Set for each chosen student, always to the same class code.
                        memberInfo.setClassCode(selectClass.getVirtualClassCode());
                        userCodeList.add(student.getUserId());
                    }
                }
                if (userCodeList != null && userCodeList.size() > 0) {
                    memberInfo.setStudents(userCodeList);
                    appendClassName(selectClass);
                    appendClassCode(selectClass);
                }

                if (memberInfo != null) {
                    memberInfos.add(memberInfo);
                }
            }
        }
        refreshSelectionText();
    }

    /**
     * Builds two strings from the same pieces. The displayed text joins the wholly selected class
     * names and the student names with "|". classNameSummary is rewritten as those class names
     * plus the partly selected ones, joined by ",". In the collectSelection example, the view
     * shows "N1|S1,S2" and classNameSummary becomes "N1,N2".
     */
    private void refreshSelectionText() {
        StringBuilder selectBuilder = new StringBuilder();
        String connectClassStu = "|";
        if (!TextUtils.isEmpty(classNameSummary)) {
            selectBuilder.append(classNameSummary);
        }
        if (!TextUtils.isEmpty(classNameSummary) && !TextUtils.isEmpty(studentNameList)) {
            selectBuilder.append(connectClassStu);
        }
        if (!TextUtils.isEmpty(studentNameList)) {
            selectBuilder.append(studentNameList);
        }

        StringBuilder classBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(classNameSummary)) {
            classBuilder.append(classNameSummary);
        }
        if (!TextUtils.isEmpty(classNameSummary) && !TextUtils.isEmpty(classNameList)) {
            classBuilder.append(",");
        }
        if (!TextUtils.isEmpty(classNameList)) {
            classBuilder.append(classNameList);
        }
        classNameSummary = StringUtils.trimSeparator(StringUtils.trimSeparator(classBuilder.toString(), ","), connectClassStu);
        getView().showSelected(selectBuilder.toString());
    }

    /**
     * Class codes are joined with "|", while the name helpers below join with ",". The first value
     * is assigned directly, so no separator comes first.
     */
    private void appendClassCode(SelectClass selectClass) {
        if (StringUtils.isEmpty(classCodeList)) {
            classCodeList = selectClass.getVirtualClassCode();
        } else {
            classCodeList = classCodeList + "|" + selectClass.getVirtualClassCode();
        }
    }

    private void appendClassName(SelectClass selectClass) {
        if (StringUtils.isEmpty(classNameList)) {
            classNameList = selectClass.getClassName();
        } else {
            classNameList = classNameList + "," + selectClass.getClassName();
        }
    }

    private void appendClassNameSummary(SelectClass selectClass) {
        if (StringUtils.isEmpty(classNameSummary)) {
            classNameSummary = selectClass.getClassName();
        } else {
            classNameSummary = classNameSummary + "," + selectClass.getClassName();
        }
    }

    private void appendStudentName(SelClassStudent student) {
        if (StringUtils.isEmpty(studentNameList)) {
            studentNameList = student.getTrueName();
        } else {
            studentNameList = studentNameList + "," + student.getTrueName();
        }
    }

    /**
     * Returns the live list that refresh clears and refills.
     */
    public List<SelectClassMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    /**
     * Null when nothing is selected, since refresh resets it and only appendClassCode sets it.
     */
    public String getClassCodes() {
        return classCodeList;
    }

    public String getClassNameSummary() {
        return classNameSummary;
    }
}
