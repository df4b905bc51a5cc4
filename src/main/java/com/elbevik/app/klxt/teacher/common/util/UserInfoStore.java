/*
 * Persists the signed-in user's profile and a few account settings in MMKV and reads them back.
 * Profile fields live in the default MMKV under "userInfo." keys; saveUserInfo writes them, and
 * getUserInfo and the single-field getters read them. The agreement flag, web URLs and points
 * score live in a separate account MMKV chosen by PreferenceKeys.ACCOUNT_MMKV_ID. Every read
 * supplies a default, usually "" or 0, so reads before any save return empty values.
 * addInvitedUserCode keeps a set of invitation codes that is dropped once the calendar day
 * changes.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfoStore {

    /**
     * Holds account-level settings, kept apart from the profile keys in the default MMKV.
     */
    private static MMKV getAccountMmkv() {
        return MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
    }

    private static MMKV getDefaultMmkv() {
        return MMKV.defaultMMKV();
    }
    /**
     * 保存用户信息
     *
     * @param mContext 上下文
     */
    public static void saveUserInfo(Context mContext, UserInfo userInfo) {
        // A null userInfo writes nothing. Each field goes under "userInfo." plus its name, so
        // these keys must match the ones getUserInfo and the getters read.
        if (userInfo != null) {
            // An exception partway through is printed and swallowed. Fields written before it stay
            // stored, and the rest keep their previous values.
            try {
                MMKV mmkv = getDefaultMmkv();
                mmkv.encode("userInfo.UserId", userInfo.getUserId());
                mmkv.encode("userInfo.UserId", userInfo.getUserId());
                mmkv.encode("userInfo.UserName", userInfo.getUserName());
                mmkv.encode("userInfo.NickName", userInfo.getNickName());
                mmkv.encode("userInfo.TrueName", userInfo.getTrueName());
                mmkv.encode("userInfo.UserType", userInfo.getUserType());
                mmkv.encode("userInfo.MailNum", userInfo.getMailNum());
                mmkv.encode("userInfo.MailPwd", userInfo.getMailPwd());
                mmkv.encode("userInfo.UserGrede", userInfo.getUserGrede());
                mmkv.encode("userInfo.SchoolCode", userInfo.getSchoolCode());
                mmkv.encode("userInfo.SchoolName", userInfo.getSchoolName());
                mmkv.encode("userInfo.ProvinceCode", userInfo.getProvinceCode());
                mmkv.encode("userInfo.CityCode", userInfo.getCityCode());
                mmkv.encode("userInfo.CityName", userInfo.getCityName());
                mmkv.encode("userInfo.CountyCode", userInfo.getCountyCode());
                mmkv.encode("userInfo.Sex", userInfo.getSex());
                mmkv.encode("userInfo.Avatar", userInfo.getAvatar());
                mmkv.encode("userInfo.Birthday", userInfo.getBirthday());
                mmkv.encode("userInfo.WhereFrom", userInfo.getWhereFrom());
                mmkv.encode("userInfo.Passwrod", userInfo.getPasswrod());
                mmkv.encode("userInfo.Isautocreate", userInfo.getIsautocreate());
                mmkv.encode("userInfo.UserClassRoom", userInfo.getUserClassRoom());
                mmkv.encode("userInfo.Mobile", userInfo.getMobile());
                mmkv.encode("userInfo.Tel", userInfo.getTel());
                mmkv.encode("userInfo.Email", userInfo.getEmail());
                mmkv.encode("userInfo.QQ", userInfo.getQQ());
                mmkv.encode("userInfo.GdClassCode", userInfo.getGdClassCode());
                mmkv.encode("userInfo.CreateDate", userInfo.getCreateDate());
                mmkv.encode("userInfo.Score", userInfo.getScore());
                mmkv.encode("userInfo.FromBak", userInfo.getFromBak());
                mmkv.encode("userInfo.Sourcecode", userInfo.getSourcecode());
                mmkv.encode("userInfo.UserPay", userInfo.getUserPay());
                mmkv.encode("userInfo.UserLogin", userInfo.getUserLogin());
                mmkv.encode("userInfo.IsPush", userInfo.getIsPush());
                mmkv.encode("userInfo.IsBlack", userInfo.getIsBlack());
                mmkv.encode("userInfo.CountSort", userInfo.getCountSort());
                List<String> classArr = userInfo.getClassList();
                // The class list is stored as one comma-joined string, so ["101","102"] becomes
                // "101,102". A null or empty list writes nothing, leaving any list saved earlier
                // in place.
                if (classArr != null && classArr.size() > 0) {
                    String classList = StringUtils.join(classArr, ",");
                    mmkv.encode("userInfo.ClassList", classList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载用户信息
     * @param mContext 上下文
     */
    public static UserInfo getUserInfo(Context mContext) {
        MMKV mmkv = getDefaultMmkv();
        UserInfo userInfo = new UserInfo();
        // Missing keys read as "" for strings and 0 for numbers. The user type therefore reads 0
        // here, whereas getUserType reports -1 for the same missing key.
        String yhm = mmkv.decodeString("userInfo.yhm", "");
        String mm = mmkv.decodeString("userInfo.mm", "");
        userInfo.setYhm(yhm);
        userInfo.setMm(mm);
        userInfo.setUserId(mmkv.decodeString("userInfo.UserId", ""));
        userInfo.setUserName(mmkv.decodeString("userInfo.UserName", ""));
        userInfo.setNickName(mmkv.decodeString("userInfo.NickName", ""));
        userInfo.setTrueName(mmkv.decodeString("userInfo.TrueName", ""));
        int userType = mmkv.decodeInt("userInfo.UserType", 0);
        userInfo.setUserType(userType);
        userInfo.setMailNum(mmkv.decodeString("userInfo.MailNum", ""));
        userInfo.setMailPwd(mmkv.decodeString("userInfo.MailPwd", ""));
        userInfo.setUserGrede(mmkv.decodeString("userInfo.UserGrede", ""));
        userInfo.setSchoolCode(mmkv.decodeString("userInfo.SchoolCode", ""));
        userInfo.setSchoolName(mmkv.decodeString("userInfo.SchoolName", ""));
        userInfo.setProvinceCode(mmkv.decodeString("userInfo.ProvinceCode", ""));
        userInfo.setCityCode(mmkv.decodeString("userInfo.CityCode", ""));
        userInfo.setCityName(mmkv.decodeString("userInfo.CityName", ""));
        userInfo.setCountyCode(mmkv.decodeString("userInfo.CountyCode", ""));
        userInfo.setSex(mmkv.decodeString("userInfo.Sex", ""));
        userInfo.setAvatar(mmkv.decodeString("userInfo.Avatar", ""));
        userInfo.setBirthday(mmkv.decodeString("userInfo.Birthday", ""));
        userInfo.setWhereFrom(mmkv.decodeString("userInfo.WhereFrom", ""));
        userInfo.setPasswrod(mmkv.decodeString("userInfo.Passwrod", ""));
        userInfo.setIsautocreate(mmkv.decodeInt("userInfo.Isautocreate", 0));
        userInfo.setUserClassRoom(mmkv.decodeString("userInfo.UserClassRoom", ""));
        userInfo.setMobile(mmkv.decodeString("userInfo.Mobile", ""));
        userInfo.setTel(mmkv.decodeString("userInfo.Tel", ""));
        userInfo.setEmail(mmkv.decodeString("userInfo.Email", ""));
        userInfo.setQQ(mmkv.decodeString("userInfo.QQ", ""));
        userInfo.setGdClassCode(mmkv.decodeString("userInfo.GdClassCode", ""));
        String roomArrStr = mmkv.decodeString("userInfo.ClassList", "");
        // The stored string is split back on commas; an empty value leaves the new UserInfo's
        // class list untouched.
        if (!StringUtils.isEmpty(roomArrStr)) {
            List<String> roomArr = StringUtils.splitToList(roomArrStr, ",");
            userInfo.setClassList(roomArr);
        }
        userInfo.setCreateDate(mmkv.decodeString("userInfo.CreateDate", ""));
        userInfo.setScore(mmkv.decodeInt("userInfo.Score", 0));
        userInfo.setFromBak(mmkv.decodeInt("userInfo.FromBak", 0));
        userInfo.setSourcecode(mmkv.decodeString("userInfo.Sourcecode", ""));
        userInfo.setUserPay(mmkv.decodeString("userInfo.UserPay", ""));
        userInfo.setUserLogin(mmkv.decodeString("userInfo.UserLogin", ""));
        userInfo.setIsPush(mmkv.decodeInt("userInfo.IsPush", 0));
        userInfo.setIsBlack(mmkv.decodeInt("userInfo.IsBlack", 0));
        userInfo.setCountSort(mmkv.decodeInt("userInfo.CountSort", 0));
        return userInfo;
    }

    public static void saveUpdateVersion(Context mContext, int version) {
        getDefaultMmkv().encode(PreferenceKeys.ACCOUNT_UPDATE_VERSION, version);
    }

    public static boolean isLoggedIn(Context mContext) {
        String mailNum = getDefaultMmkv().decodeString("userInfo.MailNum", "");
        String userId = getDefaultMmkv().decodeString("userInfo.UserId", "");
        // Counts as logged in only when both the mail number and the user id are non-empty.
        return !StringUtils.isEmpty(mailNum) && !StringUtils.isEmpty(userId);
    }

    public static boolean needsVersionUpdate(Context mContext) {
        // The stored version defaults to 0, so with nothing stored and a version code of 12 this
        // returns true. It also returns true whenever no user type has been saved, which
        // getUserType signals with -1.
        int latestVersion = getDefaultMmkv().decodeInt(PreferenceKeys.ACCOUNT_NEW_VERSION, 0);
        int currentVersion = DisplayUtil.getVersionCode(mContext);
        boolean needsUpdate = getUserType(mContext) == -1;
        return latestVersion != currentVersion || needsUpdate;
    }

    /**
     * 获取用户类型，未保存时为-1
     * @param mContext 上下文
     */
    public static int getUserType(Context mContext) {
        return getDefaultMmkv().decodeInt("userInfo.UserType", -1);
    }

    /**
     * 获取用户id
     * @param mContext 上下文
     */
    public static String getUserId(Context mContext) {
        return getDefaultMmkv().decodeString("userInfo.UserId", "");
    }

    /**
     * 获取学校code
     * @param mContext 上下文
     */
    public static String getSchoolCode(Context mContext) {
        return getDefaultMmkv().decodeString("userInfo.SchoolCode", "");
    }

    /**
     * 获取班级ids
     * @param mContext 上下文
     */
    public static String getClassList(Context mContext) {
        return getDefaultMmkv().decodeString("userInfo.ClassList", "");
    }

    /**
     * 获取用户学校-班级描述
     * @param mContext 上下文
     */
    public static String getSchoolClassLabel(Context mContext) {
        String schoolName = getDefaultMmkv().decodeString("userInfo.SchoolName", "");
        String className = getDefaultMmkv().decodeString("userInfo.UserClassRoom", "");
        // For example, school "A" and class "B" give "A-B"; with neither stored the result is "-".
        return String.format("%s-%s", schoolName, className);
    }

    /**
     * 保存邀请码
     * @param mContext 上下文
     * @param userCode 邀请码
     */
    public static void addInvitedUserCode(Context mContext, String userCode) {
        // Codes last for one calendar day. When a stored date differs from today's yyyy-MM-dd
        // string, the saved codes are removed; when no date is stored, nothing is reset.
        String createDate = getDefaultMmkv().decodeString("invited.CreateDate", "");
        if (!StringUtils.isEmpty(createDate)) {
            Date today = new Date();
            String todayDate = DateUtil.formatDate(today, "yyyy-MM-dd");
            if (!todayDate.equals(createDate)) {
                getDefaultMmkv().removeValueForKey("invited.UserCodes");
            }
        }

        Set<String> set = new HashSet<>();
        String userCodes = getDefaultMmkv().decodeString("invited.UserCodes", "");
        if (userCodes != null) {
            // Splitting "a,b," gives ["a","b"] because trailing empty strings are dropped, and
            // splitting "" gives [""], which the loop below skips.
            String[] arrays = userCodes.split(",");
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(arrays));
            set.clear();
            set.addAll(hashSet);
        }
        // The set removes duplicates, so adding "b" to a stored "a,b," still keeps two codes.
        // HashSet keeps no order, so the rewritten string may list them differently.
        set.add(userCode);

        StringBuilder sb = new StringBuilder();
        for (String mUserCode : set) {
            if (mUserCode != null && !"".equals(mUserCode)) {
                // Every code is followed by a comma, so the stored string ends with one, for
                // example "a,b,".
                sb.append(mUserCode).append(",");
            }
        }
        getDefaultMmkv().encode("invited.UserCodes", sb.toString());
        // The date is stamped with today on every call, so the codes survive until the calendar
        // day changes.
        getDefaultMmkv().encode("invited.CreateDate", DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
    }

    public static void setUserAgreed(boolean isUserAgree){
        getAccountMmkv().encode("main.dialog.user.agree", isUserAgree);
    }

    public static boolean isUserAgreed(){
        // decodeBool without a default returns false when the flag was never set.
        return getAccountMmkv().decodeBool("main.dialog.user.agree");
    }

    public static void setComplaintsUrl(String complaintsUrl) {
        getAccountMmkv().encode("userInfo.user.complaints.url", complaintsUrl);
    }

    public static String getComplaintsUrl() {
        return getAccountMmkv().decodeString("userInfo.user.complaints.url", "");
    }

    public static void setCancellationUrl(String cancellationUrl) {
        getAccountMmkv().encode("userInfo.user.cancellation.url", cancellationUrl);
    }

    public static String getCancellationUrl() {
        return getAccountMmkv().decodeString("userInfo.user.cancellation.url", "");
    }

    public static void setHappyReadUrl(String url){
        getAccountMmkv().encode("userInfo.user.happyRead.url", url);
    }
    public static String getHappyReadUrl(){
        return getAccountMmkv().decodeString("userInfo.user.happyRead.url", "");
    }

    public static void setPointsMallUrl(String url){
        getAccountMmkv().encode("userInfo.user.pointsMall.url", url);
    }
    public static String getPointsMallUrl(){
        return getAccountMmkv().decodeString("userInfo.user.pointsMall.url", "");
    }

    public static void setPointsMallScore(Long score){
        // A null score is ignored and the stored value kept; getPointsMallScore returns 0 when
        // nothing has been saved.
        if (score != null) {
            getAccountMmkv().encode("userInfo.user.pointsMall.score", score);
        }
    }
    public static long getPointsMallScore(){
        return getAccountMmkv().decodeLong("userInfo.user.pointsMall.score", 0l);
    }

}
