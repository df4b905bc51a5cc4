/*
 * Static helpers that open the video recording, selection and playback screens, build and prune
 * the app's folder tree under AppConfig.getAppDirPath, and handle small jobs for text display, the
 * clipboard, broadcasts, device ids and push payloads. The folder paths are the shared state.
 * createMediaDirectories builds the tree, and the record helpers write into medias/video/temp/.
 * cleanExpiredCaches, deleteAllMedia and clearTempFiles then shrink, empty or weed parts of it.
 * The broadcast and push helpers carry a ReceivedModule code, either in Intent extras or in a
 * JPushModel posted on RxBus under a numeric tag.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.enums.ReceiverAction;
import com.elbevik.app.klxt.teacher.common.enums.ReceivedModule;
import com.elbevik.app.klxt.teacher.common.model.JPushModel;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.DataCleanUtils;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.video.activity.ShortVideoRecorderAct;
import com.elbevik.app.library.video.activity.VideoPlayerAct;
import com.elbevik.app.library.video.activity.VideoSelectorsAct;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds no fields, and every method is static, so each call resolves its folder paths again from
 * AppConfig.
 */
public class MediaFileUtils {

    /**
     * Records into medias/video/temp/, which is one of the folders clearTempFiles empties when
     * clearAll is set or when it is given the recorded file's path.
     */
    public static void startVideoRecord(Activity activity, int requestCode) {
        String mVideoPath = AppConfig.getAppDirPath(activity, "medias/video/temp/");
        ShortVideoRecorderAct.startRecorder(activity, requestCode, mVideoPath);
    }

    /**
     * The folder is resolved through fragment.getActivity(), so the fragment must be attached to
     * an activity when this is called.
     */
    public static void startVideoRecordFromFragment(Fragment fragment, int requestCode) {
        String mVideoPath = AppConfig
                .getAppDirPath(fragment.getActivity(), "medias/video/temp/");
        ShortVideoRecorderAct.startRecorder(fragment, requestCode, mVideoPath);
    }

    /**
     * All limits and flags go unchanged to VideoSelectorsAct, and it decides their units. Unlike
     * the record helpers, the caller chooses the temp folder here.
     */
    public static void startVideoSelect(Activity activity, int requestCode, String videoTempDir,
                                        long videoMaxSize, long videoMinRecord, long videoMaxRecord,
                                        boolean canRecord, boolean isCompress) {
        VideoSelectorsAct.startFromActivity(activity, requestCode, videoTempDir, videoMaxSize,
                videoMinRecord, videoMaxRecord, canRecord, isCompress);
    }

    public static void startVideoSelectFromFragment(Fragment fragment, int requestCode,
                                                    String videoTempDir, long videoMaxSize, long videoMinRecord, long videoMaxRecord,
                                                    boolean canRecord, boolean isCompress) {
        VideoSelectorsAct.startFromFragment(fragment, requestCode, videoTempDir, videoMaxSize,
                videoMinRecord, videoMaxRecord, canRecord, isCompress);
    }

    /**
     * URL, temp file name and cover URL go straight to VideoPlayerAct with no checks or path
     * handling here.
     */
    public static void playVideo(Activity activity, String videoUrl, String videoTempFileName,
                                 String coverUrl) {
        VideoPlayerAct.startPlayer(activity, videoUrl, videoTempFileName, coverUrl);
    }

    public static void playVideoFromFragment(Fragment fragment, String videoUrl,
                                             String videoTempFileName, String coverUrl) {
        VideoPlayerAct.startPlayer(fragment, videoUrl, videoTempFileName, coverUrl);
    }

    /**
     * 创建多媒体目录
     */
    public static void createMediaDirectories(Context context) {

        // 系统文件夹
        File sysDir = new File(AppConfig.getAppDirPath(context, "sys/"));
        // mkdirs also creates any missing parent folders, so the order of these blocks does not
        // matter for nested paths such as upload/image/ or medias/video/temp/.
        if (!sysDir.exists()) {
            sysDir.mkdirs();
        }

        // 缓存文件夹
        File cacheDir = new File(AppConfig.getAppDirPath(context, "caches/"));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // 日志文件夹
        File logDir = new File(AppConfig.getAppDirPath(context, "logs/"));
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // 静态资源文件夹
        File staticDir = new File(AppConfig.getAppDirPath(context, "static"));
        // Unlike the other folders, static is passed without a trailing slash. It is handed to
        // getAppDirPath exactly as written.
        if (!staticDir.exists()) {
            staticDir.mkdirs();
        }

        // image文件夹
        File imagedir = new File(AppConfig.getAppDirPath(context, "medias/image/"));
        if (!imagedir.exists()) {
            imagedir.mkdirs();
        }

        // audio文件夹
        File audiodir = new File(AppConfig.getAppDirPath(context, "medias/audio/"));
        if (!audiodir.exists()) {
            audiodir.mkdirs();
        }

        // video文件夹
        File videodir = new File(AppConfig.getAppDirPath(context, "medias/video/"));
        if (!videodir.exists()) {
            videodir.mkdirs();
        }

        // 上传文件夹
        File uploaddir = new File(AppConfig.getAppDirPath(context, "upload/"));
        if (!uploaddir.exists()) {
            uploaddir.mkdirs();
        }

        // 上传图片文件夹
        File uploadimgdir = new File(AppConfig.getAppDirPath(context, "upload/image/"));
        if (!uploadimgdir.exists()) {
            uploadimgdir.mkdirs();
        }

        // 上传视频文件夹
        File uploadvideodir = new File(AppConfig.getAppDirPath(context, "upload/video/"));
        if (!uploadvideodir.exists()) {
            uploadvideodir.mkdirs();
        }

        // tempimg
        File imagetempdir = new File(AppConfig.getAppDirPath(context, "medias/image/temp/"));
        if (!imagetempdir.exists()) {
            imagetempdir.mkdirs();
        }

        // tempvideo
        File videotempdir = new File(AppConfig.getAppDirPath(context, "medias/video/temp/"));
        if (!videotempdir.exists()) {
            videotempdir.mkdirs();
        }

        // tempaudio
        File audiotempdir = new File(AppConfig.getAppDirPath(context, "medias/audio/temp/"));
        if (!audiotempdir.exists()) {
            audiotempdir.mkdirs();
        }
        // A .nomedia marker is placed only in the image, video, upload and audio folders, which
        // tells Android's media scanner to skip them. If one create throws, the markers after it
        // are skipped, but every folder above already exists.
        try {
            File imagefile = new File(imagedir, ".nomedia");
            File videofile = new File(videodir, ".nomedia");
            File uploadfile = new File(uploaddir, ".nomedia");
            File audiofile = new File(audiodir, ".nomedia");
            if (!imagefile.exists()) {
                imagefile.createNewFile();
            }
            if (!videofile.exists()) {
                videofile.createNewFile();
            }
            if (!uploadfile.exists()) {
                uploadfile.createNewFile();
            }
            if (!audiofile.exists()) {
                audiofile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the five folders is checked on its own against the same cachesMaxSize, so their
     * combined use can reach about five times that limit. The age cutoff passed to trimDirectory
     * is now minus 1 day for caches/, 10 days for audio, image and video, and 60 days for upload/.
     * How size and cutoff are applied is up to FileUtils.trimDirectory.
     */
    public static void cleanExpiredCaches(Context context, long cachesMaxSize) {
        try {
            File videoDirectory = new File(
                    AppConfig.getAppDirPath(context, "medias/video/"));
            File audioDirectory = new File(
                    AppConfig.getAppDirPath(context, "medias/audio/"));
            File imageDirectory = new File(
                    AppConfig.getAppDirPath(context, "medias/image/"));
            File cacheDirectory = new File(AppConfig.getAppDirPath(context, "caches/"));
            File uploadDirectory = new File(AppConfig.getAppDirPath(context, "upload/"));

            // Trimming runs only when the folder is already over the limit. For example, with
            // cachesMaxSize at 100 MB and caches/ at 120 MB, trimDirectory gets the limit and a
            // cutoff 24 hours before now, while a folder at 90 MB is left alone.
            if (FileUtils.getFolderSize(cacheDirectory) > cachesMaxSize) {
                Calendar calendar = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT+08"));
                calendar.add(Calendar.DATE, -1);//一天前
                FileUtils.trimDirectory(cacheDirectory, cachesMaxSize,
                        calendar.getTimeInMillis());
            }

            // The audio folder uses a 10-day cutoff, the same as image and video below.
            if (FileUtils.getFolderSize(audioDirectory) > cachesMaxSize) {
                Calendar calendar = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT+08"));
                calendar.add(Calendar.DATE, -10);//10天前
                FileUtils.trimDirectory(audioDirectory, cachesMaxSize,
                        calendar.getTimeInMillis());
            }

            if (FileUtils.getFolderSize(imageDirectory) > cachesMaxSize) {
                Calendar calendar = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT+08"));
                calendar.add(Calendar.DATE, -10);//10天前
                FileUtils.trimDirectory(imageDirectory, cachesMaxSize,
                        calendar.getTimeInMillis());
            }

            if (FileUtils.getFolderSize(videoDirectory) > cachesMaxSize) {
                Calendar calendar = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT+08"));
                calendar.add(Calendar.DATE, -10);//10天前
                FileUtils.trimDirectory(videoDirectory, cachesMaxSize,
                        calendar.getTimeInMillis());
            }

            // The upload folder keeps the longest window, 60 days, before its cutoff.
            if (FileUtils.getFolderSize(uploadDirectory) > cachesMaxSize) {
                Calendar calendar = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT+08"));
                calendar.add(Calendar.DATE, -60);//60天前
                FileUtils.trimDirectory(uploadDirectory, cachesMaxSize,
                        calendar.getTimeInMillis());
            }

        } catch (Exception e) {
            // Any exception skips every folder after the one that failed. It is printed and logged
            // with an empty tag, and the method returns normally.
            e.printStackTrace();
            Log.e("", Log.getStackTraceString(e));
        }

    }

    /**
     * Passes audio, image, video, caches and static to cleanDirectories in one call, leaving
     * upload/, logs/ and sys/ untouched. These are the same five folders that getCacheSizeText
     * measures, so the size shown to users matches what this clears.
     */
    public static void deleteAllMedia(Context context) {
        try {
            String audioDir = AppConfig.getAppDirPath(context,
                    "medias/audio/");
            String videoDir = AppConfig.getAppDirPath(context,
                    "medias/video/");
            String imgDir = AppConfig.getAppDirPath(context,
                    "medias/image/");
            String cacheDir = AppConfig.getAppDirPath(context, "caches/");
            String htmlDir = AppConfig.getAppDirPath(context, "static");

            DataCleanUtils.cleanDirectories(context, audioDir, imgDir, videoDir, cacheDir, htmlDir);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the five folders that deleteAllMedia clears and formats the total with
     * FileUtils.formatFileSize. Any exception gives an empty string.
     */
    public static String getCacheSizeText(Context context) {
        String result = "";
        try {
            String audioDir = AppConfig.getAppDirPath(context,
                    "medias/audio/");
            String videoDir = AppConfig.getAppDirPath(context,
                    "medias/video/");
            String imgDir = AppConfig.getAppDirPath(context,
                    "medias/image/");
            String cacheDir = AppConfig.getAppDirPath(context, "caches/");
            String htmlDir = AppConfig.getAppDirPath(context, "static");

            result = FileUtils.formatFileSize(DataCleanUtils.getDirectoriesSize(context, audioDir, imgDir, videoDir,
                    cacheDir, htmlDir));
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        // The exact formatted text .00B is replaced with 0KB. Every other result, including the
        // empty string from a failure, passes through unchanged.
        if (".00B".equals(result)) {
            result = "0KB";
        }
        return result;
    }

    /**
     * 用颜色不一样的两段文字设置显示
     */
    public static void setTwoPartText(Context context, TextView view,
                                      String firstText, String secondText) {
        // If either text is null, nothing is set and the view keeps whatever it showed before.
        // Both parts are parsed as HTML, so markup characters in them are read as tags. Only
        // firstText gets the blue font, and secondText keeps the view's own colour.
        if (secondText != null && firstText != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"#5d73ad\">");
            builder.append(firstText);
            builder.append("</font>");

            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            sBuilder.append(Html.fromHtml(builder.toString()));
            sBuilder.append(Html.fromHtml(secondText));
            view.setText(sBuilder);
        }
    }

    public static void setThreePartText(Context context, TextView view,
                                        String firstText, String secondText, String thirdText,
                                        String otherText) {
        // Only firstText and otherText are checked before drawing. firstText and thirdText get one
        // blue, and secondText and otherText get dark grey.
        if (otherText != null && firstText != null) {
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();

            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"#576b95\">");
            builder.append(firstText);
            builder.append("</font>");
            builder.append("<font color=\"#333333\">");
            builder.append(secondText);
            builder.append("</font>");
            builder.append("<font color=\"#576b95\">");
            builder.append(thirdText);
            builder.append("</font>");
            sBuilder.append(Html.fromHtml(builder.toString()));

            // otherText is parsed on its own and coloured by a span over its full length, from 0
            // to sub.length(), instead of by a font tag in the combined HTML.
            SpannableStringBuilder sub = new SpannableStringBuilder(Html.fromHtml(otherText));
            sub.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    sub.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color span set just above stays on otherText when it reaches the view.
            sBuilder.append(sub);

            view.setText(sBuilder);
        }
    }

    public static void copyToClipboard(Context context, String copyText) {
        // Null or empty text returns early, so the clipboard is left as it was.
        if (TextUtils.isEmpty(copyText)) {
            return;
        }
        // Uses the older android.text.ClipboardManager, whose setText stores the plain string.
        @SuppressWarnings("deprecation")
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyText);
    }

    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January reads as 0 and is returned as 1. The result
        // is always 1 to 12 in the device's default time zone.
        int month = cal.get(Calendar.MONTH) + 1;
        return month;
    }

    /**
     * 发送本地广播
     */
    public static void sendLocalAction(Context context,
                                       ReceiverAction recAction, ReceivedModule module, Bundle bundle) {
        // Sent through LocalBroadcastManager, so only receivers in this process see it. They read
        // the module code under action.module and module.getData(bundle) under action.data.
        Intent intent = new Intent();
        intent.setAction(recAction.getAction());
        intent.putExtra("action.module", module.getModule());
        intent.putExtra("action.data",
                module.getData(bundle));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送限定本应用包名的广播
     */
    public static void sendAppAction(Context context,
                                     ReceiverAction recAction, ReceivedModule module, Bundle bundle) {
        // Unlike sendLocalAction, this goes out as a normal broadcast. setPackage limits delivery
        // to components of this app's own package, and the extras use the same two keys.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(recAction.getAction());
        intent.putExtra("action.module", module.getModule());
        intent.putExtra("action.data",
                module.getData(bundle));
        context.sendBroadcast(intent);
    }

    /**
     * 将地址中的 "-s." 替换为 "-p."
     */
    public static String toProductionUrl(String sourceUrl) {
        // String.replace changes every occurrence, not just the first, so a-s.b-s.c becomes
        // a-p.b-p.c. Input that StringUtils.isEmpty reports as empty is returned as given.
        if (!StringUtils.isEmpty(sourceUrl)) {
            return sourceUrl.replace("-s.", "-p.");
        }
        return sourceUrl;
    }

    /*
     * 获取设备ID
     */
    public static String getDeviceId2(Context context) {
        // Tries the telephony device id first, then ANDROID_ID, and finally a new random UUID.
        String id = null;
        String nonErrorId = "";
        try {
            nonErrorId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        if (id != null) {
            return id;
        } else if (TextUtils.isEmpty(nonErrorId)
                || "9774d56d682e549c".equals(nonErrorId)) {
            return UUID.randomUUID().toString();
        }
        return nonErrorId;

    }

    /**
     * With clearAll set, every entry listed in the three temp folders goes through deleteTempFile.
     * Otherwise only the given paths do, and a null or empty set deletes nothing. Both methods
     * synchronize on the class, so two clears never run at the same time.
     */
    public synchronized static void clearTempFiles(Context context,
                                                   HashSet<String> urlList, boolean clearAll) {
        String clearImagePath = AppConfig.getAppDirPath(context,
                "medias/image/temp/");
        String clearVideoPath = AppConfig.getAppDirPath(context,
                "medias/video/temp/");
        String clearAudioPath = AppConfig.getAppDirPath(context,
                "medias/audio/temp/");
        if (clearAll) {
            HashSet<String> list = new HashSet<String>();
            try {
                // File.listFiles returns null when the folder is missing or cannot be read, which
                // the null checks below cover.
                File[] clearAudioFiles = new File(clearAudioPath).listFiles();
                File[] clearVideoFiles = new File(clearVideoPath).listFiles();
                File[] clearImageFiles = new File(clearImagePath).listFiles();
                if (clearAudioFiles != null) {
                    for (File clearAudioFile : clearAudioFiles) {
                        // Files found by listing already sit inside a temp folder, but they still
                        // pass the same path checks as paths given by callers.
                        deleteTempFile(context, clearImagePath, clearVideoPath,
                                clearAudioPath, clearAudioFile.getAbsolutePath());
                    }
                }
                if (clearVideoFiles != null) {
                    for (File clearVideoFile : clearVideoFiles) {
                        deleteTempFile(context, clearImagePath, clearVideoPath,
                                clearAudioPath, clearVideoFile.getAbsolutePath());
                    }
                }
                if (clearImageFiles != null) {
                    for (File clearImageFile : clearImageFiles) {
                        deleteTempFile(context, clearImagePath, clearVideoPath,
                                clearAudioPath, clearImageFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (urlList != null && urlList.size() > 0) {
                for (String url : urlList) {
                    deleteTempFile(context, clearImagePath, clearVideoPath,
                            clearAudioPath, url);
                }
            }
        }
    }

    /**
     * Deletes only when the path is non-empty, contains the app's package name, and contains one
     * of the three temp folder paths. For example, a file under medias/image/temp/ qualifies only
     * if that resolved folder path also contains the package name, while a file directly in
     * medias/image/ never matches. These checks are substring tests, not path comparisons.
     */
    private synchronized static void deleteTempFile(Context context,
                                                    String clearImagePath, String clearVideoPath,
                                                    String clearAudioPath, String delUrl) {
        try {
            if (!TextUtils.isEmpty(delUrl)
                    && delUrl.contains(context.getPackageName())
                    && ((delUrl.contains(clearImagePath))
                    || (delUrl.contains(clearVideoPath)) || (delUrl
                    .contains(clearAudioPath)))) {
                FileUtils.deleteFile(delUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM消息推送数字更新等
     */
    public static void publishModuleEvent(Context context, ReceivedModule module) {
        // Posts on RxBus tag 3 with action 3 and the module code but no message text. Subscribers
        // to tag 3 can tell modules apart only by that code.
        JPushModel model = new JPushModel();
        model.setAction(3);
        model.setMoudle(module.getModule());
        RxBus.getInstance().post(3, model);
    }

    /**
     * IM消息推送或者推送回执
     */
    public static void handlePushMessage(Context context, String payload,
                                         String pushTime, int m_action_type) {
        JSONObject jsonObject = null;
        try {
            // A payload that fastjson cannot parse is dropped without logging. jsonObject stays
            // null and nothing is posted.
            jsonObject = JSONObject.parseObject(payload);
        } catch (Exception e) {
        }
        if (jsonObject != null) {
            try {
                // Type 0 marks a receipt. The payload's PushTime and the caller's pushTime go to
                // CoreDataLauncher.startPushMessage, and the message is still posted below like
                // any other type.
                if (m_action_type == 0) {
                    //判断是推送回执
                    Log.d("Jpush", "[JPushMessageReceiver] 推送回执.....");
                    String pushTimeH = jsonObject.getString("PushTime");
                    CoreDataLauncher.startPushMessage(context, pushTimeH,
                            pushTime);
                }
                // Every parsed payload reaches this point. fastjson's getString gives null when
                // Custom is absent, and that value is posted as is on RxBus tag 2, with action 2
                // and the push-notification module.
                String Custom = jsonObject.getString("Custom");
                JPushModel model = new JPushModel();
                model.setXgMessage(Custom);
                model.setActionType(m_action_type);
                model.setAction(2);
                model.setMoudle(ReceivedModule.RECV_MUDULE_PUSH_NOTIFICATION
                        .getModule());
                RxBus.getInstance().post(2,
                        model);
            } catch (Exception e) {
                // The receipt step and the post share this try block, so an exception in the
                // receipt call also skips the post.
                e.printStackTrace();
            }


        }
    }
}
