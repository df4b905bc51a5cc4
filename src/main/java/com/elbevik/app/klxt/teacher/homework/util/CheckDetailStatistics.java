/*
 * Key-value persistence of a teacher's homework choices and counters in MMKV's process-wide
 * default instance. Paired save and get methods build the same key from a fixed prefix plus user
 * id and, depending on the pair, school year, subject, task id or an extra key string, so each
 * reader must build its key exactly as its writer did. Readers fall back to defaults instead of
 * failing: null for a book, an ALLVOLUME object for a volume, empty strings for grade fields,
 * configured defaults for counters and true for the two flags.
 */
package com.elbevik.app.klxt.teacher.homework.util;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.enums.VolumeType;
import com.elbevik.app.klxt.teacher.homework.model.BookVolumesInfo;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.support.util.StringUtils;
import com.tencent.mmkv.MMKV;

public class CheckDetailStatistics {

    /**
     * Every method goes through this, so all values share the default MMKV instance and are
     * visible to any other code that opens it, such as the settings written under the configInfo
     * keys.
     */
    private static MMKV getStore() {
        return MMKV.defaultMMKV();
    }

    /**
     * Returns null when no book id has been saved for this user, school year and subject;
     * otherwise it rebuilds a TextbookResourceInfo from three keys.
     */
    public static TextbookResourceInfo getSelectedBook(Context context, String userId, String schoolYear, SubjectType subjectType) {
        MMKV store = getStore();

        // Keys are the prefix followed directly by the user id, school year and subject value,
        // with no separator; saveSelectedBook builds them the same way, and changing either side
        // orphans values already stored.
        int selectedBookId = store.decodeInt(new StringBuffer("select_book_id").append(userId).append(schoolYear).append(subjectType.getValue()).toString(), -1);
        // -1 is the "nothing saved" marker, so a book whose id really is -1 would also read as no
        // selection.
        if (selectedBookId == -1) {
            return null;
        }

        TextbookResourceInfo value = new TextbookResourceInfo();
        value.setId(selectedBookId);
        // Name and pictures default to "" when missing, so a returned book never holds null for
        // them from the store.
        value.setName(store.decodeString(new StringBuffer("select_book_name").append(userId).append(schoolYear).append(subjectType.getValue()).toString(), ""));
        value.setPics(store.decodeString(new StringBuffer("select_book_pics").append(userId).append(schoolYear).append(subjectType.getValue()).toString(), ""));

        return value;
    }

    /**
     * Writes id, name and pictures under three separate keys; a later save for the same user, year
     * and subject overwrites all three.
     */
    public static void saveSelectedBook(Context context, String userId, String schoolYear, SubjectType subjectType, TextbookResourceInfo value) {
        MMKV store = getStore();

        String selectedBookIdKey = new StringBuffer("select_book_id").append(userId).append(schoolYear).append(subjectType.getValue()).toString();
        store.encode(selectedBookIdKey, value.getId());
        String selectedBookNameKey = new StringBuffer("select_book_name").append(userId).append(schoolYear).append(subjectType.getValue()).toString();
        store.encode(selectedBookNameKey, value.getName());

        String selectedBookPicKey = new StringBuffer("select_book_pics").append(userId).append(schoolYear).append(subjectType.getValue()).toString();
        store.encode(selectedBookPicKey, value.getPics());
    }

    /**
     * Volume selection is keyed by user id only, so it is shared across school years and subjects,
     * unlike the book selection.
     */
    public static BookVolumesInfo getSelectedVolume(Context context, String userId) {

        BookVolumesInfo value = new BookVolumesInfo();
        MMKV store = getStore();

        // The "volums" spelling is part of the stored key; renaming it would lose previously saved
        // selections.
        int selectedBookId = store.decodeInt(new StringBuffer("select_volums_id").append(userId).toString(), -1);
        if (selectedBookId == -1) {

            // With nothing saved, returns a new object built for VolumeType.ALLVOLUME instead of
            // null, so callers always get a usable volume.
            return new BookVolumesInfo("", VolumeType.ALLVOLUME.getValue(), true);
        }

        value.setValue(selectedBookId);

        value.setName(store.decodeString(new StringBuffer("select_volums_name").append(userId).toString(), ""));

        return value;
    }

    /**
     * Stores the volume's value and name under the same two keys getSelectedVolume reads.
     */
    public static void saveSelectedVolume(Context context, String userId, BookVolumesInfo value) {
        MMKV store = getStore();
        String selectedBookIdKey = new StringBuffer("select_volums_id").append(userId).toString();
        store.encode(selectedBookIdKey, value.getValue());

        String selectedBookNameKey = new StringBuffer("select_volums_name").append(userId).toString();
        store.encode(selectedBookNameKey, value.getName());
    }

    /**
     * 保存作业分享统计数
     */
    public static void saveShareCount(Context context, String userId, String taskId, int value) {
        // Key example: userId "u1" and taskId "t9" give "user_u1_time_t9_share_homeWork", one
        // counter for each user and task pair.
        MMKV store = getStore();
        String shareKey = String.format("user_%s_time_%s_share_homeWork", userId, taskId);
        store.encode(shareKey, value);
    }

    /**
     * 保存布置数
     */
    public static void saveSendCount(Context context, String userId, String taskId, int value) {
        // The send counter uses the same pattern as the share counter but ends in
        // "_send_homeWork", so the two never overwrite each other.
        MMKV store = getStore();
        String sendKey = String.format("user_%s_time_%s_send_homeWork", userId, taskId);
        store.encode(sendKey, value);
    }

    /**
     * 获取作业分享统计数
     */
    public static int getShareCount(Context context, String userId, String taskId) {
        // When this user and task has no stored count, the configured default share count is
        // returned, read fresh on every call.
        MMKV store = getStore();
        String shareKey = String.format("user_%s_time_%s_share_homeWork", userId, taskId);
        return store.decodeInt(shareKey, getDefaultShareCount(context));
    }

    /**
     * 获取作业布置统计数
     */
    public static int getSendCount(Context context, String userId, String taskId) {
        // When this user and task has no stored count, the configured default send count is
        // returned, or 0 if that setting is also missing.
        MMKV store = getStore();
        String sendKey = String.format("user_%s_time_%s_send_homeWork", userId, taskId);
        return store.decodeInt(sendKey, getDefaultSendCount(context));
    }

    public static int getDefaultSendCount(Context context) {
        MMKV store = getStore();
        // Written by MmkvSettings.setConfigSendWorkNum, in the same default store.
        return store.decodeInt("configInfo.ActivitySetting.SendWorkNum", 0);
    }

    /**
     * Reads the configured share count from the same default store, falling back to 0 when the
     * setting has never been written.
     */
    public static int getDefaultShareCount(Context context) {
        MMKV store = getStore();
        return store.decodeInt("configInfo.ActivitySetting.ShareNum", 0);
    }

    /**
     * One SMS flag per user, independent of any task.
     */
    public static void saveSendSmsState(Context context, String userId, boolean send) {
        MMKV store = getStore();
        String sendSmsKey = String.format("user_%s.homework.send.sms.state", userId);
        store.encode(sendSmsKey, send);
    }

    public static boolean getSendSmsState(Context context, String userId) {
        MMKV store = getStore();
        String sendSmsKey = String.format("user_%s.homework.send.sms.state", userId);
        // An unset flag reads as true, so SMS sending counts as enabled until something explicitly
        // saves false.
        return store.decodeBool(sendSmsKey, true);
    }

    /**
     * Grade selection is keyed by user id and the int subject type; a null or empty grade code is
     * saved as "", while name, school and GBK code are saved as given.
     */
    public static void saveSelectedGrade(Context context, String userId, int subjectType, GradeInfo value) {
        String gradeCode = StringUtils.isEmpty(value.getGradeCode()) ? "" : value.getGradeCode();
        MMKV store = getStore();

        String selectedBookNameKey = new StringBuffer("select_grade_code").append(userId).append(subjectType).toString();
        store.encode(selectedBookNameKey, gradeCode);

        String selectedGradeKey = new StringBuffer("select_grade_name").append(userId).append(subjectType).toString();
        store.encode(selectedGradeKey, value.getGradeName());

        String selectedSchoolKey = new StringBuffer("select_grade_school").append(userId).append(subjectType).toString();
        store.encode(selectedSchoolKey, value.getSchool());

        String selectedGbkKey = new StringBuffer("select_grade_gbk").append(userId).append(subjectType).toString();
        store.encode(selectedGbkKey, value.getCodeGBK());
    }

    /**
     * Always returns a new GradeInfo; each field falls back to "" when its key is missing, so a
     * never-saved grade reads as all-empty strings.
     */
    public static GradeInfo getSelectedGrade(Context context, String userId, int subjectType) {
        GradeInfo value = new GradeInfo();

        MMKV store = getStore();

        String selectedBookIdKey = new StringBuffer("select_grade_code").append(userId).append(subjectType).toString();
        value.setGradeCode(store.decodeString(selectedBookIdKey, ""));

        String selectedBookNameKey = new StringBuffer("select_grade_name").append(userId).append(subjectType).toString();
        value.setGradeName(store.decodeString(selectedBookNameKey, ""));

        String selectedTypeKey = new StringBuffer("select_grade_school").append(userId).append(subjectType).toString();
        value.setSchool(store.decodeString(selectedTypeKey, ""));

        String selectedGbkKey = new StringBuffer("select_grade_gbk").append(userId).append(subjectType).toString();
        value.setCodeGBK(store.decodeString(selectedGbkKey, ""));

        return value;
    }

    /**
     * Same four fields as saveSelectedGrade, but keyStr is inserted between user id and subject
     * type, keeping a separate set of grade values; for example userId "7", keyStr "eng" and
     * subject 2 give "select_grade_code7eng2".
     */
    public static void saveGradeWithKey(Context context, String userId, String keyStr, int subjectType, GradeInfo value) {
        String gradeCode = StringUtils.isEmpty(value.getGradeCode()) ? "" : value.getGradeCode();

        MMKV store = getStore();

        String selectedBookNameKey = new StringBuffer("select_grade_code").append(userId).append(keyStr).append(subjectType).toString();
        store.encode(selectedBookNameKey, gradeCode);

        String selectedGradeKey = new StringBuffer("select_grade_name").append(userId).append(keyStr).append(subjectType).toString();
        store.encode(selectedGradeKey, value.getGradeName());

        String selectedSchoolKey = new StringBuffer("select_grade_school").append(userId).append(keyStr).append(subjectType).toString();
        store.encode(selectedSchoolKey, value.getSchool());

        String selectedGbkKey = new StringBuffer("select_grade_gbk").append(userId).append(keyStr).append(subjectType).toString();
        store.encode(selectedGbkKey, value.getCodeGBK());
    }

    /**
     * Must be called with the same keyStr used when saving; a different keyStr reads other keys
     * and returns empty strings.
     */
    public static GradeInfo getGradeWithKey(Context context, String userId, String keyStr, int subjectType) {
        MMKV store = getStore();
        GradeInfo value = new GradeInfo();
        String selectedBookIdKey = new StringBuffer("select_grade_code").append(userId).append(keyStr).append(subjectType).toString();
        value.setGradeCode(store.decodeString(selectedBookIdKey, ""));

        String selectedBookNameKey = new StringBuffer("select_grade_name").append(userId).append(keyStr).append(subjectType).toString();
        value.setGradeName(store.decodeString(selectedBookNameKey, ""));

        String selectedTypeKey = new StringBuffer("select_grade_school").append(userId).append(keyStr).append(subjectType).toString();
        value.setSchool(store.decodeString(selectedTypeKey, ""));

        String selectedGbkKey = new StringBuffer("select_grade_gbk").append(userId).append(keyStr).append(subjectType).toString();
        value.setCodeGBK(store.decodeString(selectedGbkKey, ""));
        return value;
    }

    /**
     * One publish-result flag per user, overwritten by each save.
     */
    public static void savePublishSuccess(Context context, String userId, boolean success) {
        MMKV store = getStore();
        String sendSmsKey = String.format("user_%s.homework.publish.work.success", userId);
        store.encode(sendSmsKey, success);
    }

    public static boolean getPublishSuccess(Context context, String userId) {
        MMKV store = getStore();
        String sendSmsKey = String.format("user_%s.homework.publish.work.success", userId);
        // Defaults to true when nothing has been saved, so an unset state reads as a successful
        // publish.
        return store.decodeBool(sendSmsKey, true);
    }

}
