// Server stand-in (test-only replacement for the app's backend): the submission Cmds (students by state, submissions, comments, praise, recommending, sending back, doodles).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cmds of checking a general homework's submissions (HomeWorkApi, CommonApi). Submissions (see
 * HomeworkCmds) may carry PhotoUrl ('|'-joined), SoundUrl, VideoUrl, IsRecommend and
 * TeacherPhotoUrl (the teacher's doodle per image, '|'-joined, empty where none). Seed kind
 * comments (Id, TargetId = a homework or submission Id, UserId, TrueName, UserAvatar,
 * TargetUserId, TargetUserName, Context, CreateDate). Run-time kinds praises (TargetId, UserId,
 * TrueName, UserAvatar, CreateDate) and postedBack (the submissions sent back, with PostedBackDate).
 */
public final class SubmissionCmds {
    private SubmissionCmds() {
    }

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetHomeWorkSituationDetail", SubmissionCmds::getHomeWorkSituationDetail);
        cmds.put("GetSubmitHomeWorkList", SubmissionCmds::getSubmitHomeWorkList);
        cmds.put("GetSubmitHomeWorkDetail", SubmissionCmds::getSubmitHomeWorkDetail);
        cmds.put("AddComment", SubmissionCmds::addComment);
        cmds.put("RemoveComment", SubmissionCmds::removeComment);
        cmds.put("AddPraised", SubmissionCmds::addPraised);
        cmds.put("AddSubmitHomeWorkRecommended", SubmissionCmds::addSubmitHomeWorkRecommended);
        cmds.put("PostBackUserWork", SubmissionCmds::postBackUserWork);
        cmds.put("SaveTeacherDoodling", SubmissionCmds::saveTeacherDoodling);
    }

    /**
     * GetHomeWorkSituationDetail(userid, workid, classcode, searchtype, pagesize, pageindex) ->
     * PagedList&lt;HomeWorkStudentDetail&gt; of the class's students given the homework, in class
     * order: searchtype 1 those who submitted (with SubmitHomeWorkInfo), 2 those who have read it,
     * 3 those who have not submitted.
     */
    static Object getHomeWorkSituationDetail(Call c) throws ApiError {
        String viewer = c.data.requireUser(c.required("userid")).getString("UserId");
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workid"));
        String code = CheckCmds.workClass(c, w);
        int type = c.intOr("searchtype", 0);
        if (type < 1 || type > 3) throw ApiError.badRequest("searchtype must be 1 (submitted), 2 (read) or 3 (not submitted)");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : CheckCmds.classStudents(c.data, w, code)) {
            String userId = s.getString("UserId");
            JSONObject sub = CheckCmds.submission(c.data, w, userId);
            JSONObject read = HomeworkCmds.readOf(c.data, w, userId);
            if (type == 1 && sub == null || type == 2 && read == null || type == 3 && sub != null) continue;
            JSONObject v = new JSONObject(true);
            v.put("Id", sub == null ? "" : sub.getString("Id"));
            v.put("WorkId", w.getString("Id"));
            v.put("UserId", userId);
            v.put("TrueName", s.getString("TrueName"));
            v.put("Avater", s.getString("Avater") == null ? "" : s.getString("Avater"));
            v.put("Classcode", code);
            v.put("State", String.valueOf(CheckCmds.userWorkState(w, sub)));
            v.put("IsSubmited", sub != null);
            v.put("IsRead", read == null ? 0 : 1);
            v.put("SubmitCount", sub == null ? "0" : "1");
            v.put("CreateDate", sub == null ? null : sub.getString("CreateDate"));
            v.put("SubmitHomeWorkInfo", sub == null ? null : submissionView(c.data, sub, viewer));
            out.add(v);
        }
        return StubData.pagedList(out, c.intOr("pageindex", 1), c.intOr("pagesize", 20));
    }

    /**
     * GetSubmitHomeWorkList(workid, classcode, type, userid, submitusercount, pagesize,
     * pageindex, checkwork) -> PagedList&lt;MissionCompleted&gt; of the class's submissions, newest
     * first: type 1 the submission of the student userid, 2 (spot check) all of them, seen by the
     * teacher userid. checkwork 1 marks the listed submissions Checked.
     */
    static Object getSubmitHomeWorkList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workid"));
        String code = CheckCmds.workClass(c, w);
        int type = c.intOr("type", 0);
        if (type != 1 && type != 2) throw ApiError.badRequest("type must be 1 (one student's) or 2 (the class's)");
        String viewer = type == 1 && c.loginUserId() != null ? c.loginUserId() : u.getString("UserId");
        List<JSONObject> subs = new ArrayList<>();
        for (JSONObject s : CheckCmds.classStudents(c.data, w, code)) {
            JSONObject sub = CheckCmds.submission(c.data, w, s.getString("UserId"));
            if (sub != null && (type == 2 || s.getString("UserId").equals(u.getString("UserId")))) subs.add(sub);
        }
        subs.sort((a, b) -> b.getString("CreateDate").compareTo(a.getString("CreateDate")));
        JSONObject page = StubData.pagedList(subs, c.intOr("pageindex", 1), c.intOr("pagesize", 15));
        JSONArray views = new JSONArray();
        for (Object o : page.getJSONArray("List")) {
            if ("1".equals(c.str("checkwork"))) ((JSONObject) o).put("Checked", true);
            views.add(submissionView(c.data, (JSONObject) o, viewer));
        }
        page.put("List", views);
        return page;
    }

    /**
     * GetSubmitHomeWorkDetail(submitworkid, userid, userWorkId) -> MissionCompleted of the
     * submission of the student userid; userWorkId, when given, must be its WorkStateId.
     */
    static Object getSubmitHomeWorkDetail(Call c) throws ApiError {
        JSONObject sub = requireSubmission(c.data, c.required("submitworkid"));
        if (!c.required("userid").equals(sub.getString("UserId"))) throw ApiError.failed("This is not the student's submission");
        JSONObject v = submissionView(c.data, sub, c.loginUserId());
        String state = c.str("userWorkId");
        if (state != null && !state.isEmpty() && !state.equals(v.getString("WorkStateId"))) throw ApiError.failed("Unknown work state: " + state);
        return v;
    }

    /**
     * AddComment(target, school, userid, targetuserid, content, category) -> the new comment's Id.
     * target is a homework or a submission; targetuserid, when given, is the user replied to.
     */
    static Object addComment(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        String target = c.required("target");
        String content = c.required("content");
        requireTarget(c.data, target);
        String to = c.str("targetuserid");
        JSONObject toUser = to == null || to.isEmpty() ? null : c.data.requireUser(to);
        JSONObject m = new JSONObject(true);
        m.put("Id", "SW5-C" + System.nanoTime());
        m.put("TargetId", target);
        m.put("UserId", u.getString("UserId"));
        m.put("TrueName", u.getString("TrueName"));
        m.put("UserAvatar", u.getString("Avatar") == null ? "" : u.getString("Avatar"));
        m.put("TargetUserId", toUser == null ? "" : to);
        m.put("TargetUserName", toUser == null ? "" : toUser.getString("TrueName"));
        m.put("Context", content);
        m.put("Category", c.intOr("category", 1));
        m.put("CreateDate", StubData.now());
        c.data.array("comments").add(m);
        return m.getString("Id");
    }

    /** RemoveComment(targetId?, userid?, id) -> String. Only its writer (userid, else the logged-in user) may remove a comment. */
    static Object removeComment(Call c) throws ApiError {
        String id = c.required("id");
        String userId = c.str("userid") == null || c.str("userid").isEmpty() ? c.loginUserId() : c.str("userid");
        for (JSONObject m : c.data.objects("comments")) {
            if (!id.equals(m.getString("Id"))) continue;
            if (!m.getString("UserId").equals(userId)) throw ApiError.failed("Only its writer can remove a comment");
            c.data.array("comments").removeIf(o -> o == m);
            return "Comment removed";
        }
        throw ApiError.failed("Unknown comment: " + id);
    }

    /** AddPraised(target, school, userid, category) -> String: once per user and submission. */
    static Object addPraised(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject sub = requireSubmission(c.data, c.required("target"));
        for (JSONObject p : praises(c.data, sub)) {
            if (u.getString("UserId").equals(p.getString("UserId"))) throw ApiError.failed("Already praised");
        }
        JSONObject p = new JSONObject(true);
        p.put("TargetId", sub.getString("Id"));
        p.put("UserId", u.getString("UserId"));
        p.put("TrueName", u.getString("TrueName"));
        p.put("UserAvatar", u.getString("Avatar") == null ? "" : u.getString("Avatar"));
        p.put("CreateDate", StubData.now());
        c.data.array("praises").add(p);
        return "Praised";
    }

    /** AddSubmitHomeWorkRecommended(submitworkid, isrecommend 1 or 0) -> String. */
    static Object addSubmitHomeWorkRecommended(Call c) throws ApiError {
        JSONObject sub = requireSubmission(c.data, c.required("submitworkid"));
        String on = c.required("isrecommend");
        if (!on.equals("1") && !on.equals("0")) throw ApiError.badRequest("isrecommend must be 1 or 0");
        sub.put("IsRecommend", on.equals("1"));
        return on.equals("1") ? "Recommended" : "Recommendation withdrawn";
    }

    /**
     * PostBackUserWork(userid, submitworkid) -> String: the homework's publisher sends the
     * submission back to be done again; it leaves the submissions (kept in postedBack).
     */
    static Object postBackUserWork(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject sub = requireSubmission(c.data, c.required("submitworkid"));
        requirePublisher(c.data, u, sub);
        c.data.array("submissions").removeIf(o -> o == sub);
        sub.put("PostedBackDate", StubData.now());
        c.data.array("postedBack").add(sub);
        return "Sent back";
    }

    /**
     * SaveTeacherDoodling(userid, submitworkid, imgindex, imgurl) -> String: the publisher's
     * corrected copy of the submission's image imgindex (from 0) becomes that image's slot of
     * TeacherPhotoUrl.
     */
    static Object saveTeacherDoodling(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userid"));
        JSONObject sub = requireSubmission(c.data, c.required("submitworkid"));
        requirePublisher(c.data, u, sub);
        String url = c.required("imgurl");
        int count = split(sub.getString("PhotoUrl")).size();
        int index = c.intOr("imgindex", -1);
        if (index < 0 || index >= count) throw ApiError.badRequest("imgindex must be 0 to " + (count - 1));
        List<String> slots = new ArrayList<>(Arrays.asList(HomeworkCmds.str(sub, "TeacherPhotoUrl").split("\\|", -1)));
        while (slots.size() < count) slots.add("");
        slots.set(index, url);
        sub.put("TeacherPhotoUrl", String.join("|", slots.subList(0, count)));
        return "Doodle saved";
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject requireSubmission(StubData d, String id) throws ApiError {
        for (JSONObject s : d.objects("submissions")) if (id.equals(s.getString("Id"))) return s;
        throw ApiError.failed("Unknown submission: " + id);
    }

    private static void requireTarget(StubData d, String id) throws ApiError {
        for (JSONObject w : d.objects("homeworks")) if (id.equals(w.getString("Id"))) return;
        requireSubmission(d, id);
    }

    private static void requirePublisher(StubData d, JSONObject u, JSONObject sub) throws ApiError {
        JSONObject w = HomeworkCmds.requireWork(d, sub.getString("WorkId"));
        if (!u.getString("UserId").equals(w.getString("UserId"))) throw ApiError.failed("Only the homework's publisher can do this");
    }

    private static List<JSONObject> praises(StubData d, JSONObject sub) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : d.objects("praises")) if (sub.getString("Id").equals(p.getString("TargetId"))) out.add(p);
        return out;
    }

    /** The submission as the app's MissionCompleted, seen by viewerId (IsZan, IsCanDetele). */
    static JSONObject submissionView(StubData d, JSONObject sub, String viewerId) {
        JSONObject student = null;
        JSONObject k = d.classByCode(sub.getString("ClassCode"));
        for (Object o : k.getJSONArray("Students")) if (sub.getString("UserId").equals(((JSONObject) o).getString("UserId"))) student = (JSONObject) o;
        JSONArray comments = new JSONArray();
        for (JSONObject m : d.objects("comments")) {
            if (!sub.getString("Id").equals(m.getString("TargetId"))) continue;
            JSONObject e = m.clone();
            e.put("IsCanDetele", m.getString("UserId").equals(viewerId) ? 1 : 0);
            comments.add(e);
        }
        List<JSONObject> zan = praises(d, sub);
        boolean mine = false;
        for (JSONObject p : zan) mine |= p.getString("UserId").equals(viewerId);
        JSONObject v = new JSONObject(true);
        v.put("Id", sub.getString("Id"));
        v.put("WorkStateId", sub.getString("WorkId") + "-" + sub.getString("UserId"));
        v.put("WorkId", sub.getString("WorkId"));
        v.put("UserId", sub.getString("UserId"));
        v.put("TrueName", student == null ? "" : student.getString("TrueName"));
        v.put("Avater", student == null || student.getString("Avater") == null ? "" : student.getString("Avater"));
        v.put("ClassCode", sub.getString("ClassCode"));
        v.put("PhotoUrl", HomeworkCmds.str(sub, "PhotoUrl"));
        v.put("SoundUrl", HomeworkCmds.str(sub, "SoundUrl"));
        v.put("VideoUrl", HomeworkCmds.str(sub, "VideoUrl"));
        v.put("TeacherPhotoUrl", HomeworkCmds.str(sub, "TeacherPhotoUrl"));
        v.put("IsRecommend", sub.getBooleanValue("IsRecommend"));
        v.put("IsRead", sub.getBooleanValue("Checked"));
        v.put("IsZan", mine ? "1" : "0");
        v.put("CommentCount", String.valueOf(comments.size()));
        v.put("ZanCount", String.valueOf(zan.size()));
        v.put("CommentList", comments);
        v.put("ZanList", zan);
        v.put("CreateDate", sub.getString("CreateDate"));
        v.put("CreateDateString", sub.getString("CreateDate").substring(0, 16));
        v.put("State", sub.getBooleanValue("Checked") ? 1 : 0);
        return v;
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) for (String s : joined.split("\\|")) if (!s.isEmpty()) out.add(s);
        return out;
    }
}
