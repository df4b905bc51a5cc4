/*
 * Static helpers that read and write the signed-in user's profile, credentials and version markers
 * in MMKV's default instance. The class holds no state of its own, and the Context parameters are
 * only used by the version methods. Values are written under "userInfo." keys that clearUserInfo
 * later removes, with credentials and last-login keys kept apart.
 */
package com.elbevik.app.klxt.teacher.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.tencent.mmkv.MMKV;

public class UserInfoCache {

    /**
     * Fetched on every call instead of being cached in a field.
     */
    private static MMKV getStore() {
        return MMKV.defaultMMKV();
    }

    /**
     * Username and password go under separate keys that getUsername and getPassword read back;
     * savePassword overwrites the same password key.
     */
    public static void saveCredentials(Context context, String username, String password) {
        getStore().encode("userInfo.yhm", username);
        getStore().encode("userInfo.mm", password);
    }

    /**
     * Removes profile keys only. The "userInfo.yhm", "userInfo.mm" and LastLogin keys are
     * untouched, so saved credentials and the last-login record survive logout.
     */
    public static void clearUserInfo(Context context) {
        MMKV store = getStore();
        store.removeValueForKey("userInfo.UserType");
        store.removeValueForKey("userInfo.UserId");
        store.removeValueForKey("userInfo.UserName");

        store.removeValueForKey("userInfo.NickName");
        store.removeValueForKey("userInfo.TrueName");
        store.removeValueForKey("userInfo.UserType");
        store.removeValueForKey("userInfo.MailNum");
        store.removeValueForKey("userInfo.MailPwd");
        store.removeValueForKey("userInfo.UserGrede");

        store.removeValueForKey("userInfo.SchoolCode");
        store.removeValueForKey("userInfo.SchoolName");
        store.removeValueForKey("userInfo.ProvinceCode");
        store.removeValueForKey("userInfo.CityCode");
        store.removeValueForKey("userInfo.CityName");
        store.removeValueForKey("userInfo.CountyCode");

        store.removeValueForKey("userInfo.Sex");
        store.removeValueForKey("userInfo.Avatar");
        store.removeValueForKey("userInfo.Birthday");
        store.removeValueForKey("userInfo.WhereFrom");
        store.removeValueForKey("userInfo.Passwrod");
        store.removeValueForKey("userInfo.Isautocreate");

        store.removeValueForKey("userInfo.UserClassRoom");
        store.removeValueForKey("userInfo.Mobile");
        store.removeValueForKey("userInfo.Tel");
        store.removeValueForKey("userInfo.Email");
        store.removeValueForKey("userInfo.QQ");
        store.removeValueForKey("userInfo.GdClassCode");

        store.removeValueForKey("userInfo.CreateDate");
        store.removeValueForKey("userInfo.Score");
        store.removeValueForKey("userInfo.FromBak");
        store.removeValueForKey("userInfo.Sourcecode");

        store.removeValueForKey("userInfo.UserPay");
        store.removeValueForKey("userInfo.UserLogin");
        store.removeValueForKey("userInfo.IsPush");
        store.removeValueForKey("userInfo.IsBlack");
        store.removeValueForKey("userInfo.CountSort");
    }

    public static void saveLastLogin(Context mContext, UserInfo userInfo) {
        // A null userInfo writes nothing and leaves any earlier last-login values in place.
        if (null != userInfo) {
            getStore().encode("userInfo.LastLoginUserCode", userInfo.getUserId());
            getStore().encode("userInfo.LastLoginSchoolCode", userInfo.getSchoolCode());
            getStore().encode("userInfo.LastLoginClassCode", userInfo.getUserClassRoom());
            getStore().encode("userInfo.LastLoginUserType", userInfo.getUserType());
        }
    }

    public static String getTrueName(Context context) {
        // A missing key yields an empty string, never null.
        return getStore().decodeString("userInfo.TrueName", "");
    }

    public static String getUsername(Context context) {
        return getStore().decodeString("userInfo.yhm", "");
    }

    public static String getPassword(Context context) {
        return getStore().decodeString("userInfo.mm", "");
    }

    public static boolean savePassword(Context context, String password) {
        return getStore().encode("userInfo.mm", password);
    }

    public static boolean saveAvatar(Context context, String avatar) {
        return getStore().encode("userInfo.Avatar", avatar);
    }

    public static boolean saveSex(Context context, String sex) {
        return getStore().encode("userInfo.Sex", sex);
    }

    public static boolean saveGrade(Context context, String grade) {
        return getStore().encode("userInfo.UserGrede", grade);
    }

    public static boolean saveNewVersion(Context context) {
        // Records the installed app version code under ACCOUNT_NEW_VERSION.
        return getStore().encode(PreferenceKeys.ACCOUNT_NEW_VERSION, DisplayUtil.getVersionCode(context));
    }

    public static int getUpdateVersion(Context context) {
        // With nothing stored, the result equals the installed version code.
        return getStore().decodeInt(PreferenceKeys.ACCOUNT_UPDATE_VERSION, DisplayUtil.getVersionCode(context));
    }

    public static int getFromBak(Context context) {
        // A missing key reads as 0.
        return getStore().decodeInt("userInfo.FromBak", 0);
    }

    public static boolean isFromRealSource(Context context) {
        String where = getStore().decodeString("userInfo.WhereFrom", "");
        return isRealSource(context, where);
    }

    public static boolean isRealSource(Context context, String where) {
        // Returns false for a missing or empty source, or for exactly "用户注册"; any other non-empty
        // value returns true.
        return !TextUtils.isEmpty(where) && !where.equals("用户注册");
    }
}
