// Server stand-in (test-only replacement for the app's backend): the account Cmds (login, codes, passwords, profile, push token, version).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cmds used by the login, find-password, profile and settings screens. Parameter names are the
 * ones AccountApi / CommonApi send. Each handler is one method; {@link #register} maps Cmd names
 * to them.
 */
public final class AccountCmds {
    private AccountCmds() {
    }

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("Login", AccountCmds::login);
        cmds.put("SSTLogin", AccountCmds::sstLogin);
        cmds.put("LoginCallBack", AccountCmds::loginCallBack);
        cmds.put("ValidateCellphone", AccountCmds::validateCellphone);
        cmds.put("ForgetPassSendSms", AccountCmds::forgetPassSendSms);
        cmds.put("ForgetPassCheckRandCode", AccountCmds::forgetPassCheckRandCode);
        cmds.put("ResetUserPassword", AccountCmds::resetUserPassword);
        cmds.put("SendVerificationCode", AccountCmds::sendVerificationCode);
        cmds.put("GetVerificationUserList", AccountCmds::getVerificationUserList);
        cmds.put("UpdateUserPassword", AccountCmds::updateUserPassword);
        cmds.put("GetUserInfo", AccountCmds::getUserInfo);
        cmds.put("UpdateUserInfo", AccountCmds::updateUserInfo);
        cmds.put("SetUserToken", AccountCmds::setUserToken);
        cmds.put("GetAppVersion", AccountCmds::getAppVersion);
    }

    // ------------------------------------------------------------------ login

    /**
     * Login(username, pass) -> ArrayList&lt;UserInfo&gt;: every account the name refers to (UserName,
     * MailNum or phone) whose password matches. Students are included; the app refuses them.
     */
    static Object login(Call c) throws ApiError {
        return passwordLogin(c, c.required("username"), c.required("pass"));
    }

    /** SSTLogin(username, pass, getUserType=teacher) -> ArrayList&lt;UserInfo&gt;, as Login. */
    static Object sstLogin(Call c) throws ApiError {
        checkUserKind(c.str("getUserType"));
        return passwordLogin(c, c.required("username"), c.required("pass"));
    }

    private static Object passwordLogin(Call c, String username, String pass) throws ApiError {
        List<JSONObject> named = c.data.usersByLoginName(username);
        if (named.isEmpty()) throw ApiError.failed("Account not found");
        List<JSONObject> ok = new ArrayList<>();
        for (JSONObject u : named) if (pass.equals(u.getString("Password"))) ok.add(u);
        if (ok.isEmpty()) throw ApiError.failed("Wrong password");
        for (JSONObject u : ok) c.data.grantLogin(u.getString("UserId"));
        return c.data.userViews(ok);
    }

    /**
     * getUserType names the account system the app logs into. This stand-in has one system, whose
     * accounts are all returned (students too: the app itself refuses userType 0).
     */
    private static void checkUserKind(String kind) throws ApiError {
        if (kind == null || kind.isEmpty() || kind.equals("teacher") || kind.equals("sstteacher")) return;
        throw ApiError.badRequest("Unknown getUserType: " + kind);
    }

    /**
     * LoginCallBack(userId, userType, isBak) -> ArrayList&lt;UserInfo&gt; with that user. Completes a
     * login: the user must have passed Login, SSTLogin or a code check within the last 30 minutes.
     */
    static Object loginCallBack(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        int userType = c.intOr("userType", -1);
        if (userType != u.getIntValue("UserType")) throw ApiError.failed("User type does not match the account");
        int isBak = c.intOr("isBak", u.getIntValue("FromBak"));
        if (isBak != u.getIntValue("FromBak")) {
            System.out.println("[stub-server] warning: LoginCallBack isBak=" + isBak + " but FromBak=" + u.getIntValue("FromBak")
                    + " for " + u.getString("UserId"));
        }
        if (!c.data.hasLoginGrant(u.getString("UserId"))) throw ApiError.failed("Please log in again");
        u.put("LastLoginTime", StubData.now());
        u.put("LoginCount", u.getIntValue("LoginCount") + 1);
        JSONArray list = new JSONArray();
        list.add(c.data.userView(u));
        c.message = "Login succeeded";
        return list;
    }

    // ------------------------------------------------------------------ phone codes (api host)

    /** ValidateCellphone(cellphone) -> String: succeeds only for a phone that has an account. */
    static Object validateCellphone(Call c) throws ApiError {
        String phone = checkedPhone(c.required("cellphone"));
        List<JSONObject> users = c.data.usersByPhone(phone);
        if (users.isEmpty()) throw ApiError.failed("This phone number is not registered");
        return "Phone number is registered (" + users.size() + " account" + (users.size() == 1 ? "" : "s") + ")";
    }

    /** ForgetPassSendSms(phone, cmd=login|forgetpass) -> String message; the code goes to the log. */
    static Object forgetPassSendSms(Call c) throws ApiError {
        String phone = checkedPhone(c.required("phone"));
        String purpose = c.str("cmd");
        if (purpose == null || purpose.isEmpty()) purpose = "forgetpass";
        if (!purpose.equals("login") && !purpose.equals("forgetpass")) throw ApiError.badRequest("Unknown cmd: " + purpose);
        if (c.data.usersByPhone(phone).isEmpty()) throw ApiError.failed("This phone number is not registered");
        c.data.sendSmsCode(phone, purpose);
        return "Verification code sent to " + masked(phone);
    }

    /**
     * ForgetPassCheckRandCode(phone, code, getuser=1, getUserType) -> ArrayList&lt;UserInfo&gt; of the
     * phone's accounts (empty when getuser is 0). The code stays valid; the accounts may then
     * finish a login (LoginCallBack) or reset the password without the old one.
     */
    static Object forgetPassCheckRandCode(Call c) throws ApiError {
        String phone = checkedPhone(c.required("phone"));
        String code = c.required("code");
        checkUserKind(c.str("getUserType"));
        c.data.checkSmsCode(phone, code);
        List<JSONObject> users = c.data.usersByPhone(phone);
        for (JSONObject u : users) {
            c.data.grantLogin(u.getString("UserId"));
            c.data.grantReset(u.getString("UserId"));
        }
        if (c.intOr("getuser", 1) != 1) return new JSONArray();
        return c.data.userViews(users);
    }

    /**
     * ResetUserPassword(pass, oldPass, cmd="UserId", userId, isbak) -> String. With an oldPass (the
     * change-password screen) it must match; without one (find password) the user's phone must
     * have passed ForgetPassCheckRandCode in the last 30 minutes (used up here).
     */
    static Object resetUserPassword(Call c) throws ApiError {
        String by = c.str("cmd");
        if (by != null && !by.isEmpty() && !by.equals("UserId")) throw ApiError.badRequest("Unsupported cmd: " + by);
        JSONObject u = c.data.requireUser(c.required("userId"));
        String pass = checkedNewPassword(c.str("pass"));
        int isbak = c.intOr("isbak", u.getIntValue("FromBak"));
        if (isbak != u.getIntValue("FromBak")) {
            System.out.println("[stub-server] warning: ResetUserPassword isbak=" + isbak + " but FromBak=" + u.getIntValue("FromBak")
                    + " for " + u.getString("UserId"));
        }
        String oldPass = c.str("oldPass");
        if (oldPass != null && !oldPass.isEmpty()) {
            if (!oldPass.equals(u.getString("Password"))) throw ApiError.failed("The old password is wrong");
        } else if (!c.data.useResetGrant(u.getString("UserId"))) {
            throw ApiError.failed("Verify your phone number first");
        }
        u.put("Password", pass);
        u.put("PasswordChangedAt", StubData.now());
        return "Password updated";
    }

    // ------------------------------------------------------------------ phone codes (route host)

    /** SendVerificationCode(tel) -> String message; the code goes to the log. */
    static Object sendVerificationCode(Call c) throws ApiError {
        String phone = checkedPhone(c.required("tel"));
        if (c.data.usersByPhone(phone).isEmpty()) throw ApiError.failed("This phone number is not registered");
        c.data.sendSmsCode(phone, "resetpwd");
        return "Verification code sent to " + masked(phone);
    }

    /**
     * GetVerificationUserList(tel, code, from=xteacher) -> ArrayList&lt;SSTUserInfo&gt; of the phone's
     * accounts. The code stays valid: UpdateUserPassword sends it again.
     */
    static Object getVerificationUserList(Call c) throws ApiError {
        String phone = checkedPhone(c.required("tel"));
        c.data.checkSmsCode(phone, c.required("code"));
        JSONArray list = new JSONArray();
        for (JSONObject u : c.data.usersByPhone(phone)) list.add(c.data.sstUserView(u));
        return list;
    }

    /**
     * UpdateUserPassword(pwd, userId, userAccountType, tel, code) -> String. The code must still be
     * the last one sent to tel, the account must belong to tel; the code is used up.
     */
    static Object updateUserPassword(Call c) throws ApiError {
        String phone = checkedPhone(c.required("tel"));
        c.data.checkSmsCode(phone, c.required("code"));
        JSONObject u = c.data.requireUser(c.required("userId"));
        if (!StubData.normalizePhone(u.getString("Mobile")).equals(phone)) {
            throw ApiError.failed("This account does not belong to this phone number");
        }
        int type = c.intOr("userAccountType", u.getIntValue("UserAccountType"));
        if (type != u.getIntValue("UserAccountType")) throw ApiError.failed("Account type does not match");
        u.put("Password", checkedNewPassword(c.str("pwd")));
        u.put("PasswordChangedAt", StubData.now());
        c.data.consumeSmsCode(phone);
        return "Password updated";
    }

    // ------------------------------------------------------------------ profile

    /** GetUserInfo(userId) -> UserInfo. */
    static Object getUserInfo(Call c) throws ApiError {
        return c.data.userView(c.data.requireUser(c.required("userId")));
    }

    /**
     * UpdateUserInfo(userId, avater, sex, truename, grade) -> String. Changes the keys that are
     * present (Avatar, Sex, TrueName, UserGrede); a logged-in user may change only himself.
     */
    static Object updateUserInfo(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        String me = c.loginUserId();
        if (me != null && !me.isEmpty() && !me.equals(u.getString("UserId"))) {
            throw ApiError.failed("You can only change your own profile");
        }
        String trueName = c.str("truename");
        if (trueName != null && trueName.isEmpty()) throw ApiError.failed("The name can't be empty");
        String sex = c.str("sex");
        if (sex != null && !sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw ApiError.failed("Sex must be 男 or 女");
        if (c.params.containsKey("avater") && c.str("avater") != null) u.put("Avatar", c.str("avater"));
        if (sex != null) u.put("Sex", sex);
        if (trueName != null) u.put("TrueName", trueName);
        if (c.str("grade") != null) u.put("UserGrede", c.str("grade"));
        return "Profile updated";
    }

    // ------------------------------------------------------------------ common

    /**
     * SetUserToken(user, school, token, device, phoneModel, wclas, PushDevice, packageId) -> String.
     * Keeps the last registration per user in state.pushTokens.
     */
    static Object setUserToken(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("user"));
        String school = c.str("school");
        if (school != null && !school.isEmpty() && !school.equals(u.getString("SchoolCode"))) {
            throw ApiError.failed("The user is not in this school");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("user", u.getString("UserId"));
        rec.put("school", u.getString("SchoolCode"));
        rec.put("token", c.required("token"));
        rec.put("device", c.str("device"));
        rec.put("phoneModel", c.str("phoneModel"));
        rec.put("wclas", c.str("wclas"));
        rec.put("PushDevice", c.str("PushDevice"));
        rec.put("packageId", c.str("packageId"));
        rec.put("time", StubData.now());
        c.data.state.getJSONObject("pushTokens").put(u.getString("UserId"), rec);
        return "Token saved";
    }

    /**
     * GetAppVersion(device, appsource) -> map of strings Versioncode, Version, Description, Url,
     * IsReq, from the appVersions record of that device (Appsource "" matches any appsource).
     */
    static Object getAppVersion(Call c) throws ApiError {
        String device = c.str("device");
        if (device == null || device.isEmpty()) device = "android";
        String source = c.str("appsource");
        for (JSONObject r : c.data.objects("appVersions")) {
            if (!device.equalsIgnoreCase(r.getString("Device"))) continue;
            String rs = r.getString("Appsource");
            if (rs != null && !rs.isEmpty() && !rs.equals(source)) continue;
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"Versioncode", "Version", "Description", "Url", "IsReq"}) {
                Object val = r.get(k);
                v.put(k, val == null ? "" : val.toString());
            }
            return v;
        }
        throw ApiError.failed("No version information for this device");
    }

    // ------------------------------------------------------------------ helpers

    private static String checkedPhone(String phone) throws ApiError {
        String p = StubData.normalizePhone(phone);
        if (!StubData.isMobile(p)) throw ApiError.failed("Invalid phone number");
        return p;
    }

    private static String checkedNewPassword(String pass) throws ApiError {
        if (pass == null || pass.isEmpty()) throw ApiError.badRequest("Missing parameter: new password");
        if (pass.length() < 6 || pass.length() > 20) throw ApiError.failed("The password must have 6 to 20 characters");
        return pass;
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
