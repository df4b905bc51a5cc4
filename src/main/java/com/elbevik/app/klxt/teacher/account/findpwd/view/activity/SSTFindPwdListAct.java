/*
 * Lets the user pick one account from a list when recovering a password, then writes its user id
 * and account type into the request and opens FindInputNewPassAct. start() passes the request and
 * a list of SSTUserInfo under the "accounts" extra. initData reads them back, rejects a missing or
 * empty list, and fills the RecyclerView. The item listener marks the tapped account and stores
 * its index in selectedIndex, which the Next button reads together with that account's checked
 * flag.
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
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.account.view.adapter.SSTForgetPwdListAdapter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;

import java.util.ArrayList;

//找回密码时的账号选择列表
public class SSTFindPwdListAct extends BaseAppActivity implements PushContract.PushView {

    @BindView(R2.id.account_recycler_view)
    RecyclerView accountRecyclerView;
    @BindView(R2.id.btn_next)
    Button btnNext;

    private SSTForgetPwdListAdapter adapter;
    /**
     * The empty list is replaced in initData by the list from the intent, which may be null there.
     */
    private ArrayList<SSTUserInfo> userInfos = new ArrayList<>();

    /**
     * Index of the last tapped row. It starts at 0, so Next goes ahead without a tap only if the
     * first account arrived already checked.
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
     * The "accounts" key must match the one read in initData.
     */
    public static void start(Activity activity, FindPwdRequest requestObj, ArrayList<SSTUserInfo> userInfos) {
        Intent intent = new Intent(activity, SSTFindPwdListAct.class);
        intent.putExtra("extra_findpwd_request_params", requestObj);
        intent.putExtra("accounts", userInfos);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_account_forgot_pwd;
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);

        // Leaves only the back control, and the delegate below makes it finish the screen.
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
    protected void initListeners() {
        super.initListeners();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that come too quickly after the previous one.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                try {
                    // Example: tap row 1, so selectedIndex is 1 and that account is checked. Next
                    // then copies its userId and userAccountType into requestParams, changing the
                    // request in place before starting the next screen.
                    if (userInfos.size() > 0 && userInfos.get(selectedIndex).isChecked()) {
                        SSTUserInfo userInfo = userInfos.get(selectedIndex);
                        requestParams.userId = userInfo.getUserId();
                        requestParams.userAccountType = userInfo.getUserAccountType();
                        FindInputNewPassAct.start(SSTFindPwdListAct.this, requestParams);
                    } else {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_choose_account));
                    }
                } catch (Exception e) {
                    // Exceptions are logged only, so the user sees no message.
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        requestParams = (FindPwdRequest) getIntent().getSerializableExtra("extra_findpwd_request_params");
        userInfos = (ArrayList<SSTUserInfo>) getIntent().getSerializableExtra("accounts");
        // Unlike the KLXT list, an empty account list is also rejected, so once setup succeeds
        // there is at least one row.
        if (requestParams == null || userInfos == null || userInfos.size() <= 0) {
            showMessage(ToastUtil.ToastType.ERROR, "参数错误");
            finish();
            return;
        }
        // 垂直线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        accountRecyclerView.setLayoutManager(layoutManager);

        // The adapter shares this list, so checked flags changed by SstItemClickListener show
        // after notifyDataSetChanged.
        adapter = new SSTForgetPwdListAdapter(this, userInfos, new SstItemClickListener());
        accountRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because userInfos is null when initData finished for a missing extra. Clearing
        // also empties the adapter's data.
        if (userInfos != null) {
            userInfos.clear();
        }
    }

    /**
     * Single-choice handling: unchecks every account, checks only the tapped one, and remembers
     * its position.
     */
    private class SstItemClickListener implements SSTForgetPwdListAdapter.SSTItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            if (ClickUtil.isFastClick()) {
                return;
            }
            try {
                // The position is used unchecked as an index, and any out-of-range error falls
                // into the catch below.
                if (userInfos.size() > 0) {
                    selectedIndex = position;
                    // 单选：只保留点击的账号为选中状态
                    for (SSTUserInfo info : userInfos) {
                        info.setChecked(false);
                    }
                    userInfos.get(position).setChecked(true);
                    // Redraws every row so the old selection loses its checked state.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d(className, Log.getStackTraceString(e));
            }
        }
    }

}
