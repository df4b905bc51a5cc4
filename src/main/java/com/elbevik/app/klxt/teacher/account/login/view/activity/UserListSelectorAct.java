/*
 * Lets the user pick one account from a list of UserInfo passed in the Intent, then posts the
 * chosen account together with the login request on RxBus. start packs the list and the
 * LoginRequest. initData reads them back, closes the screen if the list is null or empty, turns
 * off refresh and load-more, and builds the adapter through setupList. initView attaches the item
 * click handler only if the adapter already exists at that point. A click refuses userType 0 and
 * any source rejected by UserInfoCache.isRealSource, marks the clicked entry as the only checked
 * one and posts a LoginMessage on channel 5.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.view.adapter.UserListAdapter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class UserListSelectorAct extends BaseAppActivity implements PushContract.PushView {

  private static final String EXTRA_DATA_LIST = "extra_dataList";
  private static final String EXTRA_LOGIN_PARAMS = "extra_login_params";
  @BindView(R2.id.recyclerview)
  RecyclerView recyclerView;
  @BindView(R2.id.refresh_layout)
  SmartRefreshLayout mRefreshLayout;
  @BindView(R2.id.progress_layout)
  ProgressFrameLayout mProgressLayout;

  private LoginRequest loginParams;
  private ArrayList<UserInfo> userList;
  private UserListAdapter adapter;

  @Override
  public MvpBase.MvpPresenter providePresenter() {
    return buildPresenter();
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, for example an application
   * context, and still start the screen.
   */
  public static void start(Context context,
      ArrayList<UserInfo> userList, LoginRequest params) {
    Intent intent = new Intent(context, UserListSelectorAct.class);
    intent.putExtra(EXTRA_DATA_LIST, userList);
    intent.putExtra(EXTRA_LOGIN_PARAMS, params);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.common_layout_toolbar_refresh_recyclerview;
  }

  public PushPresenterImpl buildPresenter() {
    return new PushPresenterImpl();
  }

  @Override protected void initTitleBar(Bundle savedInstanceState) {
    super.initTitleBar(savedInstanceState);
    titleBar.setTitleText(R.string.account_choose_account);
    titleBar.hiddenRightCtv();
    titleBar.setDelegate(new BGATitleBar.Delegate() {
      @Override public void onClickRightCtv() {
      }

      @Override public void onClickRightSecondaryCtv() {
      }

      @Override public void onClickTitleCtv() {

      }

      @Override public void onClickLeftCtv() {
        finish();
      }
    });
  }

  @Override protected void initData(Bundle savedInstanceState) {
    RouterInjector.inject(this);
    super.initData(savedInstanceState);

    // Both values come back as Serializable extras, under the same keys start used.
    loginParams = (LoginRequest) getIntent().getSerializableExtra(EXTRA_LOGIN_PARAMS);
    userList = (ArrayList<UserInfo>) getIntent().getSerializableExtra(EXTRA_DATA_LIST);
    // With nothing to choose, the screen closes. The return also leaves adapter null, so initView
    // attaches no handler.
    if (userList == null || userList.size() <= 0) {
      finish();
      return;
    }

    // The list is fixed for the life of the screen, so pull-to-refresh and paging are turned off.
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setEnableLoadMore(false);

    setupList();
  }

  @Override protected void initView() {
    super.initView();

    if (!isFinishing() && adapter != null) {
      adapter.setOnItemClickListener(new UserListAdapter.UserItemClickListener() {
        @Override public void onItemClick(UserInfo userInfo) {
          if (userInfo.getUserType() == 0) { //学生
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_student_cant_login_teacher_app));
            return;
          }
          // Users whose getWhereFrom value isRealSource rejects are refused with the
          // account_regist_user_cant_login_teacher_app message.
          if (!UserInfoCache.isRealSource(context, userInfo.getWhereFrom())) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_regist_user_cant_login_teacher_app));
            return;
          }

          try {
            if (userList.size() > 0) {
              // Every entry is cleared before the clicked one is set, so only one is ever checked.
              // For example, clicking the second of three users leaves only index 1 checked.
              for (UserInfo model : userList) {
                model.setChecked(false);
              }

              // The clicked entry is found with indexOf, which matches on UserInfo's equals.
              int index = userList.indexOf(userInfo);
              UserInfo model = userList.get(index);
              model.setChecked(true);

              adapter.notifyDataSetChanged();

              if (loginParams.from == 0) { // 0 - 表示用户名密码登录
                // Copies the request's username and password onto the chosen user with setYhm and
                // setMm. ScanActivity sets from to 2, so scan logins skip this.
                userInfo.setYhm(loginParams.username);
                userInfo.setMm(loginParams.password);
              }

              LoginMessage message = new LoginMessage();
              message.request = loginParams;
              message.userInfo = userInfo;
              // No code is set on this message, unlike ScanActivity's single-user post on channel
              // 7.
              RxBus.getInstance().post(5, message);
            }
          } catch (Exception e) {
            // Any failure during selection is only logged, and the screen stays open.
            Log.d(className, Log.getStackTraceString(e));
          }
        }
      });
    }
  }

  /**
   * Builds the adapter and layout manager on the first call only; later calls just refresh the
   * rows.
   */
  private void setupList() {
    if (isFinishing() || recyclerView == null) return;

    if (adapter == null) {
      adapter = new UserListAdapter(this, userList);
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }

    updateEmptyState();
  }

  /**
   * Shows the list when the adapter has rows, otherwise the empty placeholder with
   * common_empty_no_message.
   */
  private void updateEmptyState() {
    if (!isFinishing() && mProgressLayout != null) {
      if (adapter.getItemCount() > 0) {
        mProgressLayout.showContent();
      } else {
        mProgressLayout.showEmpty(R.drawable.common_icon_empty,
            getString(R.string.common_empty_no_message), null);
      }
    }
  }
}
