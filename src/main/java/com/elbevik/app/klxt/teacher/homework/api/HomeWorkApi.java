/*
 * Builds request parameters for the teacher-side homework features and sends each one through the
 * request helpers inherited from BaseApi. Each public method fills a fresh fastjson JSONObject
 * with the keys for one named server event. It then calls requestEvent with that event name, the
 * map, a Gson TypeToken for the expected ApiResult payload, and the caller's callback.
 * getWithParams is the one exception: it sends caller-built string parameters through
 * requestByType. The class has no fields, so calls share no state and need no particular order.
 * Key spelling and casing differ between methods and are sent exactly as written, so renaming a
 * key changes what is sent.
 */
package com.elbevik.app.klxt.teacher.homework.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.base.BaseApi;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterGropInfo;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.ClassGradeSelectedInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.model.InClassApp;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.klxt.teacher.homework.model.SelectEnglishQuestion;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionTextResultInfo;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields, so one instance can serve any number of callers. Both requestEvent and
 * requestByType come from BaseApi, and every result reaches the caller only through the
 * ParsedCallback passed in.
 */
public class HomeWorkApi extends BaseApi {

    /**
     * 课堂应用列表
     */
    public void getInClassApps(String TAG, String userId, ParsedCallback<ApiResult<List<InClassApp>>> cb) {
        // A new map is built on every call, so nothing from an earlier request leaks into this
        // one; the same holds for every method below.
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        // The "query" value is fixed at "yes" here and is not a parameter, so callers cannot
        // change it.
        map.put("query", "yes");
        // The empty anonymous subclass is needed because Gson's TypeToken reads the full generic
        // type, here ApiResult<List<InClassApp>>, from its superclass; a plain Class object would
        // lose the list element type.
        requestEvent(TAG, "GetKlxtAppList", map, new TypeToken<ApiResult<List<InClassApp>>>() {
        }, cb);
    }

    /**
     * 通过用户ID获取阅读作业内容
     * 获取阅读作业详情（学生）
     */
    public void getReadWorkDetailByUserId(String TAG, String userId, String school, String workId, String userworkId, ParsedCallback<ApiResult<CheckDetailStudentInfo>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("school", school);
        map.put("workId", workId);
        map.put("userworkid", userworkId);
        requestEvent(TAG, "GetReadWorkDetailByUserId", map, new TypeToken<ApiResult<CheckDetailStudentInfo>>() {
        }, cb);
    }

    /**
     * 通过任务ID和班级Code获取阅读统计列表
     * 获取阅读作业详情（老师列表）
     */
    public void getReadWorkScoreList(String TAG, String userid, String school, int workId, String classcode, ParsedCallback<ApiResult<ChechDetailInfo>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userid);
        map.put("school", school);
        map.put("workId", workId);
        map.put("classcode", classcode);
        requestEvent(TAG, "GetReadWorkScoreList", map, new TypeToken<ApiResult<ChechDetailInfo>>() {
        }, cb);
    }


    /**
     * AddHomeWork:发布作业
     */
    public void addHomeWork(String TAG, String mediaUrl, int type, int workType, String userId, String school, String classCode, List<SelectClassMemberInfo> selectClassUsers,
                            String desc, String className, String bgDate, String edDate, String readInfo, String faCmd, String isSms, int workQuality, SelectEnglishQuestion englishInfo,
                            int allowClassmate,int publicTeacherCheck,
                            ParsedCallback<ApiResult<String>> cb) {
        // Only the keys put below are sent. The order of the put calls carries no meaning, and
        // keys skipped by the two switches are simply absent from the request.
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("school", school);
        map.put("worktype", workType);
        map.put("desc", desc);
        map.put("allowClassmate", allowClassmate);
        map.put("publicTeacherCheck", publicTeacherCheck);
        //作业图片、音频、视频三选一
        switch (type) {
            case 1:
                map.put("photo", mediaUrl);
                break;
            case 2:
                map.put("sound", mediaUrl);
                break;
            case 3:
                map.put("video", mediaUrl);
                break;
        }

        //阅读作业需要readInfo 英语作业需要englishInfo
        switch (workType) {
            case 7:
                map.put("readInfo", readInfo);
                break;
            case 8:
                map.put("englishInfo", englishInfo);
                break;
        }

        map.put("classcode", classCode);
        map.put("classname", className);
        // The member list is stored as a list of objects, not as a pre-built string, and is nested
        // under "selectClassUsers".
        map.put("selectClassUsers", selectClassUsers);
        map.put("issms", isSms);
        map.put("bgDate", bgDate);
        map.put("edDate", edDate);
        map.put("faCmd", faCmd);
        map.put("workQuality", workQuality);
        requestEvent(TAG, "AddHomeWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 获取阅读作业的搜索教材地址
     */
    public void getReadWorkTeachingmaterial(String TAG, String userId, String school, String gradeCode, String grade, String excludeNoText, int subject, ParsedCallback<ApiResult<List<TextbookResourceInfo>>> cb) {
        JSONObject map = new JSONObject();
        // This endpoint takes "Userid", "School" and "Grade" capitalized but "gradeCode",
        // "excludeNoText" and "subject" in camel case; the mixed casing is deliberate and must
        // stay as written.
        map.put("Userid", userId);
        map.put("School", school);
        map.put("gradeCode", gradeCode);
        map.put("Grade", grade);
        map.put("excludeNoText", excludeNoText);
        map.put("subject", subject);
        requestEvent(TAG, "GetReadWorkTeachingmaterial", map, new TypeToken<ApiResult<List<TextbookResourceInfo>>>() {
        }, cb);
    }


    /**
     * 通过教材ID获取教材章节目录
     */
    public void getReadWorkDirectoryStructure(String TAG, String userId, String school, String id, String excludeNoText, String includeText, ParsedCallback<ApiResult<List<BookChapterGropInfo>>> cb) {
        JSONObject map = new JSONObject();
        // The capitalized "Userid" and "School" keys match the casing used by
        // getReadWorkTeachingmaterial rather than the lower-case keys used by most other methods.
        map.put("Userid", userId);
        map.put("School", school);
        map.put("id", id);
        map.put("excludeNoText", excludeNoText);
        map.put("includeText", includeText);
        requestEvent(TAG, "GetReadWorkDirectoryStructure", map, new TypeToken<ApiResult<List<BookChapterGropInfo>>>() {
        }, cb);
    }

    /**
     * 通过教材ID 获取阅读作业段落及题目信息
     */
    public void getHomeWorkQuestionList(String TAG, String userId, String school, int id, int subject, ParsedCallback<ApiResult<List<ParagraphInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("school", school);
        // The textbook id is sent as an int here, while getReadWorkDirectoryStructure sends its
        // "id" as a String.
        map.put("id", id);
        map.put("subject", subject);
        requestEvent(TAG, "GetHomeWorkQuestionList", map, new TypeToken<ApiResult<List<ParagraphInfo>>>() {
        }, cb);
    }

    /**
     * 修改作业时间 UpdateHomeWork
     */
    public void updateHomeWork(String TAG, String userId, String school, String workId, String edDate, String bgDate, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        // Uses capitalized keys and sends both the begin and end dates. updateHomeWorkEndDate
        // targets the same "UpdateHomeWork" event with lower-case keys and only an end date.
        map.put("Userid", userId);
        map.put("School", school);
        map.put("WorkId", workId);
        map.put("EdDate", edDate);
        map.put("BgDate", bgDate);
        // "faCmd" is always fixed to "liji" here, whereas addHomeWork takes it from the caller.
        map.put("faCmd", "liji");
        requestEvent(TAG, "UpdateHomeWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 获取作业列表
     */
    public void getHomeWorkList(String TAG, String userId, int state, String classCode, String oldClassCode, int category, int pageIndex, ParsedCallback<ApiResult<PagedList<HomeWorkListInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("state", state);
        map.put("classcode", classCode);
        map.put("oldclasscode", oldClassCode);
        map.put("category", category);
        // The page size is fixed at 15; only the page index comes from the caller. How a page
        // index maps to a row offset is decided outside this method.
        map.put("pagesize", 15);
        map.put("pageindex", pageIndex);
        requestEvent(TAG, "GetHomeWorkList", map, new TypeToken<ApiResult<PagedList<HomeWorkListInfo>>>() {
        }, cb);
    }

    /**
     * 删除作业
     */
    public void removeHomeWork(String TAG, String userId, String workId, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        // Only the work id and user id are sent; no school or class code goes with the delete.
        map.put("workid", workId);
        requestEvent(TAG, "RemoveHomeWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 获取作业详情
     */
    public void getHomeWorkDetail(String TAG, String workId, String userId, ParsedCallback<ApiResult<HomeWorkTeacherDetail>> cb) {
        JSONObject map = new JSONObject();
        map.put("workid", workId);
        map.put("userid", userId);
        requestEvent(TAG, "GetHomeWorkDetail", map, new TypeToken<ApiResult<HomeWorkTeacherDetail>>() {
        }, cb);
    }

    /**
     * 获取学生作业情况
     */
    public void getHomeWorkSituationDetail(String TAG, String userId, String workId, String classCode, int searchType, int pageIndex, ParsedCallback<ApiResult<PagedList<HomeWorkStudentDetail>>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("workid", workId);
        map.put("classcode", classCode);
        map.put("searchtype", searchType);
        // This list uses a page size of 20, unlike the 15 used by the other paged lists in this
        // class, so callers paging through it must step by 20 rows.
        map.put("pagesize", 20);
        map.put("pageindex", pageIndex);
        requestEvent(TAG, "GetHomeWorkSituationDetail", map, new TypeToken<ApiResult<PagedList<HomeWorkStudentDetail>>>() {
        }, cb);
    }


    /**
     * 获取作业完成情况列表
     */
    public void getSubmitHomeWorkList(String TAG, String workId, String classCode, String userId, int submitUserCount, int pageIndex, ParsedCallback<ApiResult<PagedList<MissionCompleted>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workid", workId);
        map.put("classcode", classCode);
        // "type" is fixed to the string "1" here. getSubmitHomeWorkListByCheck sends the same
        // event with a caller-chosen int type.
        map.put("type", "1");
        map.put("userid", userId);
        // submitUserCount is sent as an int here, whereas getSubmitHomeWorkListByRead converts the
        // same value to a string before sending.
        map.put("submitusercount", submitUserCount);
        map.put("pagesize", 15);
        map.put("pageindex", pageIndex);
        requestEvent(TAG, "GetSubmitHomeWorkList", map, new TypeToken<ApiResult<PagedList<MissionCompleted>>>() {
        }, cb);
    }

    /**
     * 添加/取消优秀作业
     */
    public void addSubmitHomeWorkRecommended(String TAG, String submitWorkId, boolean recommend, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("submitworkid", submitWorkId);
        // The boolean becomes a string flag: true sends "1" and false sends "0", so this one
        // method both adds and removes the recommendation.
        map.put("isrecommend", recommend ? "1" : "0");
        requestEvent(TAG, "AddSubmitHomeWorkRecommended", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 获取作业完成内容详情
     */
    public void getSubmitHomeWorkDetail(String TAG, String submitWorkId, String userId, String userWorkId, ParsedCallback<ApiResult<MissionCompleted>> cb) {
        JSONObject map = new JSONObject();
        map.put("submitworkid", submitWorkId);
        map.put("userid", userId);
        // Mixes lower-case "submitworkid" and "userid" with camel-case "userWorkId" in one
        // request.
        map.put("userWorkId", userWorkId);
        requestEvent(TAG, "GetSubmitHomeWorkDetail", map, new TypeToken<ApiResult<MissionCompleted>>() {
        }, cb);
    }

    /**
     * 添加作业提醒
     */
    public void addHomeWorkReminded(String TAG, String userId, String content, String classCode, String isSendSms, String workId, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("content", content);
        map.put("classcode", classCode);
        // isSendSms is passed through as a string, unchanged, so the caller controls its exact
        // form.
        map.put("issendsms", isSendSms);
        map.put("workid", workId);
        requestEvent(TAG, "AddHomeWorkReminded", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }


    /**
     * 延长作业完成时间
     */
    public void updateHomeWorkEndDate(String TAG, String school, String userId, int workId, String edDate, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("school", school);
        map.put("workId", workId);
        map.put("edDate", edDate);
        // Shares the "UpdateHomeWork" event with updateHomeWork but sends lower-case keys, an int
        // workId and only "edDate". No "bgDate" or "faCmd" is included.
        requestEvent(TAG, "UpdateHomeWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }


    /**
     * 获取阅读作业学生完成情况
     */
    public void getSubmitHomeWorkListByRead(String TAG, String workId, String classCode, String userId, int submitUserCount, int pageIndex, ParsedCallback<ApiResult<PagedList<CheckDetailStudentInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workid", workId);
        map.put("classcode", classCode);
        map.put("type", "1");
        map.put("userid", userId);
        // Concatenating with "" turns the count into a string, so 5 is sent as "5" rather than the
        // number 5. This is unlike getSubmitHomeWorkList, which sends the int.
        map.put("submitusercount", "" + submitUserCount);
        map.put("pagesize", 15);
        map.put("pageindex", pageIndex);
        requestEvent(TAG, "GetSubmitHomeWorkListByRead", map, new TypeToken<ApiResult<PagedList<CheckDetailStudentInfo>>>() {
        }, cb);
    }

    /**
     * Lets the caller pick the request method, URL, parameters and result type V instead of a
     * named event. The parameters arrive as a HashMap of strings, so any numeric value must
     * already be converted to text.
     */
    public <V> void getWithParams(String TAG, int method, String url, HashMap<String, String> params, ParsedCallback<ApiResult<V>> cb) {
        requestByType(TAG, method, url, params, new TypeToken<ApiResult<V>>() {
        }, cb);
    }


    /**
     * 根据作业id获取纯文字学生列表
     */
    public void getPureTextWorkStudentList(String TAG, String workId, int state, ParsedCallback<ApiResult<List<HomeWorkStudentDetail>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        // The state value is sent as given, with no check on its range.
        map.put("state", state);
        requestEvent(TAG, "GetPureTextWorkStudentList", map, new TypeToken<ApiResult<List<HomeWorkStudentDetail>>>() {
        }, cb);
    }

    /**
     * 添加老师作业记忆班级
     */
    public void addUpdateTeacherWorkSelected(String TAG, String userId, String grade, String classCode, int category, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        // Sends camel-case "userId" and "classCode". The matching read, getTeacherWorkSelected,
        // also sends "userId" and must use the same category value to find what was stored here.
        map.put("userId", userId);
        map.put("grade", grade);
        map.put("classCode", classCode);
        map.put("category", category);
        requestEvent(TAG, "AddUpdateTeacherWorkSelected", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 获取老师作业记忆班级
     */
    public void getTeacherWorkSelected(String TAG, String userId, int category, ParsedCallback<ApiResult<ClassGradeSelectedInfo>> cb) {
        JSONObject map = new JSONObject();
        map.put("userId", userId);
        map.put("category", category);
        requestEvent(TAG, "GetTeacherWorkSelected", map, new TypeToken<ApiResult<ClassGradeSelectedInfo>>() {
        }, cb);
    }


    /** ---------------------------------↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓英语作业系列↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ ---------------------------------*/
    /**
     * 获取英语作业详情（老师）
     */
    public void getFaEnglishWorkDetail(String TAG, String workId, ParsedCallback<ApiResult<List<SubmitEnglishWorkChapterInfo>>> cb) {
        JSONObject map = new JSONObject();
        // The only parameter is the work id, so the result does not depend on a user or class.
        map.put("workId", workId);
        requestEvent(TAG, "GetFaEnglishWorkDetail", map, new TypeToken<ApiResult<List<SubmitEnglishWorkChapterInfo>>>() {
        }, cb);
    }

    /**
     * 班级获取英语作业统计
     */
    public void getSubmitEnglishWorkResultList4Class(String TAG, int workId, String classCode, ParsedCallback<ApiResult<List<SubmitEnglishWorkChapterInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        map.put("classcode", classCode);
        requestEvent(TAG, "GetSubmitEnglishWorkResultList4Class", map, new TypeToken<ApiResult<List<SubmitEnglishWorkChapterInfo>>>() {
        }, cb);
    }

    /**
     * 根据type获取班级各分数段学生
     */
    public void getEnglishScore4Class(String TAG, int workId, String classCode, String type, ParsedCallback<ApiResult<EngWorkAnswerStuInfo>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        map.put("classcode", classCode);
        // "type" is left out entirely when StringUtils.isEmpty reports it empty, so the request
        // then carries only workId and classcode.
        if (!StringUtils.isEmpty(type)) {
            map.put("type", type);
        }
        requestEvent(TAG, "GetEnglishScore4Class", map, new TypeToken<ApiResult<EngWorkAnswerStuInfo>>() {
        }, cb);
    }

    /**
     * 获取英语作业题目及学生答题比率
     */
    public void getEnglishWorkDetailStatistics4Class(String TAG, int workId, String classCode, ParsedCallback<ApiResult<ChechDetailInfo>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        map.put("classcode", classCode);
        // Returns ChechDetailInfo, the same payload type that getReadWorkScoreList receives for
        // reading homework.
        requestEvent(TAG, "GetEnglishWorkDetailStatistics4Class", map, new TypeToken<ApiResult<ChechDetailInfo>>() {
        }, cb);
    }

    /**
     * Sends the same "GetHomeWorkDetail" event as getHomeWorkDetail, but here the work id is an
     * int, so "workid" goes out as a number rather than a string.
     */
    public void getHomeWorkDetailByWorkId(String TAG, int workId, String userId, ParsedCallback<ApiResult<HomeWorkTeacherDetail>> cb) {
        JSONObject map = new JSONObject();
        map.put("workid", workId);
        map.put("userid", userId);
        requestEvent(TAG, "GetHomeWorkDetail", map, new TypeToken<ApiResult<HomeWorkTeacherDetail>>() {
        }, cb);
    }


    /**
     * GetSubmitEnglishWorkDetail:查看/批改学生英语作业详情
     */
    public void getSubmitEnglishWorkDetail(String TAG, int workId, String classCode, String userId, String school, String userWorkId, ParsedCallback<ApiResult<SubmitEnglishWorkInfo>> cb) {
        JSONObject map = new JSONObject();
        // Uses camel-case "userId" and "classCode" but lower-case "userworkid", and each is sent
        // exactly as spelled.
        map.put("userId", userId);
        map.put("workId", workId);
        map.put("classCode", classCode);
        map.put("school", school);
        map.put("userworkid", userWorkId);
        requestEvent(TAG, "GetSubmitEnglishWorkDetail", map, new TypeToken<ApiResult<SubmitEnglishWorkInfo>>() {
        }, cb);
    }

    /**
     * GetSubmitEnglishWorkResultTextList:获取提交英语作业的文字内容
     */
    public void getSubmitEnglishWorkResultTextList(String TAG, String userId, String resultId, int workId, ParsedCallback<ApiResult<List<SubmitEnglishWorkQuestionTextResultInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("userId", userId);
        map.put("workId", workId);
        // resultId selects which submitted result's text is returned, and userId and workId are
        // sent with it.
        map.put("resultId", resultId);
        requestEvent(TAG, "GetSubmitEnglishWorkResultTextList", map, new TypeToken<ApiResult<List<SubmitEnglishWorkQuestionTextResultInfo>>>() {
        }, cb);
    }

    /**
     * GetEnglishWorkAnswerDetailInfo4Class: 班级查看英语作业答题分析
     */
    public void getEnglishWorkAnswerDetailInfo4Class(String TAG, int workId, String classCode, int questionId, int englishAnswerModelType, ParsedCallback<ApiResult<List<EngWorkAnswerDetailInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        map.put("classcode", classCode);
        map.put("questionId", questionId);
        // englishAnswerModelType is passed through as an int, and this class does not check its
        // value.
        map.put("englishAnswerModelType", englishAnswerModelType);
        requestEvent(TAG, "GetEnglishWorkAnswerDetailInfo4Class", map, new TypeToken<ApiResult<List<EngWorkAnswerDetailInfo>>>() {
        }, cb);
    }

    /**
     * GetEnglishWorkAnswerDetailInfoStudents4Class: 班级查看英语作业答题学生
     */
    public void getEnglishWorkAnswerDetailInfoStudents4Class(String TAG, int workId, String classCode, int questionId, int qIndex, int englishAnswerModelType, ParsedCallback<ApiResult<List<EngWorkAnswerStuDetailInfo>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workId", workId);
        map.put("classcode", classCode);
        map.put("questionId", questionId);
        // qIndex is the one key this request adds to the answer-analysis parameters of
        // getEnglishWorkAnswerDetailInfo4Class, so the two calls share workId, classcode,
        // questionId and englishAnswerModelType.
        map.put("qIndex", qIndex);
        map.put("englishAnswerModelType", englishAnswerModelType);
        requestEvent(TAG, "GetEnglishWorkAnswerDetailInfoStudents4Class", map, new TypeToken<ApiResult<List<EngWorkAnswerStuDetailInfo>>>() {
        }, cb);
    }

    /**
     * 保存老师批改涂鸦 SaveTeacherDoodling
     */
    public void saveTeacherDoodling(String TAG, String userId, String submitWorkId, int imgIndex, String imgUrl, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("submitworkid", submitWorkId);
        // imgindex goes with imgurl, so the caller must send the index of the image that this
        // doodle belongs to.
        map.put("imgindex", imgIndex);
        map.put("imgurl", imgUrl);
        requestEvent(TAG, "SaveTeacherDoodling", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }

    /**
     * 退回学生作业 PostBackUserWork
     */
    public void postBackUserWork(String TAG, String userId, String submitWorkId, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        map.put("submitworkid", submitWorkId);
        // Only the teacher id and the submission id are sent, so the work itself is not identified
        // here.
        requestEvent(TAG, "PostBackUserWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }



    /** ---------------------------------↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑英语作业系列↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ ---------------------------------*/


    /**
     * 删除提交作业removeSubmitHomeWork
     */
    public void removeSubmitHomeWork(String TAG, String userId, String submitWorkId, ParsedCallback<ApiResult<String>> cb) {
        JSONObject map = new JSONObject();
        map.put("userid", userId);
        // Uses the same two keys as postBackUserWork, so only the event name sets the two calls
        // apart.
        map.put("submitworkid", submitWorkId);
        requestEvent(TAG, "RemoveSubmitHomeWork", map, new TypeToken<ApiResult<String>>() {
        }, cb);
    }


    /**
     * 获取作业完成情况列表，checkWork为空时不按批阅状态筛选
     */
    public void getSubmitHomeWorkListByCheck(String TAG, int type, String workId, String classCode, String userId, int submitUserCount, int pageIndex, String checkWork, ParsedCallback<ApiResult<PagedList<MissionCompleted>>> cb) {
        JSONObject map = new JSONObject();
        map.put("workid", workId);
        map.put("classcode", classCode);
        // Unlike getSubmitHomeWorkList, which fixes "type" to the string "1", this variant sends
        // the caller's int type to the same event.
        map.put("type", type);
        map.put("userid", userId);
        map.put("submitusercount", submitUserCount);
        map.put("pagesize", 15);
        map.put("pageindex", pageIndex);
        // "checkwork" is omitted when StringUtils.isEmpty reports it empty, so the list is not
        // filtered by review state. Any non-empty value is sent exactly as given.
        if (!StringUtils.isEmpty(checkWork)) {
            map.put("checkwork", checkWork);
        }
        requestEvent(TAG, "GetSubmitHomeWorkList", map, new TypeToken<ApiResult<PagedList<MissionCompleted>>>() {
        }, cb);
    }
}
