// Server stand-in (test-only replacement for the app's backend): the in-memory data, seeded from data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state of the stand-in. {@link #state} is the seed (top-level kinds: schools, users, classes,
 * appVersions, appConfigs, homeworks, messages, ...) plus the kinds the server adds at run time
 * (pushTokens, errorReports, uploads, smsLog, pushReceipts, creditLog). Everything is changed only
 * while the server holds the lock on this object.
 *
 * On load, "{server}" in any seed string becomes the server's base URL and "{today}", "{today-N}",
 * "{today+N}" become that date (yyyy-MM-dd); the records of the seed kind files are served at
 * /files/&lt;Id&gt;/&lt;any name&gt;.
 *
 * User records are the app's UserInfo fields (same JSON keys) plus internal keys that are never
 * sent: Password, UserAccountType (sent only in the SST list), LastLoginTime, LoginCount.
 */
public class StubData {
    /** A code sent "by SMS" is accepted for this long. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** How long a checked code lets the app log in or reset a password without the old one. */
    static final long GRANT_TTL_MS = 30 * 60 * 1000L;

    /** The JSON keys of the app's UserInfo model that a user answer may carry. */
    static final String[] USER_INFO_KEYS = {
            "UserId", "UserName", "NickName", "TrueName", "UserType", "MailNum", "UserGrede",
            "SchoolCode", "SchoolName", "ProvinceCode", "CityCode", "CityName", "CountyCode", "Sex",
            "Avatar", "Birthday", "WhereFrom", "Isautocreate", "UserClassRoom", "Mobile", "Tel",
            "Email", "QQ", "GdClassCode", "ClassList", "CreateDate", "Score", "FromBak", "Sourcecode",
            "UserPay", "UserLogin", "IsPush", "IsBlack", "appsource", "isHasActivity", "CountSort"};

    final JSONObject state;
    /** Uploaded bytes by file id (metadata is in state.uploads). */
    final Map<String, byte[]> fileBytes = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    /** Last code per phone: [code, sentAtMillis]. Only the last one sent passes. */
    private final Map<String, Object[]> smsCodes = new HashMap<>();
    /** userId -> expiry of the right to reset the password without the old one. */
    private final Map<String, Long> resetGrants = new HashMap<>();
    /** userId -> expiry of the right to finish a login with LoginCallBack. */
    private final Map<String, Long> loginGrants = new HashMap<>();

    StubData(JSONObject seed, String baseUrl) {
        this.state = seed;
        for (String kind : new String[]{"schools", "users", "classes", "appVersions", "errorReports", "uploads", "smsLog",
                "pushReceipts", "creditLog"}) {
            if (!(state.get(kind) instanceof JSONArray)) state.put(kind, new JSONArray());
        }
        if (!(state.get("pushTokens") instanceof JSONObject)) state.put("pushTokens", new JSONObject(true));
        resolvePlaceholders(state, baseUrl == null ? "" : baseUrl, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        for (JSONObject f : objects("files")) {
            String b64 = f.getString("Base64");
            String text = f.getString("Text");
            fileBytes.put(f.getString("Id"), b64 != null ? Base64.getDecoder().decode(b64)
                    : (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Loads the seed; baseUrl (http://127.0.0.1:port) replaces {server} in it. */
    static StubData load(Path file, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new StubData(JSON.parseObject(text, Feature.OrderedField), baseUrl);
    }

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    /** Replaces {server} and {today[+-N]} in every string of the value, in place. */
    private static Object resolvePlaceholders(Object v, String baseUrl, String today) {
        if (v instanceof String) {
            String s = ((String) v).replace("{server}", baseUrl);
            Matcher m = TODAY.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, shiftDay(today, m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))));
            m.appendTail(sb);
            return sb.toString();
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) e.setValue(resolvePlaceholders(e.getValue(), baseUrl, today));
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) a.set(i, resolvePlaceholders(a.get(i), baseUrl, today));
        }
        return v;
    }

    private static String shiftDay(String day, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ lookups

    JSONArray array(String kind) {
        return state.getJSONArray(kind);
    }

    /** The records of a kind (empty when the seed has none). */
    List<JSONObject> objects(String kind) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = array(kind);
        if (a == null) return out;
        for (Object o : a) if (o instanceof JSONObject) out.add((JSONObject) o);
        return out;
    }

    JSONObject user(String userId) {
        if (userId == null) return null;
        for (JSONObject u : objects("users")) if (userId.equals(u.getString("UserId"))) return u;
        return null;
    }

    JSONObject requireUser(String userId) throws ApiError {
        JSONObject u = user(userId);
        if (u == null) throw ApiError.failed("Unknown user");
        return u;
    }

    /** Accounts whose Mobile is this phone, in seed order. */
    List<JSONObject> usersByPhone(String phone) {
        List<JSONObject> out = new ArrayList<>();
        String p = normalizePhone(phone);
        if (p.isEmpty()) return out;
        for (JSONObject u : objects("users")) if (p.equals(normalizePhone(u.getString("Mobile")))) out.add(u);
        return out;
    }

    /** Accounts a login name refers to: its UserName (any case), MailNum or Mobile. */
    List<JSONObject> usersByLoginName(String name) {
        List<JSONObject> out = new ArrayList<>();
        if (name == null || name.trim().isEmpty()) return out;
        String n = name.trim();
        String p = normalizePhone(n);
        for (JSONObject u : objects("users")) {
            if (n.equalsIgnoreCase(u.getString("UserName")) || n.equals(u.getString("MailNum"))
                    || (!p.isEmpty() && p.equals(normalizePhone(u.getString("Mobile"))))) {
                out.add(u);
            }
        }
        return out;
    }

    JSONObject school(String code) {
        if (code == null) return null;
        for (JSONObject s : objects("schools")) if (code.equals(s.getString("SchoolCode"))) return s;
        return null;
    }

    JSONObject classByCode(String code) {
        if (code == null) return null;
        for (JSONObject c : objects("classes")) if (code.equals(c.getString("VirtualClassCode"))) return c;
        return null;
    }

    /** Classes a user belongs to: as one of TeacherIds, as AdminUserId, or as a student. */
    List<JSONObject> classesOf(JSONObject user) {
        String id = user.getString("UserId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : objects("classes")) {
            boolean member = id.equals(c.getString("AdminUserId"));
            JSONArray teachers = c.getJSONArray("TeacherIds");
            if (teachers != null && teachers.contains(id)) member = true;
            JSONArray students = c.getJSONArray("Students");
            if (students != null) {
                for (Object s : students) {
                    if (s instanceof JSONObject && id.equals(((JSONObject) s).getString("UserId"))) member = true;
                }
            }
            if (member) out.add(c);
        }
        return out;
    }

    static String normalizePhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // ------------------------------------------------------------------ answers built from records

    /** The user as the app's UserInfo: model keys only, school and class fields filled from the data. */
    JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : USER_INFO_KEYS) if (u.containsKey(k)) v.put(k, u.get(k));
        JSONObject s = school(u.getString("SchoolCode"));
        if (s != null) {
            for (String k : new String[]{"SchoolName", "ProvinceCode", "CityCode", "CityName", "CountyCode"}) {
                if (!v.containsKey(k) && s.containsKey(k)) v.put(k, s.get(k));
            }
        }
        List<JSONObject> classes = classesOf(u);
        JSONArray codes = new JSONArray();
        StringBuilder names = new StringBuilder();
        String adminClass = null;
        for (JSONObject c : classes) {
            codes.add(c.getString("VirtualClassCode"));
            if (names.length() > 0) names.append(',');
            names.append(c.getString("ClassName"));
            if (u.getString("UserId").equals(c.getString("AdminUserId"))) adminClass = c.getString("VirtualClassCode");
        }
        v.put("ClassList", codes);
        v.put("UserClassRoom", names.toString());
        if (!v.containsKey("GdClassCode")) {
            v.put("GdClassCode", adminClass != null ? adminClass : (codes.isEmpty() ? "" : codes.getString(0)));
        }
        return v;
    }

    /**
     * The user as the app's (missing) SSTUserInfo, as its getters suggest: UserId, TrueName,
     * Avatar, UserType, SchoolName, SchoolType, ClassName, Relationship, UserAccountType.
     */
    JSONObject sstUserView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.put("UserId", u.getString("UserId"));
        v.put("TrueName", u.getString("TrueName"));
        v.put("Avatar", u.getString("Avatar") == null ? "" : u.getString("Avatar"));
        v.put("UserType", u.getIntValue("UserType"));
        v.put("UserAccountType", u.getIntValue("UserAccountType"));
        JSONObject s = school(u.getString("SchoolCode"));
        v.put("SchoolName", s == null ? "" : s.getString("SchoolName"));
        v.put("SchoolType", s == null ? "" : s.getString("SchoolType"));
        List<JSONObject> classes = classesOf(u);
        v.put("ClassName", classes.isEmpty() ? "" : classes.get(0).getString("ClassName"));
        v.put("Relationship", u.getString("Relationship") == null ? "" : u.getString("Relationship"));
        return v;
    }

    JSONArray userViews(List<JSONObject> users) {
        JSONArray a = new JSONArray();
        for (JSONObject u : users) a.add(userView(u));
        return a;
    }

    // ------------------------------------------------------------------ SMS codes and grants

    /** Generates a 6-digit code for the phone, replacing any earlier one, and logs it. */
    String sendSmsCode(String phone, String purpose) {
        String p = normalizePhone(phone);
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(p, new Object[]{code, System.currentTimeMillis()});
        JSONObject log = new JSONObject(true);
        log.put("Phone", p);
        log.put("Code", code);
        log.put("Purpose", purpose);
        log.put("Time", now());
        array("smsLog").add(log);
        System.out.println("[stub-server] SMS code for " + p + ": " + code + " (" + purpose + ")");
        return code;
    }

    String lastSmsCode(String phone) {
        Object[] c = smsCodes.get(normalizePhone(phone));
        return c == null ? null : (String) c[0];
    }

    /** Fails unless code is the last one sent to the phone and is not older than CODE_TTL_MS. */
    void checkSmsCode(String phone, String code) throws ApiError {
        Object[] c = smsCodes.get(normalizePhone(phone));
        if (c == null) throw ApiError.failed("No verification code was sent to this phone");
        if (System.currentTimeMillis() - (Long) c[1] > CODE_TTL_MS) {
            throw ApiError.failed("The verification code has expired");
        }
        if (code == null || !code.trim().equals(c[0])) throw ApiError.failed("Wrong verification code");
    }

    void consumeSmsCode(String phone) {
        smsCodes.remove(normalizePhone(phone));
    }

    void grantReset(String userId) {
        resetGrants.put(userId, System.currentTimeMillis() + GRANT_TTL_MS);
    }

    /** True (and the grant used up) if a code check recently allowed this user's reset. */
    boolean useResetGrant(String userId) {
        Long until = resetGrants.remove(userId);
        return until != null && until >= System.currentTimeMillis();
    }

    void grantLogin(String userId) {
        loginGrants.put(userId, System.currentTimeMillis() + GRANT_TTL_MS);
    }

    boolean hasLoginGrant(String userId) {
        Long until = loginGrants.get(userId);
        return until != null && until >= System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ misc

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time, or -1 when absent or unreadable. */
    static long millis(String time) {
        if (time == null || time.trim().isEmpty()) return -1;
        String t = time.trim();
        try {
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The app's PagedList: {"List", "PageIndex", "PageSize", "TotalItemCount", "TotalPage"} of page
     * pageIndex (1-based) of items; a page past the end has an empty List.
     */
    static JSONObject pagedList(List<JSONObject> items, int pageIndex, int pageSize) throws ApiError {
        if (pageIndex < 1) throw ApiError.badRequest("The page index starts at 1");
        if (pageSize < 1) throw ApiError.badRequest("The page size must be at least 1");
        JSONArray list = new JSONArray();
        int from = (pageIndex - 1) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) list.add(items.get(i));
        JSONObject page = new JSONObject(true);
        page.put("List", list);
        page.put("PageIndex", pageIndex);
        page.put("PageSize", pageSize);
        page.put("TotalItemCount", items.size());
        page.put("TotalPage", (items.size() + pageSize - 1) / pageSize);
        return page;
    }

    /** A detached deep copy (ordered keys) of any JSON value. */
    static <T> T copy(Object value, Class<T> type) {
        if (value == null) return null;
        return JSON.parseObject(JSON.toJSONString(value), type, Feature.OrderedField);
    }

    Map<String, String> smsCodesSnapshot() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object[]> e : smsCodes.entrySet()) m.put(e.getKey(), (String) e.getValue()[0]);
        return m;
    }
}
