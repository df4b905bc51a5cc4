// Server stand-in (test-only replacement for the app's backend): the publish Cmds (class picker, remembered choice, new homework).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cmds of publishing homework and class notices (CommonApi, HomeWorkApi): the teacher's classes
 * and their students, the grade remembered per work category, and AddHomeWork, which adds to the
 * seed kind homeworks (see HomeworkCmds). Run-time kind workSelections (UserId, Category,
 * SelectedGrade, SelectedClassCode).
 */
public final class PublishCmds {
    private PublishCmds() {
    }

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetUserVirtualClassList", PublishCmds::getUserVirtualClassList);
        cmds.put("GetUserVirtualClassUserList", PublishCmds::getUserVirtualClassUserList);
        cmds.put("GetTeacherWorkSelected", PublishCmds::getTeacherWorkSelected);
        cmds.put("AddUpdateTeacherWorkSelected", PublishCmds::addUpdateTeacherWorkSelected);
        cmds.put("AddHomeWork", PublishCmds::addHomeWork);
    }

    /**
     * GetUserVirtualClassList(userId, isReturnClassUserCount) -> List&lt;SelectClass&gt;: the
     * classes the user belongs to, in seed order; UserTotalCount (their students) when asked with 1.
     */
    static Object getUserVirtualClassList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        boolean count = c.intOr("isReturnClassUserCount", 0) == 1;
        JSONArray out = new JSONArray();
        for (JSONObject k : c.data.classesOf(u)) {
            JSONObject v = new JSONObject(true);
            for (String key : new String[]{"VirtualClassCode", "ClassName", "Grade", "VirtualClassSchoolCode", "AdminUserId", "ClassDescription"}) {
                v.put(key, k.get(key));
            }
            if (count) v.put("UserTotalCount", students(k).size());
            out.add(v);
        }
        return out;
    }

    /** GetUserVirtualClassUserList(userId, classCode) -> List&lt;SelClassStudent&gt; of one of the user's classes. */
    static Object getUserVirtualClassUserList(Call c) throws ApiError {
        JSONObject k = classOf(c.data, c.data.requireUser(c.required("userId")), c.required("classCode"));
        JSONArray out = new JSONArray();
        for (JSONObject s : students(k)) {
            JSONObject v = new JSONObject(true);
            v.put("UserId", s.getString("UserId"));
            v.put("TrueName", s.getString("TrueName"));
            v.put("Avater", s.getString("Avater") == null ? "" : s.getString("Avater"));
            out.add(v);
        }
        return out;
    }

    /**
     * GetTeacherWorkSelected(userId, category) -> ClassGradeSelectedInfo (UserId, SelectedGrade,
     * SelectedClassCode) last saved for the category, or null when none was.
     */
    static Object getTeacherWorkSelected(Call c) throws ApiError {
        JSONObject saved = selection(c.data, c.data.requireUser(c.required("userId")).getString("UserId"), c.intOr("category", 0));
        if (saved == null) return null;
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"UserId", "SelectedGrade", "SelectedClassCode"}) v.put(key, saved.get(key));
        return v;
    }

    /**
     * AddUpdateTeacherWorkSelected(userId, grade, classCode, category) -> String: remembers the
     * grade (one of the user's classes' grades) and optionally a class of it for the category.
     */
    static Object addUpdateTeacherWorkSelected(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        String grade = c.required("grade");
        String code = c.str("classCode") == null ? "" : c.str("classCode");
        boolean taught = false;
        for (JSONObject k : c.data.classesOf(u)) taught |= grade.equals(k.getString("Grade"));
        if (!taught) throw ApiError.failed("The user has no class in grade " + grade);
        if (!code.isEmpty() && !grade.equals(classOf(c.data, u, code).getString("Grade"))) {
            throw ApiError.failed("Class " + code + " is not in grade " + grade);
        }
        int category = c.intOr("category", 0);
        JSONObject saved = selection(c.data, u.getString("UserId"), category);
        if (saved == null) {
            saved = new JSONObject(true);
            saved.put("UserId", u.getString("UserId"));
            saved.put("Category", category);
            c.data.array("workSelections").add(saved);
        }
        saved.put("SelectedGrade", grade);
        saved.put("SelectedClassCode", code);
        return "Selection saved";
    }

    /**
     * AddHomeWork(userid, school, worktype, desc, photo|sound|video, classcode, classname,
     * selectClassUsers, issms, bgDate, edDate, faCmd, workQuality, allowClassmate,
     * publicTeacherCheck) -> String, the new work's Id (the next above every Id held). worktype is
     * the Category (4 a class notice); classcode "|"-joins classes the user teaches;
     * selectClassUsers [{classCode, students}] names the only students of those of the classes
     * not sent whole; photo, sound and video hold "|"-joined URLs (the app sends one of them). An
     * empty bgDate starts the work now, an empty edDate gives it no end. A reading (7) or English
     * (8) homework keeps its readInfo or englishInfo (TextbookCmds.keepContent).
     */
    static Object addHomeWork(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        String school = c.str("school");
        if (school != null && !school.isEmpty() && !school.equals(u.getString("SchoolCode"))) {
            throw ApiError.failed("The user is not in this school");
        }
        int category = c.intOr("worktype", 0);
        if (category < 1 || category > 8) throw ApiError.badRequest("worktype must be 1 to 8");
        List<String> classes = Arrays.asList(c.required("classcode").split("\\|"));
        for (String code : classes) classOf(c.data, u, code);
        JSONObject w = new JSONObject(true);
        int id = 0;
        for (JSONObject o : c.data.objects("homeworks")) id = Math.max(id, o.getIntValue("Id"));
        w.put("Id", id + 1);
        w.put("UserId", u.getString("UserId"));
        w.put("Category", category);
        w.put("Description", c.str("desc") == null ? "" : c.str("desc"));
        w.put("Classes", new JSONArray(new ArrayList<>(classes)));
        JSONArray only = chosenStudents(c, classes);
        if (only != null) w.put("StudentIds", only);
        String now = StubData.now();
        String begin = c.str("bgDate") == null || c.str("bgDate").isEmpty() ? now : c.str("bgDate");
        String end = c.str("edDate") == null || c.str("edDate").isEmpty() ? HomeworkCmds.NO_END : c.str("edDate");
        if (StubData.millis(begin) < 0 || StubData.millis(end) < 0) throw ApiError.badRequest("Dates are yyyy-MM-dd HH:mm:ss");
        if (StubData.millis(end) <= StubData.millis(begin)) throw ApiError.failed("The end must be after the start");
        w.put("BeginDate", begin);
        w.put("EndDate", end);
        w.put("CreateDate", now);
        w.put("UpdateDate", now);
        w.put("WorkQuality", c.intOr("workQuality", 0));
        String media = "";
        for (String[] key : new String[][]{{"photo", "PhotoUrl"}, {"sound", "SoundUrl"}, {"video", "VideoUrl"}}) {
            String urls = c.str(key[0]) == null ? "" : c.str(key[0]);
            w.put(key[1], urls);
            media += urls;
        }
        if (w.getString("Description").isEmpty() && media.isEmpty()) throw ApiError.failed("The homework has no content");
        w.put("Sms", "1".equals(c.str("issms")));
        w.put("AllowClassmate", c.intOr("allowClassmate", 0));
        w.put("PublicTeacherCheck", c.intOr("publicTeacherCheck", 0));
        TextbookCmds.keepContent(c, w);
        c.data.array("homeworks").add(w);
        return String.valueOf(id + 1);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The students the work goes to when selectClassUsers names some (all of each class not named
     * there, the named ones of the others), else null: the whole classes.
     */
    private static JSONArray chosenStudents(Call c, List<String> classes) throws ApiError {
        JSONArray members = c.params.getJSONArray("selectClassUsers");
        if (members == null || members.isEmpty()) return null;
        JSONArray ids = new JSONArray();
        List<String> named = new ArrayList<>();
        for (Object o : members) {
            JSONObject m = (JSONObject) o;
            String code = m.getString("classCode");
            if (!classes.contains(code)) throw ApiError.failed("selectClassUsers names a class not in classcode: " + code);
            named.add(code);
            for (Object s : m.getJSONArray("students")) {
                if (!ids(students(c.data.classByCode(code))).contains(s)) throw ApiError.failed("Not a student of " + code + ": " + s);
                ids.add(s);
            }
        }
        for (String code : classes) {
            if (!named.contains(code)) ids.addAll(ids(students(c.data.classByCode(code))));
        }
        return ids;
    }

    /** One of the classes the user belongs to, by code. */
    private static JSONObject classOf(StubData d, JSONObject user, String code) throws ApiError {
        JSONObject k = d.classByCode(code);
        if (k == null) throw ApiError.failed("Unknown class: " + code);
        if (!d.classesOf(user).contains(k)) throw ApiError.failed("The user is not in class " + code);
        return k;
    }

    private static List<JSONObject> students(JSONObject k) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = k.getJSONArray("Students");
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    private static List<String> ids(List<JSONObject> students) {
        List<String> out = new ArrayList<>();
        for (JSONObject s : students) out.add(s.getString("UserId"));
        return out;
    }

    private static JSONObject selection(StubData d, String userId, int category) {
        if (d.array("workSelections") == null) d.state.put("workSelections", new JSONArray());
        for (JSONObject s : d.objects("workSelections")) {
            if (userId.equals(s.getString("UserId")) && s.getIntValue("Category") == category) return s;
        }
        return null;
    }
}
