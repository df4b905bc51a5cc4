// Server stand-in (test-only replacement for the app's backend): the main-frame Cmds (app config, work credit, in-class apps).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Cmds of the main frame: the per-user app config (ActivityConfigApi), the teacher's work credit
 * and the in-class app list (CommonApi, HomeWorkApi). Seed kinds: appConfigs, creditRules,
 * inClassApps; run-time kind creditLog.
 */
public final class MainCmds {
    private MainCmds() {
    }

    /** The ActivityConfigDto keys that are strings (URLs); {userid} in them becomes the user's id. */
    private static final String[] CONFIG_URL_KEYS = {"UserScoreUrl", "HappyReadUrl", "CancellationUrl", "ComplaintsUrl",
            "UserPayLogUrl", "CardPayUrl", "GotoPayUrl", "ComicteachingUrl"};
    private static final String[] IN_CLASS_APP_KEYS = {"Id", "Name", "Description", "BDescription", "IconUrl", "BIconUrl",
            "MultIconUrl", "Url", "AppUrl", "AppEnterUrl", "IsKlxt"};

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("InitializeUserAppConfig", MainCmds::initializeUserAppConfig);
        cmds.put("AddTeacherWorkCredit", MainCmds::addTeacherWorkCredit);
        cmds.put("GetKlxtAppList", MainCmds::getKlxtAppList);
    }

    /**
     * InitializeUserAppConfig(userid) -> ActivityConfigDto: the appConfigs record with UserId ""
     * (everyone) overlaid by the user's own record; UserScore is the user's Score. Each activity:
     * IsOpen (false once its EndDate has passed), ActivityName, ShowInAppLayer, ActivityAD and
     * ActivitySetting as JSON text.
     */
    static Object initializeUserAppConfig(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        String userId = u.getString("UserId");
        JSONObject base = null;
        JSONObject own = null;
        for (JSONObject r : c.data.objects("appConfigs")) {
            String rid = r.getString("UserId");
            if (rid == null || rid.isEmpty()) base = r;
            else if (rid.equals(userId)) own = r;
        }
        if (base == null && own == null) throw ApiError.failed("No app configuration for this user");
        JSONObject v = new JSONObject(true);
        v.put("UserScore", (long) u.getIntValue("Score"));
        for (String k : CONFIG_URL_KEYS) v.put(k, withUser(pick(own, base, k), userId));
        JSONArray activities = new JSONArray();
        Object list = pick(own, base, "ActivityConfigList");
        if (list instanceof JSONArray) {
            for (Object o : (JSONArray) list) activities.add(activityView((JSONObject) o, userId));
        }
        v.put("ActivityConfigList", activities);
        return v;
    }

    private static Object pick(JSONObject own, JSONObject base, String key) {
        if (own != null && own.containsKey(key)) return own.get(key);
        return base == null ? null : base.get(key);
    }

    private static String withUser(Object url, String userId) {
        return url == null ? null : url.toString().replace("{userid}", userId);
    }

    private static JSONObject activityView(JSONObject a, String userId) {
        long end = StubData.millis(a.getString("EndDate"));
        JSONObject v = new JSONObject(true);
        v.put("IsOpen", a.getBooleanValue("IsOpen") && (end < 0 || end > System.currentTimeMillis()));
        v.put("ActivityName", a.getString("ActivityName"));
        JSONArray ads = new JSONArray();
        JSONArray seedAds = a.getJSONArray("ActivityAD");
        if (seedAds != null) {
            for (Object o : seedAds) {
                JSONObject ad = (JSONObject) o;
                JSONObject av = new JSONObject(true);
                av.put("ActivityImage", withUser(ad.getString("ActivityImage"), userId));
                av.put("ActivityUrl", withUser(ad.getString("ActivityUrl"), userId));
                ads.add(av);
            }
        }
        v.put("ActivityAD", ads);
        v.put("ShowInAppLayer", a.getBooleanValue("ShowInAppLayer"));
        Object setting = a.get("ActivitySetting");
        v.put("ActivitySetting", setting == null ? null : withUser(setting instanceof String ? setting : JSON.toJSONString(setting), userId));
        return v;
    }

    /**
     * AddTeacherWorkCredit(userid, credittype) -> CreditAndCount {Credit: the points this call
     * earned, Daycount: how many times the user earned this credit type today}. The creditRules
     * record of the type gives the points and the daily limit; past the limit nothing is added (0).
     */
    static Object addTeacherWorkCredit(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        if (u.getIntValue("UserType") != 1) throw ApiError.failed("Only teachers earn work credit");
        int type = c.intOr("credittype", -1);
        JSONObject rule = null;
        for (JSONObject r : c.data.objects("creditRules")) if (r.getIntValue("CreditType") == type) rule = r;
        if (rule == null) throw ApiError.failed("Unknown credit type: " + c.str("credittype"));
        String today = StubData.now().substring(0, 10);
        int count = 0;
        int earned = 0;
        for (JSONObject e : c.data.objects("creditLog")) {
            if (u.getString("UserId").equals(e.getString("UserId")) && e.getIntValue("CreditType") == type
                    && e.getString("Time").startsWith(today)) count++;
        }
        if (count < rule.getIntValue("DailyLimit")) {
            u.put("Score", u.getIntValue("Score") + rule.getIntValue("Credit"));
            JSONObject e = new JSONObject(true);
            e.put("UserId", u.getString("UserId"));
            e.put("CreditType", type);
            e.put("Credit", rule.getIntValue("Credit"));
            e.put("Time", StubData.now());
            c.data.array("creditLog").add(e);
            count++;
            earned = rule.getIntValue("Credit");
            c.message = "Credit added: " + earned;
        } else {
            c.message = "Daily limit reached; no credit added";
        }
        JSONObject v = new JSONObject(true);
        v.put("Credit", earned);
        v.put("Daycount", count);
        return v;
    }

    /**
     * GetKlxtAppList(userid, query=yes) -> List&lt;InClassApp&gt;: the inClassApps records, in seed
     * order, whose SchoolTypes (when given) include the type of the user's school. Id is the app's
     * InClassModule value.
     */
    static Object getKlxtAppList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        String query = c.str("query");
        if (query != null && !query.isEmpty() && !query.equals("yes")) throw ApiError.badRequest("Unsupported query: " + query);
        JSONObject school = c.data.school(u.getString("SchoolCode"));
        String schoolType = school == null ? null : school.getString("SchoolType");
        JSONArray list = new JSONArray();
        for (JSONObject app : c.data.objects("inClassApps")) {
            JSONArray types = app.getJSONArray("SchoolTypes");
            if (types != null && (schoolType == null || !types.contains(schoolType))) continue;
            JSONObject v = new JSONObject(true);
            for (String k : IN_CLASS_APP_KEYS) v.put(k, app.get(k));
            v.put("IsKlxt", app.getBooleanValue("IsKlxt"));
            list.add(v);
        }
        return list;
    }
}
