/*
 * Teacher homework tab: a pull-to-refresh page whose header fades in as the user scrolls, with
 * entries for publishing, checking and announcing homework, a message icon, and a set of in-class
 * app icons. initView sets up the header and calls onRefresh at once, which asks
 * InClassAppPresenterImpl to load apps for the cached user. The presenter answers through the view
 * callbacks that set badges, the activity icon and the refresh state, and onResume asks it for
 * fresh badge counts. userInfo is set only in createPresenter, so the presenter must exist before
 * onRefresh or any launcher reads the user id.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elbevik.app.klxt.teacher.base.BaseAppFragment;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.common.model.ActivitySettingAtom;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.CustomScrollView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressLinearLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.model.InClassApp;
import com.elbevik.app.klxt.teacher.homework.presenter.InClassAppContract;
import com.elbevik.app.klxt.teacher.homework.presenter.InClassAppPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishTypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.umeng.analytics.MobclickAgent;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 课堂应用界面（tab中的界面）
 */
public class HomeworkFragment extends BaseAppFragment implements InClassAppContract.InClassAppView, OnRefreshListener {
    /**
     * Filled by the ARouter injection in initView. Either one stays null when no provider is
     * found, so every use checks for null first.
     */
    MainService mainService;
    /**
     * Read only by the message icon's click listener, to open the message center.
     */
    MessageService messageService;
   @BindView(R2.id.iv_poetry_activity)
    ImageView ivPoetry;
    @BindView(R2.id.tv_head_center_title)
    TextView headTitle;
  @BindView(R2.id.layout_happy_read)
    View layoutHappyRead;

    @BindView(R2.id.iv_head_message)
    ImageView ivMessage;
    /**
     * The three badges are built on the first show call and reused afterwards; each stays null
     * until its count first arrives.
     */
    private Badge messageBadge;
    private Badge workCheckBadge;
    private Badge workNoticeBadge;
    /**
     * Set in showActivitySetting and passed unchanged to the web activity when the poetry icon is
     * tapped.
     */
    private String poetryUrl;
    /**
     * Cached from UserInfoStore in createPresenter; onRefresh, openInClassApp and
     * openSpecialInClass read it without a null check.
     */
    private UserInfo userInfo;

    @BindView(R2.id.layout_homework_head)
    View layoutHead;
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.refresh_content)
    ProgressLinearLayout mProgressLinearLayout;
    @BindView(R2.id.refresh_scroll)
    CustomScrollView svRefresh;
    @BindView(R2.id.layout_work_publish)
    View layoutWorkPublish;
    @BindView(R2.id.layout_work_check)
    View layoutWorkCheck;
    @BindView(R2.id.tv_work_check)
    TextView tvWorkCheck;
    @BindView(R2.id.layout_work_notice)
    View layoutWorkNotice;
    @BindView(R2.id.tv_work_notice)
    TextView tvWorkNotice;

    /**
     * Delegates to createPresenter, which also caches userInfo as a side effect.
     */
    @Override
    public MvpBase.Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_fgmt_homework;
    }

    public static HomeworkFragment newInstance() {
        return new HomeworkFragment();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; load-more is switched off.
        mRefreshLayout.setEnableLoadMore(false);
        layoutWorkPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when ClickUtil reports a repeated tap, so a quick double tap does
                // not open two screens.
                if (ClickUtil.isFastClick()) return;
                PublishTypeSelectAct.launch(activity);
            }
        });
        layoutWorkCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) return;
                HomeWorkListAct.start(activity, false);
            }
        });

        // The header's opacity follows the vertical scroll offset t. Past 50dp it is fully opaque
        // with a black title. Below that, alpha is t*255/200, so t=100 gives 127, with a white
        // title.
        svRefresh.setScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void scrollOrientation(int l, int t, int oldl, int oldt) {
                if (t > DisplayUtil.dp2px(context, 50.0F)) {
                    // mutate() gives this view its own drawable state, so changing the alpha does
                    // not change other views that share the same background drawable.
                    layoutHead.getBackground().mutate().setAlpha(255);
                    headTitle.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_000000));
                } else {
                    layoutHead.getBackground().mutate().setAlpha(t * 255 / 200);
                    headTitle.setTextColor(AgreementTextUtils.getColor(context, R.color.white));
                }
                headTitle.setText(headTitle.getText().toString());
            }
        });
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) return;
                if (messageService != null)
                    messageService.openMessageCenter(activity);
            }
        });
        // While the refresh header is dragged, the top bar fades out. A percent of 0 keeps alpha
        // 1, 0.5 gives 0.5, and any percent of 1 or more hides the bar.
        mRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                layoutHead.setAlpha(1 - Math.min(percent, 1));
            }
        });
        layoutWorkNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) return;
                WorkNoticeAct.start(activity);
            }
        });
        layoutHappyRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) return;
                String url = UserInfoStore.getHappyReadUrl();
                // A null or empty stored URL makes the tap do nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                RecodeVoiceWebviewAct.start(activity, url, "", "", true, false);
            }
        });
    }

    @Override
    protected void initView(View view) {
        RouterInjector.inject(this);
        super.initView(view);
        layoutHead.getBackground().mutate().setAlpha(0);
        headTitle.setText(getString(R.string.common_tab_zy));

        layoutWorkPublish.setVisibility(View.VISIBLE);
        onRefresh(mRefreshLayout);
    }

    /**
     * Besides building the presenter, caches the stored UserInfo that later user-id reads depend
     * on.
     */
    public InClassAppPresenterImpl createPresenter() {
        userInfo = UserInfoStore.getUserInfo(context);
        return new InClassAppPresenterImpl(this, context);
    }

    /**
     * Returns isAdded(), true only while the fragment is attached to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Ends the refresh state through the same UiUtil call that the offline paths use.
     */
    @Override
    public void resetView() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void showHomeworkBadge(int badgeNumber) {
        if (workCheckBadge == null) {
            workCheckBadge = createBadge(0, 3, tvWorkCheck);
        }
        if (badgeNumber > 0) {
            workCheckBadge.setBadgeNumber(badgeNumber);
        } else {
            workCheckBadge.hide(true);
        }
    }

    @Override
    public void showPushBadge(int badgeNumber) {
        if (messageBadge == null) {
            messageBadge = createBadge(0, 0, ivMessage);
        }
        if (badgeNumber > 0) {
            messageBadge.setBadgeText("");
        } else {
            messageBadge.hide(true);
        }
    }

    @Override
    public void showMessageBadge(int badgeNumber) {
        if (workNoticeBadge == null) {
            workNoticeBadge = createBadge(0, 3, tvWorkNotice);
        }
        if (badgeNumber > 0) {
            workNoticeBadge.setBadgeNumber(badgeNumber);
        } else {
            workNoticeBadge.hide(true);
        }
    }


    @Override
    public void showActivitySetting(ActivitySettingAtom activitySettingAtom) {
        if (activitySettingAtom != null) {
            ivPoetry.setVisibility(View.VISIBLE);
            poetryUrl = activitySettingAtom.getActivityEnterUrl();
            ImageLoader.load(context, activitySettingAtom.getCoverImg(), ivPoetry, GlideOptions.getNoAnimateOptions());
        } else {
            ivPoetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return;
        }
        ((InClassAppPresenterImpl) getPresenter()).loadInClassApps(userInfo.getUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((InClassAppPresenterImpl) getPresenter()).refreshBadgeCounts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Handles taps on the eight in-class app icons and the poetry icon. After the fast-click and
     * network checks, the view id picks the route: ZLDBP and KS go to openSpecialInClass, the
     * poetry icon opens poetryUrl, and the rest go to openInClassApp.
     */
    @OnClick({
            R2.id.iv_inclass_yydd,
            R2.id.iv_inclass_zldbp,
            R2.id.iv_inclass_sst,
            R2.id.iv_inclass_ksylc,
            R2.id.iv_inclass_jdsd,
            R2.id.iv_inclass_dmkw,
            R2.id.iv_inclass_szlx,
            R2.id.iv_inclass_sxswk,
            R2.id.iv_poetry_activity
    })
    public void onClick(final View view) {
        if (ClickUtil.isFastClick()) return;
        if (!DisplayUtil.isNetworkAvailable(context)) {
            // Also ends any refresh in progress, the same as the offline path in onRefresh.
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_inclass_yydd) {
            openInClassApp(InClassModule.INCLASS_YYDD);
        } else if (id == R.id.iv_inclass_zldbp) {
            openSpecialInClass(InClassModule.INCLASS_ZLDBP);
        } else if (id == R.id.iv_inclass_sst) {
            openInClassApp(InClassModule.INCLASS_YYSST);
        } else if (id == R.id.iv_inclass_ksylc) {
            openSpecialInClass(InClassModule.INCLASS_KS);
        } else if (id == R.id.iv_inclass_jdsd) {
            openInClassApp(InClassModule.INCLASS_JDSD);
        } else if (id == R.id.iv_inclass_dmkw) {
            openInClassApp(InClassModule.INCLASS_DMKW);
        } else if (id == R.id.iv_inclass_szlx) {
            openInClassApp(InClassModule.INCLASS_SZLX);
        } else if (id == R.id.iv_inclass_sxswk) {
            openInClassApp(InClassModule.INCLASS_SXSWK);
        } else if (id == R.id.iv_poetry_activity) {
            RecodeVoiceWebviewAct.start(activity, poetryUrl, "", "", true, true);
        }
    }

    private void openInClassApp(InClassModule module) {
        // When findInClassApp returns null, the tap does nothing and no event is logged.
        InClassApp appInfo = ((InClassAppPresenterImpl) getPresenter()).findInClassApp(module);
        if (appInfo != null) {
            MobclickAgent.onEvent(activity, module.getClickEventValue());
            String enterUrl = appInfo.getAppEnterUrl();
            // If the app URL does not already carry its parameters, appid and userId are appended,
            // joined with '&' when a query string already exists. For example, "page" with id 7
            // and user 42 becomes "page?appid=7&userId=42", and "page?a=1" becomes
            // "page?a=1&appid=7&userId=42".
            if (!appInfo.isContainsParameters()) {
                enterUrl += (enterUrl.contains("?") ? "&" : "?") + "appid=" + appInfo.getId() + "&userId=" + userInfo.getUserId();
            }

            // The last flag is true only for the JDSD module.
            RecodeVoiceWebviewAct.start(activity, enterUrl, appInfo.getName(), module.getVisitEventValue(), true, module == InClassModule.INCLASS_JDSD);
        }
    }

    /**
     * Logs the click event and builds a pipe-joined string: a game tag, then user id, avatar, true
     * name and grade, for example "KouSuan|42|avatar|name|grade". It hands this string and the
     * module's value to mainService.startGame. For any other module, params stays null.
     */
    private void openSpecialInClass(InClassModule module) {
        MobclickAgent.onEvent(activity, module.getClickEventValue());
        String params = null;
        if (module == InClassModule.INCLASS_ZLDBP) {
            params = "ZhiLiDaBiPin" + "|" + userInfo.getUserId() + "|" + userInfo.getAvatar() + "|" + userInfo.getTrueName() + "|"
                    + userInfo.getUserGrede();
        } else if (module == InClassModule.INCLASS_KS) {
            params = "KouSuan" + "|" + userInfo.getUserId() + "|" + userInfo.getAvatar() + "|" + userInfo.getTrueName() + "|"
                    + userInfo.getUserGrede();

        }

        if (mainService != null) {
            mainService.startGame(activity, params, module.getValue());
        }
    }


    /**
     * Attaches a new QBadgeView to targetView at gravity offset (x, y); the true argument marks
     * the offsets as dp values.
     */
    private Badge createBadge(int x, int y, View targetView) {
        return new QBadgeView(context).setGravityOffset(x, y, true).bindTarget(targetView);
    }
}
