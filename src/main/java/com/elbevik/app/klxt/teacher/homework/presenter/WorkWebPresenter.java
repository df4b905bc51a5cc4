/*
 * Connects a WebView page to native features. Each bridge handler parses the page's JSON, acts on
 * the view, a shared UserInfo or the APIs, and answers through the jsbridge CallBackFunction,
 * usually with {"ret":1} or {"ret":0}. Navigation handlers store JavaScript function names and
 * tags, which resetPageState clears unless the page asked to retain them. HTTP calls and image
 * uploads finish asynchronously and report back by calling named JavaScript functions on the view.
 * The image flow runs selectImage, previewImages, then UploadImageCallback, and onDestroy hands
 * every collected local path to CoreDataLauncher.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.enums.GradeLevel;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.WorkWebHttp;
import com.elbevik.app.klxt.teacher.homework.model.WorkWebSelectClassInfo;
import com.elbevik.app.klxt.teacher.homework.model.WorkWebSelectStudentInfo;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds state that outlives a single bridge call: the navigation button bindings, the upload
 * result function name and the temporary image paths.
 */
public class WorkWebPresenter extends BasePresenter<WebBridgeContract.WebBridgeView> implements WebBridgeContract.WebBridgePresenter {

    private Context context;
    private UserInfo userInfo;
    private HomeWorkApi workApi;
    private CommonApi commonApi;
    private ArrayList<SelectClass> selectClasses;
    private HomeWorkListInfo homeWork;
    private String leftNavFunc;
    private String rightNavFunc;
    private String leftNavTag;
    private String rightNavTag;
    private String uploadImageFunc;
    /**
     * Set from the page's "retainFun" flag. While true, resetLeftNav and resetRightNav keep the
     * stored binding, and it stays true until the next update for that side sends another value.
     */
    private boolean retainLeftNav = false;
    private boolean retainRightNav = false;
    /**
     * Collects the original and compressed image paths that addTempImages registers. Because it is
     * a set, a path registered twice is kept once, and it is emptied only in clearTempImages.
     */
    private HashSet<String> tempImagePaths = new HashSet<>();

    public String getLeftNavFunc() {
        return leftNavFunc;
    }

    public String getRightNavFunc() {
        return rightNavFunc;
    }

    public String getLeftNavTag() {
        return leftNavTag;
    }

    public String getRightNavTag() {
        return rightNavTag;
    }

    public String getUploadImageFunc() {
        return uploadImageFunc;
    }

    public boolean hasHomeWork() {
        return homeWork != null;
    }

    /**
     * userInfo is loaded once here and later mutated by getUserInfo, so the fields that method
     * sets stay set for the presenter's lifetime. homeWork may be null, and hasHomeWork and
     * getHomeWorkInfo check for that.
     */
    public WorkWebPresenter(WebBridgeContract.WebBridgeView webBridgeView, Context context, ArrayList<SelectClass> selectClasses, HomeWorkListInfo homeWork) {
        super(webBridgeView);
        this.context = context;
        this.selectClasses = selectClasses;
        this.homeWork = homeWork;
        userInfo = UserInfoStore.getUserInfo(context);
        workApi = new HomeWorkApi();
        commonApi = CommonApi.getInstance();
    }

    @Override
    public void onDestroy() {
        // The collected temp paths are handed off and forgotten only after the base teardown has
        // run.
        super.onDestroy();
        clearTempImages();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void resetPageState() {
        // The navigation bindings are cleared subject to their retain flags, but uploadImageFunc
        // is always cleared.
        resetLeftNav();
        resetRightNav();
        uploadImageFunc = "";
    }

    public void resetLeftNav() {
        // An empty string, not null, marks "no binding" after a reset.
        if (!retainLeftNav) {
            leftNavFunc = "";
            leftNavTag = "";
        }
    }

    public void resetRightNav() {
        if (!retainRightNav) {
            rightNavFunc = "";
            rightNavTag = "";
        }
    }

    @Override
    public void replyResult(CallBackFunction callBackFunction, boolean result) {
        JSONObject config = new JSONObject();
        config.put("ret", result ? 1 : 0);
        String callbackData = JSON.toJSONString(config);
        callBackFunction.onCallBack(callbackData);
    }

    @Override
    public void getUserInfo(String data, boolean isHasActivity, CallBackFunction callBackFunction) {
        // The data argument is ignored. os, appsource and isHasActivity are written into the
        // shared userInfo before the whole object is serialized under "info", so these values
        // remain on it afterwards. A failure is only logged, and the page gets no reply.
        try {
            userInfo.setOs("2");
            userInfo.setAppsource("1");
            userInfo.setIsHasActivity(isHasActivity ? 1 : 0);
            JSONObject config = new JSONObject();
            config.put("ret", 1);
            config.put("info", userInfo);
            Log.d(tag, "getUserInfo: " + JSON.toJSONString(config));
            String callbackData = JSON.toJSONString(config);
            callBackFunction.onCallBack(callbackData);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
        }
    }

    @Override
    public void updateNavLeftBtn(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            leftNavTag = config.getString("tag");
            leftNavFunc = config.getString("fuc");
            // retainFun counts only when present and equal to 1, so any other number turns
            // retention off. A null value fails when unboxed, and a value that is not a number
            // makes getInteger throw; either case is answered with ret 0.
            retainLeftNav = (config.containsKey("retainFun") && 1 == config.getInteger("retainFun"));
            Log.d(tag, "updateNavLeftBtn" + data);
            replyResult(callBackFunction, true);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
            replyResult(callBackFunction, false);
        }
    }

    @Override
    public void updateNavRightBtn(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            rightNavTag = config.getString("tag");
            rightNavFunc = config.getString("fuc");
            retainRightNav = (config.containsKey("retainFun") && 1 == config.getInteger("retainFun"));
            // Tag "1000" selects the fixed share label and skips the title lookup. Every other tag
            // shows the page-supplied "title" and is acknowledged.
            if (!TextUtils.isEmpty(rightNavTag) && "1000".equals(rightNavTag)) {
                getView().setNavRightButton("分享");
            } else {
                String title = config.getString("title");
                getView().setNavRightButton(title);
                Log.d(tag, "updateNavRightBtn" + data);
                replyResult(callBackFunction, true);
            }
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
            replyResult(callBackFunction, false);
        }
    }

    @Override
    public void updateNavInfo(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            String title = config.getString("title");
            getView().showTitle(title);
            Log.d(tag, "updateNavInfo" + data);
            replyResult(callBackFunction, true);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
            replyResult(callBackFunction, false);
        }
    }

    @Override
    public void showAppHubTips(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            String title = config.getString("title");
            // getInteger returns null when "type" is missing, and unboxing it into int throws, so
            // a tip without a type shows nothing and is answered with ret 0.
            int type = config.getInteger("type");
            // Only type 1 gives a success toast and only type 3 a loading indicator. Types 0, 2, 4
            // and any unknown value all fall back to a warning toast.
            if (type == 0) {
                getView().showMessage(ToastUtil.ToastType.WARNING, title);
            } else if (type == 1) {
                getView().showMessage(ToastUtil.ToastType.SUCCESS, title);
            } else if (type == 2) {
                getView().showMessage(ToastUtil.ToastType.WARNING, title);
            } else if (type == 3) {
                getView().showLoading(title);
            } else if (type == 4) {
                getView().showMessage(ToastUtil.ToastType.WARNING, title);
            } else {
                getView().showMessage(ToastUtil.ToastType.WARNING, title);
            }
            replyResult(callBackFunction, true);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
            replyResult(callBackFunction, false);
        }
    }

    @Override
    public <V> void appHttpApi(String data, CallBackFunction callBackFunction) {
        try {
            WorkWebHttp http = JSONObject.parseObject(data, WorkWebHttp.class);
            WorkWebHttp.WorkWebHttpParams params = http.getParams();
            String url = http.getUrl();
            HashMap<String, String> map = new HashMap<>();
            // For GET the json payload is appended as a query parameter, joined with "&" when the
            // URL already has a query. For example, "list?page=1" becomes "list?page=1&json=..."
            // and "list" becomes "list?json=...". The payload is appended as is, with no URL
            // encoding. POST puts it in the form map, and any other method sends an empty map.
            if (http.isHttpGet()) {
                if (url.contains("?")) {
                    url += "&json=" + params.getJson();
                } else {
                    url += "?json=" + params.getJson();
                }
            } else if (http.isHttpPost()) {
                map.put("json", params.getJson());
            }
            workApi.getWithParams(tag, http.getMethod(), url, map, new WorkHttpCallback(http, 18));
            Log.d(tag, "appHttpApi" + data);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
        }
    }

    /**
     * Converts the classes chosen natively into the shape the page expects and replies with
     * {"ret":1,"selectClass":[...]}.
     */
    @Override
    public void getSelectSendClass(String data, CallBackFunction callBackFunction) {
        try {
            List<WorkWebSelectClassInfo> classInfos = new ArrayList<>();
            for (SelectClass selectClass : selectClasses) {
                WorkWebSelectClassInfo classInfo = new WorkWebSelectClassInfo();
                classInfo.setClassCode(selectClass.getVirtualClassCode());
                classInfo.setClassName(selectClass.getClassName());
                classInfo.setGradeCode(selectClass.getGrade() + "");
                classInfo.setGradeName(GradeLevel.getItemName(selectClass.getGrade()));
                classInfo.setGradeGBK(GradeLevel.getGBK(selectClass.getGrade()));
                // A fully selected class is sent with isAllSelect 1 and no student array. For a
                // partly selected class only the ticked students are listed: three students with
                // two ticked yields isAllSelect 0 and two entries. A null or empty student list
                // leaves the array unset.
                classInfo.setIsAllSelect(selectClass.isSelected() ? 1 : 0);
                if (!selectClass.isSelected()) {
                    List<SelClassStudent> selClassStudents = selectClass.getSelClassStudents();
                    if (selClassStudents != null && selClassStudents.size() > 0) {
                        List<WorkWebSelectStudentInfo> studentInfos = new ArrayList<>();
                        for (SelClassStudent student : selClassStudents) {
                            if (student.isSelect()) {
                                WorkWebSelectStudentInfo studentInfo = new WorkWebSelectStudentInfo();
                                studentInfo.setClassCode(selectClass.getVirtualClassCode());
                                studentInfo.setClassName(selectClass.getClassName());
                                studentInfo.setStudentCode(student.getUserId());
                                studentInfo.setStudentName(student.getTrueName());
                                studentInfo.setIsSelect(1);
                                studentInfos.add(studentInfo);
                            }
                        }
                        classInfo.setSelectStudentArray(studentInfos);
                    }
                }
                classInfos.add(classInfo);
            }
            JSONObject config = new JSONObject();
            config.put("ret", 1);
            config.put("selectClass", classInfos);
            String callbackData = JSON.toJSONString(config);
            callBackFunction.onCallBack(callbackData);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
        }
    }

    @Override
    public void selectImage(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            // Remembers the JavaScript function that receives the upload result, which
            // UploadImageCallback reads when the upload finishes. A missing imageCount throws when
            // unboxed, so the picker is not opened and the error is only logged.
            uploadImageFunc = config.getString("uploadImageFuc");
            int imageCount = config.getInteger("imageCount");
            getView().startSelectImage(imageCount);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
        }
    }

    /**
     * Delivers the results of page-initiated HTTP calls and of the credit request. Request code
     * 325 marks the credit request, which is built with a null WorkWebHttp, so its branches must
     * never read request. Every other code reports to the JavaScript functions that request names.
     */
    class WorkHttpCallback<V> extends ParsedCallback {

        private int requestCode;
        private WorkWebHttp request;

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult) result);
        }

        public WorkHttpCallback(WorkWebHttp http, int requestCode) {
            super();
            this.requestCode = requestCode;
            this.request = http;
        }

        @Override
        public void onFailure(int errorCode, String errorEvent, String message) {
            // A credit failure is only logged. Any other failure calls the page's failure function
            // with ret 0, the message, the request tag, and the error event as data.
            if (requestCode == 325) {
                Log.d(tag, "keHouWork add credit onError:" + message);
            } else {
                JSONObject config = new JSONObject();
                config.put("ret", 0);
                config.put("msg", message);
                config.put("tag", request.getTag());
                config.put("data", errorEvent);
                getView().callJs(request.getFailedFuc(), config);
            }
        }

        @Override
        public void onStart() {
        }

        public void handleResult(ApiResult<V> result) {
            // The credit result is cast to CreditAndCount, and a failed cast or a null value ends
            // here silently. Otherwise the day count is stored for this user under today's date in
            // yyyy-MM-dd form, and then the credit is shown.
            if (requestCode == 325) {
                CreditAndCount creditAndCount = null;
                try {
                    creditAndCount = (CreditAndCount) result.getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (creditAndCount == null) return;
                Log.d(tag, " keHou work add credit :" + creditAndCount.toString());
                CheckDetailStatistics.saveSendCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"), creditAndCount.getDaycount());
                getView().showCreditCount(creditAndCount);
            } else {
                // The raw value is wrapped as {"Value": ...}. When the request asked for JSON
                // results the page receives that object, otherwise the same object serialized to a
                // string.
                JSONObject valueObj = new JSONObject();
                Object valueTemp = valueObj;
                valueObj.put("Value", result.getValue());
                JSONObject config = new JSONObject();
                config.put("ret", 1);
                config.put("msg", "成功");
                config.put("tag", request.getTag());
                config.put("data", request.isResultJson() ? valueTemp : JSON.toJSONString(valueTemp));
                getView().callJs(request.getSucceedFuc(), config);
            }
        }
    }

    /**
     * Reports the upload outcome to the function stored in uploadImageFunc, always dismissing the
     * loading indicator that previewImages showed first.
     */
    class UploadImageCallback extends UploadCallback {


        @Override
        public void onResponse(Object result) {
            handleUploadResult((ApiResult) result);
        }

        @Override
        public void onStart() {


        }

        @Override
        public void onProgress(long current, long total) {

        }

        @Override
        public void onFailure(int errorCode, String errorEvent, String message) {
            getView().dismissLoading();
            JSONObject config = new JSONObject();
            config.put("ret", 0);
            // On failure "image" is an empty string rather than a list.
            config.put("image", "");
            getView().callJs(uploadImageFunc, config);
        }


        public void handleUploadResult(ApiResult<List<String>> result) {
            try {
                getView().dismissLoading();
                // On success "image" carries the list of strings returned by the upload.
                List<String> value = result.getValue();
                JSONObject config = new JSONObject();
                config.put("ret", 1);
                config.put("image", value);
                getView().callJs(uploadImageFunc, config);
            } catch (Exception e) {
                Log.d(tag, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void previewImages(final ArrayList<ImageItem> images) {
        final ArrayList<String> paths = new ArrayList<>();
        if (images != null && images.size() > 0) {
            getView().showLoading(context.getString(R.string.common_image_compressing));
            ArrayList<String> picturePaths = new ArrayList<>();
            for (ImageItem image : images) {
                picturePaths.add(image.getPath());
            }
            ImageCompressor.with(context, AppConfig.getAppDirPath(context, "medias/image/temp/")).load(picturePaths).launch(new ImageCompressor.CompressListener() {
                @Override
                public void onSuccess(List<File> files) {
                    // Compressed files are matched to images by their position in the input list.
                    // If no file exists for that position, the image is logged and skipped, so
                    // fewer paths than images can be uploaded.
                    for (ImageItem image : images) {
                        try {
                            image.setCompressPath(files.get(images.indexOf(image)).getPath());
                            paths.add(files.get(images.indexOf(image)).getPath());
                        } catch (Exception ex) {
                            Log.d(tag, Log.getStackTraceString(ex));
                        }
                    }
                    // Registration happens after the compressed paths are set, so both the
                    // original and the compressed copy of each image are tracked for cleanup.
                    addTempImages(images);
                    commonApi.uploadFile(tag, UploadType.DEFUALT, paths, userInfo.getSchoolCode(), userInfo.getUserId(), "", new UploadImageCallback());
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(tag, Log.getStackTraceString(e));
                    addTempImages(images);
                    for (ImageItem image : images) {
                        paths.add(image.getPath());
                    }
                    commonApi.uploadFile(tag, UploadType.DEFUALT, paths, userInfo.getSchoolCode(), userInfo.getUserId(), "", new UploadImageCallback());
                }
            });

        }
    }

    @Override
    public void getHomeWorkInfo(String data, CallBackFunction callBackFunction) {
        // With no homework the method returns without calling back.
        if (homeWork == null) return;

        JSONObject config = new JSONObject();
        config.put("ret", 1);
        config.put("userId", userInfo.getUserId());
        // The class code and class name lists are passed through unchanged, and stutype is always
        // 0.
        config.put("workId", homeWork.getId());
        config.put("classCode", homeWork.getClassList());
        config.put("className", homeWork.getClassNameList());
        config.put("stutype", 0);
        config.put("homeWorkTitle", homeWork.getDescription());
        String callbackData = JSON.toJSONString(config);
        callBackFunction.onCallBack(callbackData);
    }

    @Override
    public void addCredit(int credit) {
        // Request code 325 sends the outcome to the credit branch of WorkHttpCallback, which is
        // why no WorkWebHttp is passed.
        commonApi.addTeacherWorkCredit(tag, userInfo.getUserId(), credit, new WorkHttpCallback(null, 325));
    }

    @Override
    public void lookBigPicture(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject config = JSONObject.parseObject(data);
            JSONArray pictures = config.getJSONArray("pictures");
            ArrayList<String> picturePaths = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                String path = pictures.getString(i);
                // Null or empty entries are dropped, so pictureIndex refers to positions in the
                // filtered list.
                if (!StringUtils.isEmpty(path)) {
                    picturePaths.add(path);
                }
            }
            int pictureIndex = config.getInteger("pictureIndex");
            // The index is kept only when strictly between 0 and the filtered count, otherwise 0
            // is used. With five usable pictures, index 3 opens the fourth and index 7 falls back
            // to the first. A missing pictureIndex throws when unboxed, and nothing is shown.
            getView().showImages(picturePaths, pictureIndex > 0 && pictureIndex < picturePaths.size() ? pictureIndex : 0);
        } catch (Exception ex) {
            Log.d(tag, Log.getStackTraceString(ex));
        }
    }

    private void addTempImages(ArrayList<ImageItem> images) {
        // The original path is always added, while the compressed path is added only when it is
        // set.
        if (images == null || images.size() <= 0) return;
        for (ImageItem image : images) {
            tempImagePaths.add(image.getPath());
            if (!TextUtils.isEmpty(image.getCompressPath())) {
                tempImagePaths.add(image.getCompressPath());
            }
        }
    }

    private void clearTempImages() {
        // The whole set is handed to CoreDataLauncher.syncBasicData before being cleared, so a
        // second call passes an empty set.
        CoreDataLauncher.syncBasicData(context, tempImagePaths);
        tempImagePaths.clear();
    }
}
