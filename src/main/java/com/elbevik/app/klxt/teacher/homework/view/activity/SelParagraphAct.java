/*
 * Lists the paragraphs of a book chapter for a teacher who has already picked classes, and starts
 * publishing a task from them. Paragraphs load through the presenter on pull-to-refresh. The right
 * title action switches between whole-chapter mode and a checkable mode, where single paragraphs
 * are toggled and counted on the publish button. Publishing copies the selection into the
 * presenter's selected paragraph info, closes every activity except the main one and opens
 * TeacherPublishMissionAct. Back and the left title button both ask for confirmation before
 * leaving.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.view.adapter.SelParagrapAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class SelParagraphAct extends BaseAppActivity implements ParagraphDetailContract.ParagraphDetailView, OnRefreshListener {
    private static final String EXTRA_BOOK = "extra.book";

    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3255)
    RecyclerView recyclerView;
    @BindView(3199)
    ProgressFrameLayout mProgressLayout;
    @BindView(3521)
    TextView tvPublish;
    private SelParagrapAdapter adapter;

    private ArrayList<SelectClass> selectedClasses;
    private BookChapterInfo chapterInfo;

    /**
     * Package-private so the router injector in this package can fill it; it stays null when no
     * MainService is found.
     */
    MainService mainService;

    /**
     * Not started for a result; the class list travels under SelClassAct's result key.
     */
    public static void start(Activity activity, ArrayList<SelectClass> selectedClasses, BookChapterInfo chapterInfo) {
        Intent intent = new Intent(activity, SelParagraphAct.class);
        intent.putExtra(EXTRA_BOOK, chapterInfo);
        intent.putExtra(SelClassAct.EXTRA_SELECT_CLASSES, selectedClasses);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_sel_paragraph;
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        return newPresenter();
    }

    public ParagraphDetailPresenterImpl newPresenter() {
        // Both extras are read here, before the presenter exists, because the presenter takes
        // chapterInfo and initData reads it for the title.
        selectedClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra(SelClassAct.EXTRA_SELECT_CLASSES);
        chapterInfo = (BookChapterInfo) getIntent().getSerializableExtra(EXTRA_BOOK);
        return new ParagraphDetailPresenterImpl(this, context, chapterInfo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fills mainService before the publish button can use it.
        RouterInjector.inject(this);
        titleBar.setTitleText(chapterInfo.getChapter());
        titleBar.setRightText(getString(R.string.homework_sel_paragraph));
        // Creates the adapter that initListeners dereferences, so this must run before the
        // listeners are attached; autoRefresh then triggers onRefresh for the first load.
        refreshData();
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                exitWithConfirm();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // The right title text doubles as the mode state. The select label enters
                // checkable mode with a zero count; the cancel label leaves it and clears the
                // presenter's selection.
                if (titleBar.getRightCtv().getText().equals(getString(R.string.homework_sel_paragraph))) {
                    titleBar.setRightText(getString(R.string.homework_sel_cancle_paragraph));
                    tvPublish.setText(getString(R.string.homework_sel_publsh_size, 0));
                    adapter.setCheckable(true);
                } else if (titleBar.getRightCtv().getText().equals(getString(R.string.homework_sel_cancle_paragraph))) {
                    titleBar.setRightText(getString(R.string.homework_sel_paragraph));
                    tvPublish.setText(getString(R.string.homework_sel_publsh));
                    ((ParagraphDetailPresenterImpl) getPresenter()).clearSelection();
                    adapter.setCheckable(false);
                }
                // Redraws the rows in the new mode and updates the empty view.
                refreshData();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        adapter.setParagraphListener(new SelParagrapAdapter.OnParagraphClickListener() {
            @Override
            public void onParagraphClick(DetailParagraph paragraph, int position) {
                // Taps do nothing outside checkable mode. Inside it, the row is flipped and
                // redrawn alone, and the button shows the presenter's selected count.
                if (adapter.isCheckable()) {
                    paragraph.setSelect(!paragraph.isSelect());
                    adapter.notifyItemChanged(position);
                    tvPublish.setText(getString(R.string.homework_sel_publsh_size, ((ParagraphDetailPresenterImpl) getPresenter()).getSelectedParagraphs().size()));
                }
            }
        });

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs loaded paragraphs, and in checkable mode at least one selected
                // paragraph.
                if (((ParagraphDetailPresenterImpl) getPresenter()).getParagraphs().size() <= 0) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_no_paragraph_conten));
                    return;
                }
                if (adapter.isCheckable() && ((ParagraphDetailPresenterImpl) getPresenter()).getSelectedParagraphs().size() <= 0) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_no_paragraph));
                    return;
                }
                ParagraphInfo selectedParagraph = ((ParagraphDetailPresenterImpl) getPresenter()).getSelectedParagraph();
                // The suffix is set only in checkable mode when the selected count differs from
                // the answer count. For example, 2 chosen of 5 answers gives 2 != 5 and the
                // suffix; all 5 chosen gives an empty suffix.
                String cuo = adapter.isCheckable() && selectedParagraph != null &&
                        selectedParagraph.getAnswers() != null &&
                        ((ParagraphDetailPresenterImpl) getPresenter()).getSelectedParagraphs().size() != selectedParagraph.getAnswers().size() ? "节选" : "";
                // Replacing the answers must come after the suffix check, because afterwards both
                // counts would always match.
                if (selectedParagraph != null && adapter.isCheckable()) {
                    selectedParagraph.setAnswers(((ParagraphDetailPresenterImpl) getPresenter()).getSelectedParagraphs());
                }

                // Clears the back stack down to the main activity before opening the publish
                // screen; this is skipped when no MainService was injected.
                if (mainService != null) {
                    AppActivityManager.getInstance().finishAllExcept(mainService.getMainActivityClass());
                }
                // The title is the chapter name in book-title brackets, a space, then the suffix.
                TeacherPublishMissionAct.start(SelParagraphAct.this, selectedClasses, selectedParagraph, "《" + chapterInfo.getChapter() + "》 " + cuo, null);
            }
        });
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // When offline, the refresh spinner is stopped and an error view offers retry, which calls
        // autoRefresh and so comes back here.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(refreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.autoRefresh(refreshLayout);
                }
            });
        } else {
            ((ParagraphDetailPresenterImpl) getPresenter()).loadDetailParagraphs(SubjectType.CHINESE);
        }
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void refreshList() {
        // Ends the refresh animation unless the activity is finishing or the view is unbound.
        if (!isFinishing() && mRefreshLayout != null) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
        }
    }

    @Override
    public void refreshData() {
        // The first call builds the adapter over the presenter's paragraph list and sets up
        // refresh with load-more disabled; later calls only notify the adapter.
        if (adapter == null) {
            adapter = new SelParagrapAdapter(context, ((ParagraphDetailPresenterImpl) getPresenter()).getParagraphs());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            adapter.notifyDataSetChanged();
        }
        showEmpty();
    }

    @Override
    public void showEmpty() {
        // Shows content when paragraphs exist and the empty view otherwise; nothing happens while
        // finishing.
        if (!isFinishing() && mProgressLayout != null) {
            if (((ParagraphDetailPresenterImpl) getPresenter()).getParagraphs().size() > 0) {
                mProgressLayout.showContent();
            } else {
                mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
            }
        }
    }

    @Override
    public void showPhotoMode(boolean isPhotoMode) {
        // Photo mode hides the right title action, so checkable mode cannot be toggled there; the
        // adapter must already exist.
        if (isPhotoMode) {
            titleBar.hiddenRightCtv();
        } else {
            titleBar.showRightCtv();
        }
        adapter.setImageMode(isPhotoMode);
    }

    /**
     * Back goes through the same confirmation as the left title button instead of finishing
     * directly.
     */
    @Override
    public void onBackPressed() {
        exitWithConfirm();
    }

    private void exitWithConfirm() {
        View headerView = new DialogView(context).getHeaderView(false, getString(R.string.common_tip_text), false, -1);
        View contentView = new DialogView(context).getContentView(getString(R.string.common_cancel_edit), false);
        View buttonView = new DialogView(SelParagraphAct.this).getFooterView(false, true, false, getString(R.string.common_cancel), getString(R.string.common_sure), "");
        CommonFragmentDialog.newInstance()
                .setHeadView(headerView)
                .setFooterView(buttonView)
                .setContentView(contentView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog baseFragmentDialog, View view) {
                        int i = view.getId();
                        // Confirm closes the dialog and the activity; cancel only closes the
                        // dialog; other ids are ignored.
                        if (i == R.id.confirm_btn) {
                            baseFragmentDialog.dismiss();
                            finish();

                        } else if (i == R.id.cancel_btn) {
                            baseFragmentDialog.dismiss();
                        }
                    }
                }).show(getSupportFragmentManager());
    }
}
