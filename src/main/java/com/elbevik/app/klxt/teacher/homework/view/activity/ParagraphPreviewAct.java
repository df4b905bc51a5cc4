/*
 * Shows a homework's paragraphs in an expandable list in one of three modes, chosen by how the
 * screen was started: a preview to confirm before publishing, a saved homework that can be
 * published at once, or a read-only view. providePresenter copies every launch extra into fields,
 * and initData picks the mode from them and asks ParagraphPresenterImpl for data. The presenter
 * calls back through showParagraphs and showSaveSuccess. The adapter built in showParagraphs
 * expands and collapses groups through the check listener set in initListeners. Two of the three
 * launchers expect a result, which this screen sets to RESULT_OK when the right title button is
 * tapped or a save succeeds.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.enums.QualityLevel;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphContract;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.view.adapter.ParagraphGroupAdapter;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

import java.util.ArrayList;

public class ParagraphPreviewAct extends BaseAppActivity implements ParagraphContract.ParagraphView {

    /**
     * Intent extra keys. Each static launcher fills a different subset, but providePresenter reads
     * all five, so an extra that a launcher leaves out is null, or 0 for the quality.
     */
    private static final String HOMEWORK_ID_KEY = "homework.id";
    private static final String HOMEWORK_TITLE_KEY = "homework.title";
    private static final String HOMEWORK_QUALITY_KEY = "homework.quality";
    private static final String PREVIEW_LIST = "preview.list";
    private static final String HOMEWORK_LIST = "homework.list";

    @BindView(R2.id.lv_paragraph_preview)
    CustomExpandableListView mListView;

    @BindView(R2.id.tv_work_quality)
    TextView tvWorkQuality;

    @BindView(R2.id.ll_mission_pub_now)
    LinearLayout llPubNow;

    @BindView(R2.id.tv_mission_willpub_time)
    TextView tvWillPubTime;

    @BindView(R2.id.tv_publish_now)
    TextView tvPublishNow;

    private String homeworkId;
    private String homeworkTitle;
    private int quality;
    private HomeWorkListInfo homeWork;
    private ArrayList<ParagraphInfo> paragraphs;
    private ParagraphGroupAdapter adapter;

    /**
     * Preview mode. The caller gets RESULT_OK only when the right title button is tapped; any
     * other exit leaves the default result.
     */
    public static void startFromPreviewList(Activity at, ArrayList<ParagraphInfo> list, int reqCode) {
        Intent intent = new Intent(at, ParagraphPreviewAct.class);
        intent.putExtra(PREVIEW_LIST, list);
        at.startActivityForResult(intent, reqCode);
    }

    /**
     * Saved-homework mode, started from a Fragment so that the result comes back to that Fragment.
     */
    public static void startFromFragment(Fragment fragment, HomeWorkListInfo homeWork, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), ParagraphPreviewAct.class);
        intent.putExtra(HOMEWORK_LIST, homeWork);
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * Read-only mode, started without asking for a result; the quality int is shown as text
     * through QualityLevel.getQualityName.
     */
    public static void startFromHomework(Activity at, String homeworkId, String homeworkTitle, int quality) {
        Intent intent = new Intent(at, ParagraphPreviewAct.class);
        intent.putExtra(HOMEWORK_ID_KEY, homeworkId);
        intent.putExtra(HOMEWORK_TITLE_KEY, homeworkTitle);
        intent.putExtra(HOMEWORK_QUALITY_KEY, quality);
        at.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_mission_paragraph_preview;
    }

    @Override
    protected void initData(Bundle extraData) {
        super.initData(extraData);
        // The branch order sets precedence: a non-empty preview list wins, then a
        // HomeWorkListInfo, then the id/title/quality extras. For example, startFromFragment
        // leaves paragraphs null, so the second branch runs. startFromHomework leaves both null,
        // so the third runs. An empty preview list also falls through to the later branches.
        if (paragraphs != null && paragraphs.size() > 0) {
            titleBar.setTitleText(getString(R.string.homework_paragraph_preview_title));
            titleBar.showRightCtv();
            titleBar.setRightText(getString(R.string.homework_work_go_publish));
            // The preview data is already in hand, so it is given to the presenter rather than
            // loaded. The quality label and the publish-now row stay hidden.
            tvWorkQuality.setVisibility(View.GONE);
            llPubNow.setVisibility(View.GONE);
            ((ParagraphPresenterImpl) getPresenter()).setParagraphs(paragraphs);
        } else if (homeWork != null) {
            titleBar.setTitleText(homeWork.getDescription());
            titleBar.hiddenRightCtv();
            tvWorkQuality.setVisibility(View.VISIBLE);
            tvWorkQuality.setText(getString(R.string.homework_work_quality, QualityLevel.getQualityName(homeWork.getWorkQuality())));
            // llPubNow is made visible only in this branch, where homeWork is non-null.
            llPubNow.setVisibility(View.VISIBLE);
            tvWillPubTime.setText(getString(R.string.homework_will_publish, homeWork.getWillPublishTime()));
            tvPublishNow.setText(getString(R.string.homework_sel_publsh_now));
            ((ParagraphPresenterImpl) getPresenter()).loadParagraphs("" + homeWork.getId());
        } else {
            titleBar.setTitleText(homeworkTitle);
            titleBar.hiddenRightCtv();
            tvWorkQuality.setVisibility(View.VISIBLE);
            tvWorkQuality.setText(getString(R.string.homework_work_quality, QualityLevel.getQualityName(quality)));
            llPubNow.setVisibility(View.GONE);
            ((ParagraphPresenterImpl) getPresenter()).loadParagraphs(homeworkId);
        }
    }

    @Override
    protected void initTitleBar(Bundle extraData) {
        super.initTitleBar(extraData);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // Ignores a tap that ClickUtil judges too close to the previous one.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Only the preview mode shows this right button, so this RESULT_OK reaches a
                // caller that used startFromPreviewList.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The adapter is created in showParagraphs and must exist by this point. Each group's
        // check callback expands or collapses that group on the list.
        adapter.setParagraphCheckListener(new ParagraphGroupAdapter.ParagraphCheckListener() {
            @Override
            public void onParagraphCheck(int groupPosition, boolean open) {
                if (open) {
                    mListView.expandGroup(groupPosition);
                } else {
                    mListView.collapseGroup(groupPosition);
                }
            }
        });
        // Publish-now asks the presenter to save a draft with the homework's end date. It reads
        // homeWork, which is set only in the second initData mode. The presenter's success
        // callback is showSaveSuccess.
        tvPublishNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                ((ParagraphPresenterImpl) getPresenter()).saveDraft("" + homeWork.getId(), homeWork.getEndDate());
            }
        });
    }

    @Override
    public ParagraphPresenterImpl providePresenter() {
        // The launch extras are copied into fields here, before the presenter is created;
        // initData's mode choice reads them.
        paragraphs = (ArrayList<ParagraphInfo>) getIntent().getSerializableExtra(PREVIEW_LIST);
        homeworkId = getIntent().getStringExtra(HOMEWORK_ID_KEY);
        homeworkTitle = getIntent().getStringExtra(HOMEWORK_TITLE_KEY);
        // A missing quality extra defaults to 0.
        quality = getIntent().getIntExtra(HOMEWORK_QUALITY_KEY, 0);
        homeWork = (HomeWorkListInfo) getIntent().getSerializableExtra(HOMEWORK_LIST);
        return new ParagraphPresenterImpl(this, context);
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void showParagraphs() {
        // The first call wraps the presenter's paragraph list in a new adapter. Later calls only
        // call notifyDataSetChanged on that adapter and never hand it a new list.
        if (adapter == null) {
            adapter = new ParagraphGroupAdapter(((ParagraphPresenterImpl) getPresenter()).getParagraphs(), context);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSaveSuccess() {
        showMessage(ToastUtil.ToastType.SUCCESS, "布置成功！");
        // 通知其他页面刷新
        RxBus.getInstance().post(9, true);
        // Only the saved-homework mode reaches this point, so the RESULT_OK goes to the Fragment
        // that used startFromFragment.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
