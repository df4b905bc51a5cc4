/*
 * Lets a teacher pick paragraphs of one book chapter from an expandable list, choosing for each
 * paragraph a genDu option, a read option or both, while a running question count is kept and new
 * selections are refused once it reaches 50. start() packs the chapter, the caller's current
 * question count and its earlier selection into the intent, and createPresenter() reads them back
 * into fields. Pull-to-refresh asks the presenter to load the chapter's paragraphs, and
 * refreshList() then builds or redraws the list. Every way out sets RESULT_OK with the presenter's
 * selected paragraphs; the preview and publish buttons also add a flag and work only when the
 * count is above zero.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.QuestionDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphContract2;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphPresenterImpl2;
import com.elbevik.app.klxt.teacher.homework.view.adapter.ParagraphAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.CustomExpandableListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class EnglishParagraphAct extends BaseAppActivity<ParagraphPresenterImpl2> implements ParagraphContract2.ParagraphView, OnRefreshListener {

    /**
     * Intent keys are private, so callers must launch through start() for createPresenter() to
     * find its inputs.
     */
    private static final String EXTRA_BOOK = "extra.book";
    private static final String EXTRA_QUESTION_NUM = "extra.question.num";
    private static final String EXTRA_SELECT_QUESTION = "extra.select.question";

    /**
     * userToken is filled from UserInfoStore.getSchoolCode and passed to loadParagraphs as its
     * second argument.
     */
    private String userId, userToken;

    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R2.id.lv_english_paragraph)
    CustomExpandableListView mListView;
    @BindView(R2.id.tv_go_preview)
    TextView tvGoPreView;
    @BindView(R2.id.tv_paragraph_num)
    TextView tvParagraphNum;
    @BindView(R2.id.tv_go_publish)
    TextView tvGoPublish;

    private ParagraphAdapter adapter;

    private BookChapterInfo bookChapter;

    /**
     * Question count, seeded from the caller's count and changed only by updateSelectedCount,
     * which keeps it at zero or above.
     */
    private int questionNum;

    @Override
    public ParagraphPresenterImpl2 providePresenter() {
        // Delegates to createPresenter(), which also fills the activity's fields from the intent
        // as a side effect.
        return createPresenter();
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode; the selection list
     * travels as a Serializable extra.
     */
    public static void start(Activity context,
                             BookChapterInfo bookChapter,
                             int selectQuestionNum,
                             ArrayList<QuestionDetail> selectQuestionList,
                             int requestCode) {
        Intent intent = new Intent(context, EnglishParagraphAct.class);
        intent.putExtra(EXTRA_BOOK, bookChapter);
        intent.putExtra(EXTRA_QUESTION_NUM, selectQuestionNum);
        intent.putExtra(EXTRA_SELECT_QUESTION, selectQuestionList);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_english_paragraph_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // bookChapter is read from the intent in createPresenter(), which must therefore run
        // before initData or this line throws.
        titleBar.setTitleText(bookChapter.getChapter());
        titleBar.hiddenRightCtv();

        // Adding or subtracting zero leaves the count as passed in and only draws its text and
        // button colours.
        updateSelectedCount(false, 0);

        mRefreshLayout.setOnRefreshListener(this);
        // The whole chapter arrives in one load, so there is no paging.
        mRefreshLayout.setEnableLoadMore(false);

        // autoRefresh drives onRefresh, which starts the first load.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // The left title button returns the same result as the back key.
                finishWithResult();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        tvGoPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no questions the button is greyed and a tap does nothing.
                if (questionNum > 0) {
                    Intent intent = new Intent();
                    // The "goPre" flag, or "goPub" for publish, lets the caller tell these exits
                    // from a plain return, which sends only "paragraphList".
                    intent.putExtra("goPre", true);
                    intent.putExtra("paragraphList", getPresenter().getSelectedParagraphs());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        tvGoPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionNum > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("goPub", true);
                    intent.putExtra("paragraphList", getPresenter().getSelectedParagraphs());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishing is left to finishWithResult, which always reports
        // RESULT_OK, even with nothing selected.
        finishWithResult();
    }

    public ParagraphPresenterImpl2 createPresenter() {
        userId = UserInfoStore.getUserId(context);

        userToken = UserInfoStore.getSchoolCode(context);

        bookChapter = (BookChapterInfo) getIntent().getSerializableExtra(EXTRA_BOOK);

        // Defaults to 0 when the caller did not pass a count.
        questionNum = getIntent().getIntExtra(EXTRA_QUESTION_NUM, 0);

        ArrayList<QuestionDetail> selectQuestionList = (ArrayList<QuestionDetail>) getIntent()
                .getSerializableExtra(EXTRA_SELECT_QUESTION);

        // Requires the EXTRA_BOOK extra, which start() always sets.
        String chapter = bookChapter.getChapter();

        return new ParagraphPresenterImpl2(this, context, chapter, selectQuestionList);

    }

    @Override
    public void refreshList() {
        // The adapter is created on the first load with the presenter's list; later loads only
        // redraw it.
        if (adapter == null) {
            adapter = new ParagraphAdapter(getPresenter().getParagraphs(), context);
            mListView.setAdapter(adapter);
            adapter.setActionListener(new ParagraphAdapter.ParagraphActionListener() {
                @Override
                public void onParagraphSelect(int groupPosition) {
                    ParagraphInfo paragraph = getPresenter().getParagraphs().get(groupPosition);
                    boolean oriStatus = paragraph.isSelected();
                    boolean status = !oriStatus;
                    // The 50 cap applies only when selecting, so deselecting always works; the
                    // redraw shows the row again from its unchanged data.
                    if (status && questionNum >= 50) {
                        adapter.notifyDataSetChanged();
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_more_english_paragraph));
                        return;
                    }

                    // The amount is computed before the flags change. Deselecting with both
                    // options on gives a count of 5 → 3; deselecting with one option on gives 5 →
                    // 4; selecting adds 1.
                    updateSelectedCount(status, (paragraph.isGenDu() && paragraph.isRead()) ? 2 : 1);

                    paragraph.setSelected(status);
                    // Selecting turns genDu on and read off, so a new selection counts as one
                    // question; deselecting turns both options off.
                    paragraph.setGenDu(status);

                    paragraph.setRead(false);

                    if (status) {
                        // Expanding shows the paragraph's option row.
                        mListView.expandGroup(groupPosition);
                    } else {
                        mListView.collapseGroup(groupPosition);
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onGenDuClick(int groupPosition) {
                    ParagraphInfo paragraph = getPresenter().getParagraphs().get(groupPosition);
                    boolean status = !paragraph.isGenDu();
                    if (status && questionNum >= 50) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_more_english_paragraph));
                        return;
                    }

                    paragraph.setGenDu(status);
                    // Once both options are off the paragraph is unselected and collapsed, and the
                    // count still drops by only 1. For example, a paragraph with only genDu on, at
                    // a count of 5, goes to unselected at 4.
                    if (!paragraph.isGenDu() && !paragraph.isRead()) {
                        paragraph.setSelected(false);
                        mListView.collapseGroup(groupPosition);
                    }

                    updateSelectedCount(status, 1);

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onReadClick(int groupPosition) {
                    ParagraphInfo paragraph = getPresenter().getParagraphs().get(groupPosition);
                    boolean status = !paragraph.isRead();
                    if (status && questionNum >= 50) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_more_english_paragraph));
                        return;
                    }

                    paragraph.setRead(status);
                    // The same rule as onGenDuClick: with both options off, the paragraph drops
                    // out of the selection.
                    if (!paragraph.isGenDu() && !paragraph.isRead()) {
                        paragraph.setSelected(false);
                        mListView.collapseGroup(groupPosition);
                    }

                    updateSelectedCount(status, 1);

                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // Chooses between the content and the empty view from the
        // adapter's group count.
        showContentOrEmpty();
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void showContentOrEmpty() {
        // Needs the adapter that refreshList creates; it picks the empty view when the chapter has
        // no paragraphs.
        if (adapter.getGroupCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
        }
    }

    @Override
    public void selectParagraph(int groupPosition) {
        // Opens a group for the presenter without changing selection flags or the count.
        mListView.expandGroup(groupPosition);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Used by the back key and the left title button; unlike the preview and publish buttons,
        // it returns the selection whatever the count.
        intent.putExtra("paragraphList", getPresenter().getSelectedParagraphs());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds value when status is true and subtracts it otherwise, then clamps at zero: a count of 1
     * minus 2 gives 0. The buttons take the action colour only above zero, which matches the > 0
     * guards in initListeners.
     */
    private void updateSelectedCount(boolean status, int value) {
        if (status) {
            questionNum += value;
        } else {
            questionNum -= value;
        }
        if (questionNum < 0) {
            questionNum = 0;
        }
        tvParagraphNum.setText(getString(R.string.homework_paragraph_all_question, questionNum));
        tvGoPublish.setTextColor(AgreementTextUtils.getColor(context, questionNum > 0 ?
                R.color.common_nav_action_color : R.color.common_color_cccccc));
        tvGoPreView.setTextColor(AgreementTextUtils.getColor(context, questionNum > 0 ?
                R.color.common_nav_action_color : R.color.common_color_cccccc));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // When offline, the spinner is stopped and an error view is shown whose retry button runs
        // autoRefresh and so comes back here.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected),
                    null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }

        // Loads by chapter id; the results come back through the ParagraphView callbacks such as
        // refreshList.
        getPresenter().loadParagraphs(userId, userToken, bookChapter.getId());
    }
}
