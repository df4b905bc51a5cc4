/*
 * Shows a class's students for one homework mission in three tabs, each holding a
 * StudentsGridFragment built for one work state, and opens the next screen from the check button.
 * initData reads the extras written by start or startFromEngReport, closes the screen if
 * missionId, classCode or className is empty, and otherwise builds the tabs. initView wires the
 * check button and the tab selection. The check button uses the fragment of the tab being shown
 * and the homework's kind to pick the screen it opens.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.view.adapter.TabLayoutViewPagerAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridFragment;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：任务选择学生界面
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MissionChooseStudentAct extends BaseAppActivity<PushPresenterImpl> implements PushContract.PushView {

  // Created once in setupTabs; the check button reaches the current page's fragment through it.
  private TabLayoutViewPagerAdapter pagerAdapter;

  private String missionId;
  private String classCode;
  private String className;
  private HomeWorkListInfo homework;
  // Only startFromEngReport writes this extra, so it is false when the screen is opened through
  // start.
  private boolean fromEngReport;

  @BindView(R.id.tv_mission_check) TextView tvCheck;
  @BindView(R.id.layout_title) TabLayout layoutTitle;
  @BindView(R.id.vp_container) HackyViewPager vpContainer;

  // fragments and tabTitles are index-aligned with tabWorkStates: index 0 pairs the not-complete
  // title with a fragment for state 3, index 1 the complete title with state 1, and index 2 the
  // read title with state 2.
  private ArrayList<Fragment> fragments = new ArrayList<>();
  private List<String> tabTitles = new ArrayList<>();
  // 依次对应未完成、已完成、已读页签
  private int[] tabWorkStates = {3, 1, 2};

  @Override public PushPresenterImpl providePresenter() {
    return createPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.homework_act_mission_choose_student;
  }

  public PushPresenterImpl createPresenter() {
    return new PushPresenterImpl();
  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // These keys must match the ones written by start and startFromEngReport.
    missionId = getIntent().getStringExtra("missionId");
    classCode = getIntent().getStringExtra("classCode");
    className = getIntent().getStringExtra("className");
    homework = (HomeWorkListInfo) getIntent().getSerializableExtra("homework");
    fromEngReport = getIntent().getBooleanExtra("isFromEngReport", false);
    // The title is set before validation, so with an empty className it is set to that value just
    // before the screen closes.
    titleBar.setTitleText(className);

    // The extras are checked in order, and the first empty one is named in the error toast; finish
    // plus return skips setupTabs, so no tabs are built.
    if (StringUtils.isEmpty(missionId)) {
      showMessage(ToastUtil.ToastType.ERROR, "参数missionId传入错误");
      finish();
      return;
    } else if (StringUtils.isEmpty(classCode)) {
      showMessage(ToastUtil.ToastType.ERROR, "参数classCode传入错误");
      finish();
      return;
    } else if (StringUtils.isEmpty(className)) {
      showMessage(ToastUtil.ToastType.ERROR, "参数className传入错误");
      finish();
      return;
    }
    setupTabs();
  }

  @Override protected void initTitleBar(@Nullable Bundle savedInstanceState) {
    super.initTitleBar(savedInstanceState);

    titleBar.setDelegate(new BGATitleBar.Delegate() {
      @Override public void onClickLeftCtv() {
        finish();
      }

      @Override public void onClickTitleCtv() {

      }

      @Override public void onClickRightCtv() {

      }

      @Override public void onClickRightSecondaryCtv() {

      }
    });
  }

  // Builds the titles, fragments, adapter and pager wiring the first time only; the size check
  // keeps a second call from adding duplicate tabs.
  private void setupTabs() {
    if (fragments.size() == 0) {
      tabTitles.add(getString(R.string.homework_not_complete_tip));
      tabTitles.add(getString(R.string.homework_complete_tip));
      tabTitles.add(getString(R.string.homework_read_tip));
      for (int tabWorkState : tabWorkStates) {
        StudentsGridFragment fragment = (StudentsGridFragment) StudentsGridFragment.newInstance(tabWorkState);
        fragments.add(fragment);
      }
      pagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
      vpContainer.setAdapter(pagerAdapter);
      // The limit equals the page count, 3, so every tab's fragment stays alive while switching
      // tabs.
      vpContainer.setOffscreenPageLimit(fragments.size());
      layoutTitle.setupWithViewPager(vpContainer);
      // Starts on the first tab, the not-complete list.
      layoutTitle.getTabAt(0).select();
    }
  }

  @Override protected void initView() {
    tvCheck.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Takes the fragment for the page currently shown, so the finished count comes from
        // whichever tab is selected.
        StudentsGridFragment fragment = (StudentsGridFragment) pagerAdapter.instantiateItem(vpContainer, vpContainer.getCurrentItem());
        // Zero or fewer finished students shows an error and opens nothing.
        if (fragment.getFinishedCount() <= 0) {
          showMessage(ToastUtil.ToastType.ERROR, getString(R.string.homework_no_stu_complete));
          return;
        }
        // With a null homework nothing opens after the count check. Reading homework goes first,
        // then spoken English; anything else opens MissionCompleteAct with isNotChouCha false, so
        // it is started without waiting for a result and the request code 0 is not used.
        if (homework != null) {
          if (homework.isReadHomeWork()) {
            CheckStudentAct.start(MissionChooseStudentAct.this, homework, classCode, fragment.getFinishedCount(), true);
          } else if (homework.isSpokenEnglish()) {
            CheckStudentAct.startWithSubmitEng(MissionChooseStudentAct.this, homework, classCode, true, fromEngReport, "1");
          } else {
            MissionCompleteAct.startForResult(MissionChooseStudentAct.this, missionId, classCode, fragment.getFinishedCount(), false, 0);
          }
        }
      }
    });

    layoutTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        vpContainer.setCurrentItem(tab.getPosition());
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  // Writes no isFromEngReport extra, so fromEngReport reads false.
  public static void start(Activity activity, String missionId, String missionContent, String classCode, String className,
      String jionCount, HomeWorkListInfo homework) {
    Intent intent = new Intent(activity, MissionChooseStudentAct.class);
    intent.putExtra("missionId", missionId);
    intent.putExtra("missionContent", missionContent);
    intent.putExtra("classCode", classCode);
    intent.putExtra("className", className);
    intent.putExtra("jionCount", jionCount);
    intent.putExtra("homework", homework);
    activity.startActivity(intent);
  }

  // Same extras as start, plus the isFromEngReport flag that is passed on to the spoken-English
  // check screen.
  public static void startFromEngReport(Activity activity, String missionId, String missionContent, String classCode, String className,
      String jionCount, HomeWorkListInfo homework, boolean isFromEngReport) {
    Intent intent = new Intent(activity, MissionChooseStudentAct.class);
    intent.putExtra("missionId", missionId);
    intent.putExtra("missionContent", missionContent);
    intent.putExtra("classCode", classCode);
    intent.putExtra("className", className);
    intent.putExtra("jionCount", jionCount);
    intent.putExtra("homework", homework);
    intent.putExtra("isFromEngReport", isFromEngReport);
    activity.startActivity(intent);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Empties the list held by this activity once the screen is destroyed.
    fragments.clear();
  }

  @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

  }
}
