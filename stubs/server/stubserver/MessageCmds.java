// Server stand-in (test-only replacement for the app's backend): the message Cmds (push message list, unread counts, push receipts).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Cmds of the message centre and the push service (MessageApi, CommonApi). Seed kind messages: the
 * app's Message keys plus internal AppId (the app module the message counts for: 1 homework, 3
 * push message) and Received; run-time kind pushReceipts.
 */
public final class MessageCmds {
    private MessageCmds() {
    }

    /** The JSON keys of the app's Message model. */
    private static final String[] MESSAGE_KEYS = {"MessageId", "Publisher", "Subscriber", "ReadState", "MessageType", "Category",
            "ClickType", "WhereFrom", "Title", "Url", "Content", "Context", "CreateDate", "ImgUrl"};

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetUserPushMessageList", MessageCmds::getUserPushMessageList);
        cmds.put("GetUserLazyStatisticsMessageCountList", MessageCmds::getUserLazyStatisticsMessageCountList);
        cmds.put("SubmitPushValidate", MessageCmds::submitPushValidate);
    }

    /**
     * GetUserPushMessageList(usercode, p, ps=15, where, reset) -> PagedList&lt;Message&gt;, newest
     * first. where -1 (or absent) means every platform, else only messages whose WhereFrom is where.
     * reset=yes marks all those messages read after this answer is built (the answer shows them as
     * they were); reset=no leaves them.
     */
    static Object getUserPushMessageList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("usercode"));
        int where = c.intOr("where", -1);
        String reset = c.str("reset");
        if (reset != null && !reset.isEmpty() && !reset.equals("yes") && !reset.equals("no")) {
            throw ApiError.badRequest("reset must be yes or no");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : c.data.objects("messages")) {
            if (u.getString("UserId").equals(m.getString("Subscriber")) && (where < 0 || m.getIntValue("WhereFrom") == where)) mine.add(m);
        }
        mine.sort(Comparator.comparing((JSONObject m) -> m.getString("CreateDate")).thenComparing(m -> m.getString("MessageId")).reversed());
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject m : mine) views.add(messageView(m));
        JSONObject page = StubData.pagedList(views, c.intOr("p", 1), c.intOr("ps", 15));
        if ("yes".equals(reset)) {
            for (JSONObject m : mine) {
                if (m.getIntValue("ReadState") != 1) {
                    m.put("ReadState", 1);
                    m.put("ReadDate", StubData.now());
                }
            }
        }
        return page;
    }

    private static JSONObject messageView(JSONObject m) {
        JSONObject v = new JSONObject(true);
        for (String k : MESSAGE_KEYS) v.put(k, m.get(k));
        return v;
    }

    /**
     * GetUserLazyStatisticsMessageCountList(school, classcode, userId, userAccountType, appcode,
     * lastVisitDate) -> List&lt;UnreadRemind&gt;, one {AppId, ReadCount, UnReadCount} per module in
     * appcode ("1|3"), counting the user's messages of that module created after lastVisitDate
     * (milliseconds, or a "yyyy-MM-dd HH:mm:ss" time; 0 or absent = all) by ReadState.
     */
    static Object getUserLazyStatisticsMessageCountList(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        checkSchoolAndClasses(c, u);
        int accountType = c.intOr("userAccountType", u.getIntValue("UserAccountType"));
        if (accountType != u.getIntValue("UserAccountType") && accountType != u.getIntValue("UserType")) {
            throw ApiError.failed("Account type does not match");
        }
        long since = sinceMillis(c.str("lastVisitDate"));
        JSONArray out = new JSONArray();
        for (String code : c.required("appcode").split("[|,]")) {
            if (code.trim().isEmpty()) continue;
            int appId;
            try {
                appId = Integer.parseInt(code.trim());
            } catch (NumberFormatException e) {
                throw ApiError.badRequest("appcode must list numbers, like 1|3");
            }
            int read = 0;
            int unread = 0;
            for (JSONObject m : c.data.objects("messages")) {
                if (!u.getString("UserId").equals(m.getString("Subscriber")) || m.getIntValue("AppId") != appId) continue;
                if (StubData.millis(m.getString("CreateDate")) <= since) continue;
                if (m.getIntValue("ReadState") == 1) read++;
                else unread++;
            }
            JSONObject r = new JSONObject(true);
            r.put("AppId", appId);
            r.put("ReadCount", read);
            r.put("UnReadCount", unread);
            out.add(r);
        }
        return out;
    }

    /** school must be the user's; classcode (comma- or |-separated) may name only the user's classes. */
    private static void checkSchoolAndClasses(Call c, JSONObject u) throws ApiError {
        String school = c.str("school");
        if (school != null && !school.isEmpty() && !school.equals(u.getString("SchoolCode"))) {
            throw ApiError.failed("The user is not in this school");
        }
        String codes = c.str("classcode");
        if (codes == null || codes.isEmpty()) return;
        List<String> mine = new ArrayList<>();
        for (JSONObject k : c.data.classesOf(u)) mine.add(k.getString("VirtualClassCode"));
        for (String code : codes.split("[|,]")) {
            if (!code.trim().isEmpty() && !mine.contains(code.trim())) throw ApiError.failed("Not a class of this user: " + code.trim());
        }
    }

    private static long sinceMillis(String v) throws ApiError {
        if (v == null || v.isEmpty()) return 0;
        if (v.matches("\\d+")) return Long.parseLong(v);
        long t = StubData.millis(v);
        if (t < 0) throw ApiError.badRequest("lastVisitDate must be milliseconds or yyyy-MM-dd HH:mm:ss");
        return t;
    }

    /**
     * SubmitPushValidate(userId, msgId, pushDevice, device, token, PushTime) -> String. Records the
     * receipt in pushReceipts and marks the message Received. The message must be the user's; when
     * the user has registered a push token (SetUserToken), token must be that one.
     */
    static Object submitPushValidate(Call c) throws ApiError {
        JSONObject u = c.data.requireUser(c.required("userId"));
        String msgId = c.required("msgId");
        JSONObject msg = null;
        for (JSONObject m : c.data.objects("messages")) {
            if (msgId.equals(m.getString("MessageId")) && u.getString("UserId").equals(m.getString("Subscriber"))) msg = m;
        }
        if (msg == null) throw ApiError.failed("Unknown message for this user");
        String token = c.str("token");
        JSONObject reg = c.data.state.getJSONObject("pushTokens").getJSONObject(u.getString("UserId"));
        if (reg != null && token != null && !token.isEmpty() && !token.equals(reg.getString("token"))) {
            throw ApiError.failed("The push token does not match this user's device");
        }
        JSONObject r = new JSONObject(true);
        r.put("UserId", u.getString("UserId"));
        r.put("MessageId", msgId);
        r.put("PushDevice", c.str("pushDevice"));
        r.put("Device", c.str("device"));
        r.put("Token", token);
        r.put("PushTime", c.required("PushTime"));
        r.put("Time", StubData.now());
        c.data.array("pushReceipts").add(r);
        boolean again = msg.getIntValue("Received") == 1;
        msg.put("Received", 1);
        if (!again) msg.put("ReceivedDate", r.getString("Time"));
        return again ? "Receipt already recorded" : "Receipt recorded";
    }
}
