/*
 * Lets a teacher pick a grade, then classes and single students in it, and returns the choice to
 * the calling activity. The presenter holds the grade list and the class list. The activity draws
 * the classes in an expandable list and loads a class's students when its group is clicked and it
 * has none yet. It keeps three levels of check state in step: student, class and the select-all
 * box. Tapping the title opens a grade dropdown whose pick reloads the classes, and confirming
 * builds a GradeInfo, stores it and returns it with the selected classes as RESULT_OK.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.GradeLevel;
import com.elbevik.app.klxt.teacher.homework.presenter.ClassSelectContract;
import com.elbevik.app.klxt.teacher.homework.presenter.ClassSelectPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.view.adapter.SelClassAdapter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.AttendanceTypeAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SelClassAct extends BaseAppActivity implements ClassSelectContract.ClassSelectView {

    private static final String WORK_CATEGORY = "work.category";//承载不同的选择班级功能

    /**
     * Result extra holding the ArrayList<SelectClass> from the presenter's collectSelection;
     * SelParagraphAct reuses this key for its own launch intent.
     */
    public static final String EXTRA_SELECT_CLASSES = "extra.select.classes";
    /**
     * Result extra holding the GradeInfo built when the selection is confirmed.
     */
    public static final String EXTRA_WINCHOOSE_GRADE = "extra.winchoose_grade";

    @BindView(3049)
    View layoutSelectAll;

    @BindView(2709)
    CheckBox cbAllClass;
    @BindView(2784)
    CustomExpandableListView exlvSelectClasses;
    @BindView(3199)
    ProgressFrameLayout mProgressLayout;
    private SelClassAdapter classAdapter;
    /**
     * Group position of the last clicked class; getCurrentItem reads it, so before any click it
     * points at the first class.
     */
    private int selectedGroupIndex = 0;
    /**
     * Holds the select-all box state read just before a tap, so the new state is always its
     * negation.
     */
    private boolean allSelected;
    private String userId;
    private int workCategory;
    /**
     * Null until a grade is picked from the dropdown; confirming falls back to the first grade
     * item in that case.
     */
    private WinChoosableItem selectedGrade;

    /**
     * Launches for a result; on RESULT_OK the caller reads EXTRA_SELECT_CLASSES and
     * EXTRA_WINCHOOSE_GRADE from the returned intent. workCategory goes to the presenter and also
     * decides the extra saving done on confirm.
     */
    public static void start(Activity activity, int workCategory, int requestCode) {
        Intent intent = new Intent(activity, SelClassAct.class);
        intent.putExtra(WORK_CATEGORY, workCategory);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        return newPresenter();
    }

    public ClassSelectPresenterImpl newPresenter() {
        // Fills userId and workCategory as a side effect, so both are set once the presenter has
        // been provided; a missing category extra reads as 0.
        userId = UserInfoStore.getUserId(context);
        workCategory = getIntent().getIntExtra(WORK_CATEGORY, 0);
        return new ClassSelectPresenterImpl(this, context, userId, workCategory);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_homework_selclass;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cbAllClass.setText(getString(R.string.common_all_class));
        // Building the adapter before the grade request attaches the adapter listeners early and
        // shows the empty state until classes arrive.
        refreshClassList();
        ((ClassSelectPresenterImpl) getPresenter()).loadGradeInfo(workCategory);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.common_sel_class));
        titleBar.setRightText(getString(R.string.common_sure_text));
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {
                // The dropdown opens only once grade items exist; with none loaded, tapping the
                // title does nothing.
                if (((ClassSelectPresenterImpl) getPresenter()).getGradeItems().size() > 0) {
                    showSelectDialog();
                }
            }

            @Override
            public void onClickRightCtv() {
                ArrayList<SelectClass> selectedClasses = ((ClassSelectPresenterImpl) getPresenter()).collectSelection();
                // A null or empty selection stops here with a warning, and the activity stays
                // open.
                if (selectedClasses == null || selectedClasses.size() <= 0) {
                    showMessage(ToastUtil.ToastType.WARNING, "\u8bf7\u9009\u62e9\u73ed\u7ea7\u548c\u5b66\u751f");
                } else {
                    // With no grade picked from the dropdown, the first grade item is used.
                    if (selectedGrade == null) {
                        selectedGrade = ((ClassSelectPresenterImpl) getPresenter()).getGradeItems().get(0);
                    }
                    GradeInfo gradeInfo = new GradeInfo();
                    gradeInfo.setGradeCode(selectedGrade.getCode());
                    gradeInfo.setGradeName(selectedGrade.getName());
                    gradeInfo.setSchool(UserInfoStore.getSchoolCode(context));
                    // The grade code is parsed as an int, looked up in GradeLevel, and the result
                    // is turned into a string by concatenating it with "".
                    gradeInfo.setCodeGBK(GradeLevel.getGBK(Integer.parseInt(selectedGrade.getCode()))+"");
                    // Persists the grade per user and work category before the result is returned.
                    CheckDetailStatistics.saveSelectedGrade(context, UserInfoStore.getUserId(context), workCategory, gradeInfo);
                    // Only categories 7 and 8 also save the grade through the presenter, with an
                    // empty second argument.
                    if (workCategory == 7 || workCategory == 8) {
                        ((ClassSelectPresenterImpl) getPresenter()).saveSelection(gradeInfo.getGradeCode(), "", workCategory);
                    }
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECT_CLASSES, selectedClasses);
                    intent.putExtra(EXTRA_WINCHOOSE_GRADE, gradeInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        layoutSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state before flipping, so the box and the presenter get the same new
                // value: a checked box becomes unchecked and selectAll(false) is called.
                allSelected = cbAllClass.isChecked();
                cbAllClass.setChecked(!allSelected);
                ((ClassSelectPresenterImpl) getPresenter()).selectAll(!allSelected);
            }
        });
    }

    @Override
    public void refreshClassList() {
        if (classAdapter == null) {
            // The adapter gets the presenter's class list once; later calls only run
            // notifyDataSetChanged and never pass a new list.
            classAdapter = new SelClassAdapter(this, ((ClassSelectPresenterImpl) getPresenter()).getClassItems());
            exlvSelectClasses.setAdapter(classAdapter);
            // Listeners are attached only here, so they are wired once, right after the adapter
            // exists.
            initAdapterListener();
        } else {
            classAdapter.notifyDataSetChanged();
        }
        // Runs on both paths so the empty view and the select-all row follow the current class
        // count.
        refreshData();
    }

    @Override
    public WinChoosableItem getCurrentItem() {
        return ((ClassSelectPresenterImpl) getPresenter()).getClassItems().get(selectedGroupIndex);
    }

    @Override
    public boolean isViewFinishing() {
        // The presenter skips view callbacks once the activity is finishing.
        return isFinishing();
    }

    @Override
    public void showGradeName(String gradeName) {
        // Skips all UI work once the activity is finishing.
        if (isFinishing()) return;
        refreshClassList();
        // An empty name keeps the current title text. The down arrow is set either way, marking
        // the title as the dropdown trigger.
        if (StringUtils.isEmpty(gradeName)==false) {
            titleBar.setTitleText(gradeName);
        }
        titleBar.setTitleDrawable(ContextCompat.getDrawable(this, R.drawable.common_item_arrow_down));
    }

    @Override
    public void refreshData() {
        // With at least one class, the content and the select-all row are shown. Otherwise the
        // empty view is shown and the row is hidden, so select-all cannot act on an empty list.
        if (((ClassSelectPresenterImpl) getPresenter()).getClassItems().size() > 0) {
            mProgressLayout.showContent();
            layoutSelectAll.setVisibility(View.VISIBLE);
        } else {
            int resString = R.string.common_empty_no_message;
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(resString), null);
            layoutSelectAll.setVisibility(View.GONE);
        }
    }

    private void initAdapterListener() {
        classAdapter.setClassStudentListener(new SelClassAdapter.ClassItemListener() {
            @Override
            public void onClassClick(int groupPosition) {
                //选中班级
                selectedGroupIndex = groupPosition;
                WinChoosableItem clazz = ((ClassSelectPresenterImpl) getPresenter()).getClassItems().get(groupPosition);
                // Each click toggles the group open or closed.
                if (exlvSelectClasses.isGroupExpanded(groupPosition)) {
                    exlvSelectClasses.collapseGroup(groupPosition);
                } else {
                    exlvSelectClasses.expandGroup(groupPosition);
                }
                // Students are fetched only while the class has none, so a class whose list is
                // already filled is not requested again.
                if (clazz.getSelClassStudents() == null || clazz.getSelClassStudents().size() <= 0) {
                    ((ClassSelectPresenterImpl) getPresenter()).loadClassStudents(clazz.getCode());
                }
            }

            @Override
            public void onClassCheck(int groupPosition) {
                //选中班级
                WinChoosableItem clazz = ((ClassSelectPresenterImpl) getPresenter()).getClassItems().get(groupPosition);
                // Checking a class sets every already loaded student to the new state; students
                // not yet loaded are left untouched.
                boolean isChecked = clazz.isChecked();
                clazz.setChecked(!isChecked);
                // The select-all box is ticked only when the presenter's selected count equals the
                // number of classes.
                cbAllClass.setChecked(((ClassSelectPresenterImpl) getPresenter()).getClassItems().size()
                        == ((ClassSelectPresenterImpl) getPresenter()).getSelectedCount());

                List<SelClassStudent> students = clazz.getSelClassStudents();

                if (students != null && students.size() > 0) {
                    for (SelClassStudent student : students) {
                        student.setSelect(!isChecked);
                    }
                }
                classAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStudentClick(int groupPosition, int childPosition) {
                //选中班级 班级中的学生
                WinChoosableItem clazz = ((ClassSelectPresenterImpl) getPresenter()).getClassItems().get(groupPosition);
                List<SelClassStudent> students = clazz.getSelClassStudents();
                if (students != null && students.size() > 0) {
                    SelClassStudent student = students.get(childPosition);
                    student.setSelect(!student.isSelect());

                    // Recounts after the toggle, and the class is checked only when all its
                    // students are selected. For example, 2 of 3 leaves it unchecked; selecting
                    // the third gives 3 == 3 and checks it.
                    int selectCount = 0;
                    for (SelClassStudent s : students) {
                        if (s.isSelect()) selectCount++;
                    }
                    clazz.setChecked(selectCount == students.size());
                }
                // Runs even when no students are loaded, so the select-all box is recomputed after
                // every student click.
                cbAllClass.setChecked(((ClassSelectPresenterImpl) getPresenter()).getClassItems().size()
                        == ((ClassSelectPresenterImpl) getPresenter()).getSelectedCount());
                classAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a dropdown anchored at the top with no dim. A transparent header as tall as the title
     * bar keeps the list below the title, and a footer filling the rest of the screen height gives
     * a translucent backdrop. Clicking that backdrop dismisses the dialog.
     */
    private void showSelectDialog() {
        View headView = new View(this);
        headView.setBackgroundColor(AgreementTextUtils.getColor(context, R.color.white));
        headView.setAlpha(0f);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, titleBar.getHeight());
        headView.setLayoutParams(params);

        TextView tvFootView = new TextView(this);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(context) - titleBar.getHeight());
        tvFootView.setBackgroundColor(AgreementTextUtils.getColor(context, R.color.common_transparent2));
        tvFootView.setLayoutParams(params1);

        // Clears every grade check, then re-marks the presenter's selected index, so only the
        // current grade shows as chosen.
        WinChoosableItem.clearAttendanceChooseItemsCheck(((ClassSelectPresenterImpl) getPresenter()).getGradeItems());
        ((ClassSelectPresenterImpl) getPresenter()).selectGrade(((ClassSelectPresenterImpl) getPresenter()).getSelectedIndex());
        final AttendanceTypeAdapter adapter = new  AttendanceTypeAdapter(context, ((ClassSelectPresenterImpl) getPresenter()).getGradeItems());

        CommonFragmentDialog.newInstance()
                .setIsListHolder(true)
                .setBackgroundResource(AgreementTextUtils.getColor(context, R.color.transparent))
                .setHeadView(headView)
                .setFooterView(tvFootView)
                .setAddToList(false)
                .setAdapter(adapter)
                .setSelectorId(R.color.transparent)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object o, BaseFragmentDialog baseFragmentDialog) {
                        baseFragmentDialog.dismiss();
                        // The dialog is dismissed first; a negative position then changes nothing.
                        if (position < 0) return;
                        ((ClassSelectPresenterImpl) getPresenter()).setSelectedIndex(position);
                        // Keeps the picked item so confirming uses it instead of the first-grade
                        // fallback.
                        selectedGrade = (WinChoosableItem) o;
                        ((ClassSelectPresenterImpl) getPresenter()).loadClassesOfGrade(selectedGrade.getCode());
                        showGradeName(((ClassSelectPresenterImpl) getPresenter()).getGradeItems().get(position).getName());
                        // The class list is reloaded for the new grade, so the select-all box
                        // starts unchecked.
                        cbAllClass.setChecked(false);

                    }
                })
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog baseFragmentDialog, View v) {
                        baseFragmentDialog.dismiss();
                    }
                }).setDimAmount(0f)
                .setAnimStyle(0).setGravity(Gravity.TOP).show(getSupportFragmentManager());
    }
}
