// Server stand-in (test-only replacement for the app's backend): the homework-list Cmds (lists, removal, notice readers).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cmds of the homework and class-notice lists (HomeWorkApi). Seed kinds: homeworks (Id, UserId =
 * publisher, Category = the app's work type, 4 being a class notice, Classes = class codes, dates,
 * media URLs, WorkQuality, ...), submissions (WorkId, UserId, ClassCode, CreateDate, Checked,
 * Score) and workReads (WorkId, UserId, ReadDate).
 */
public final class HomeworkCmds {
    private HomeworkCmds() {
    }

    /** A class notice is a homework of this Category (the app's "text" work type). */
    static final int NOTICE = 4;
    /** The app's HomeWorkListInfo.MAX_END_DATE: no deadline. */
    static final String NO_END = "9999-12-31 23:59:59";

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetHomeWorkList", HomeworkCmds::getHomeWorkList);
        cmds.put("RemoveHomeWork", HomeworkCmds::removeHomeWork);
        cmds.put("GetPureTextWorkStudentList", HomeworkCmds::getPureTextWorkStudentList);
    }

    /**
     * GetHomeWorkList(userid, state, classcode, oldclasscode, category, pagesize=15, pageindex) ->
     * PagedList&lt;HomeWorkListInfo&gt; of the works the user published, newest first. state: 0 all,
     * else the work's State (1 in progress, 2 to publish, 3 checked, 4 to check). category: 0 all
     * but class notices, else that Category (4 = class notices). classcode / oldclasscode, when
     * given, keep the works sent to either class.
     */
    static Object getHomeWorkList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        int state = c.intOr("state", 0);
        if (state < 0 || state > 4) throw ApiError.badRequest("state must be 0 to 4");
        int category = c.intOr("category", 0);
        if (category < 0 || category > 8) throw ApiError.badRequest("category must be 0 to 8");
        Set<String> classes = new HashSet<>();
        for (String key : new String[]{"classcode", "oldclasscode"}) {
            String code = c.str(key);
            if (code == null || code.isEmpty()) continue;
            if (c.data.classByCode(code) == null) throw ApiError.failed("Unknown class: " + code);
            classes.add(code);
        }
        long now = System.currentTimeMillis();
        List<JSONObject> works = new ArrayList<>();
        for (JSONObject w : c.data.objects("homeworks")) {
            if (!u.getString("UserId").equals(w.getString("UserId"))) continue;
            int cat = w.getIntValue("Category");
            if (category == 0 ? cat == NOTICE : cat != category) continue;
            if (state != 0 && state(c.data, w, now) != state) continue;
            if (!classes.isEmpty() && !intersects(w.getJSONArray("Classes"), classes)) continue;
            works.add(w);
        }
        works.sort(Comparator.comparing((JSONObject w) -> w.getString("CreateDate")).thenComparing(w -> w.getIntValue("Id")).reversed());
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject w : works) views.add(workView(c.data, w, u.getString("UserId"), now));
        return StubData.pagedList(views, c.intOr("pageindex", 1), c.intOr("pagesize", 15));
    }

    /** RemoveHomeWork(userid, workid) -> String. Only the publisher may remove a work. */
    static Object removeHomeWork(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject w = requireWork(c.data, c.required("workid"));
        if (!u.getString("UserId").equals(w.getString("UserId"))) throw ApiError.failed("Only the publisher can remove this homework");
        c.data.array("homeworks").removeIf(o -> o == w);
        return "Homework removed";
    }

    /**
     * GetPureTextWorkStudentList(workId, state) -> List&lt;HomeWorkStudentDetail&gt;: the students
     * the class notice was sent to, in class order; state 1 those who have not read it, 2 those
     * who have, 3 those without the app (no push token and not AppInstalled in the class list).
     */
    static Object getPureTextWorkStudentList(Call c) throws ApiError {
        JSONObject w = requireWork(c.data, c.required("workId"));
        if (w.getIntValue("Category") != NOTICE) throw ApiError.failed("This homework is not a class notice");
        int state = c.intOr("state", -1);
        if (state < 1 || state > 3) throw ApiError.badRequest("state must be 1 (unread), 2 (read) or 3 (no app)");
        JSONObject tokens = c.data.state.getJSONObject("pushTokens");
        JSONArray out = new JSONArray();
        for (JSONObject s : students(c.data, w)) {
            String userId = s.getString("UserId");
            JSONObject read = readOf(c.data, w, userId);
            boolean installed = s.getBooleanValue("AppInstalled") || tokens.containsKey(userId);
            if (state == 1 && read != null || state == 2 && read == null || state == 3 && installed) continue;
            JSONObject user = c.data.user(userId);
            JSONObject v = new JSONObject(true);
            v.put("Id", w.getString("Id") + "-" + userId);
            v.put("WorkId", w.getString("Id"));
            v.put("UserId", userId);
            v.put("TrueName", s.getString("TrueName"));
            v.put("Avater", s.getString("Avater") == null ? "" : s.getString("Avater"));
            v.put("MailNum", user == null ? "" : user.getString("MailNum"));
            v.put("Classcode", s.getString("ClassCode"));
            v.put("State", read == null ? "1" : "2");
            v.put("IsRead", read == null ? 0 : 1);
            v.put("IsSubmited", false);
            v.put("SubmitCount", "0");
            v.put("CreateDate", read == null ? null : read.getString("ReadDate"));
            out.add(v);
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject requireWork(StubData d, String id) throws ApiError {
        for (JSONObject w : d.objects("homeworks")) if (id.equals(w.getString("Id"))) return w;
        throw ApiError.failed("Unknown homework: " + id);
    }

    /** 2 before BeginDate, 1 until EndDate, then 3 when every submission is checked, else 4. */
    static int state(StubData d, JSONObject w, long now) {
        if (StubData.millis(w.getString("BeginDate")) > now) return 2;
        String end = w.getString("EndDate");
        if (end == null || end.isEmpty() || NO_END.equals(end) || StubData.millis(end) > now) return 1;
        for (JSONObject s : d.objects("submissions")) {
            if (w.getString("Id").equals(s.getString("WorkId")) && !s.getBooleanValue("Checked")) return 4;
        }
        return 3;
    }

    /** The class-list entries (plus ClassCode) of the students the work was sent to. */
    static List<JSONObject> students(StubData d, JSONObject w) {
        JSONArray only = w.getJSONArray("StudentIds");
        List<JSONObject> out = new ArrayList<>();
        for (Object code : w.getJSONArray("Classes")) {
            JSONObject k = d.classByCode((String) code);
            if (k == null || k.getJSONArray("Students") == null) continue;
            for (Object o : k.getJSONArray("Students")) {
                JSONObject s = (JSONObject) o;
                if (only != null && !only.contains(s.getString("UserId"))) continue;
                JSONObject e = s.clone();
                e.put("ClassCode", code);
                out.add(e);
            }
        }
        return out;
    }

    static JSONObject readOf(StubData d, JSONObject w, String userId) {
        for (JSONObject r : d.objects("workReads")) {
            if (w.getString("Id").equals(r.getString("WorkId")) && userId.equals(r.getString("UserId"))) return r;
        }
        return null;
    }

    /** The work as the app's HomeWorkListInfo, seen by viewerId. */
    static JSONObject workView(StubData d, JSONObject w, String viewerId, long now) {
        JSONObject publisher = d.user(w.getString("UserId"));
        List<JSONObject> students = students(d, w);
        Set<String> ids = new HashSet<>();
        for (JSONObject s : students) ids.add(s.getString("UserId"));
        int browsed = 0;
        for (JSONObject r : d.objects("workReads")) if (w.getString("Id").equals(r.getString("WorkId")) && ids.contains(r.getString("UserId"))) browsed++;
        Set<String> submitted = new HashSet<>();
        int checked = 0;
        int scoreSum = 0;
        for (JSONObject s : d.objects("submissions")) {
            if (!w.getString("Id").equals(s.getString("WorkId"))) continue;
            submitted.add(s.getString("UserId"));
            if (s.getBooleanValue("Checked")) {
                checked++;
                scoreSum += s.getIntValue("Score");
            }
        }
        StringBuilder codes = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Object code : w.getJSONArray("Classes")) {
            JSONObject k = d.classByCode((String) code);
            if (codes.length() > 0) {
                codes.append('|');
                names.append('|');
            }
            codes.append(code);
            names.append(k == null ? code : k.getString("ClassName"));
        }
        JSONObject v = new JSONObject(true);
        v.put("Id", w.getIntValue("Id"));
        v.put("TrueName", publisher == null ? "" : publisher.getString("TrueName"));
        v.put("UserAvatar", publisher == null || publisher.getString("Avatar") == null ? "" : publisher.getString("Avatar"));
        v.put("BrowseCount", browsed);
        v.put("WorkQuality", w.getIntValue("WorkQuality"));
        v.put("ClassList", codes.toString());
        v.put("ClassNameList", names.toString());
        v.put("State", state(d, w, now));
        v.put("Category", w.getIntValue("Category"));
        v.put("showType", w.getIntValue("ShowType")); // the app's HomeWorkListInfo spells it so
        v.put("Description", w.getString("Description"));
        v.put("SubmitCount", submitted.size());
        v.put("JoinUserCount", students.size());
        v.put("VideoUrl", str(w, "VideoUrl"));
        v.put("SoundUrl", str(w, "SoundUrl"));
        v.put("PhotoUrl", str(w, "PhotoUrl"));
        v.put("IsRead", viewerId.equals(w.getString("UserId")) || readOf(d, w, viewerId) != null ? 1 : 0);
        v.put("BeginDate", w.getString("BeginDate"));
        v.put("EndDate", str(w, "EndDate").isEmpty() ? NO_END : w.getString("EndDate"));
        v.put("CreateDateString", shortTime(w.getString("CreateDate")));
        v.put("UpdateDateString", shortTime(w.getString("UpdateDate")));
        v.put("CreateDate", w.getString("CreateDate"));
        v.put("UpdateDate", w.getString("UpdateDate"));
        v.put("Score", checked == 0 ? -1 : scoreSum / checked);
        return v;
    }

    static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    /** "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm". */
    private static String shortTime(String t) {
        return t == null || t.length() < 16 ? t : t.substring(0, 16);
    }

    private static boolean intersects(JSONArray a, Set<String> b) {
        if (a == null) return false;
        for (Object o : a) if (b.contains(String.valueOf(o))) return true;
        return false;
    }
}
