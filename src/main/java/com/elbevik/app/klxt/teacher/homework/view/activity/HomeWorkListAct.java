/*
 * Shows homework lists in four tabs, each a HomeWorkListFragment built from the stored user and a
 * status code, inside a pager linked to a TabLayout. providePresenter creates the CreditPresenter
 * and, while doing so, loads userInfo. initViewPager later uses that user for the fragments and
 * for a per-user publish-success flag. When the flag is set, the screen opens on the second tab
 * and then clears the flag. The isFromPublish extra from start() is passed only to the presenter,
 * and showCredit shows the credit dialog for the values the presenter reports.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.adapter.TabLayoutViewPagerAdapter;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.presenter.CreditContract;
import com.elbevik.app.klxt.teacher.homework.presenter.CreditPresenter;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListAct extends BaseAppActivity implements CreditContract.CreditView {

    private TabLayoutViewPagerAdapter pagerAdapter;
    /**
     * fragments and titles are parallel lists: the title at index i labels the fragment at index
     * i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<>();
    private UserInfo userInfo;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    HackyViewPager viewPager;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return newPresenter();
    }

    public static void start(Activity context, boolean isFromPublish) {
        Intent mIntent = new Intent(context, HomeWorkListAct.class);
        mIntent.putExtra("isFromPublish", isFromPublish);
        context.startActivity(mIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_homework_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViewPager();
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.homework_list_title_student));
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                // The left title button reuses the back-press path.
                onBackPressed();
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

    private void initViewPager() {
        viewPager.setLocked(true);
        // Builds the tabs only while the list is empty, so a second call adds no duplicate pages.
        if (fragments.size() == 0) {
            // Tab order is titles 0–3; the status codes passed below are 4, 1, 2, 3 in that same
            // tab order.
            titles.add("待检查");
            titles.add("进行中");
            titles.add("待发布");
            titles.add("已检查");
            fragments.add(HomeWorkListFragment.newInstance(userInfo, 4));
            fragments.add(HomeWorkListFragment.newInstance(userInfo, 1));
            fragments.add(HomeWorkListFragment.newInstance(userInfo, 2));
            fragments.add(HomeWorkListFragment.newInstance(userInfo, 3));
            pagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(),
                    fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // With the limit equal to the page count (4), every fragment stays alive while the
            // user switches tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            // 需要时切换到“进行中”页，并清除该标记
            if (CheckDetailStatistics.getPublishSuccess(context, userInfo.getUserId())) {
                viewPager.setCurrentItem(1);
                tabLayout.getTabAt(1).select();
                CheckDetailStatistics.savePublishSuccess(context, userInfo.getUserId(), false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void showCredit(CreditAndCount action) {
        ActivityIntegralDialog
                .newInstance(R.drawable.homework_release_success, action.getCredit(), action
                        .getDaycount()).showDialog(getSupportFragmentManager());
    }

    public CreditPresenter newPresenter() {
        // Sets the userInfo field that initViewPager relies on; isFromPublish defaults to false
        // when start() was not used.
        userInfo = UserInfoStore.getUserInfo(context);
        boolean isFromPublish = getIntent().getBooleanExtra("isFromPublish", false);
        return new CreditPresenter(this, context, userInfo, isFromPublish);
    }
}
