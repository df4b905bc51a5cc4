/*
 * Builds request payloads for the teacher app's shared server calls and hands them to the
 * inherited BaseApi machinery. Most methods fill a fastjson JSONObject with event-specific keys,
 * then call requestEvent with an event name and a Gson TypeToken, so the reply is parsed into the
 * matching ApiResult type for the caller's ParsedCallback. checkAppUpdate instead serializes the
 * same secure request entity into a GET URL and drives UpdateManager, whose parser turns the reply
 * into UpdateInfo and stores the server's version. The two uploadFile overloads sort local paths
 * into image, video and audio parts and send them as one multipart upload through httpClient. All
 * callers share one lazily created instance.
 */
package com.elbevik.app.klxt.teacher.common.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.base.BaseApi;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.BaseUploadParam;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UnreadRemind;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiRequestParams;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.update.UpdateAgent;
import com.elbevik.app.library.network.update.UpdateError;
import com.elbevik.app.library.network.update.UpdateInfo;
import com.elbevik.app.library.network.update.UpdateManager;
import com.elbevik.app.library.network.update.UpdateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 公共模块接口类
 */
public class CommonApi extends BaseApi {

  /**
   * Created on the first getInstance call and kept for the rest of the process, since nothing
   * shown clears it.
   */
  private static CommonApi instance;

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private CommonApi() {
  }

  public static CommonApi getInstance() {
    if (instance == null) {
      // Double-checked locking: the outer null test skips the class lock once the instance exists,
      // and the inner test stops two threads that both saw null from each creating one.
      synchronized (CommonApi.class) {
        if (instance == null) {
          instance = new CommonApi();
        }
      }
    }
    return instance;
  }

  /**
   * 设置用户极光设备Token
   *
   * @param userInfo  用户信息
   * @param classCode 班级代码
   * @param token     设备token
   */
  public void setUserToken(String tag, UserInfo userInfo, String classCode, String token,
      String applicationId,
      ParsedCallback<ApiResult<String>> callback) {
    // userInfo must not be null, because its getters are called directly; phoneModel joins brand,
    // model and OS release with single spaces, so a device reporting X, Y and 13 sends "X Y 13".
    JSONObject jo = new JSONObject();
    jo.put("user", userInfo.getUserId());
    jo.put("school", userInfo.getSchoolCode());
    jo.put("token", token);
    jo.put("device", "android");
    jo.put("phoneModel", android.os.Build.BRAND
        + " " + android.os.Build.MODEL
        + " " + android.os.Build.VERSION.RELEASE);
    jo.put("wclas", classCode);
    // PushDevice is sent as a number under a capitalised key, while submitPushValidate sends the
    // same value under lowercase pushDevice, so key casing has to follow each event.
    jo.put("PushDevice", 2);
    jo.put("packageId", applicationId);
    requestEvent(tag, "SetUserToken", jo,
        new TypeToken<ApiResult<String>>() {
        }
        , callback);
  }

  /**
   * APP版本升级
   *
   * @param context
   * @param isTipOnlyNoUpdate
   */
  public void checkAppUpdate(final Context context, boolean isTipOnlyNoUpdate) {
    // url stays null if building or encoding the request throws; the exception is swallowed and
    // the empty check below then ends the method with no update check and no toast.
    String url = null;
    try {
      JSONObject param = new JSONObject();
      param.put("device", "android");
      param.put("appsource", context.getString(R.string.common_app_source));

      // The whole secure request entity is serialized and URL-encoded as UTF-8 so it can travel in
      // the json query parameter of a GET request, which matches setPost(false) below.
      String json = JSONObject
          .toJSONString(buildSecureRequestEntity("GetAppVersion", param));
      json = URLEncoder.encode(json, "UTF-8");
      url = "http://interface.service.example/api/Transport/EventHandle" + "?json=" + json;
    } catch (Exception e) {
    }

    if (TextUtils.isEmpty(url)) {
      return;
    }

    Log.d("AppUpdate", url);
    // The local version code and the notify setting are read once here and captured by the parser,
    // which runs later when the response arrives.
    final int localVersion = UpdateUtil.getVersionCode(context);
    final boolean upgradeNotifyEnabled = UpdateUtil.isUpdateNotifyEnabled(context);
    int upgradeTipId = context.getResources().getInteger(R.integer.common_update_notify_id);
    UpdateManager
        .create(context)
        .setUrl(url)
        .setPost(false)
        .setManual(isTipOnlyNoUpdate)
        .setNotifyId(upgradeTipId)
        .setParser(new UpdateAgent.ResponseParser() {
          @Override
          public UpdateInfo parse(String jsonResult) throws Exception {
            // info starts with default fields; if anything below throws, the stack trace is
            // printed and this default or partly filled info is still returned rather than thrown.
            UpdateInfo info = new UpdateInfo();
            try {
              Gson gson = new Gson();
              ApiResult<HashMap<String, String>> result = gson.fromJson(jsonResult,
                  new TypeToken<ApiResult<HashMap<String, String>>>() {
                  }.getType());
              HashMap<String, String> upVersionInfo = result.getValue();
              // Local version is the fallback for a missing or unreadable Versioncode, so that
              // case gives hasUpdate false; with local 40, a server value of 41 gives true and 40
              // gives false.
              int newVersionCode = StringUtils.toInt(upVersionInfo.get("Versioncode"), localVersion);
              // The server's version code is stored even when it is not newer than the local one.
              UserInfoStore.saveUpdateVersion(context, newVersionCode);
              info.hasUpdate = newVersionCode > localVersion;
              info.updateContent = upVersionInfo.get("Description");
              info.versionCode = newVersionCode;
              info.versionName = upVersionInfo.get("Version");
              info.url = upVersionInfo.get("Url");
              // Only an IsReq of 1 marks a forced update; any other value, or the fallback 0, does
              // not.
              info.isForce = StringUtils.toInt(upVersionInfo.get("IsReq"), 0) == 1;
              // Silent mode needs the notify setting on and a non-forced update, so a forced
              // update is never silent.
              info.isSilent = upgradeNotifyEnabled && !info.isForce;
            } catch (Exception e) {
              e.printStackTrace();
            }
            return info;
          }
        }).setOnFailureListener(new UpdateAgent.FailureListener() {
      @Override
      public void onFailure(UpdateError e) {
        // Error code 1002 is shown as a warning toast and every other failure as an error toast,
        // both with the error's text.
        if (e != null && e.code == 1002) {
          ToastUtil.showToast(context, ToastUtil.ToastType.WARNING, e.toString());
        } else {
          ToastUtil.showToast(context, ToastUtil.ToastType.ERROR, e.toString());
        }
      }
    }).check();
  }

  /**
   * 提交APP推两次提醒信息
   *
   * @param msgId    消息id
   * @param pushTime 推送时间
   */
  public void submitPushValidate(String tag, String msgId, String pushTime,
      ParsedCallback<ApiResult<String>> callback) {
    // The user id comes from stored user info and the token from the push SDK's registration id,
    // both read through the inherited context, so unlike setUserToken the caller passes neither.
    String userId = UserInfoStore.getUserId(context);
    String token = JPushInterface.getRegistrationID(context);

    JSONObject jo = new JSONObject();
    jo.put("userId", userId);
    jo.put("msgId", msgId);
    jo.put("pushDevice", 2);
    jo.put("device", "android");
    jo.put("token", token);
    jo.put("PushTime", pushTime);
    requestEvent(tag, "SubmitPushValidate", jo,
        new TypeToken<ApiResult<String>>() {
        }
        , callback);
  }

  /**
   * 获取用户所属模块消息未读数列表接口
   *
   * @param userId          用户id
   * @param classCode       班级id
   * @param appcode         应用id
   * @param userAccountType 用户账号类型
   * @param lastVisitDate   最后访问时间
   */
  public void getUnreadMessageCountList(String tag, String userId, String classCode, String school,
      int userAccountType,
      String appcode, long lastVisitDate,
      ParsedCallback<ApiResult<List<UnreadRemind>>> callback) {
    // The class key is lowercase classcode here but classCode in getVirtualClassUserList, so each
    // payload must keep its own spelling; lastVisitDate goes out as a long.
    JSONObject jo = new JSONObject();
    jo.put("school", school);
    jo.put("classcode", classCode);
    jo.put("userId", userId);
    jo.put("userAccountType", userAccountType);
    jo.put("appcode", appcode);
    jo.put("lastVisitDate", lastVisitDate);
    requestEvent(tag, "GetUserLazyStatisticsMessageCountList", jo,
        new TypeToken<ApiResult<List<UnreadRemind>>>() {
        }
        , callback);
  }

  /**
   * 获取用户所属虚拟班级接口
   *
   * @param userId                  用户id
   * @param isReturnClassUserCount  是否返回班级用户数
   */
  public void getVirtualClassList(String tag, String userId, int isReturnClassUserCount,
      ParsedCallback<ApiResult<ArrayList<SelectClass>>> callback) {
    JSONObject jo = new JSONObject();
    jo.put("userId", userId);
    // The flag is sent as a string by concatenation, so 1 becomes "1", unlike the numeric fields
    // of other requests.
    jo.put("isReturnClassUserCount", "" + isReturnClassUserCount);
    requestEvent(tag, "GetUserVirtualClassList", jo,
        new TypeToken<ApiResult<ArrayList<SelectClass>>>() {
        }
        , callback);
  }

  public void addComment(String tag, String target, String school, String userid,
      String targetUserId, String content,
      int category, ParsedCallback<ApiResult<String>> callback) {
    // Every argument is sent as given; category goes out as a number and the reply carries only a
    // string value.
    JSONObject jo = new JSONObject();
    jo.put("target", target);
    jo.put("school", school);
    jo.put("userid", userid);
    jo.put("targetuserid", targetUserId);
    jo.put("content", content);
    jo.put("category", category);
    requestEvent(tag, "AddComment", jo,
        new TypeToken<ApiResult<String>>() {
        }
        , callback);
  }

  public void removeComment(String tag, String targetId, String id, String userId,
      ParsedCallback<ApiResult<String>> callback) {

    JSONObject jo = new JSONObject();

    // targetId and userid are left out of the payload when empty, while id is always put, whatever
    // its value.
    if (!StringUtils.isEmpty(targetId)) {
      jo.put("targetId", targetId);
    }

    if (!StringUtils.isEmpty(userId)) {
      jo.put("userid", userId);
    }
    jo.put("id", id);
    requestEvent(tag, "RemoveComment", jo,
        new TypeToken<ApiResult<String>>() {
        }
        , callback);
  }

  public void addPraised(String tag, String userid, String school, String target, int category,
      ParsedCallback<ApiResult<String>> callback) {
    // Uses the same keys as addComment, minus content and targetuserid.
    JSONObject jo = new JSONObject();
    jo.put("target", target);
    jo.put("school", school);
    jo.put("userid", userid);
    jo.put("category", category);
    requestEvent(tag, "AddPraised", jo,
        new TypeToken<ApiResult<String>>() {
        }
        , callback);
  }

  /**
   * 教师工作积分接口
   */
  public void addTeacherWorkCredit(String tag, String userid, int creditType,
      ParsedCallback<ApiResult<CreditAndCount>> callback) {
    // The credit type goes under lowercase credittype, and the reply is parsed into
    // CreditAndCount.
    JSONObject jo = new JSONObject();
    jo.put("userid", userid);
    jo.put("credittype", creditType);
    requestEvent(tag, "AddTeacherWorkCredit", jo,
        new TypeToken<ApiResult<CreditAndCount>>() {
        }
        , callback);
  }

  /**
   * 获取用户虚拟班级用户列表接口
   *
   * @param userId    用户id
   * @param classCode 班级id
   */
  public void getVirtualClassUserList(String tag, String classCode, String userId,
      ParsedCallback<ApiResult<List<SelClassStudent>>> callback) {
    // classCode comes before userId in the parameter list, so callers must pass them in that order
    // even though the payload puts userId first.
    JSONObject jo = new JSONObject();
    jo.put("userId", userId);
    jo.put("classCode", classCode);

    requestEvent(tag, "GetUserVirtualClassUserList", jo,
        new TypeToken<ApiResult<List<SelClassStudent>>>() {
        }
        , callback);
  }

  /**
   * Uploads local files for a user: image files go up as image parts, a video file as videoFile and
   * any other file (a recording) as audioFile; audioDuration is sent along.
   */
  public void uploadFile(String tag, UploadType uploadType, List<String> filePaths, String schoolCode,
      String userCode, String audioDuration, UploadCallback<ApiResult<List<String>>> callback) {
    BaseUploadParam param = new BaseUploadParam();
    param.setUploadType(uploadType);
    param.setSchoolCode(schoolCode);
    param.setUserCode(userCode);
    param.setAudioDuration(audioDuration);
    List<ImageItem> images = new ArrayList<>();
    if (filePaths != null) {
      for (String path : filePaths) {
        // A null path becomes an empty string, matches neither pattern and lands in the audio
        // branch, which stores the original null as the audio path.
        String lowerPath = path == null ? "" : path.toLowerCase(Locale.ROOT);
        // Matching uses the lowercased path, so "/sdcard/A.JPG" is an image, "/sdcard/clip.MOV" a
        // video and "/sdcard/rec.amr" audio.
        if (lowerPath.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
          ImageItem image = new ImageItem();
          image.setCompressPath(path);
          images.add(image);
        } else if (lowerPath.matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) {
          // Video and audio each keep only the last matching path: with two .mp4 paths, only the
          // second is uploaded.
          param.setVideoPath(path);
        } else {
          param.setAudioPath(path);
        }
      }
    }
    // An empty list, never null, is set when no images were given, so the upload step's size check
    // just skips images.
    param.setImageUrls(images);
    uploadFile(tag, param, callback);
  }

  //文件上传
  public void uploadFile(String tag, BaseUploadParam baseUploadParam,
      UploadCallback<ApiResult<List<String>>> callback) {
    // The signed JSON goes in the json form field and each file in its own named part; the event
    // name comes from the upload type's value, so getUploadType must not return null.
    String url = "http://interface.service.example/api/Transport/UploadFile";

    HashMap<String, String> mHashMap = new HashMap<>();

    JSONObject jo = new JSONObject();
    jo.put("School", baseUploadParam.getSchoolCode());
    jo.put("UserCode", baseUploadParam.getUserCode());
    jo.put("sduration", baseUploadParam.getAudioDuration());
    jo.put("Cmd", "file");
    mHashMap.put("json",
        JSONObject
            .toJSONString(buildSecureRequestEntity(
                baseUploadParam.getUploadType().getValue(),
                jo)));

    // 上传文件列表
    HashMap<String, File> uploadFileMap = new HashMap<>();
    // i advances for every image, including skipped ones, so part names keep their list index: if
    // the second of three files is missing, image0 and image2 are sent.
    int i = 0;
    if (baseUploadParam.getImageUrls() != null && baseUploadParam.getImageUrls().size() > 0) {
      for (int index = 0; index < baseUploadParam.getImageUrls().size(); index++) {
        ImageItem imgItem = baseUploadParam.getImageUrls().get(index);
        try {
          File file = new File(imgItem.getCompressPath());
          // Files that no longer exist are dropped quietly instead of failing the whole upload.
          if (file.exists()) {
            uploadFileMap.put("image" + i, file);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        i++;
      }
    }

    // 上传视频文件
    if (StringUtils.isEmpty(baseUploadParam.getVideoPath())) {
    } else {
      // Video and audio use fixed part names, so at most one of each is sent.
      File file = new File(baseUploadParam.getVideoPath());
      if (file.exists()) {
        uploadFileMap.put("videoFile", file);
      }
    }

    if (StringUtils.isEmpty(baseUploadParam.getAudioPath())) {
    } else {
      File file = new File(baseUploadParam.getAudioPath());
      if (file.exists()) {
        uploadFileMap.put("audioFile", file);
      }
    }

    // Anything thrown while building or starting the request is only logged; the callback is not
    // called from this catch.
    try {
      ApiRequestParams<ApiResult<List<String>>> params = new ApiRequestParams<>();
      params.setUrl(url);
      // Files go only through the named uploadFileMap, while the header map and the plain file
      // list stay null.
      params.setHeaderMap(null);
      params.setParamMap(mHashMap);
      params.setUploadFileMap(uploadFileMap);
      params.setUploadFiles(null);
      // Timeout and the network-error tip come from the param object, so the path-list overload
      // relies on BaseUploadParam's own defaults for both.
      params.setTimeout(baseUploadParam.getTimeout());
      params.setShowNetErrorTip(baseUploadParam.isShowNetErrorTip());
      params.setTypeToken(new TypeToken<ApiResult<List<String>>>() {
      });

      params.setApiUploadListener(callback);
      httpClient.executeUpload(tag, params);
    } catch (Exception ex) {
      Log.e(TAG, Log.getStackTraceString(ex));
    }
  }
}
