// Server stand-in (test-only replacement for the app's backend): the check Cmds (homework detail, reading report, reminders).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Cmds of the screens that check a published homework (HomeWorkApi). Seed kinds, keyed by WorkId:
 * readingTexts (the pages of a Chinese reading homework and the model reading's SoundUrl) and
 * readingRecords (a student's reading of each page: Score, Skilled, Completeness, Time in seconds,
 * Count, SoundUrl of the recording, Words the evaluation scored; null for a page not read). A
 * student's total Score and submit time are those of their submission. Run-time kind reminders.
 */
public final class CheckCmds {
    private CheckCmds() {
    }

    /** The app's work type of a Chinese reading homework. */
    static final int READING = 7;

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetHomeWorkDetail", CheckCmds::getHomeWorkDetail);
        cmds.put("UpdateHomeWork", CheckCmds::updateHomeWork);
        cmds.put("GetReadWorkScoreList", CheckCmds::getReadWorkScoreList);
        cmds.put("GetSubmitHomeWorkListByRead", CheckCmds::getSubmitHomeWorkListByRead);
        cmds.put("GetReadWorkDetailByUserId", CheckCmds::getReadWorkDetailByUserId);
        cmds.put("AddHomeWorkReminded", CheckCmds::addHomeWorkReminded);
    }

    /**
     * GetHomeWorkDetail(workid, userid) -> HomeWorkTeacherDetail of any category: the list's fields
     * plus UserId, School, TargetId, QuestionCount, WorkSituationList (per class: ClassCode,
     * ClassName, SubmitCount, JoinUserCount), CommentList (the comments kind's records whose
     * TargetId is the work) and, for a reading homework, its pages as Answers and
     * ReadTextPageArray and its model reading as SoundUrl.
     */
    static Object getHomeWorkDetail(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workid"));
        JSONObject v = HomeworkCmds.workView(c.data, w, u.getString("UserId"), System.currentTimeMillis());
        JSONObject publisher = c.data.user(w.getString("UserId"));
        v.put("UserId", w.getString("UserId"));
        v.put("School", publisher == null ? "" : publisher.getString("SchoolCode"));
        v.put("TargetId", w.getString("TargetId"));
        v.put("QuestionCount", w.getIntValue("QuestionCount"));
        JSONArray situation = new JSONArray();
        for (Object code : w.getJSONArray("Classes")) {
            JSONObject k = c.data.classByCode((String) code);
            List<JSONObject> students = classStudents(c.data, w, (String) code);
            int submitted = 0;
            for (JSONObject s : students) if (submission(c.data, w, s.getString("UserId")) != null) submitted++;
            JSONObject e = new JSONObject(true);
            e.put("ClassCode", code);
            e.put("ClassName", k == null ? code : k.getString("ClassName"));
            e.put("SubmitCount", String.valueOf(submitted));
            e.put("JoinUserCount", String.valueOf(students.size()));
            situation.add(e);
        }
        v.put("WorkSituationList", situation);
        JSONArray comments = new JSONArray();
        for (JSONObject m : c.data.objects("comments")) if (w.getString("Id").equals(m.getString("TargetId"))) comments.add(m);
        v.put("CommentList", comments);
        JSONObject text = byWork(c.data, "readingTexts", w);
        if (text == null) text = TextbookCmds.readingText(w);
        JSONArray answers = new JSONArray();
        JSONArray pages = new JSONArray();
        if (text != null) {
            v.put("SoundUrl", text.getString("SoundUrl"));
            for (Object p : text.getJSONArray("Pages")) {
                JSONObject a = paragraph((String) p);
                a.put("PageText", p);
                answers.add(a);
                pages.add(new JSONArray(List.of(paragraph((String) p))));
            }
        }
        v.put("Answers", answers);
        v.put("ReadTextPageArray", pages);
        return v;
    }

    /**
     * UpdateHomeWork, two forms. (userid, school, workId, edDate) moves the end date. (Userid,
     * School, WorkId, EdDate, BgDate, faCmd=liji) publishes: BgDate, or now when empty, becomes
     * the begin date and EdDate, when given, the end date. Only the publisher may change a work;
     * the end must lie after the begin and after now.
     */
    static Object updateHomeWork(Call c) throws ApiError {
        boolean publish = "liji".equals(c.str("faCmd"));
        JSONObject u = c.data.requireUser(c.required(publish ? "Userid" : "userid"));
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required(publish ? "WorkId" : "workId"));
        if (!u.getString("UserId").equals(w.getString("UserId"))) throw ApiError.failed("Only the publisher can change this homework");
        String begin = publish ? c.str("BgDate") : w.getString("BeginDate");
        if (begin == null || begin.isEmpty()) begin = StubData.now();
        String end = publish ? c.str("EdDate") : c.required("edDate");
        if (end == null || end.isEmpty()) end = w.getString("EndDate");
        long endMillis = StubData.millis(end);
        if (StubData.millis(begin) < 0 || endMillis < 0) throw ApiError.badRequest("Dates are yyyy-MM-dd HH:mm:ss");
        if (endMillis <= StubData.millis(begin) || endMillis <= System.currentTimeMillis()) {
            throw ApiError.failed("The end time must be later than the start and than now");
        }
        w.put("BeginDate", begin);
        w.put("EndDate", end);
        w.put("UpdateDate", StubData.now());
        return publish ? "Homework published" : "End time changed";
    }

    /**
     * GetReadWorkScoreList(userid, school, workId, classcode) -> ChechDetailInfo of a reading
     * homework in one of its classes: ClassUserCount, SubmitWorkCount, AvgScore (whole points, 0
     * when none) and the students who read it (AchieveList, best first) and who did not
     * (NoAchieveList, in class order).
     */
    static Object getReadWorkScoreList(Call c) throws ApiError {
        c.data.requireUser(c.required("userid"));
        JSONObject w = readingWork(c, "workId");
        String code = workClass(c, w);
        List<JSONObject> students = classStudents(c.data, w, code);
        List<JSONObject> achieved = achieved(c.data, w, students);
        JSONArray missing = new JSONArray();
        for (JSONObject s : students) {
            if (submission(c.data, w, s.getString("UserId")) == null) missing.add(studentView(c.data, w, s, 0));
        }
        int sum = 0;
        for (JSONObject s : achieved) sum += s.getIntValue("Score");
        JSONObject v = new JSONObject(true);
        v.put("ClassUserCount", students.size());
        v.put("SubmitWorkCount", achieved.size());
        v.put("AvgScore", achieved.isEmpty() ? 0 : Math.round((float) sum / achieved.size()));
        v.put("AchieveList", achieved);
        v.put("NoAchieveList", missing);
        return v;
    }

    /**
     * GetSubmitHomeWorkListByRead(workid, classcode, type, userid, submitusercount, pagesize,
     * pageindex) -> PagedList&lt;CheckDetailStudentInfo&gt;: the class's students who read the
     * homework, best first.
     */
    static Object getSubmitHomeWorkListByRead(Call c) throws ApiError {
        c.data.requireUser(c.required("userid"));
        JSONObject w = readingWork(c, "workid");
        List<JSONObject> achieved = achieved(c.data, w, classStudents(c.data, w, workClass(c, w)));
        return StubData.pagedList(achieved, c.intOr("pageindex", 1), c.intOr("pagesize", 15));
    }

    /**
     * GetReadWorkDetailByUserId(userid, school, workId, userworkid) -> CheckDetailStudentInfo of
     * one student of the homework: totals, RecordList (ReadRecordInfo of each page read, PageId
     * counting from 0) and UserSumbitStateArray (per page: 0 not read, 1 read, 2 read after the
     * end). userworkid, when given, must be the student's submission.
     */
    static Object getReadWorkDetailByUserId(Call c) throws ApiError {
        String userId = c.required("userid");
        JSONObject w = readingWork(c, "workId");
        JSONObject student = null;
        for (JSONObject s : HomeworkCmds.students(c.data, w)) if (userId.equals(s.getString("UserId"))) student = s;
        if (student == null) throw ApiError.failed("This student was not given the homework");
        JSONObject sub = submission(c.data, w, userId);
        String userWorkId = c.str("userworkid");
        if (userWorkId != null && !userWorkId.isEmpty() && (sub == null || !userWorkId.equals(sub.getString("Id")))) {
            throw ApiError.failed("Unknown submission: " + userWorkId);
        }
        JSONObject v = studentView(c.data, w, student, 0);
        for (JSONObject a : achieved(c.data, w, classStudents(c.data, w, student.getString("ClassCode")))) {
            if (userId.equals(a.getString("UserId"))) v = a;
        }
        JSONObject text = byWork(c.data, "readingTexts", w);
        JSONArray texts = text == null ? new JSONArray() : text.getJSONArray("Pages");
        JSONArray read = pagesRead(c.data, w, userId);
        JSONArray records = new JSONArray();
        JSONArray states = new JSONArray();
        for (int i = 0; i < w.getIntValue("QuestionCount"); i++) {
            JSONObject p = i < read.size() ? read.getJSONObject(i) : null;
            states.add(p == null ? 0 : v.getIntValue("UserWorkState"));
            if (p == null) continue;
            String pageText = i < texts.size() ? texts.getString(i) : "";
            JSONObject mJson = new JSONObject(true);
            mJson.put("overall", p.getIntValue("Score"));
            mJson.put("details", p.getJSONArray("Words") == null ? new JSONArray() : p.getJSONArray("Words"));
            JSONObject r = new JSONObject(true);
            r.put("MJson", mJson.toJSONString());
            r.put("PageId", i);
            r.put("Score", p.getString("Score"));
            r.put("Skilled", p.getFloatValue("Skilled"));
            r.put("Completeness", p.getFloatValue("Completeness"));
            r.put("SoundUrl", p.getString("SoundUrl"));
            r.put("Rank", v.getIntValue("Rank"));
            r.put("PageText", pageText);
            r.put("PageTextArray", new JSONArray(List.of(paragraph(pageText))).toJSONString());
            r.put("Time", p.getString("Time"));
            r.put("Count", p.getIntValue("Count"));
            records.add(r);
        }
        v.put("UserSumbitStateArray", states);
        v.put("RecordList", records);
        return v;
    }

    /**
     * AddHomeWorkReminded(userid, content, classcode, issendsms, workid) -> String: reminds the
     * students of the class who have not submitted, once a day per homework and class. Kept in
     * reminders (WorkId, ClassCode, UserId, Content, IsSendSms, Students, CreateDate).
     */
    static Object addHomeWorkReminded(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workid"));
        String content = c.required("content");
        String code = workClass(c, w);
        String today = StubData.now().substring(0, 10);
        for (JSONObject r : c.data.objects("reminders")) {
            if (w.getString("Id").equals(r.getString("WorkId")) && code.equals(r.getString("ClassCode"))
                    && r.getString("CreateDate").startsWith(today)) {
                throw ApiError.failed("This class was already reminded of this homework today");
            }
        }
        JSONArray students = new JSONArray();
        for (JSONObject s : classStudents(c.data, w, code)) {
            if (submission(c.data, w, s.getString("UserId")) == null) students.add(s.getString("UserId"));
        }
        JSONObject r = new JSONObject(true);
        r.put("WorkId", w.getIntValue("Id"));
        r.put("ClassCode", code);
        r.put("UserId", u.getString("UserId"));
        r.put("Content", content);
        r.put("IsSendSms", "1".equals(c.str("issendsms")));
        r.put("Students", students);
        r.put("CreateDate", StubData.now());
        c.data.array("reminders").add(r);
        return "Reminded " + students.size() + " students";
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject readingWork(Call c, String key) throws ApiError {
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required(key));
        if (w.getIntValue("Category") != READING) throw ApiError.failed("This homework is not a reading homework");
        return w;
    }

    /** The classcode parameter, which must be one of the work's classes. */
    static String workClass(Call c, JSONObject w) throws ApiError {
        String code = c.required("classcode");
        if (!w.getJSONArray("Classes").contains(code)) throw ApiError.failed("The homework was not given to class " + code);
        return code;
    }

    static List<JSONObject> classStudents(StubData d, JSONObject w, String code) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : HomeworkCmds.students(d, w)) if (code.equals(s.getString("ClassCode"))) out.add(s);
        return out;
    }

    static JSONObject submission(StubData d, JSONObject w, String userId) {
        for (JSONObject s : d.objects("submissions")) {
            if (w.getString("Id").equals(s.getString("WorkId")) && userId.equals(s.getString("UserId"))) return s;
        }
        return null;
    }

    static JSONObject byWork(StubData d, String kind, JSONObject w) {
        for (JSONObject r : d.objects(kind)) if (w.getString("Id").equals(r.getString("WorkId"))) return r;
        return null;
    }

    /** The student's page readings in page order (null for a page not read), empty when none. */
    private static JSONArray pagesRead(StubData d, JSONObject w, String userId) {
        for (JSONObject r : d.objects("readingRecords")) {
            if (w.getString("Id").equals(r.getString("WorkId")) && userId.equals(r.getString("UserId"))) return r.getJSONArray("Pages");
        }
        return new JSONArray();
    }

    /** The submitters among the students, as CheckDetailStudentInfo, best first and ranked. */
    private static List<JSONObject> achieved(StubData d, JSONObject w, List<JSONObject> students) {
        List<JSONObject> subs = new ArrayList<>();
        for (JSONObject s : students) if (submission(d, w, s.getString("UserId")) != null) subs.add(s);
        subs.sort(Comparator.comparingInt((JSONObject s) -> -submission(d, w, s.getString("UserId")).getIntValue("Score")));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < subs.size(); i++) out.add(studentView(d, w, subs.get(i), i + 1));
        return out;
    }

    /**
     * The student as CheckDetailStudentInfo: Score and LastReadDate from the submission,
     * Skilled and Completeness the average and Time the sum of the pages read; UserWorkState as
     * userWorkState gives it.
     */
    private static JSONObject studentView(StubData d, JSONObject w, JSONObject s, int rank) {
        String userId = s.getString("UserId");
        JSONObject sub = submission(d, w, userId);
        float skilled = 0;
        float complete = 0;
        int time = 0;
        int read = 0;
        for (Object o : pagesRead(d, w, userId)) {
            if (o == null) continue;
            JSONObject p = (JSONObject) o;
            skilled += p.getFloatValue("Skilled");
            complete += p.getFloatValue("Completeness");
            time += p.getIntValue("Time");
            read++;
        }
        JSONObject v = new JSONObject(true);
        v.put("Avater", s.getString("Avater") == null ? "" : s.getString("Avater"));
        v.put("TrueName", s.getString("TrueName"));
        v.put("UserId", userId);
        v.put("WorkId", w.getIntValue("Id"));
        v.put("Rank", rank);
        v.put("LastReadDate", sub == null ? "" : sub.getString("CreateDate"));
        v.put("Score", sub == null ? 0 : sub.getIntValue("Score"));
        v.put("Skilled", read == 0 ? 0 : skilled / read);
        v.put("Completeness", read == 0 ? 0 : complete / read);
        v.put("Time", time);
        v.put("UserWorkState", userWorkState(w, sub));
        return v;
    }

    /** 0 not submitted, 1 submitted, 2 submitted after the end. */
    static int userWorkState(JSONObject w, JSONObject sub) {
        long end = StubData.millis(w.getString("EndDate"));
        return sub == null ? 0 : end > 0 && StubData.millis(sub.getString("CreateDate")) > end ? 2 : 1;
    }

    /** One paragraph of a page as the app's AnswerSourceInfo, left-aligned. */
    private static JSONObject paragraph(String text) {
        JSONObject a = new JSONObject(true);
        a.put("Text", text);
        a.put("Imgs", new JSONArray());
        a.put("Position", 0);
        return a;
    }
}
