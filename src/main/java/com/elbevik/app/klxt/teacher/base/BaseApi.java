/*
 * Builds signed request envelopes and hands them to the shared ApiManager client for event calls,
 * file uploads and downloads. Event calls wrap a command and JSON parameters in a RequestEntity
 * through buildRequestEntity or buildSecureRequestEntity. Both builders add a random nonce, the
 * Unix time and an MD5Util signature, and the serialized entity is sent as one form field named
 * json. Upload methods instead send flat multipart text fields plus files under keys such as
 * image0, videoFile, audioFile or avatar. Every call carries a tag, which setRequestEnabled and
 * cancelRequests later use to act on the requests started with it.
 */
package com.elbevik.app.klxt.teacher.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.RequestEntity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.api.ApiManager;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.MD5Util;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Fields are assigned only in the constructor, so an instance holds no per-request state and can
 * issue many calls; most helpers catch exceptions and only log them.
 */
public class BaseApi {
  /**
   * Uses the runtime class's simple name, so log lines from a subclass carry the subclass name.
   */
  protected final String TAG = getClass().getSimpleName();

  protected Context context;
  protected ApiManager httpClient;
  private String appId;
  private String appKey;
  private int appVersionCode;
  private String appVersionName;
  private String appSource;
  private String apiVersion;

  /**
   * Reads the app id, key, API version and source from string resources and the version info once,
   * so BaseApplication.context must already be set when an instance is created. Later changes to
   * those values are not seen by an existing instance.
   */
  public BaseApi() {
    context = BaseApplication.context;
    appId = context.getString(R.string.common_app_id);
    appKey = context.getString(R.string.common_app_key);
    apiVersion = context.getString(R.string.common_api_ver);
    appVersionCode = DisplayUtil.getVersionCode(context);
    appVersionName = DisplayUtil.getVersionName(context);
    appSource = context.getString(R.string.common_app_source);
    httpClient = ApiManager.getInstance();
  }

  /**
   * Shortcut for the non-route case, which always uses buildSecureRequestEntity and the Transport
   * endpoint.
   */
  public <V> void requestEvent(String tag, String cmd, JSONObject params, TypeToken<ApiResult<V>> typeToken,
                               ParsedCallback<ApiResult<V>> callback) {
    requestEventRoute(tag, false, cmd, params, typeToken, callback);
  }

  /**
   * isRoute chooses both the envelope builder and the endpoint. True gives the plain signed entity
   * from buildRequestEntity; false gives the session-signed entity with login data. Any exception
   * while building or sending is only logged, and in that case the callback is not called from
   * here.
   */
  public <V> void requestEventRoute(String tag, boolean isRoute, String cmd, JSONObject params,
                                    TypeToken<ApiResult<V>> typeToken, ParsedCallback<ApiResult<V>> callback) {
    try {
      RequestEntity entity = isRoute ? buildRequestEntity(cmd, params) : buildSecureRequestEntity(cmd, params);
      String path = isRoute ? " http://route.example/v1/rat/EventHandle" : "http://api.example/api/Transport/EventHandle";
      String json = JSONObject.toJSONString(entity);
      Log.d(tag, path);
      HashMap<String, String> paramMap = new HashMap<>();
      // The whole envelope travels as the single form field json rather than as separate fields.
      paramMap.put("json", json);
      httpClient.postRequest(tag, path, null, paramMap, typeToken, callback);
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
  }

  // type: 0 = GET, 1 = POST
  public <V> void requestByType(String tag, int type, String url, HashMap<String, String> paramMap,
                                TypeToken<ApiResult<V>> typeToken, ParsedCallback<ApiResult<V>> callback) {
    try {
      // Any type other than 0 or 1 sends nothing and calls no callback. For GET, paramMap is
      // ignored, so any query values must already be in url.
      if (type == 0) {
        httpClient.getRequest(tag, url, null, typeToken, callback);
      } else if (type == 1) {
        httpClient.postRequest(tag, url, null, paramMap, typeToken, callback);
      }
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
  }

  /**
   * Blocking variant of the non-route event call: the same session-signed envelope is URL-encoded
   * into a json query parameter and sent as GET. It returns null when building, encoding or the
   * request throws, so callers must check for null.
   */
  public <V> ApiResult<V> requestEventSync(String tag, String cmd, JSONObject params,
                                           TypeToken<ApiResult<V>> typeToken) {
    try {
      RequestEntity entity = buildSecureRequestEntity(cmd, params);
      String json = JSONObject.toJSONString(entity);
      Log.d(tag, "http://api.example/api/Transport/EventHandle");
      // URL-encoding with UTF-8 keeps the JSON braces and quotes from breaking the query string.
      String url = "http://api.example/api/Transport/EventHandle?json=" + URLEncoder.encode(json, "UTF-8");
      return httpClient.getSync(tag, url, null, typeToken);
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
      return null;
    }
  }

  /**
   * 该方法已弃用 请使用 {@link #uploadCategorizedFiles}
   */
  @Deprecated
  public void uploadFiles(String tag, UploadType uploadType, List<ImageItem> images, String videoPath,
                          String soundPath, String school, String userId, UploadCallback<ApiResult<List<String>>> callback) {
    // Text fields are flat multipart values, not a signed envelope; Cmd comes from the upload
    // type's value.
    HashMap<String, String> textParams = new HashMap<>();
    textParams.put("Cmd", uploadType.getValue());
    textParams.put("School", school);
    textParams.put("Usercode", userId);
    textParams.put("appsource", context.getString(R.string.common_app_source));
    textParams.put("ver", DisplayUtil.getVersionName(context));

    HashMap<String, File> fileParams = new HashMap<>();
    if (images != null && images.size() > 0) {
      // index advances for every image, including ones whose file is missing, so keys keep the
      // list position. With three images where the second file is gone, the map holds image0 and
      // image2.
      int index = 0;
      for (int i = 0; i < images.size(); i++) {
        ImageItem item = images.get(i);
        // Only the compressed path is used here; an image whose compressed file does not exist is
        // left out.
        File file = new File(item.getCompressPath());
        if (file.exists()) fileParams.put("image" + index, file);
        index++;
      }
    }
    // Video and audio are optional and, like images, are left out when the path is empty or the
    // file is missing. The request is still sent even if no file remains.
    if (!StringUtils.isEmpty(videoPath)) {
      File videoFile = new File(videoPath);
      if (videoFile.exists()) fileParams.put("videoFile", videoFile);
    }
    if (!StringUtils.isEmpty(soundPath)) {
      File soundFile = new File(soundPath);
      if (soundFile.exists()) fileParams.put("audioFile", soundFile);
    }
    try {
      httpClient.uploadMultipart(tag, "http://api.example/api/Transport/UploadFile", (HashMap<String, String>) null,
          textParams, fileParams, new TypeToken<ApiResult<List<String>>>() {
          }, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }

  }

  /**
   * Unlike the other uploads, the text part is a session-signed envelope under json. The upload
   * type's value serves both as the envelope command and as the Cmd parameter inside it.
   */
  public void uploadAvatarImages(String tag, UploadType uploadType, List<String> avatars,
                                 String school, String userId, String duration,
                                 UploadCallback<ApiResult<List<String>>> callback) {
    try {
      JSONObject paramsJSON = new JSONObject();
      paramsJSON.put("School", school);
      paramsJSON.put("UserCode", userId);
      paramsJSON.put("sduration", duration);
      paramsJSON.put("Cmd", uploadType.getValue());
      RequestEntity entity = buildSecureRequestEntity(uploadType.getValue(), paramsJSON);

      String json = JSONObject.toJSONString(entity);

      HashMap<String, String> textMap = new HashMap<>();
      textMap.put("json", json);
      HashMap<String, File> fileMap = new HashMap<>();
      // Reports code -100 through the callback and sends nothing when the list is empty, and again
      // below when none of the paths exists on disk.
      if (StringUtils.isEmpty(avatars)) {
        callback.onFailure(-100, "FileNotFound", "文件不存在");
        return;
      }
      for (String path : avatars) {
        File file = new File(path);
        if (file.exists()) {
          // Keys use indexOf, so a repeated path maps to its first position and replaces the
          // earlier entry: for paths a, b, a the map holds only avatar0 and avatar1.
          fileMap.put("avatar" + avatars.indexOf(path), file);
        }
      }
      if (fileMap.size() == 0) {
        callback.onFailure(-100, "FileNotFound", "文件不存在");
        return;
      }
      httpClient.uploadMultipart(tag, "http://api.example/api/Transport/UploadFile", (HashMap<String, String>) null,
          textMap, fileMap, new TypeToken<ApiResult<List<String>>>() {
          }, callback);
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
  }

  /**
   * 分类文件上传
   */
  public void uploadCategorizedFiles(String tag, UploadType uploadType, List<ImageItem> images, String videoPath,
                                     String soundPath, String school, String userId, String category, String growId, int accountType, String studentUserId, String albumId,
                                     UploadCallback<ApiResult<List<String>>> callback) {
    // Cmd is fixed to file and the upload type goes in its own uploadType field. category, growId
    // and albumnId are sent only when non-empty, while studentUserId is always put, even when
    // null.
    HashMap<String, String> textParams = new HashMap<>();
    textParams.put("Cmd", "file");
    textParams.put("School", school);
    textParams.put("Usercode", userId);
    textParams.put("appsource", context.getString(R.string.common_app_source));
    textParams.put("ver", DisplayUtil.getVersionName(context));
    if (!TextUtils.isEmpty(category)) textParams.put("category", category);
    if (!TextUtils.isEmpty(growId)) textParams.put("growId", growId);
    textParams.put("userAccountType", accountType + "");
    textParams.put("studentUserId", studentUserId);
    if (!TextUtils.isEmpty(albumId)) textParams.put("albumnId", albumId);
    textParams.put("uploadType", uploadType.getValue());
    HashMap<String, File> fileParams = new HashMap<>();
    if (images != null && images.size() > 0) {
      int index = 0;
      for (int i = 0; i < images.size(); i++) {
        ImageItem item = images.get(i);
        File file = new File(item.getCompressPath());
        if (file.exists()) fileParams.put("image" + index, file);
        index++;
      }
    }
    if (!StringUtils.isEmpty(videoPath)) {
      File videoFile = new File(videoPath);
      if (videoFile.exists()) fileParams.put("videoFile", videoFile);
    }
    if (!StringUtils.isEmpty(soundPath)) {
      File soundFile = new File(soundPath);
      if (soundFile.exists()) fileParams.put("audioFile", soundFile);
    }
    try {
      // Goes to the V2 upload path, which the synchronous uploads below also use.
      httpClient.uploadMultipart(tag, "http://api.example/api/Transport/UploadFileV2", (HashMap<String, String>) null,
          textParams, fileParams, new TypeToken<ApiResult<List<String>>>() {
          }, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
  }

  /**
   * Uploads one file under the key avatar with the default upload type. An empty path or a missing
   * file reports -100 through the callback before any request is made.
   */
  public void uploadAvatar(String tag, String avatar,
                           String school, String userCode, int accountType, String studentUserCode,
                           UploadCallback<ApiResult<List<String>>> callback) {
    HashMap<String, String> textParams = new HashMap<>();
    textParams.put("Cmd", "avatar");
    textParams.put("School", school);
    textParams.put("Usercode", userCode);
    textParams.put("appsource", context.getString(R.string.common_app_source));
    textParams.put("ver", DisplayUtil.getVersionName(context));
    textParams.put("userAccountType", accountType + "");
    textParams.put("studentUserId", studentUserCode);
    textParams.put("uploadType", UploadType.DEFUALT.getValue());
    HashMap<String, File> fileParams = new HashMap<>();
    if (!StringUtils.isEmpty(avatar)) {
      File file = new File(avatar);
      if (file.exists()) {
        fileParams.put("avatar", file);
      } else {
        callback.onFailure(-100, "FileNotFound", "文件不存在");
        return;
      }
    } else {
      callback.onFailure(-100, "FileNotFound", "文件不存在");
      return;
    }
    try {
      httpClient.uploadMultipart(tag, "http://api.example/api/Transport/UploadFile", (HashMap<String, String>) null,
          textParams, fileParams, new TypeToken<ApiResult<List<String>>>() {
          }, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
  }

  /**
   * 分类文件上传（同步返回结果）
   */
  public ApiResult<List<String>> uploadFilesForResult(String tag, UploadType uploadType, List<ImageItem> images, String videoPath,
                                                      String soundPath, String school, String userId, String category, String growId, int accountType, String studentUserId, String albumId,
                                                      UploadCallback<ApiResult<List<String>>> callback) {
    // Builds the same fields as uploadCategorizedFiles but blocks on uploadSync and returns its
    // result, or null when it throws. The callback is still handed to the client.
    HashMap<String, String> textParams = new HashMap<>();
    textParams.put("Cmd", "file");
    textParams.put("School", school);
    textParams.put("Usercode", userId);
    textParams.put("appsource", context.getString(R.string.common_app_source));
    textParams.put("ver", DisplayUtil.getVersionName(context));
    if (!TextUtils.isEmpty(category)) textParams.put("category", category);
    if (!TextUtils.isEmpty(growId)) textParams.put("growId", growId);
    textParams.put("userAccountType", accountType + "");
    textParams.put("studentUserId", studentUserId);
    if (!TextUtils.isEmpty(albumId)) textParams.put("albumnId", albumId);
    textParams.put("uploadType", uploadType.getValue());
    HashMap<String, File> fileParams = new HashMap<>();
    if (images != null && images.size() > 0) {
      int index = 0;
      for (int i = 0; i < images.size(); i++) {
        ImageItem item = images.get(i);
        String path;
        // Falls back to the original path when no compressed copy exists, whereas the asynchronous
        // uploads use only the compressed path.
        if (!TextUtils.isEmpty(item.getCompressPath())) {
          path = item.getCompressPath();
        } else {
          path = item.getPath();
        }
        File file = new File(path);
        if (file.exists()) fileParams.put("image" + index, file);
        index++;
      }
    }
    if (!StringUtils.isEmpty(videoPath)) {
      File videoFile = new File(videoPath);
      if (videoFile.exists()) fileParams.put("videoFile", videoFile);
    }
    if (!StringUtils.isEmpty(soundPath)) {
      File soundFile = new File(soundPath);
      if (soundFile.exists()) fileParams.put("audioFile", soundFile);
    }
    try {
      return httpClient.uploadSync(tag, "http://api.example/api/Transport/UploadFileV2", null,
          textParams, fileParams, new TypeToken<ApiResult<List<String>>>() {
          }, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    return null;
  }

  /**
   * The caller supplies every text field and file. The raw TypeToken is passed through unchecked,
   * so V is whatever the token describes. Returns null when the upload throws.
   */
  public <V> ApiResult<V> uploadFormForResult(String tag, HashMap<String, String> params, HashMap<String, File> fileParams,
                                              TypeToken typeToken, UploadCallback<ApiResult<V>> callback) {
    try {
      return httpClient.uploadSync(tag, "http://api.example/api/Transport/UploadFileV2", null,
          params, fileParams, typeToken, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    return null;
  }

  /**
   * Any exception from starting the download is only logged; the callback is not told about it
   * here.
   */
  public void downloadFile(String tag, String url, String targetDir, String targetFileName,
                           DownloadCallback callback) {
    try {
      httpClient.downloadFile(tag, url, targetDir, targetFileName, null, callback);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
  }

  /**
   * Toggles the requests grouped under tag; does nothing if no client is held.
   */
  public void setRequestEnabled(String tag, boolean enabled) {
    if (httpClient != null) {
      httpClient.setEnabled(tag, enabled);
    }
  }

  public void cancelRequests(String tag) {
    if (httpClient != null) {
      // A null tag cancels every request of the shared client, not just those started through this
      // instance. Exceptions from cancelAll are printed and swallowed.
      if (tag == null) {
        try {
          httpClient.cancelAll();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        httpClient.cancelByTag(tag);
      }
    }
  }

  /**
   * Plain signed envelope: the signature covers app id, command, time, nonce and key, with no
   * session id. A non-null jsonParams is changed in place, gaining appsource 1 and ver, so a
   * caller reusing that object sees those fields.
   */
  public RequestEntity buildRequestEntity(String cmd, JSONObject jsonParams) {
    String noce = "";
    try {
      // The nonce comes from SHA1PRNG when the platform provides it, otherwise from
      // java.util.Random. Either way it is a decimal string from 0 to Integer.MAX_VALUE - 1.
      SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
      noce = random.nextInt(Integer.MAX_VALUE) + "";
    } catch (NoSuchAlgorithmException e) {
      Random random = new Random();
      noce = random.nextInt(Integer.MAX_VALUE) + "";
    }
    // Time and nonce are captured once, so the signed values match those stored in the entity.
    long time = DateUtil.getUnixTime();
    String skey = signRequest(appId, appKey, cmd, time, noce);
    RequestEntity entity = new RequestEntity();
    entity.setAppId(appId);
    entity.setCmd(cmd);
    entity.setNoce(noce);
    entity.setSKey(skey);
    entity.setUnixTime(time + "");
    if (jsonParams != null) {
      jsonParams.put("appsource", 1);
      jsonParams.put("ver", appVersionName);
      entity.setJsonParts(jsonParams);
    }
    return entity;
  }

  /**
   * Session-signed envelope: a fresh UUID session id per call joins the version, app id, command,
   * time, nonce and key in the signature. The key, session id and app version name are also stored
   * in the entity.
   */
  public RequestEntity buildSecureRequestEntity(String cmd, JSONObject jsonParams) {
    String noce = "";
    try {
      SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
      noce = random.nextInt(Integer.MAX_VALUE) + "";
    } catch (NoSuchAlgorithmException e) {
      Random random = new Random();
      noce = random.nextInt(Integer.MAX_VALUE) + "";
    }
    long time = DateUtil.getUnixTime();
    String sessionId = UUID.randomUUID().toString();
    String skey = signSessionRequest(apiVersion, appId, cmd, time, noce, appKey, sessionId);
    RequestEntity entity = new RequestEntity();
    entity.setAppId(appId);
    entity.setCmd(cmd);
    entity.setNoce(noce);
    entity.setSKey(skey);
    entity.setUnixTime(time + "");
    entity.setAppKey(appKey);
    entity.setSessionId(sessionId);
    entity.setVer(appVersionName);
    // Null params give an envelope with no JSON parts and no login data.
    if (jsonParams != null) {
      // 带入登录信息
      if (UserInfoStore.isLoggedIn(context)) {
        UserInfo userInfo = UserInfoStore.getUserInfo(context);
        JSONObject loginJson = new JSONObject();
        loginJson.put("UserId", userInfo.getUserId());
        loginJson.put("SchoolCode", userInfo.getSchoolCode());
        loginJson.put("UserType", userInfo.getUserType());
        loginJson.put("WhereFrom", userInfo.getWhereFrom());
        loginJson.put("Grade", userInfo.getGdClassCode());
        // Class codes are joined with a pipe, so a list of A and B becomes A|B.
        loginJson.put("ClassList", StringUtils.join(userInfo.getClassList(), "|"));
        loginJson.put("Appsource", appSource);
        loginJson.put("Bver", appVersionCode);
        loginJson.put("Ver", appVersionName);
        jsonParams.put("loginModel", loginJson);
      }
      entity.setJsonParts(jsonParams);
    }
    return entity;
  }

  /**
   * Concatenates fixed key=value pairs in this exact order and spelling, then hashes the text with
   * MD5Util.md5. Changing the order, names or separators changes every skey.
   */
  private String signRequest(String appId, String appKey, String cmd, long time, String nonce) {
    StringBuilder sb = new StringBuilder();
    sb.append("Methord=MD5").append("&AppID=").append(appId).append("&Cmd=").append(cmd).append(
        "&UnixTime=").append(time).append("&Noce=").append(nonce).append("&AppKey=").append(
        appKey);
    return MD5Util.md5(sb.toString());
  }

  /**
   * Same scheme with a fixed company prefix plus a version and session id. ver here is the API
   * version from resources, not the app version name.
   */
  private String signSessionRequest(String ver, String appId, String cmd, long time, String nonce, String appKey, String sessionId) {
    StringBuilder sb = new StringBuilder();
    sb.append("Company=examplecorp").append("&Ver=").append(ver).append("&Methord=MD5").append("&AppID=").append(appId).append("&Cmd=").append(cmd).append(
        "&UnixTime=").append(time).append("&Noce=").append(nonce).append("&AppKey=").append(
        appKey).append("&SessionId=").append(sessionId);
    return MD5Util.md5(sb.toString());
  }
}
