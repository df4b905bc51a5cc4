/*
 * Shows the accounts found for a password-recovery request as a single-choice list. Once one is
 * picked, it writes that account's user id and bak flag into the request and opens
 * FindInputNewPassAct. start() passes the request and the account list as intent extras, and
 * initData reads them back and fills the RecyclerView. The item listener marks the tapped account
 * and stores its index in selectedIndex. The Next button reads that index and the account's
 * checked flag, so the two listeners share that state.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.view.adapter.ForgetPwdListAdapter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;

import java.util.ArrayList;

//找回密码时的账号选择列表
public class KLXTFindPwdListAct extends BaseAppActivity implements PushContract.PushView {

    /**
     * Key for the account-list extra, used by both start and initData; the request extra uses the
     * same literal in both places instead.
     */
    private static final String extraUserInfosKey = "extra_userInfos";

    @BindView(R2.id.account_recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.btn_next)
    Button btnNext;

    private ForgetPwdListAdapter adapter;
    private ArrayList<UserInfo> userInfos;
    /**
     * Position of the last tapped row. It starts at 0, but Next goes ahead only if that entry is
     * checked, so without a tap the user gets the warning unless the first account arrived already
     * checked.
     */
    private int selectedIndex = 0;

    private FindPwdRequest requestParams;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    public PushPresenterImpl createPresenter() {
        return new PushPresenterImpl();
    }

    /**
     * Both objects travel as Serializable extras, and initData reads them back with
     * getSerializableExtra under the same keys.
     */
    public static void start(Activity activity, FindPwdRequest requestObj, ArrayList<UserInfo> userInfos) {
        Intent intent = new Intent(activity, KLXTFindPwdListAct.class);
        intent.putExtra("extra_findpwd_request_params", requestObj);
        intent.putExtra(extraUserInfosKey, userInfos);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_account_forgot_pwd;
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);

        // Only the left (back) control stays visible, and the delegate below makes it close the
        // screen.
        titleBar.hiddenTitleCtv();
        titleBar.hiddenRightCtv();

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

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both extras are required. If either is missing, an error toast is shown and the screen
        // finishes before any adapter is set. An empty list passes this check; Next then just
        // shows the choose-account warning because size is 0.
        requestParams = (FindPwdRequest) getIntent().getSerializableExtra("extra_findpwd_request_params");
        userInfos = (ArrayList<UserInfo>) getIntent().getSerializableExtra(extraUserInfosKey);
        if (userInfos == null || requestParams == null) {
            showMessage(ToastUtil.ToastType.ERROR, "参数错误");
            finish();
            return;
        }
        // 垂直线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this same list, so the checked flags set by ItemClickListener appear
        // after notifyDataSetChanged.
        adapter = new ForgetPwdListAdapter(this, userInfos, new ItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces repeated taps so the next screen is not started twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                try {
                    // For example, after tapping row 2, selectedIndex is 2 and that account is
                    // checked, so its userId and fromBak are copied into requestParams. The
                    // request is changed in place, then passed on.
                    if (userInfos.size() > 0 && userInfos.get(selectedIndex).isChecked()) {
                        UserInfo userInfo = userInfos.get(selectedIndex);
                        requestParams.userId = userInfo.getUserId();
                        requestParams.isbak = userInfo.getFromBak();
                        FindInputNewPassAct.start(KLXTFindPwdListAct.this, requestParams);
                    } else {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_choose_account));
                    }
                } catch (Exception e) {
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Enforces single selection: clears every checked flag, sets only the tapped one, and records
     * its position for the Next button.
     */
    private class ItemClickListener implements ForgetPwdListAdapter.ForgetPwdItemClickListener {


        @Override
        public void onItemClick(View view, int position) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            try {
                // The position is used directly as a list index, so it must be within the list
                // bounds.
                if (userInfos.size() > 0) {
                    selectedIndex = position;
                    // 单选：只保留点击的账号为选中状态
                    for (UserInfo userInfo : userInfos) {
                        userInfo.setChecked(false);
                    }
                    userInfos.get(position).setChecked(true);
                    // A full refresh is used so that the previously checked row is redrawn
                    // unchecked as well.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d(className, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userInfos can still be null here when initData finished early. Clearing also empties the
        // list the adapter holds.
        if (userInfos != null) {
            userInfos.clear();

        }
    }

}
