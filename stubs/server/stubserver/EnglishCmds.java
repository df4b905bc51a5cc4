// Server stand-in (test-only replacement for the app's backend): the English check Cmds (class report, a student's answers, a question's analysis).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Cmds of the screens that check an English homework (HomeWorkApi). Seed kinds, keyed by WorkId:
 * englishQuestions (Chapters, each a ChapterName and Questions: QuestionId, QuestionName,
 * TemplateType, AnswerModelType and the Texts to read) and englishResults (a student's answer to
 * one question, by ResultId: per text read, the recognised Text, Score, Fluency and Integrity of a
 * sentence, Time in seconds, Count of tries, SoundUrl of the recording and the Words scored). A
 * question's score is the mean of its texts' scores; a student's total Score and submit time are
 * those of their submission. The homework's WorkQuality is the score a student must reach.
 */
public final class EnglishCmds {
    private EnglishCmds() {
    }

    /** The app's work type of an English homework. */
    static final int ENGLISH = 8;
    /** The speech evaluation the app ships (EngineType.LANVATIA), whose word indexes the app reads. */
    private static final int ENGINE = 1;

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetEnglishWorkDetailStatistics4Class", EnglishCmds::getStatistics4Class);
        cmds.put("GetEnglishScore4Class", EnglishCmds::getEnglishScore4Class);
        cmds.put("GetSubmitEnglishWorkResultList4Class", EnglishCmds::getResultList4Class);
        cmds.put("GetSubmitEnglishWorkDetail", EnglishCmds::getSubmitEnglishWorkDetail);
        cmds.put("GetSubmitEnglishWorkResultTextList", EnglishCmds::getResultTextList);
        cmds.put("GetEnglishWorkAnswerDetailInfo4Class", EnglishCmds::getAnswerDetailInfo4Class);
        cmds.put("GetEnglishWorkAnswerDetailInfoStudents4Class", EnglishCmds::getAnswerDetailInfoStudents4Class);
    }

    /**
     * GetEnglishWorkDetailStatistics4Class(workId, classcode) -> ChechDetailInfo of the class:
     * ClassUserCount, SubmitWorkCount and AvgScore (whole points, 0 when none submitted).
     */
    static Object getStatistics4Class(Call c) throws ApiError {
        JSONObject w = englishWork(c);
        String code = CheckCmds.workClass(c, w);
        List<JSONObject> submitted = submitters(c.data, w, code);
        List<Integer> scores = new ArrayList<>();
        for (JSONObject s : submitted) scores.add(CheckCmds.submission(c.data, w, s.getString("UserId")).getIntValue("Score"));
        JSONObject v = new JSONObject(true);
        v.put("ClassUserCount", CheckCmds.classStudents(c.data, w, code).size());
        v.put("SubmitWorkCount", submitted.size());
        v.put("AvgScore", mean(scores));
        return v;
    }

    /**
     * GetEnglishScore4Class(workId, classcode[, type]) -> EngWorkAnswerStuInfo: the class's
     * students who submitted, best first, as AchieveList when they reached the homework's
     * WorkQuality and NoAchieveList when not; each with TotalScore and Time (all their readings).
     * The type the student list sends gives the same lists.
     */
    static Object getEnglishScore4Class(Call c) throws ApiError {
        JSONObject w = englishWork(c);
        JSONArray achieved = new JSONArray();
        JSONArray below = new JSONArray();
        for (JSONObject s : submitters(c.data, w, CheckCmds.workClass(c, w))) {
            String userId = s.getString("UserId");
            int score = CheckCmds.submission(c.data, w, userId).getIntValue("Score");
            int time = 0;
            for (JSONObject r : results(c.data, w, userId)) for (JSONObject a : answers(r)) time += a.getIntValue("Time");
            JSONObject v = new JSONObject(true);
            v.put("UserId", userId);
            v.put("TrueName", s.getString("TrueName"));
            v.put("TotalScore", score);
            v.put("Time", time);
            (score >= w.getIntValue("WorkQuality") ? achieved : below).add(v);
        }
        JSONObject v = new JSONObject(true);
        v.put("AchieveList", achieved);
        v.put("NoAchieveList", below);
        return v;
    }

    /**
     * GetSubmitEnglishWorkResultList4Class(workId, classcode) -> List&lt;SubmitEnglishWorkChapterInfo&gt;:
     * the homework's chapters and questions, each question's TotalScore the mean of the scores of
     * the class's students who answered it.
     */
    static Object getResultList4Class(Call c) throws ApiError {
        JSONObject w = englishWork(c);
        List<JSONObject> submitted = submitters(c.data, w, CheckCmds.workClass(c, w));
        JSONArray chapters = new JSONArray();
        for (Object o : content(c.data, w).getJSONArray("Chapters")) {
            JSONObject ch = (JSONObject) o;
            JSONArray questions = new JSONArray();
            for (JSONObject q : questions(ch)) {
                List<Integer> scores = new ArrayList<>();
                for (JSONObject s : submitted) {
                    JSONObject r = result(c.data, w, s.getString("UserId"), q.getIntValue("QuestionId"));
                    if (r != null) scores.add(score(r));
                }
                questions.add(questionView(q, null, mean(scores)));
            }
            chapters.add(chapterView(ch, questions));
        }
        return chapters;
    }

    /**
     * GetSubmitEnglishWorkDetail(userId, workId, classCode, school, userworkid) ->
     * SubmitEnglishWorkInfo of one student: the chapters with their own ResultId and score per
     * question (none and 0 when not answered), the submission's TotalScore and SubmitDate,
     * UserWorkState (CheckCmds.userWorkState), Fluency and Integrity (the mean over the sentences
     * read), Time (all readings) and IsHasSentence (1 when the homework has sentence or dialogue
     * questions). userworkid, when given, must be the student's submission.
     */
    static Object getSubmitEnglishWorkDetail(Call c) throws ApiError {
        String userId = c.required("userId");
        JSONObject w = englishWork(c);
        String code = c.required("classCode");
        boolean given = false;
        for (JSONObject s : CheckCmds.classStudents(c.data, w, code)) given |= userId.equals(s.getString("UserId"));
        if (!given) throw ApiError.failed("This student of class " + code + " was not given the homework");
        JSONObject sub = CheckCmds.submission(c.data, w, userId);
        String userWorkId = c.str("userworkid");
        if (userWorkId != null && !userWorkId.isEmpty() && (sub == null || !userWorkId.equals(sub.getString("Id")))) {
            throw ApiError.failed("Unknown submission: " + userWorkId);
        }
        JSONArray chapters = new JSONArray();
        boolean sentences = false;
        for (Object o : content(c.data, w).getJSONArray("Chapters")) {
            JSONObject ch = (JSONObject) o;
            JSONArray questions = new JSONArray();
            for (JSONObject q : questions(ch)) {
                JSONObject r = result(c.data, w, userId, q.getIntValue("QuestionId"));
                questions.add(questionView(q, r, r == null ? 0 : score(r)));
                sentences |= sentence(q);
            }
            chapters.add(chapterView(ch, questions));
        }
        List<Integer> fluency = new ArrayList<>();
        List<Integer> integrity = new ArrayList<>();
        int time = 0;
        for (JSONObject r : results(c.data, w, userId)) {
            for (JSONObject a : answers(r)) {
                time += a.getIntValue("Time");
                if (a.containsKey("Fluency")) fluency.add(a.getIntValue("Fluency"));
                if (a.containsKey("Integrity")) integrity.add(a.getIntValue("Integrity"));
            }
        }
        JSONObject v = new JSONObject(true);
        v.put("ChapterList", chapters);
        v.put("SubmitDate", sub == null ? "" : sub.getString("CreateDate"));
        v.put("UserWorkState", CheckCmds.userWorkState(w, sub));
        v.put("Description", w.getString("Description"));
        v.put("TotalScore", sub == null ? 0 : sub.getIntValue("Score"));
        v.put("Fluency", mean(fluency));
        v.put("Integrity", mean(integrity));
        v.put("Time", time);
        v.put("IsHasSentence", sentences ? 1 : 0);
        return v;
    }

    /**
     * GetSubmitEnglishWorkResultTextList(userId, workId, resultId) ->
     * List&lt;SubmitEnglishWorkQuestionTextResultInfo&gt;: per text of the student's answer, the
     * recognised AnswerText, its TotalScore, Count, SoundUrl and the evaluation as MJson (the
     * engine, overall score and items: each word's score and its first and last index in the
     * recognised text).
     */
    static Object getResultTextList(Call c) throws ApiError {
        String userId = c.required("userId");
        JSONObject w = englishWork(c);
        String resultId = c.required("resultId");
        JSONObject r = null;
        for (JSONObject e : results(c.data, w, userId)) if (resultId.equals(e.getString("ResultId"))) r = e;
        if (r == null) throw ApiError.failed("Unknown answer: " + resultId);
        JSONArray out = new JSONArray();
        List<JSONObject> answers = answers(r);
        for (int i = 0; i < answers.size(); i++) {
            JSONObject a = answers.get(i);
            String text = a.getString("Text");
            JSONArray items = new JSONArray();
            int from = 0;
            for (JSONObject word : list(a.getJSONArray("Words"))) {
                int begin = text.indexOf(word.getString("word"), from);
                from = begin + word.getString("word").length();
                JSONObject item = new JSONObject(true);
                item.put("word", word.getString("word"));
                item.put("overall", word.getIntValue("score"));
                item.put("beginindex", begin);
                item.put("endindex", from - 1);
                items.add(item);
            }
            JSONObject eval = new JSONObject(true);
            eval.put("engineType", ENGINE);
            eval.put("overall", a.getIntValue("Score"));
            eval.put("items", items);
            JSONObject v = new JSONObject(true);
            v.put("AnswerText", text);
            v.put("TotalScore", a.getIntValue("Score"));
            v.put("Count", a.getIntValue("Count"));
            v.put("SoundUrl", a.getString("SoundUrl"));
            v.put("MJson", eval.toJSONString());
            out.add(v);
        }
        return out;
    }

    /**
     * GetEnglishWorkAnswerDetailInfo4Class(workId, classcode, questionId, englishAnswerModelType)
     * -> List&lt;EngWorkAnswerDetailInfo&gt;: per text of the question, its Index, Text and the
     * Average score of the class's students who read it.
     */
    static Object getAnswerDetailInfo4Class(Call c) throws ApiError {
        JSONObject w = englishWork(c);
        JSONObject q = question(c, w);
        JSONArray texts = q.getJSONArray("Texts");
        JSONArray out = new JSONArray();
        for (int i = 0; i < texts.size(); i++) {
            List<Integer> scores = new ArrayList<>();
            for (JSONObject a : readings(c, w, q, i)) scores.add(a.getIntValue("Score"));
            JSONObject v = new JSONObject(true);
            v.put("Index", i);
            v.put("Text", texts.getString(i));
            v.put("Average", mean(scores));
            out.add(v);
        }
        return out;
    }

    /**
     * GetEnglishWorkAnswerDetailInfoStudents4Class(as above, qIndex) ->
     * List&lt;EngWorkAnswerStuDetailInfo&gt;: the class's students who read the text qIndex of the
     * question, best first, each with their TotalScore, Time and SoundUrl for it.
     */
    static Object getAnswerDetailInfoStudents4Class(Call c) throws ApiError {
        JSONObject w = englishWork(c);
        JSONObject q = question(c, w);
        int index = c.intOr("qIndex", -1);
        if (index < 0 || index >= q.getJSONArray("Texts").size()) throw ApiError.badRequest("No text " + c.str("qIndex") + " in this question");
        List<JSONObject> out = readings(c, w, q, index);
        out.sort(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("Score")));
        JSONArray students = new JSONArray();
        for (JSONObject a : out) {
            JSONObject v = new JSONObject(true);
            v.put("UserId", a.getString("UserId"));
            v.put("TrueName", a.getString("TrueName"));
            v.put("TotalScore", a.getIntValue("Score"));
            v.put("Time", a.getIntValue("Time"));
            v.put("SoundUrl", a.getString("SoundUrl"));
            students.add(v);
        }
        return students;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject englishWork(Call c) throws ApiError {
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workId"));
        if (w.getIntValue("Category") != ENGLISH) throw ApiError.failed("This homework is not an English homework");
        return w;
    }

    private static JSONObject content(StubData d, JSONObject w) throws ApiError {
        JSONObject content = CheckCmds.byWork(d, "englishQuestions", w);
        if (content == null) throw ApiError.failed("The homework has no questions");
        return content;
    }

    /** The questionId parameter's question of the homework. */
    private static JSONObject question(Call c, JSONObject w) throws ApiError {
        String id = c.required("questionId");
        for (Object ch : content(c.data, w).getJSONArray("Chapters")) {
            for (JSONObject q : questions((JSONObject) ch)) if (id.equals(q.getString("QuestionId"))) return q;
        }
        throw ApiError.failed("Unknown question: " + id);
    }

    /** The class's (classcode) readings of text index of the question, with each student's UserId and TrueName. */
    private static List<JSONObject> readings(Call c, JSONObject w, JSONObject q, int index) throws ApiError {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : submitters(c.data, w, CheckCmds.workClass(c, w))) {
            JSONObject r = result(c.data, w, s.getString("UserId"), q.getIntValue("QuestionId"));
            if (r == null || index >= answers(r).size()) continue;
            JSONObject a = answers(r).get(index).clone();
            a.put("UserId", s.getString("UserId"));
            a.put("TrueName", s.getString("TrueName"));
            out.add(a);
        }
        return out;
    }

    /** The class's students who submitted the homework, best first. */
    private static List<JSONObject> submitters(StubData d, JSONObject w, String code) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : CheckCmds.classStudents(d, w, code)) if (CheckCmds.submission(d, w, s.getString("UserId")) != null) out.add(s);
        out.sort(Comparator.comparingInt((JSONObject s) -> -CheckCmds.submission(d, w, s.getString("UserId")).getIntValue("Score")));
        return out;
    }

    private static List<JSONObject> results(StubData d, JSONObject w, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : d.objects("englishResults")) {
            if (w.getString("Id").equals(r.getString("WorkId")) && userId.equals(r.getString("UserId"))) out.add(r);
        }
        return out;
    }

    private static JSONObject result(StubData d, JSONObject w, String userId, int questionId) {
        for (JSONObject r : results(d, w, userId)) if (r.getIntValue("QuestionId") == questionId) return r;
        return null;
    }

    private static List<JSONObject> answers(JSONObject result) {
        return list(result.getJSONArray("Answers"));
    }

    private static List<JSONObject> questions(JSONObject chapter) {
        return list(chapter.getJSONArray("Questions"));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    /** An answer's score: the mean of its texts' scores. */
    private static int score(JSONObject result) {
        List<Integer> scores = new ArrayList<>();
        for (JSONObject a : answers(result)) scores.add(a.getIntValue("Score"));
        return mean(scores);
    }

    /** Whole points, 0 when there are none. */
    private static int mean(List<Integer> values) {
        int sum = 0;
        for (int v : values) sum += v;
        return values.isEmpty() ? 0 : Math.round((float) sum / values.size());
    }

    /** A question read as sentences: TemplateType text (7) or dialogue (10). */
    private static boolean sentence(JSONObject q) {
        return q.getIntValue("TemplateType") == 7 || q.getIntValue("TemplateType") == 10;
    }

    private static JSONObject chapterView(JSONObject chapter, JSONArray questions) {
        JSONObject v = new JSONObject(true);
        v.put("ChapterName", chapter.getString("ChapterName"));
        v.put("QuestionList", questions);
        return v;
    }

    /** The question as SubmitEnglishWorkQuestionInfo with the score given and, for a student, their answer. */
    private static JSONObject questionView(JSONObject q, JSONObject result, int score) {
        JSONObject v = new JSONObject(true);
        v.put("ResultId", result == null ? "" : result.getString("ResultId"));
        v.put("QuestionId", q.getIntValue("QuestionId"));
        v.put("QuestionName", q.getString("QuestionName"));
        v.put("TemplateType", q.getIntValue("TemplateType"));
        v.put("AnswerModelType", q.getIntValue("AnswerModelType"));
        v.put("TotalScore", score);
        return v;
    }
}
