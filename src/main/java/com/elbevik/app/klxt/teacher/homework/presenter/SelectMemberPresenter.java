/*
 * Gathers the classes and students picked for a homework into per-class member lists, a selected
 * head count, and joined class codes and class names, then submits the assignment through
 * HomeWorkApi. refresh runs the collection and pushes the head count to the view. The results stay
 * in fields exposed by the getters, and SelectMemberCallback reports the submission's progress and
 * outcome.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.klxt.teacher.homework.model.SelectEnglishQuestion;
import com.elbevik.app.klxt.teacher.homework.presenter.SelectMemberContract.SelectMemberListener;
import com.elbevik.app.klxt.teacher.homework.presenter.SelectMemberContract.SelectMemberView;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberPresenter extends BasePresenter<SelectMemberView> implements SelectMemberListener {

    private Context context;
    private HomeWorkApi homeWorkApi;
    /**
     * Must be non-null when refresh runs, because collectSelectedMembers iterates it directly.
     */
    private ArrayList<SelectClass> selectClasses;
    /**
     * One entry per partly selected class with at least one chosen student; fully selected classes
     * appear only in classCodes and classNameText.
     */
    private List<SelectClassMemberInfo> selectMembers = new ArrayList<>();
    /**
     * Not reset in collectSelectedMembers, so a second call adds onto the first call's total.
     */
    private int userCount;

    public SelectMemberPresenter(SelectMemberView view, Context context, ArrayList<SelectClass> selectClasses) {
        super(view);
        this.context = context;

        homeWorkApi = new HomeWorkApi();
        this.selectClasses = selectClasses;
    }

    @Override
    public void refresh() {
        collectSelectedMembers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void submitHomeWork(int subject, String taskTitle, String taskContent, String attList, List<SelectClassMemberInfo> selMemberList, String SchoolCode, String UserCode, String ComSchoolCod, String ComSchool, String taskStartTimeString, String taskEndTimeString, String taskEndRemark, int EndMin, SelectEnglishQuestion englishQuestion, SelectEnglishQuestion secondEnglishQuestion, int question, int doType) {
        // SelectMemberCallback shows a loading dialog when this request starts and then reports
        // success or failure.
        homeWorkApi.addHomeWork(tag, "", 0, subject, taskTitle, taskContent, attList, selMemberList, SchoolCode, UserCode, ComSchoolCod, ComSchool, taskStartTimeString, taskEndTimeString, taskEndRemark, EndMin, secondEnglishQuestion, question, doType, new SelectMemberCallback());
    }

    public void collectSelectedMembers() {
        // A fully selected class counts by its total user count and goes into classNameText.
        // Otherwise each selected student is counted one by one, and the class goes into
        // classNames.
        for(SelectClass selectClass : selectClasses) {
            if(selectClass.isSelected()) {
                appendClassCode(selectClass);
                appendClassNameSummary(selectClass);
                // For example, a fully selected class of 30 adds 30, while a class with 2 picked
                // students adds 2 through the loop below.
                userCount = userCount + selectClass.getUserTotalCount();
            } else {
                List<String> students = null;
                SelectClassMemberInfo selectMember = null;
                List<SelClassStudent> classStudents = selectClass.getSelClassStudents();
                for (SelClassStudent student : classStudents) {
                    if(student.isSelect()) {
                        userCount++;
                        // students and selectMember are both created on the first selected
                        // student, so they are either both null or both set.
                        if(null == students) {
                            students = new ArrayList<>();
                        }
                        if(null == selectMember) {
                            selectMember = new SelectClassMemberInfo();
                        }
                        appendStudentName(student);

                        // Set again on every selected student, but always with the same class's
                        // code.
                        selectMember.setClassCode(selectClass.getVirtualClassCode());
                        students.add(student.getUserId());
                    }
                }
                // A partly selected class with no chosen student adds nothing: no member entry,
                // name or code.
                if(null != students && students.size() > 0) {
                    selectMember.setStudents(students);

                    appendClassName(selectClass);
                    appendClassCode(selectClass);
                }
                if(null != selectMember) {
                    selectMembers.add(selectMember);
                }
            }
        }

        // userCount covers both paths: 30 from a whole class plus 2 picked students shows 32.
        getView().showSelectedCount(userCount);

        StringBuilder displayNames = new StringBuilder();
        if(!TextUtils.isEmpty(classNameText)) {
            displayNames.append(classNameText);
        }
        if(!TextUtils.isEmpty(classNameText) && !TextUtils.isEmpty(studentNames)) {
            displayNames.append("|");
        }
        if(!TextUtils.isEmpty(studentNames)) {
            displayNames.append(studentNames);
        }

        // Whole-class names come first, then the comma-joined names of partly selected classes:
        // whole class A and partial class B give A,B before the final re-join.
        StringBuilder classInfos = new StringBuilder();
        if(!TextUtils.isEmpty(classNameText)) {
            classInfos.append(classNameText);
        }
        if(!TextUtils.isEmpty(classNameText) && !TextUtils.isEmpty(classNames)) {
            classInfos.append(",");
        }
        if(!TextUtils.isEmpty(classNames)) {
            classInfos.append(classNames);
        }
        // 逗号分隔的班级名称改为以“|”分隔
        classNameText = StringUtils.join(StringUtils.splitToList(classInfos.toString(), ","), "|");
    }

    /**
     * studentNames, classNames and classNameText grow by comma joins and classCodes by '|' joins;
     * each starts null and takes its first value as it is.
     */
    private String studentNames;
    private String classNames;
    /**
     * Codes follow the order in which classes are visited, whole or partial, for example
     * codeA|codeB.
     */
    private String classCodes;
    /**
     * While collection runs this holds comma-joined whole-class names; the last step of
     * collectSelectedMembers overwrites it with the combined, re-joined list.
     */
    private String classNameText;

    private void appendClassCode(SelectClass selectClass) {
        if(StringUtils.isEmpty(classCodes)) {
            classCodes = selectClass.getVirtualClassCode();
        } else {
            classCodes = classCodes + "|" + selectClass.getVirtualClassCode();
        }
    }

    private void appendClassName(SelectClass selectClass) {
        if(StringUtils.isEmpty(classNames)) {
            classNames = selectClass.getClassName();
        } else {
            classNames = classNames + "," + selectClass.getClassName();
        }
    }
    private void appendClassNameSummary(SelectClass selectClass) {
        if(StringUtils.isEmpty(classNameText)) {
            classNameText = selectClass.getClassName();
        } else {
            classNameText = classNameText + "," + selectClass.getClassName();
        }
    }

    private void appendStudentName(SelClassStudent student) {
        if(StringUtils.isEmpty(studentNames)) {
            studentNames = student.getTrueName();
        } else {
            studentNames = studentNames + "," + student.getTrueName();
        }
    }

    class SelectMemberCallback extends ParsedCallback {

        @Override
        public void onStart() {
            // Shown as not cancellable when the request starts, and hidden on either outcome.
            getView().showLoading(context.getString(R.string.common_send_data_start), false);
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult<String>) result);
        }

        /**
         * Prefers the server's error text and falls back to the generic send-failure string when
         * it is empty.
         */
        @Override
        public void onFailure(int errorCode, String msg, String errorMsg) {
            getView().hideLoading();

            if (!StringUtils.isEmpty(errorMsg)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errorMsg);
            } else {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_send_data_failure));
            }
        }

        /**
         * Any parsed response counts as success; the value itself is not read.
         */
        public void handleResult(ApiResult<String> result) {
            getView().hideLoading();
            getView().onSubmitSuccess();
        }
    }

    /**
     * Returns the presenter's own list rather than a copy.
     */
    public List<SelectClassMemberInfo> getSelectedMembers() {
        return selectMembers;
    }

    public String getClassCodes() {
        return classCodes;
    }

    public String getClassNameText() {
        return classNameText;
    }
}
