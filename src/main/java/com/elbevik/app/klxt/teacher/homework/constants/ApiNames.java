/*
 * Collects the fixed string names of the homework operations that the Javadoc beside each constant
 * describes. The operations cover assigning and editing work, reviewing, returning and
 * recommending submissions, scores, reminders, read-after and read-aloud material, teacher
 * selections, and English homework statistics. Most values are PascalCase strings that mirror
 * their constant's name in upper snake case, so ADD_HOME_WORK holds "AddHomeWork".
 * READ_WORK_SCORE_LIST and ENGLISH_SCORE_4_CLASS are exceptions: their strings begin with "Get"
 * but their names do not. The class holds only constants, with no methods or state.
 */
package com.elbevik.app.klxt.teacher.homework.constants;

/**
 * Every field is a public static final String set from a literal, which makes it a compile-time
 * constant. Java copies such a value into each class that reads it when that class is compiled, so
 * a changed value here reaches those classes only after they are rebuilt too. Java strings compare
 * case-sensitively, so changing the casing of a value yields a different string, not an equal one.
 * The start and end divider comments only group constants visually; they have no effect on the
 * code.
 */
public class ApiNames {

            //获取跟读评分列表
    public final static String READ_WORK_SCORE_LIST = "GetReadWorkScoreList";
 
    /**
     * 查询班级英语成绩
     */
    public final static String ENGLISH_SCORE_4_CLASS = "GetEnglishScore4Class";
	
    /**
     * 保存教师涂鸦
     */
    public final static String SAVE_TEACHER_DOODLING = "SaveTeacherDoodling";
	
    /**
     * 退回用户作业
     */
    public final static String POST_BACK_USER_WORK = "PostBackUserWork";

    /**
     * 删除已提交的作业
     */
    public final static String REMOVE_SUBMIT_HOME_WORK = "RemoveSubmitHomeWork";

    /**
     * 添加作业
     */
    public final static String ADD_HOME_WORK = "AddHomeWork";

    /**
     * 获取作业列表
     */
    public final static String GET_HOME_WORK_LIST = "GetHomeWorkList";

    /**
     * 删除作业
     */
    public final static String REMOVE_HOME_WORK = "RemoveHomeWork";

    /**
     * 获取作业详情
     */
    public final static String GET_HOME_WORK_DETAIL = "GetHomeWorkDetail";

    /**
     * 查询已经提交的作业详情
     */
    public final static String GET_SUBMIT_HOME_WORK_DETAIL = "GetSubmitHomeWorkDetail";

    /**
     * 查询已经提交的作业列表
     */
    public final static String GET_SUBMIT_HOME_WORK_LIST = "GetSubmitHomeWorkList";

    /**
     * 查看作业情况详情
     */
    public final static String GET_HOME_WORK_SITUATION_DETAIL = "GetHomeWorkSituationDetail";

    /**
     * 推荐已提交的作业
     */
    public final static String ADD_SUBMIT_HOME_WORK_RECOMMENDED = "AddSubmitHomeWorkRecommended";

    //-----------------【跟读/朗读】start-----------------

    /**
     * 查询教材目录
     */
    public final static String GET_READ_WORK_TEACHINGMATERIAL = "GetReadWorkTeachingmaterial";

    /**
     * 查询目录详情
     */
    public final static String GET_READ_WORK_DIRECTORY_STRUCTURE = "GetReadWorkDirectoryStructure";
    
    /**
     * 根据用户ID查询跟读作业详情
     */
    public final static String GET_READ_WORK_DETAIL_BY_USER_ID = "GetReadWorkDetailByUserId";
    

    //-----------------【跟读/朗读】end-----------------

    /**
     * 修改作业
     */
    public final static String UPDATE_HOME_WORK = "UpdateHomeWork";

    /**
     * 查看提交作业情况
     */
    public final static String GET_SUBMIT_HOME_WORK_LIST_BY_READ = "GetSubmitHomeWorkListByRead";

    /**
     * 查询APP列表
     */
    public final static String GET_KLXT_APP_LIST = "GetKlxtAppList";

    /**
     * 催交作业
     */
    public final static String ADD_HOME_WORK_REMINDED = "AddHomeWorkReminded";

    /**
     * 获取已经提交的纯文字作业学生列表
     */
    public final static String GET_PURE_TEXT_WORK_STUDENT_LIST = "GetPureTextWorkStudentList";

    /**
     * 添加/修改教师作业精选
     */
    public final static String ADD_UPDATE_TEACHER_WORK_SELECTED = "AddUpdateTeacherWorkSelected";

    /**
     * 查询教师作业精选
     */
    public final static String GET_TEACHER_WORK_SELECTED = "GetTeacherWorkSelected";

    /**
     * 查询作业题型清单
     */
    public final static String GET_HOME_WORK_QUESTION_LIST = "GetHomeWorkQuestionList";

    /**
     * 获取英语作业详情
     */
    public final static String GET_FA_ENGLISH_WORK_DETAIL = "GetFaEnglishWorkDetail";

    //-----------------【英语作业】start-----------------

    /**
     * 查看班级明细
     */
    public final static String GET_SUBMIT_ENGLISH_WORK_RESULT_LIST_4_CLASS = "GetSubmitEnglishWorkResultList4Class";

    /**
     * 查看班级作业详情统计
     */
    public final static String GET_ENGLISH_WORK_DETAIL_STATISTICS_4_CLASS = "GetEnglishWorkDetailStatistics4Class";

    /**
     * 查询已提交的英语作业详情
     */
    public final static String GET_SUBMIT_ENGLISH_WORK_DETAIL = "GetSubmitEnglishWorkDetail";

    /**
     * 查看题干明细
     */
    public final static String GET_SUBMIT_ENGLISH_WORK_RESULT_TEXT_LIST = "GetSubmitEnglishWorkResultTextList";

    /**
     * 查看班级答题详情
     */
    public final static String GET_ENGLISH_WORK_ANSWER_DETAIL_INFO_4_CLASS = "GetEnglishWorkAnswerDetailInfo4Class";

    /**
     * 查看班级学生答题详情
     */
    public final static String GET_ENGLISH_WORK_ANSWER_DETAIL_INFO_STUDENTS_4_CLASS = "GetEnglishWorkAnswerDetailInfoStudents4Class";

    //-----------------【英语作业】end-----------------

}
