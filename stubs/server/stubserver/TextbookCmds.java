// Server stand-in (test-only replacement for the app's backend): the textbook Cmds (books, their units and lessons, a lesson's questions, an English homework's questions).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Cmds of publishing Chinese reading and English homework from a textbook (HomeWorkApi). Seed
 * kind textbooks: Id, Name, Code, Pics, SubjectId (1 Chinese, 3 English), GradeId, VolumesId (1
 * upper, 2 lower), PublishId, EditionName and Units (Id, Chapter, Lessons: Id, Chapter,
 * Questions: Id, QuestionName, TemplateType, Paragraphs: Text, AudioUrl, AudioTime, a dialogue's
 * speaker as Title). A reading homework keeps the paragraph the app sent (readInfo) as ReadInfo,
 * an English one its questions (englishInfo) as EnglishInfo; their keys are read in any letter
 * case, as the app's JSON writer lower-cases their first letters.
 */
public final class TextbookCmds {
    private TextbookCmds() {
    }

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetReadWorkTeachingmaterial", TextbookCmds::getReadWorkTeachingmaterial);
        cmds.put("GetReadWorkDirectoryStructure", TextbookCmds::getReadWorkDirectoryStructure);
        cmds.put("GetHomeWorkQuestionList", TextbookCmds::getHomeWorkQuestionList);
        cmds.put("GetFaEnglishWorkDetail", TextbookCmds::getFaEnglishWorkDetail);
    }

    /**
     * GetReadWorkTeachingmaterial(Userid, School, gradeCode, Grade, excludeNoText, subject) ->
     * List&lt;TextbookResourceInfo&gt;: the books of the subject for the grade (Grade, else gradeCode).
     */
    static Object getReadWorkTeachingmaterial(Call c) throws ApiError {
        c.data.requireUser(c.required("Userid"));
        String grade = c.str("Grade") == null || c.str("Grade").isEmpty() ? c.required("gradeCode") : c.str("Grade");
        int subject = c.intOr("subject", 0);
        JSONArray out = new JSONArray();
        for (JSONObject b : c.data.objects("textbooks")) {
            if (b.getIntValue("SubjectId") != subject || !grade.equals(b.getString("GradeId"))) continue;
            JSONObject v = b.clone();
            v.remove("Units");
            out.add(v);
        }
        return out;
    }

    /**
     * GetReadWorkDirectoryStructure(Userid, School, id, excludeNoText, includeText) ->
     * List&lt;BookChapterGropInfo&gt;: the book's units, each with its lessons as ChildrenListEx.
     */
    static Object getReadWorkDirectoryStructure(Call c) throws ApiError {
        c.data.requireUser(c.required("Userid"));
        JSONObject b = book(c.data, c.required("id"));
        JSONArray out = new JSONArray();
        for (Object u : b.getJSONArray("Units")) {
            JSONObject unit = chapter((JSONObject) u, b, b.getIntValue("Id"), 1, out.size() + 1);
            JSONArray lessons = new JSONArray();
            for (Object l : ((JSONObject) u).getJSONArray("Lessons")) {
                lessons.add(chapter((JSONObject) l, b, unit.getIntValue("Id"), 2, lessons.size() + 1));
            }
            unit.put("ChildrenListEx", lessons);
            out.add(unit);
        }
        return out;
    }

    /**
     * GetHomeWorkQuestionList(userid, school, id, subject) -> List&lt;ParagraphInfo&gt;: the
     * questions of lesson id of a book of the subject, each with its paragraphs as Answers
     * (DetailParagraph, with the model reading in AudioList).
     */
    static Object getHomeWorkQuestionList(Call c) throws ApiError {
        c.data.requireUser(c.required("userid"));
        String id = c.required("id");
        for (JSONObject b : c.data.objects("textbooks")) {
            for (Object u : b.getJSONArray("Units")) {
                for (Object o : ((JSONObject) u).getJSONArray("Lessons")) {
                    JSONObject l = (JSONObject) o;
                    if (!id.equals(l.getString("Id"))) continue;
                    if (b.getIntValue("SubjectId") != c.intOr("subject", 0)) throw ApiError.failed("Lesson " + id + " is not of this subject");
                    JSONArray out = new JSONArray();
                    for (Object q : l.getJSONArray("Questions")) out.add(question((JSONObject) q, l.getIntValue("Id")));
                    return out;
                }
            }
        }
        throw ApiError.failed("Unknown lesson: " + id);
    }

    /**
     * GetFaEnglishWorkDetail(workId) -> List&lt;SubmitEnglishWorkChapterInfo&gt; of an English
     * homework: its EnglishInfo questions by lesson (one entry per answer mode, 1 follow, 2 read,
     * TemplateType from the textbook), or for a seeded work its englishQuestions.
     */
    static Object getFaEnglishWorkDetail(Call c) throws ApiError {
        JSONObject w = HomeworkCmds.requireWork(c.data, c.required("workId"));
        if (w.getIntValue("Category") != EnglishCmds.ENGLISH) throw ApiError.failed("This homework is not an English homework");
        JSONArray out = new JSONArray();
        JSONObject info = w.getJSONObject("EnglishInfo");
        if (info == null) {
            JSONObject seeded = CheckCmds.byWork(c.data, "englishQuestions", w);
            for (Object o : seeded == null ? new JSONArray() : seeded.getJSONArray("Chapters")) {
                JSONObject ch = (JSONObject) o;
                JSONArray questions = new JSONArray();
                for (Object q : ch.getJSONArray("Questions")) {
                    JSONObject v = ((JSONObject) q).clone();
                    JSONArray answers = new JSONArray();
                    for (Object t : v.getJSONArray("Texts")) answers.add(paragraph(new JSONObject().fluentPut("Text", t)));
                    v.put("Answers", answers);
                    questions.add(v);
                }
                out.add(new JSONObject(true).fluentPut("ChapterId", String.valueOf(out.size() + 1))
                        .fluentPut("ChapterName", ch.getString("ChapterName")).fluentPut("QuestionList", questions));
            }
            return out;
        }
        for (Object o : get(info, "QuestionList", JSONArray.class)) {
            JSONObject q = (JSONObject) o;
            String chapterId = String.valueOf(get(q, "ChapterId", Object.class));
            JSONObject chapter = null;
            for (Object e : out) if (chapterId.equals(((JSONObject) e).getString("ChapterId"))) chapter = (JSONObject) e;
            if (chapter == null) {
                JSONObject lesson = lesson(c.data, chapterId);
                chapter = new JSONObject(true).fluentPut("ChapterId", chapterId)
                        .fluentPut("ChapterName", lesson == null ? "" : lesson.getString("Chapter")).fluentPut("QuestionList", new JSONArray());
                out.add(chapter);
            }
            int questionId = get(q, "QuestionId", Integer.class);
            JSONObject source = textbookQuestion(c.data, questionId);
            JSONObject v = new JSONObject(true);
            v.put("QuestionId", questionId);
            v.put("QuestionName", get(q, "QuestionName", String.class));
            v.put("ChapterId", Integer.parseInt(chapterId));
            v.put("AnswerModelType", get(q, "AnswerModelType", Integer.class));
            v.put("TemplateType", source == null ? 7 : source.getIntValue("TemplateType"));
            JSONArray answers = new JSONArray();
            for (Object a : get(q, "AnswerSourceList", JSONArray.class)) {
                answers.add(paragraph(new JSONObject().fluentPut("Text", get((JSONObject) a, "Text", String.class))
                        .fluentPut("Title", get((JSONObject) a, "Title", String.class))));
            }
            v.put("Answers", answers);
            chapter.getJSONArray("QuestionList").add(v);
        }
        return out;
    }

    /**
     * Keeps with a new homework of worktype 7 its readInfo (the ParagraphInfo chosen, as JSON
     * text) and of worktype 8 its englishInfo (the SelectEnglishQuestion), with the number of
     * paragraphs or questions as QuestionCount; either must hold some.
     */
    static void keepContent(Call c, JSONObject w) throws ApiError {
        int category = w.getIntValue("Category");
        if (category == CheckCmds.READING) {
            JSONObject info = JSON.parseObject(c.required("readInfo"));
            JSONArray answers = get(info, "Answers", JSONArray.class);
            if (answers == null || answers.isEmpty()) throw ApiError.failed("readInfo holds no paragraph");
            w.put("ReadInfo", info);
            w.put("QuestionCount", answers.size());
        } else if (category == EnglishCmds.ENGLISH) {
            JSONObject info = c.params.getJSONObject("englishInfo");
            JSONArray questions = info == null ? null : get(info, "QuestionList", JSONArray.class);
            if (questions == null || questions.isEmpty()) throw ApiError.failed("englishInfo holds no question");
            w.put("EnglishInfo", info);
            w.put("QuestionCount", questions.size());
        }
    }

    /** A reading homework's ReadInfo as readingTexts hold pages (Pages, SoundUrl), or null when it has none. */
    static JSONObject readingText(JSONObject w) {
        JSONObject info = w.getJSONObject("ReadInfo");
        if (info == null) return null;
        JSONArray pages = new JSONArray();
        String sound = null;
        for (Object o : get(info, "Answers", JSONArray.class)) {
            JSONObject a = (JSONObject) o;
            pages.add(get(a, "Text", String.class));
            JSONArray audio = get(a, "AudioList", JSONArray.class);
            if (sound == null && audio != null && !audio.isEmpty()) sound = get(audio.getJSONObject(0), "AudioUrl", String.class);
        }
        return new JSONObject(true).fluentPut("SoundUrl", sound).fluentPut("Pages", pages);
    }

    // ------------------------------------------------------------------ helpers

    /** The value of key in any letter case. */
    private static <T> T get(JSONObject o, String key, Class<T> type) {
        return o.getObject(StubServer.key(o, key), type);
    }

    private static JSONObject book(StubData d, String id) throws ApiError {
        for (JSONObject b : d.objects("textbooks")) if (id.equals(b.getString("Id"))) return b;
        throw ApiError.failed("Unknown textbook: " + id);
    }

    private static JSONObject lesson(StubData d, String id) {
        for (JSONObject b : d.objects("textbooks")) {
            for (Object u : b.getJSONArray("Units")) {
                for (Object l : ((JSONObject) u).getJSONArray("Lessons")) if (id.equals(((JSONObject) l).getString("Id"))) return (JSONObject) l;
            }
        }
        return null;
    }

    private static JSONObject textbookQuestion(StubData d, int id) {
        for (JSONObject b : d.objects("textbooks")) {
            for (Object u : b.getJSONArray("Units")) {
                for (Object l : ((JSONObject) u).getJSONArray("Lessons")) {
                    for (Object q : ((JSONObject) l).getJSONArray("Questions")) if (((JSONObject) q).getIntValue("Id") == id) return (JSONObject) q;
                }
            }
        }
        return null;
    }

    /** A unit (level 1) or lesson (level 2) as BookChapterInfo / BookChapterGropInfo. */
    private static JSONObject chapter(JSONObject c, JSONObject book, int parent, int level, int order) {
        JSONObject v = new JSONObject(true);
        v.put("Id", c.getIntValue("Id"));
        v.put("Chapter", c.getString("Chapter"));
        v.put("EditionId", book.getIntValue("Id"));
        v.put("EditionName", book.getString("EditionName"));
        v.put("PId", parent);
        v.put("Orders", order);
        v.put("IdLevel", level);
        v.put("Code", book.getString("Code") + "-" + c.getString("Id"));
        return v;
    }

    /** A lesson's question as ParagraphInfo. */
    private static JSONObject question(JSONObject q, int lessonId) {
        JSONObject v = new JSONObject(true);
        v.put("Id", q.getIntValue("Id"));
        v.put("QId", q.getIntValue("Id"));
        v.put("QuestionName", q.getString("QuestionName"));
        v.put("ChapterId", lessonId);
        v.put("QuestionTypeId", q.getIntValue("TemplateType"));
        v.put("QuestionTemplateType", q.getIntValue("TemplateType"));
        v.put("ShowType", 0);
        JSONArray answers = new JSONArray();
        for (Object p : q.getJSONArray("Paragraphs")) answers.add(paragraph((JSONObject) p));
        v.put("Answers", answers);
        return v;
    }

    /** A paragraph as DetailParagraph, left-aligned, with its model reading when it has one. */
    private static JSONObject paragraph(JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("Text", p.getString("Text"));
        v.put("Imgs", new JSONArray());
        JSONArray audio = new JSONArray();
        if (p.getString("AudioUrl") != null) {
            audio.add(new JSONObject(true).fluentPut("AudioId", 1).fluentPut("AudioUrl", p.getString("AudioUrl")).fluentPut("AudioTime", p.getIntValue("AudioTime")));
        }
        v.put("AudioList", audio);
        v.put("Title", p.getString("Title") == null ? "" : p.getString("Title"));
        v.put("Analysis", "");
        v.put("Position", 0);
        return v;
    }
}
