/*
 * Uploads files to a server through signed requests, either in one piece or as a multipart upload
 * whose parts are byte ranges of the file. Every request starts from buildBaseParams, gets its
 * action-specific fields, and is signed by signParams into the MultPart-Author-Key header.
 * uploadInParts sends the ranges from splitFile one after another with uploadPartBytes. Only when
 * every part succeeded does it ask the server to merge them with completeMultPart, under the same
 * uploadId that cancelMultPart takes. uploadPartBytes builds its own OkHttp call and parses the
 * JSON with fastjson, while the other requests are handed to ApiManager.
 */
package com.elbevik.app.library.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiRequestParams;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.FilePart;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {

    /**
     * Each action name is concatenated to baseApiUrl with no separator added, so a base ending in
     * a slash yields .../UploadFileV3.
     */
    public static final String ACTION_UPLOAD_FILE = "UploadFileV3";
    public static final String ACTION_COMPLETE_MULT_PART = "ComplateMultPart";
    public static final String ACTION_CANCEL_MULT_PART = "CancelMultPart";
    public static final String ACTION_MULT_PART_UPLOAD = "MultPartUpload";
    public static final String ACTION_CREATE_MULT_PART = "CreateMultPart";

    private static final String TAG = "ApiUploadManger";

    private static final int MAX_PART_SIZE = 10 * 1024 * 1024;
    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully built instance to other threads.
     */
    private volatile static UploadManager sInstance = null;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Signs type, name and the optional vstime, then sends the file as form field "file" through
     * ApiManager.uploadSync and returns the parsed result; the listener is passed along unchanged.
     */
    public <T> ApiResult<T> uploadFile(String moduleTag, String baseApiUrl, File file, int time,
                             String type, TypeToken<ApiResult<T>> typeToken, UploadCallback<ApiResult<T>> apiUploadListener) {
        HashMap<String, String> paramsMap = buildBaseParams();
        paramsMap.put("type", type);
        paramsMap.put("name", file.getName());
        // vstime is sent only for a positive time; with 0 or less it is absent from both the
        // params and the signature.
        if (time > 0) {
            paramsMap.put("vstime", (time + ""));
        }
        // The signature covers exactly the entries in the map at this point, so any param must be
        // added before this call.
        String sign = signParams(paramsMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        HashMap<String, File> fileMap = new HashMap<>(1);
        fileMap.put("file", file);
        return ApiManager.getInstance().uploadSync(moduleTag, baseApiUrl + ACTION_UPLOAD_FILE, headerMap, paramsMap,
                fileMap, typeToken, apiUploadListener);
    }

    /**
     * Builds the same signed request as uploadFile but hands it to ApiManager.uploadMultipart and
     * returns nothing, so results reach the caller only through apiUploadListener.
     */
    public <T> void uploadFileAsync(String moduleTag, String baseApiUrl, File file, int time,
                                    String type, TypeToken<ApiResult<T>> typeToken, UploadCallback<ApiResult<T>> apiUploadListener) {
        HashMap<String, String> paramsMap = buildBaseParams();
        paramsMap.put("type", type);
        paramsMap.put("name", file.getName());
        if (time > 0) {
            paramsMap.put("vstime", (time + ""));
        }
        String sign = signParams(paramsMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        HashMap<String, File> fileMap = new HashMap<>(1);
        fileMap.put("file", file);
        ApiManager.getInstance().uploadMultipart(moduleTag, baseApiUrl + ACTION_UPLOAD_FILE, headerMap, paramsMap,
                fileMap, typeToken, apiUploadListener);
    }

     /**
      * Returns the merge result when every part succeeded, otherwise a result built from the first
      * part that failed.
      */
     public  <T> ApiResult<T> uploadInParts(String moduleTag, String baseApiUrl, File file,
                                   int maxPartSize, String type, String uploadId, TypeToken<ApiResult<T>> typeToken) {
        ApiResult _ret =  null;
        // The whole file is read into memory once; each part is later copied out of this array by
        // offset and length.
        byte[] fileBytes = FileUtils.readBytes(file.getPath());
        List<FilePart> filePartList = splitFile(file, maxPartSize);
        int success = 0;
        // Parts go out sequentially in partId order, and the loop stops at the first failure, so
        // later parts are never sent.
        for (FilePart part : filePartList) {
            Log.d(TAG, String.format("开始上传[%s][%s]，第[%s/%s]部分", file.getPath(), part.getPartFile(), part.getPartId(), filePartList.size()));
            ApiResult<String> partResult = uploadPartBytes(moduleTag, baseApiUrl, fileBytes, part.getStartPosition(), part.getLength(), part.getPartId(), uploadId);
            if (null != partResult && partResult.isOk()) {
                success++;
            } else {
                // A null partResult, from a non-2xx response or an exception in uploadPartBytes,
                // leaves this result with its default fields; otherwise code, message and value
                // are copied from the failing part.
                _ret = new ApiResult<>();
                if (null != partResult) {
                    _ret.setResultCode(partResult.getResultCode());
                    _ret.setResultMessage(partResult.getResultMessage());
                    _ret.setValue(partResult.getValue());
                }
                break;
            }
        }

        // All parts uploaded: ask the server to merge them
        if (success == filePartList.size()) {
            Log.d(TAG, String.format("开始合并[%s]", file.getPath()));
            // For an empty file splitFile returns no parts, so success 0 equals size 0 and the
            // merge is requested with nothing uploaded.
            _ret = completeMultPart(moduleTag, baseApiUrl, type, uploadId, typeToken,null);
        }
        return _ret;
    }

    /**
     * Posts the same signed type, name and optional vstime fields as uploadFile, but with no file
     * body, to the create action and waits for the typed result.
     */
    public <T>  ApiResult<T> createMultPart(String moduleTag, String baseApiUrl, File file, int time, String type,  TypeToken<ApiResult<T>>  typeToken) {
        HashMap<String, String> paramsMap = buildBaseParams();
        paramsMap.put("type", type);
        paramsMap.put("name", file.getName());
        if (time > 0) {
            paramsMap.put("vstime", (time + ""));
        }
        String sign = signParams(paramsMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        return ApiManager.getInstance().postSync(moduleTag, baseApiUrl + ACTION_CREATE_MULT_PART, headerMap, paramsMap, typeToken);
    }


    /**
     * Sends a part already written to disk through ApiManager.executeUploadSync; unlike
     * uploadPartBytes the body comes from partFile, and the request asks ApiManager to show a
     * network error tip.
     */
    public ApiResult<String> uploadPartFile(String moduleTag, String baseApiUrl, byte[] fileBytes, int startPosition, File partFile, int partId, String uploadId) {
        HashMap<String, String> paramMap = buildBaseParams();
        paramMap.put("uploadid", uploadId);
        paramMap.put("part", String.valueOf(partId));
        // Size and md5 describe the part file that is sent, as in uploadPartBytes, which sends
        // the part length and the part's own hash.
        byte[] partData = FileUtils.readBytes(partFile.getPath());
        if (partData == null) {
            // An unreadable part fails like a failed upload.
            return null;
        }
        paramMap.put("size", String.valueOf(partData.length));
        paramMap.put("md5", MD5Util.md5(partData));
        String sign = signParams(paramMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        TypeToken<ApiResult<String>> typeToken = new TypeToken<ApiResult<String>>() {
        };
        ArrayList<File> uploadFiles = new ArrayList<>();
        uploadFiles.add(partFile);
        ApiRequestParams<ApiResult<String>> requestParams = new ApiRequestParams<>();
        requestParams.setUrl(baseApiUrl + ACTION_MULT_PART_UPLOAD);
        requestParams.setHeaderMap(headerMap);
        requestParams.setParamMap(paramMap);
        requestParams.setShowNetErrorTip(true);
        requestParams.setTypeToken(typeToken);
        requestParams.setApiUploadListener(null);
        requestParams.setUploadFiles(uploadFiles);
        return ApiManager.getInstance().executeUploadSync(moduleTag, (ApiRequestParams) requestParams);
    }

    /**
     * Uploads one byte range as the form file named partId plus ".part", for example "3.part",
     * with the signed params also sent as plain form fields.
     */
    public ApiResult<String> uploadPartBytes(String moduleTag, String baseApiUrl, byte[] fileBytes, int startPosition, int length, int partId, String uploadId) {
        // Copies bytes startPosition through startPosition+length-1; for part 2 with 10 MB parts
        // that is offset 10485760, length 10485760. An out-of-range slice makes arraycopy throw
        // before any request is made.
        byte[] partData = new byte[length];
        System.arraycopy(fileBytes, startPosition, partData, 0, length);

        HashMap<String, String> paramMap = buildBaseParams();
        paramMap.put("uploadid", uploadId);
        paramMap.put("part", String.valueOf(partId));
        paramMap.put("size", String.valueOf(length));
        paramMap.put("md5", MD5Util.md5(partData));
        String sign = signParams(paramMap);

        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        formBodyBuilder.addFormDataPart("file", partId + ".part", RequestBody.create(MediaType.parse("*/*"), partData));
        for (String key : paramMap.keySet()) {
            formBodyBuilder.addFormDataPart(key, paramMap.get(key));
        }

        Request request = new Request.Builder().url(baseApiUrl + ACTION_MULT_PART_UPLOAD)
                .header("MultPart-Author-Key", sign)
                .post(formBodyBuilder.build()).build();
        // A new client is built for each part, with 60-second connect, read and write limits.
        OkHttpClient okhttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();

        try {
            Response response = okhttpClient.newCall(request).execute();
            // Only a 2xx response is parsed; any other status, or any exception while sending,
            // reading or parsing, returns null.
            if (response.isSuccessful()) {
                TypeReference<ApiResult<String>> reference = new TypeReference<ApiResult<String>>() {
                };
                String jsonString = response.body().string();
                return JSON.parseObject(jsonString, reference);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the signed type and uploadid to the merge action and waits for the typed result.
     */
    public <T> ApiResult<T> completeMultPart(String moduleTag, String baseApiUrl, String type, String uploadId, TypeToken<ApiResult<T>> typeToken, ParsedCallback<ApiResult<T>> parsedCallback) {
        HashMap<String, String> paramMap = buildBaseParams();
        paramMap.put("type", type);
        paramMap.put("uploadid", uploadId);
        String sign = signParams(paramMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        return ApiManager.getInstance().postSync(moduleTag,baseApiUrl + ACTION_COMPLETE_MULT_PART, headerMap, paramMap, typeToken);
    }
    /**
     * Same signed type and uploadid as completeMultPart, but posted without waiting; the outcome
     * reaches parsedCallback.
     */
    public <T> void cancelMultPart(String moduleTag, String baseApiUrl, String type, String uploadId, TypeToken<ApiResult<T>> typeToken,
                          ParsedCallback<ApiResult<T>> parsedCallback) {
        HashMap<String, String> paramMap = buildBaseParams();
        paramMap.put("type", type);
        paramMap.put("uploadid", uploadId);
        String sign = signParams(paramMap);
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("MultPart-Author-Key", sign);
        ApiManager.getInstance().postRequest(moduleTag,baseApiUrl + ACTION_CANCEL_MULT_PART, headerMap, paramMap, typeToken, parsedCallback);
    }

    /**
     * A fresh map per call, so callers can add keys freely; each call draws a new random noce and
     * a timestamp in whole seconds, so two otherwise equal requests sign differently.
     */
    private HashMap<String, String> buildBaseParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("app", "YOUR_APP_ID");
        paramMap.put("ver", "1.0.0");
        paramMap.put("noce", String.valueOf(new Random().nextInt()));
        paramMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return paramMap;
    }

    /**
     * Keys listed here are left out of the signature string even when present and non-empty.
     */
    private static final String[] IGNORED_PARAM_KEYS = new String[]{"content"};

    // Joins all non-empty params, sorted by key, as key=value&... and hashes the result
    private String signParams(HashMap<String, String> paramMap) {
        // A TreeMap sorts keys in String order, so the signature does not depend on HashMap order;
        // putAll runs after the three fixed entries, so a request param with the same key replaces
        // them.
        Map<String, String> headerMap = new TreeMap<>();
        headerMap.put("tversion", "V1.0.0");
        headerMap.put("tsource", "hangzhou");
        headerMap.put("tsessionId", "YOUR_SESSION_ID");
        headerMap.putAll(paramMap);

        List<String> ignoredKeys = Arrays.asList(IGNORED_PARAM_KEYS);
        StringBuilder sb = new StringBuilder();
        Set<String> keys = headerMap.keySet();

        for (String key : keys) {
            String value = headerMap.get(key);
            // Ignored keys and null or empty values are skipped, so entries a=1, b=(empty), c=3
            // contribute a=1&c=3.
            if(ignoredKeys.contains(key))
                continue;
            if(TextUtils.isEmpty(value))
                continue;

            sb.append(key + "=" + value + "&");
        }

        if (sb.length() > 0) {
            sb.setLength(sb.length() - "&".length());
        }

        // If hashing throws, the empty initial value is returned and sent as the header.
        String sign = "";
        try {
            sign = MD5Util.md5(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    // Splits the file into parts of maxPartSize bytes; the last part takes the remainder
    private List<FilePart> splitFile(File file, int maxPartSize) {
        List<FilePart> filePartList = new ArrayList<>();

        long fileSize = file.length();
        int byteSize = maxPartSize;
        // Only a zero part size is rejected here.
        if (byteSize == 0) {
            throw new IllegalArgumentException("byteSize 必须大于0");
        }
        // Dividing as double lets ceil round up, so 25/10 gives 3 parts and an exact 20/10 gives
        // 2.
        int count = (int) Math.ceil(fileSize/(double)byteSize);

        int index = 0;
        int startPosition = 0;
        // Part numbers are zero-padded to the width of count, so with 12 parts the first is
        // name.01.part.
        int numDigits = String.valueOf(count).length();
        while (index < count) {
            int partId = index + 1;
            String partExtension = FileUtils.padLeft(String.valueOf(partId), numDigits, '0') + ".part";
            String partFileName = file.getName() + "." + partExtension;
            startPosition = index * byteSize;
            int endPosition;
            int length;
            // The last part runs to the file end and takes the remainder; earlier parts have
            // exactly byteSize bytes and end at partId * byteSize.
            if(index == count -1){
                endPosition = (int) fileSize;
                length = (int) (fileSize - startPosition);
            }else{
                endPosition = partId * byteSize;
                length = byteSize;
            }

            FilePart part = new FilePart(partId, partFileName, startPosition, length, endPosition);

            filePartList.add(part);

            index++;
        }

        return filePartList;
    }
}
