/*
 * Shows the textbooks for one subject in a three-column pull-to-refresh grid and lets the teacher
 * change grade and volume through a filter dialog. A tapped book is either returned to the caller
 * or used to open chapter selection. createPresenter reads the intent extras and saved choices to
 * build the presenter, and it also fills the activity fields (subject, subject code, grade, launch
 * mode, selected classes) that initData, the click listener and the filter dialog read later.
 * initData builds the grid and starts an automatic refresh. onRefresh checks the network and asks
 * the presenter to load, and the overridden view methods redraw the grid, the empty state and the
 * spinner. A tap saves the chosen book and volume before the screen closes.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.GridSpacingItemDecoration;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.enums.GradeLevel;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.enums.VolumeType;
import com.elbevik.app.klxt.teacher.homework.model.BookVolumesInfo;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkEditContract;
import com.elbevik.app.klxt.teacher.homework.presenter.TextbookResourcePresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.TextbookResourceAdapter;
import com.elbevik.app.klxt.teacher.homework.view.dialog.BookFilterDialog;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class SelBookResourceAct extends BaseAppActivity implements HomeWorkEditContract.HomeWorkEditView, OnRefreshListener {

    /**
     * Key of the chosen TextbookResourceInfo in the result intent; SelChapterAct reads it when its
     * book-change request comes back.
     */
    public static final String EXTRA_RESULT = "extra.RESULT";
    /**
     * Launch mode: startForResult stores FROM_PICK_BOOK under this key, while start omits it, so
     * getIntExtra falls back to 0 and the screen runs in chapter-selection mode.
     */
    private static final String EXTRA_FROM = "extra.from";
    private static final int FROM_PICK_BOOK = 1;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Grade saved for this user and subject, read once in createPresenter; its GBK code stays the
     * key for the saved book and saved grade even after the filter dialog changes the presenter's
     * grade.
     */
    private GradeInfo gradeInfo;
    private TextbookResourceAdapter adapter;
    /**
     * 7 for Chinese, 8 for English and 0 for any other subject; passed to the grade lookups and to
     * saveGradeWithKey.
     */
    private int subjectCode;
    private SubjectType subject;
    /**
     * Filled only by start, so it is null in pick-book mode; it is used only when forwarding to
     * SelChapterAct.
     */
    private ArrayList<SelectClass> selectedClasses;

    private int fromType;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Opens the screen in chapter-selection mode: tapping a book moves on to SelChapterAct with
     * these classes and this subject.
     */
    public static void start(Activity act, ArrayList<SelectClass> classList, SubjectType subject) {
        Intent intent = new Intent(act, SelBookResourceAct.class);
        intent.putExtra("extra.select.classes", classList);
        intent.putExtra("subject", subject);
        act.startActivity(intent);
    }

    /**
     * Opens the screen for a result: a tapped book comes back under EXTRA_RESULT with RESULT_OK,
     * and the title shows the saved volume.
     */
    public static void startForResult(Activity activity, int requestCode, SubjectType subject) {
        Intent intent = new Intent(activity, SelBookResourceAct.class);
        intent.putExtra(EXTRA_FROM, FROM_PICK_BOOK);
        intent.putExtra("subject", subject);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    /**
     * Reads every intent extra and fills the fields that initData and the listeners rely on, so
     * it must run before them. It builds the presenter from the saved grade, volume and textbook
     * for the current user and subject.
     */
    public TextbookResourcePresenter createPresenter() {
        selectedClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra("extra.select.classes");
        subject = (SubjectType) getIntent().getSerializableExtra("subject");
        if (subject == SubjectType.CHINESE) {
            subjectCode = 7;
        } else if (subject == SubjectType.ENGLISH) {
            subjectCode = 8;
        } else {
            subjectCode = 0;
        }
        gradeInfo = CheckDetailStatistics.getSelectedGrade(context, UserInfoStore.getUserId(context), subjectCode);
        fromType = getIntent().getIntExtra(EXTRA_FROM, 0);

        // The saved book and the saved grade are both looked up by the stored grade's GBK code, so
        // they follow the grade held at entry rather than any later filter choice.
        TextbookResourceInfo textbook = CheckDetailStatistics.getSelectedBook(context, UserInfoStore.getUserId(context), gradeInfo.getCodeGBK(), subject);
        GradeInfo gradeBySelect = CheckDetailStatistics.getGradeWithKey(context, UserInfoStore.getUserId(context), gradeInfo.getCodeGBK(), subjectCode);
        // When nothing was saved under that key (both GBK code and name empty), the returned
        // object is filled with the stored grade's name, code and GBK code so the presenter starts
        // from a usable grade.
        if (StringUtils.isEmpty(gradeBySelect.getCodeGBK()) && StringUtils.isEmpty(gradeBySelect.getGradeName())) {
            gradeBySelect.setGradeName(gradeInfo.getGradeName());
            gradeBySelect.setGradeCode(gradeInfo.getGradeCode());
            gradeBySelect.setCodeGBK(gradeInfo.getCodeGBK());
        }
        BookVolumesInfo volumes;
        // The saved volume is keyed by grade code alone, not by user or subject as the book and
        // grade are.
        if (fromType == FROM_PICK_BOOK) {
            //选择课本 使用筛选中保存的选中的 上下册
            volumes = CheckDetailStatistics.getSelectedVolume(context, gradeBySelect.getGradeCode());
        } else {
            //选择章节 使用全部
            volumes = new BookVolumesInfo(VolumeType.ALLVOLUME.getName(), VolumeType.ALLVOLUME.getValue(), true);
        }
        return new TextbookResourcePresenter(this, context, gradeBySelect, volumes, textbook);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // In pick-book mode the title is the grade name, a tab and the volume name, with 全部 when
        // the name is empty; for example, grade G with volume V gives "G\tV". Chapter mode shows
        // only the grade name, because its volume is the all-volume entry at this point.
        if (((TextbookResourcePresenter) getPresenter()).getGradeInfo() != null && fromType == FROM_PICK_BOOK) {
            String volumesName = StringUtils.isEmpty(((TextbookResourcePresenter) getPresenter()).getVolumesInfo().getName()) ? "\t全部" : "\t" + ((TextbookResourcePresenter) getPresenter()).getVolumesInfo().getName();
            titleBar.setTitleText(((TextbookResourcePresenter) getPresenter()).getGradeInfo().getGradeName() + volumesName);
        } else {
            titleBar.setTitleText(((TextbookResourcePresenter) getPresenter()).getGradeInfo().getGradeName());
        }
        // This icon is the right title-bar button, which the delegate set in initTitleBar wires to
        // showFilterDialog.
        titleBar.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.homework_task_btn_sx));
        // Creates the adapter that initListeners attaches its click listener to, before the
        // refresh below fills it.
        setupRecyclerView();

        //触发加载请求
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {
                showFilterDialog();
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A tap saves the book under the entry grade's GBK code, and saves the presenter's current
        // volume under its current grade code, so the next visit starts from them. It then returns
        // the book or opens chapter selection, and the screen finishes in both modes.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                TextbookResourceInfo obj = (TextbookResourceInfo) data;
                //保存选中的图书
                CheckDetailStatistics.saveSelectedBook(context, UserInfoStore.getUserId(context), gradeInfo.getCodeGBK(), subject, obj);
                //保存选中的上下册
                CheckDetailStatistics.saveSelectedVolume(context, ((TextbookResourcePresenter) getPresenter()).getGradeInfo().getGradeCode(), ((TextbookResourcePresenter) getPresenter()).getVolumesInfo());
                if (fromType == FROM_PICK_BOOK) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT, obj);
                    setResult(RESULT_OK, intent);
                } else {
                    SelChapterAct.start(SelBookResourceAct.this, obj, selectedClasses, subject);
                }
                finish();
            }
        });
    }

    @Override
    public void setupRecyclerView() {
        // The first call builds the adapter over the presenter's displayed-resources list and
        // wires the grid and the refresh listener; later calls only notify the existing adapter.
        if (adapter == null) {
            adapter = new TextbookResourceAdapter(context, ((TextbookResourcePresenter) getPresenter()).getDisplayedResources());
            recyclerView.setAdapter(adapter);
            // Three columns with 4dp spacing, the same span count as the GridLayoutManager.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(this, 4.0F), false, ""));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            adapter.notifyDataSetChanged();
        }
        showContentOrEmpty();
    }

    @Override
    public void onRefreshNoop() {
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // With no network, the spinner is stopped and an error page is shown; its retry button
        // starts the refresh again, which runs this check once more, and the presenter is not
        // called.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            //显示网络异常
            UiUtil.finishRefreshDelayed(refreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(refreshLayout);
                        }
                    });
            return;
        }
        //加载教材列表
        ((TextbookResourcePresenter) getPresenter()).loadTextbooks(subject);
    }

    @Override
    public void showContentOrEmpty() {
        // Skipped while finishing or before the views are bound; an adapter with zero items shows
        // the empty page.
        if (!isFinishing() && mProgressLayout != null) {
            if (adapter.getItemCount() > 0) {
                mProgressLayout.showContent();
            } else {
                mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
            }
        }
    }

    @Override
    public void finishRefresh() {
        if (!isFinishing() && mRefreshLayout != null) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
        }
    }

    /**
     * Opens the filter dialog with the presenter's current grade and volume preselected, the full
     * volume list and the grade list for this subject.
     */
    public void showFilterDialog() {
        BookFilterDialog.newInstance(((TextbookResourcePresenter) getPresenter()).getGradeInfo(), ((TextbookResourcePresenter) getPresenter()).getVolumesInfo())
                .setTopTitle(getString(R.string.homework_dialog_filter_top))
                .setBottomTitle(getString(R.string.homework_dialog_filter_bottom))
                .setVolumes(VolumeType.getVolumesLsit())
                .setGrades(GradeLevel.getGradeLsit(subject))
                .setOnFilterSelectListener(new BookFilterDialog.OnFilterSelectListener() {

                    // A volume change filters the loaded list through the presenter without a new
                    // request and retitles as grade, tab and volume name; the volume is saved only
                    // when a book is tapped.
                    @Override
                    public void onVolumesSelected(BookVolumesInfo volumesInfo, int position) {
                        ((TextbookResourcePresenter) getPresenter()).setVolumesInfo(volumesInfo);
                        ((TextbookResourcePresenter) getPresenter()).filterByVolume();
                        titleBar.setTitleText(((TextbookResourcePresenter) getPresenter()).getGradeInfo().getGradeName() + '\t' + volumesInfo.getName());
                    }

                    // A grade change updates the presenter, retitles, reloads through an automatic
                    // refresh and saves the new grade under the entry grade's GBK code and subject
                    // code, where createPresenter finds it next time.
                    @Override
                    public void onGradeSelected(GradeInfo grade, int position) {
                        ((TextbookResourcePresenter) getPresenter()).setGradeInfo(grade);
                        // Unlike initData, an empty volume name adds nothing to the title here
                        // rather than all.
                        String volumesName = StringUtils.isEmpty(((TextbookResourcePresenter) getPresenter()).getVolumesInfo().getName()) ? "" : "\t" + ((TextbookResourcePresenter) getPresenter()).getVolumesInfo().getName();
                        titleBar.setTitleText(grade.getGradeName() + volumesName);
                        //刷新列表
                        UiUtil.autoRefresh(mRefreshLayout);
                        CheckDetailStatistics.saveGradeWithKey(context, UserInfoStore.getUserId(context), gradeInfo.getCodeGBK(), subjectCode, grade);
                    }
                }).show(getSupportFragmentManager());
    }
}
