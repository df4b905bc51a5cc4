/*
 * Drives choosing a grade, then classes and their students, for a teacher's homework.
 * loadGradeInfo asks the server for the teacher's saved grade; on success or failure it sets
 * gradeCode, from the response or from CheckDetailStatistics when there is none, and then calls
 * loadGrades. The class-list response builds one item per distinct grade and then the class items
 * for the chosen grade, and a student-list response attaches its students to the view's current
 * item. Each request carries a request code that the shared callback branches on, and
 * collectSelection copies checked state back into the SelectClass objects.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.enums.GradeLevel;
import com.elbevik.app.klxt.teacher.homework.model.ClassGradeSelectedInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClassSelectPresenterImpl extends BasePresenter<ClassSelectContract.ClassSelectView> implements ClassSelectContract.ClassSelectPresenter {

    private Context context;
    private CommonApi dataManager;
    private HomeWorkApi api;

    /**
     * Items for the classes of the grade being shown; rebuilt by loadClassesOfGrade, and the
     * checked flags and attached students live on these items.
     */
    private List<WinChoosableItem> classItems = new ArrayList<>();
    /**
     * One item per distinct named grade from the class list, in first-seen order.
     */
    private List<WinChoosableItem> gradeItems = new ArrayList<>();
    /**
     * Every class from the last class-list response across all grades; class items are filtered
     * from it.
     */
    private List<SelectClass> allClasses = new ArrayList<>();
    /**
     * Position of the grade matching gradeCode; stays 0 when none matches.
     */
    private int selectedIndex = 0;
    private String userId;
    /**
     * Grade to preselect; set only by the callbacks for the saved-grade request.
     */
    private String gradeCode;
    private int gradeType;

    public ClassSelectPresenterImpl(ClassSelectContract.ClassSelectView view, Context context, String userId, int gradeType) {
        super(view);
        this.context = context;
        dataManager = CommonApi.getInstance();
        api = new HomeWorkApi();
        this.userId = userId;
        this.gradeType = gradeType;
    }

    @Override
    public void loadGrades() {
        // Request code 9 routes the response to loadGradeItems; the 1 is passed as is.
        dataManager.getVirtualClassList(tag, userId, 1, new ClassSelectCallback(9));
    }

    @Override
    public void loadClassStudents(String classCode) {
        // Request code 19 routes the student list to the view's current item.
        dataManager.getVirtualClassUserList(tag, classCode, userId, new ClassSelectCallback(19));
    }

    @Override
    public void saveSelection(String gradeCode, String classCode, int workType) {
        // The callback has no branch for code 326, so a success response changes no state here and
        // a failure only dismisses loading.
        api.addUpdateTeacherWorkSelected(tag, userId, gradeCode, classCode, workType, new ClassSelectCallback(326));
    }

    @Override
    public void loadGradeInfo(int gradeType) {
        // The argument shadows the gradeType field; the fallback in the callback uses the field
        // set in the constructor, not this argument.
        api.getTeacherWorkSelected(tag, userId, gradeType, new ClassSelectCallback(327));
    }

    @Override
    public void selectGrade(int index) {
        // Leaves only the item at index checked; an index outside the list unchecks every grade.
        for (int i = 0; i < gradeItems.size(); i++) {
            WinChoosableItem gradeItem = gradeItems.get(i);
            gradeItem.setChecked(index == i);
        }
    }

    private void loadGradeItems(List<SelectClass> list) {
        if (list != null && list.size() > 0) {
            // The LinkedHashSet drops repeated grades but keeps first-seen order. Example: classes
            // of grades 3, 4, 3 give grade items for 3 and 4, in that order.
            Set<Integer> gs = new LinkedHashSet<>();
            for (SelectClass clazz : list) {
                gs.add(clazz.getGrade());
            }
            List<Integer> grades = new ArrayList<>(gs);
            if (grades.size() > 0) {
                gradeItems.clear();
                for (Integer code : grades) {
                    WinChoosableItem item = new WinChoosableItem();
                    item.setCode("" + code);
                    String name = GradeLevel.getItemName(code);
                    // selectedIndex is the position among all distinct grades, which matches the
                    // position in gradeItems only while every earlier grade has a name.
                    if (!TextUtils.isEmpty(gradeCode) && gradeCode.equals(item.getCode())) {
                        selectedIndex = grades.indexOf(code);
                        item.setChecked(true);
                    }
                    // Grades for which GradeLevel gives no name get no item.
                    if (!StringUtils.isEmpty(name)) {
                        item.setName(name);
                        gradeItems.add(item);
                    }
                }
            }
            allClasses.clear();
            allClasses.addAll(list);
            // Reads the first grade item, so at least one named grade is needed; the name is
            // replaced by the saved grade's name only when gradeCode parses as a number, and a
            // parse failure is only logged.
            String name = gradeItems.get(0).getName();
            if(!TextUtils.isEmpty(gradeCode)){
                try{
                    name= GradeLevel.getItemName(Integer.parseInt(gradeCode));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            getView().showGradeName(name);
            // Shows the classes of the saved grade when one is set, otherwise those of the first
            // grade.
            loadClassesOfGrade(!TextUtils.isEmpty(gradeCode) ? gradeCode : gradeItems.get(0).getCode());
        }
    }

    @Override
    public void loadClassesOfGrade(String gradeCode) {
        classItems.clear();
        for (SelectClass clazz : allClasses) {
            // Grades are compared as strings, so the code must match the integer's decimal form
            // exactly.
            if (gradeCode.equals("" + clazz.getGrade())) {
                WinChoosableItem item = new WinChoosableItem();
                item.setName(clazz.getClassName());
                item.setCode(clazz.getVirtualClassCode());
                classItems.add(item);
            }
        }
        getView().refreshClassList();
    }

    @Override
    public ArrayList<SelectClass> collectSelection() {
        // Returns only classes whose item has students attached, whether or not the item is
        // checked; the item's students and checked flag are written onto the shared SelectClass
        // objects in allClasses.
        ArrayList<SelectClass> classSelects = new ArrayList<>();
        for (SelectClass clazz : allClasses) {
            for (WinChoosableItem item : classItems) {
                if ((item.hasSelectStudent() && item.getCode().equals(clazz.getVirtualClassCode()))) {
                    clazz.setSelClassStudents(item.getSelClassStudents());
                    clazz.setSelected(item.isChecked());
                    classSelects.add(clazz);
                }
            }
        }
        return classSelects;
    }

    @Override
    public void selectAll(boolean select) {
        // Also sets each attached student's flag, so classes and their students stay in step.
        for (WinChoosableItem item : classItems) {
            item.setChecked(select);
            List<SelClassStudent> ss = item.getSelClassStudents();
            if (ss != null && ss.size() > 0) {
                for (SelClassStudent s : ss) {
                    s.setSelect(select);
                }
            }
        }
        getView().refreshClassList();
    }

    @Override
    public int getSelectedCount() {
        // Counts checked classes, not students.
        int selectCount = 0;
        for (WinChoosableItem item : classItems) {
            if (item.isChecked()) {
                ++selectCount;
            }
        }
        return selectCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<WinChoosableItem> getClassItems() {
        return classItems;
    }

    public List<WinChoosableItem> getGradeItems() {
        return gradeItems;
    }

    @Override
    public void refresh() {

    }

    class ClassSelectCallback<T> extends ParsedCallback {

        private int requestCode;

        public ClassSelectCallback(int reqCode) {
            this.requestCode = reqCode;
        }

        @Override
        public void onStart() {
            if (getView().isViewFinishing())
                return;
            // Students always show a loading dialog; the class list shows one only when no class
            // items are shown yet; other codes show none.
            if (requestCode == 19)
                getView().showLoading(context.getString(R.string.common_load_data_start), false);
            else if (requestCode == 9) {
                if (classItems.size() <= 0)
                    getView().showLoading(context.getString(R.string.common_load_data_start), false);
            }
        }

        @Override
        public void onFailure(int errorCode, String msg, String des) {
            if (getView().isViewFinishing())
                return;
            getView().dismissLoading();
            // A failed saved-grade request still falls back to the locally stored grade, so the
            // class list is loaded anyway.
            if (requestCode == 9 || requestCode == 19) {
                getView().refreshClassList();
            } else if (requestCode == 327) {
                GradeInfo info = CheckDetailStatistics.getSelectedGrade(context,
                        UserInfoStore.getUserId(context), gradeType);
                gradeCode = info.getGradeCode();
                loadGrades();
            }
        }

        @Override
        public boolean shouldShowToast() {
            // Errors from this callback are never shown as toasts.
            return false;
        }

        @Override
        public void onResponse(Object returnValue) {
            handleResponse((ApiResult<T>) returnValue);
        }

        public void handleResponse(ApiResult<T> result) {
            if (getView().isViewFinishing())
                return;
            if (requestCode == 9) {
                try {
                    // Cleared before parsing, so an unreadable response leaves the class list
                    // empty.
                    classItems.clear();
                    List<SelectClass> list = (List<SelectClass>) result.getValue();
                    loadGradeItems(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getView().dismissLoading();
                getView().refreshClassList();

            } else if (requestCode == 19) {
                try {
                    // Students go to whichever item the view reports as current when the response
                    // arrives, and each takes that item's checked state; an empty list leaves the
                    // item unchanged.
                    WinChoosableItem item = getView().getCurrentItem();
                    List<SelClassStudent> students = (List<SelClassStudent>) result.getValue();
                    if (students != null && students.size() > 0) {
                        for (SelClassStudent s : students) {
                            s.setSelect(item.isChecked());
                        }
                        item.setSelClassStudents(students);
                    }
                } catch (Exception ex) {
                    Log.d(tag, Log.getStackTraceString(ex));
                }
                getView().dismissLoading();
                getView().refreshClassList();

            } else if (requestCode == 327) {
                ClassGradeSelectedInfo selectedInfo = null;
                try {
                    selectedInfo = (ClassGradeSelectedInfo) result.getValue();
                } catch (Exception ex) {
                    Log.d(tag, Log.getStackTraceString(ex));
                }
                // A null or unreadable value falls back to the local grade, as on failure.
                if (selectedInfo != null) {
                    gradeCode = selectedInfo.getSelectedGrade();
                    loadGrades();
                } else {
                    GradeInfo info = CheckDetailStatistics.getSelectedGrade(context,
                            UserInfoStore.getUserId(context), gradeType);
                    gradeCode = info.getGradeCode();
                    loadGrades();
                }
            }
        }
    }
}
