/*
 * Shows the students of one homework notice split over three tabs, each a
 * StudentsGridWorkNoticeFragment created with one of the type codes 1, 2 and 3, inside a view
 * pager linked to a tab layout. initData hides the check label, reads the work id from the
 * launching intent and builds the tabs once. The presenter is a PushPresenterImpl created through
 * providePresenter.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.view.adapter.TabLayoutViewPagerAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridWorkNoticeFragment;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述：未下载 未阅读 已阅读
 */

public class WorkNoticeBrowseDetailAct extends BaseAppActivity implements PushContract.PushView {

    /**
     * Intent extra key under which start passes the work id and initData reads it back.
     */
    public static final String EXTRA_WORK_ID = "EXTRA.WORKID";

    @BindView(R.id.tv_mission_check)
    TextView tvCheck;
    @BindView(R.id.layout_title)
    TabLayout layoutTitle;
    @BindView(R.id.vp_container)
    HackyViewPager vpContainer;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Type codes handed to the fragments in order; the i-th code pairs with the i-th title added
     * in setupTabs, so codes and titles must keep the same length and order.
     */
    private int[] tabTypes = {1, 2, 3};
    private String workId;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_mission_choose_student;
    }

    @Override
    protected void initListeners() {

    }

    public PushPresenterImpl createPresenter() {
        return new PushPresenterImpl();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tvCheck.setVisibility(View.GONE);
        workId = getIntent().getStringExtra(EXTRA_WORK_ID);
        setupTabs();
    }

    private void setupTabs() {
        // The tabs are built only once: if fragments is already filled, no titles or pages are
        // added a second time.
        if (fragments.size() == 0) {
            titles.add(getString(R.string.homework_un_browse));
            titles.add(getString(R.string.homework_browsed));
            titles.add(getString(R.string.homework_un_install));

            for (int i = 0; i < tabTypes.length; i++) {
                StudentsGridWorkNoticeFragment fragment =
                        (StudentsGridWorkNoticeFragment) StudentsGridWorkNoticeFragment.newInstance(tabTypes[i]);

                fragments.add(fragment);
            }

            TabLayoutViewPagerAdapter adapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
            vpContainer.setAdapter(adapter);
            // Keeps all three pages alive off screen, so switching tabs does not destroy and
            // recreate the fragments.
            vpContainer.setOffscreenPageLimit(fragments.size());
            layoutTitle.setupWithViewPager(vpContainer);
        }
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);

        titleBar.setTitleText(getString(R.string.homework_viewer_title));
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickRightCtv() {
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    public static void start(Activity activity, String workId) {
        Intent intent = new Intent(activity, WorkNoticeBrowseDetailAct.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        activity.startActivity(intent);
    }

    /**
     * Only the PersistableBundle variant is overridden, with an empty body; the one-argument save
     * path is left to the base class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references held by this activity once it is destroyed.
        fragments.clear();
    }
}
