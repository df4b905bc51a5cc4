/*
 * Lists the chapters of one textbook in a grouped list and lets the teacher open a chapter to
 * choose paragraphs or questions, then go on to preview and publishing. Groups are expanded on
 * load, and group taps are consumed. createPresenter reads the book, classes and subject from the
 * intent. The right title button reopens SelBookResourceAct for a result to swap the book.
 * onActivityResult handles the returned book, the chosen paragraphs and the publish outcome, and
 * routes to a reload, preview, publish or the homework list. The bottom bar with the question
 * count and the preview and publish buttons is shown only for English.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterGropInfo;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.BookChapterContract;
import com.elbevik.app.klxt.teacher.homework.presenter.ChapterQuestionPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.adapter.ChapterAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class SelChapterAct extends BaseAppActivity implements BookChapterContract.ChapterView, OnRefreshListener {

    private static final String EXTRA_SELECT_BOOK = "extra.selectbook";
    /**
     * Request codes matched in onActivityResult; the book swap uses the literal 38 instead of one
     * of these.
     */
    private static final int REQUEST_PARAGRAPH = 1;
    private static final int REQUEST_PUBLISH = 2;
    private static final int REQUEST_HOME_LIST = 3;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R.id.lv_contact_select_book)
    ExpandableListView expandListView;
    @BindView(R.id.tv_go_preview)
    TextView tvGoPreView;
    @BindView(R.id.tv_paragraph_num)
    TextView tvParagraphNum;
    @BindView(R.id.tv_go_publish)
    TextView tvGoPublish;
    @BindView(R.id.layout_english_bottom)
    View layoutBottom;
    /**
     * Chapter tapped last; when the paragraph screen returns, onActivityResult passes it to the
     * presenter with the chosen paragraphs.
     */
    private BookChapterInfo chapter;
    private TextbookResourceInfo bookInfo;
    private ChapterAdapter adapter;
    private ArrayList<SelectClass> selectedClasses;
    private SubjectType subject;
    /**
     * While true, showChapters expands every group after a load; set to true again whenever a new
     * book is returned.
     */
    private boolean expandOnLoad = true;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Called from SelBookResourceAct in chapter-selection mode with the tapped book.
     */
    public static void start(Activity act, TextbookResourceInfo book, ArrayList<SelectClass> classList, SubjectType subject) {
        Intent intent = new Intent(act, SelChapterAct.class);
        intent.putExtra(EXTRA_SELECT_BOOK, book);
        intent.putExtra("extra.select.classes", classList);
        intent.putExtra("subject", subject);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_sel_chapter;
    }

    public ChapterQuestionPresenterImpl createPresenter() {
        bookInfo = (TextbookResourceInfo) getIntent().getSerializableExtra(EXTRA_SELECT_BOOK);
        selectedClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra("extra.select.classes");
        subject = (SubjectType) getIntent().getSerializableExtra("subject");
        return new ChapterQuestionPresenterImpl(this, context, bookInfo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleBar.setRightText(getString(R.string.homework_change_book));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        updateTitle();
        // The bottom bar appears only for English, and the count starts at 0, so preview and
        // publish begin grey.
        layoutBottom.setVisibility(subject == SubjectType.ENGLISH ? View.VISIBLE : View.GONE);
        updateParagraphCount(0);
        //触发刷新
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

            // Opens book selection in pick-book mode with request code 38; the chosen book is
            // handled in onActivityResult.
            @Override
            public void onClickRightCtv() {
                //点击右侧切换图书按钮
                SelBookResourceAct.startForResult(SelChapterAct.this, 38, subject);
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    private void updateTitle() {
        if (bookInfo != null) {
            titleBar.setTitleText(bookInfo.getName());
        } else {
            titleBar.setTitleText(getString(R.string.homework_sel_book));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Returning true consumes group taps, so groups do not expand or collapse on tap.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Positions index the presenter's group list, the same list the adapter was built
                // on. Chinese opens paragraph selection, English opens the paragraph question
                // screen with the current count and the chapter's questions, and other subjects
                // only store the chapter.
                BookChapterGropInfo groupInfo = ((ChapterQuestionPresenterImpl) getPresenter()).getChapterGroups().get(groupPosition);
                chapter = groupInfo.getChildrenListEx().get(childPosition);
                if (subject == SubjectType.CHINESE) {
                    //跳转到选段落
                    SelParagraphAct.start(SelChapterAct.this, selectedClasses, chapter);
                } else if (subject == SubjectType.ENGLISH) {
                    //英语进入段落选题
                    EnglishParagraphAct.start(SelChapterAct.this, chapter, ((ChapterQuestionPresenterImpl) getPresenter()).getQuestionCount(), ((ChapterQuestionPresenterImpl) getPresenter()).getChapterQuestions(chapter), 1);
                }
                return false;
            }
        });
        //点击去预览
        tvGoPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPreview();
            }
        });
        //点击去发布
        tvGoPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPublish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled; any other result leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            // A returned book resets expansion, goes to the presenter, retitles the screen and
            // reloads; a missing extra keeps the old book.
            if (requestCode == 38 && data != null) {
                bookInfo = (TextbookResourceInfo) data.getSerializableExtra(SelBookResourceAct.EXTRA_RESULT);
                if (bookInfo != null) {
                    expandOnLoad = true;
                    ((ChapterQuestionPresenterImpl) getPresenter()).setTextbook(bookInfo);
                    updateTitle();
                    //触发刷新
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            } else if (requestCode == REQUEST_PARAGRAPH && data != null) {//从选择段落页面返回过来
                // The paragraph list goes to the presenter for the tapped chapter and the count is
                // redrawn. Then goPreview and goPublish run if the child set their flags, in that
                // order when both are set.
                boolean fromPreview = data.getBooleanExtra("goPre", false);
                boolean fromPublish = data.getBooleanExtra("goPub", false);
                //接收选择的数据
                ArrayList paragraphs = (ArrayList) data.getSerializableExtra("paragraphList");
                ((ChapterQuestionPresenterImpl) getPresenter()).updateChapterParagraphs(paragraphs, chapter);
                updateParagraphCount(((ChapterQuestionPresenterImpl) getPresenter()).getQuestionCount());
                if (fromPreview) {
                    goPreview();
                }
                if (fromPublish) {
                    goPublish();
                }
            } else if (requestCode == REQUEST_PUBLISH) {
                //发布作业
                goPublish();
            } else if (requestCode == REQUEST_HOME_LIST) {
                //发布完直接跳转到作业列表
                HomeWorkListAct.start(this, true);
                // After HomeWorkListAct opens, this screen finishes, so back navigation skips it.
                finish();
            }
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // Skipped while finishing or before the views are bound.
        if (isViewFinishing() || mProgressLayout == null) {
            return;
        }
        // With no network, the spinner stops and an error page offers a retry that starts the
        // refresh again; the presenter is not asked to load.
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
        ((ChapterQuestionPresenterImpl) getPresenter()).loadChapterGroups();
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void finishRefresh() {
        if (!isViewFinishing() && mRefreshLayout != null) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
        }
    }

    @Override
    public void showChapters() {
        if (isViewFinishing() || expandListView == null) {
            return;
        }
        // The adapter is built once over the presenter's group list, and each call notifies it.
        // While expandOnLoad is set, every group is expanded; for example, three groups means
        // indices 0, 1 and 2.
        if (adapter == null) {
            adapter = new ChapterAdapter(this.context, ((ChapterQuestionPresenterImpl) getPresenter()).getChapterGroups(), subject);
            expandListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        if (expandOnLoad) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandListView.expandGroup(i);
            }
        }
        updateEmptyState();
    }

    @Override
    public void updateEmptyState() {
        if (isViewFinishing() || mProgressLayout == null) {
            return;
        }
        // Zero groups shows the empty page.
        if (adapter.getGroupCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
        }
    }

    @Override
    public void updateParagraphCount(int num) {
        // Only the colours change: with num above 0 both buttons use the action colour, with 0
        // both turn grey, and goPreview and goPublish make their own count check.
        tvParagraphNum.setText(getString(R.string.homework_paragraph_all_question, num));
        tvGoPublish.setTextColor(AgreementTextUtils.getColor(this.context, num > 0 ? R.color.common_nav_action_color : R.color.common_color_cccccc));
        tvGoPreView.setTextColor(AgreementTextUtils.getColor(this.context, num > 0 ? R.color.common_nav_action_color : R.color.common_color_cccccc));
    }

    /**
     * Does nothing when the presenter counts no questions, so a grey button has no effect.
     */
    private void goPreview() {
        if (((ChapterQuestionPresenterImpl) getPresenter()).getQuestionCount() > 0) {
            //去选题预览
            ParagraphPreviewAct.startFromPreviewList(this, ((ChapterQuestionPresenterImpl) getPresenter()).getParagraphs(), 2);
        }
    }

    /**
     * Same guard; the publish screen gets the classes, chapter names and English questions and
     * answers under REQUEST_HOME_LIST.
     */
    private void goPublish() {
        if (((ChapterQuestionPresenterImpl) getPresenter()).getQuestionCount() > 0) {
            //教师端发布作业
            TeacherPublishMissionAct.startForResult(this, selectedClasses, null, ((ChapterQuestionPresenterImpl) getPresenter()).getChapterNames(), ((ChapterQuestionPresenterImpl) getPresenter()).getEnglishQuestion(), REQUEST_HOME_LIST);
        }
    }
}
