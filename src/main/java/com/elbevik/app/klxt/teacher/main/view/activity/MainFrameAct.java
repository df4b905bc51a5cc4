/*
 * Main screen: a view pager of tab fragments supplied by router services, a bottom navigation bar
 * with per-tab badges, and the push-message, ad and credit dialogs that HomePresenter asks it to
 * show. initData injects the services and builds the tabs. If the user is logged in, it then
 * starts deferred SDK and push setup, hands the launch intent to the presenter, loads activity
 * config and requests the main permissions; otherwise it opens login and finishes. onNewIntent
 * repeats the login check and the intent handling for later intents. Both a permission grant and
 * the return from the settings screen end with the presenter clearing badges.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.model.ActivityADAtom;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;
import com.elbevik.app.klxt.teacher.common.util.AppInitializer;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.common.widget.adlibrary.AdAdapter;
import com.elbevik.app.klxt.teacher.common.widget.adlibrary.AdManager;
import com.elbevik.app.klxt.teacher.common.widget.adlibrary.transformer.DepthPageTransformer;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.main.R;
import com.elbevik.app.klxt.teacher.main.R2;
import com.elbevik.app.klxt.teacher.main.presenter.HomePresenter;
import com.elbevik.app.klxt.teacher.main.presenter.MainContract;
import com.elbevik.app.klxt.teacher.main.model.PushMessage;
import com.elbevik.app.klxt.teacher.main.model.PushMessageHomework;
import com.elbevik.app.klxt.teacher.main.view.adapter.MainNavigationAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.HackyViewPager;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainFrameAct extends BaseAppActivity implements MainContract.MainView {

    @BindView(R2.id.vp)
    HackyViewPager vp;
    @BindView(R2.id.bnve)
    BottomNavigationViewEx bnve;

    /**
     * Filled by router injection at the start of initData; any of the three may be null, and each
     * use below checks first.
     */
    public HomeworkService homeworkService;
    public AccountService accountService;
    public MessageService messageService;

    /**
     * While this dialog is showing, onKeyDown swallows the back key.
     */
    private AlertDialog dialog;

    /**
     * Created on the first showCredit call and reused after that.
     */
    private ActivityIntegralDialog integralDialog;

    /**
     * Tab fragments in pager order: homework first, then account, each only if its service was
     * injected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private Badge homeworkBadge;
    private UserInfo userInfo;
    /**
     * Two back presses closer together than this many milliseconds exit the app.
     */
    private static final long EXIT_INTERVAL = 2000;
    /**
     * Starts at zero, so the first back press is always far more than 2000 ms after it and only
     * shows the toast.
     */
    private long lastBackPressTime = 0;
    private Badge mineBadge;

    /**
     * Stores the logged-in user in userInfo, which showPushMessage later uses to add the user id
     * and school code to URLs.
     */
    public HomePresenter createPresenter() {
        userInfo = UserInfoStore.getUserInfo(this);
        return new HomePresenter(this, this, userInfo);
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_act_main_frame;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before initNavigation, which reads the injected services at once to build the
        // tabs.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        initNavigation(savedInstanceState);
        if (UserInfoStore.isLoggedIn(this)) {
            Log.d(className, "开始初始化sdk...");
            // Deferred SDK and push setup run only for a logged-in user.
            AppInitializer.getInstance().initDeferred(getApplication());
            AppInitializer.getInstance().initJPush(getApplication());
            Log.d(className, "sdk初始化完成...");

            ((HomePresenter) getPresenter()).onNotificationClicked(getIntent());
            ((HomePresenter) getPresenter()).loadActivityConfig();
            // Requests the main permissions; a full grant leads to the presenter clearing badges.
            refreshTabs();
        } else {
            if (accountService != null) {
                // Without a logged-in user, login opens if the account service exists, and this
                // screen finishes in either case.
                accountService.launchLogin(this);
            }
            finish();
        }
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        // The superclass looks up titleBar and installs a finish-on-left delegate; this delegate
        // replaces it, so the left button no longer closes the screen.
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // The left title button opens the profile only while the first tab is selected.
                if (bnve.getCurrentItem() == 0) {
                    if (accountService != null) {
                        accountService.openProfile(MainFrameAct.this);
                    }
                }
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // Like the other services, the message service may not have been injected.
                if (messageService != null) {
                    messageService.openMessageCenter(MainFrameAct.this);
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    //tab切换事件
    private void onTabSelected(int resId) {
        // Selecting the homework tab hides the title bar and also sets its height, a bold 20sp
        // left text, padding and the notice icon, then posts an event on RxBus; the mine tab only
        // hides the bar.
        if (resId == R.id.i_tab_zy) {
            titleBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_nav_titlebar_height_home);
            titleBar.setLayoutParams(layoutParams);
            titleBar.hiddenTitleCtv();
            titleBar.setLeftCtvMaxWidth(DisplayUtil.dp2px(this, 250));
            titleBar.getLeftCtv().setTextSize(20);
            titleBar.getLeftCtv().setTextColor(AgreementTextUtils.getColor(this, R.color.black));
            titleBar.getLeftCtv().setCompoundDrawablePadding(DisplayUtil.dp2px(this, 10));
            TextPaint paint = titleBar.getLeftCtv().getPaint();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            titleBar.setRightDrawable(getDrawable(R.drawable.common_klxt_nav_notice));
            RxBus.getInstance().post(17, true);
        } else if (resId == R.id.i_tab_wd) {
            titleBar.setVisibility(View.GONE);
        }
        // Polling is started on every tab selection, with an empty module array.
        CoreDataLauncher.startPolling(context, new AppModuleType[0]);
    }

    private void initNavigation(Bundle savedInstanceState) {
        //作业
        if (homeworkService != null) {
            // The order of the adds sets the tab positions, so a missing homework service makes
            // the account fragment the first page.
            fragments.add(homeworkService.getHomeworkFragment());
        }
        //我的
        if (accountService != null) {
            fragments.add(accountService.getAccountFragment());
        }
        MainNavigationAdapter adapter = new MainNavigationAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.setLocked(true);
        // An offscreen limit equal to the page count keeps every tab fragment alive once it has
        // been created.
        vp.setOffscreenPageLimit(adapter.getCount());
        bnve.setIconSize(28f, 28f);
        bnve.setupWithViewPager(vp);
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Every selection is accepted, so the bottom bar always shows the tapped item as
                // selected.
                onTabSelected(item.getItemId());
                return true;
            }
        });

        bnve.setCurrentItem(0);
    }

    @Override
    public void showBadge(int itemId, int badgeCount, boolean isShowDot) {
        // A positive count shows or updates the badge; zero or a negative count hides it. For
        // example, showBadge(i_tab_zy, 3, false) shows the number 3 on the homework tab.
        if (badgeCount > 0) {
            updateBadge(itemId, badgeCount, isShowDot);
        } else {
            hideBadge(itemId);
        }
    }

    @Override
    public void onInitialized() {
        // Dismisses any open dialog through onRefreshed and then drops the reference.
        onRefreshed();
        dialog = null;
    }

    @Override
    public void onRefreshed() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void showCredit(CreditAndCount creditAndCount) {
        if (isFinishing()) {
            return;
        }
        if (integralDialog == null) {
            // The credit shown is taken from the first call; later calls show the same dialog
            // instance again.
            integralDialog = ActivityIntegralDialog.newInstance(R.drawable.common_icon_first_login, creditAndCount.getCredit(), -1);
        }
        integralDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void showActivityAds(ArrayList<ActivityADAtom> ads) {
        // Each call builds a new ad dialog. Tapping an ad opens its URL in the common web view and
        // closes the dialog.
        AdManager adManager = new AdManager(MainFrameAct.this, ads);
        adManager.setOverScreen(true)
                .setPageTransformer(new DepthPageTransformer());
        adManager.setOnImageClickListener(new AdAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, ActivityADAtom data) {
                String activityUrl = data.getActivityUrl();
                CommonWebViewAct.start4(MainFrameAct.this, activityUrl, "", false, true);
                adManager.dismissAdDialog();
            }
        });
        adManager.showAdDialog(-11);
    }

    @Override
    public void showCubeAd(final String imageUrl, final String linkUrl) {
        // Inflated with no parent, so the full-screen layout params are set by hand below.
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_dialog_poetry_activity, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_activity);
        ImageLoader.load(context, imageUrl, imageView, GlideOptions.getMaxSizeDefaultOptions());
        inflate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        BaseFragmentDialog dialog = CommonFragmentDialog.newInstance()
                .setContentView(inflate)
                .setBackgroundResource(R.color.common_color_b0000000)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog fragmentDialog, View view) {
                        // Only a tap on the image opens the link, and only if the homework service
                        // exists; any click closes the dialog.
                        if (view.getId() == R.id.iv_activity) {
                            if (homeworkService != null) {
                                homeworkService.openWebPage(MainFrameAct.this, linkUrl, "", "", true, true);
                            }
                        }
                        fragmentDialog.dismiss();
                    }
                })
                .setOutCancel(true)
                .setGravity(Gravity.CENTER)
                .setHeight(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void showPushMessage(PushMessage pushMessage, String content) {
        String url = pushMessage.getUrl();
        // A non-empty URL takes priority over the module. The user id and school code are appended
        // with & if the URL already has a query and with ? if not, so a/b?x=1 becomes
        // a/b?x=1&userid=…&school=….
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&userid=" + userInfo.getUserId() + "&school=" + userInfo.getSchoolCode();
            } else {
                url += "?userid=" + userInfo.getUserId() + "&school=" + userInfo.getSchoolCode();
            }
            CommonWebViewAct.start4(this, url, getString(R.string.common_app_title), false, true);
            return;
        }
        // Unknown modules are ignored, and HOMEWORK is the only module handled below.
        AppModuleType moduleType = AppModuleType.get(pushMessage.getModule());
        if (moduleType == null) {
            return;
        }
        switch (moduleType) {
            case HOMEWORK:
                PushMessageHomework homework = null;
                try {
                    // A parse failure leaves homework null, and the message is then dropped by the
                    // check below.
                    homework = JSONObject.parseObject(content, PushMessageHomework.class);
                } catch (Exception e) {
                    // 解析失败时按空消息处理
                }
                if (homework == null) {
                    return;
                }
                int category = homework.getWorkCategory();
                if (!StringUtils.isEmpty(homework.getTargetId())) {
                    // Categories 7 and 8 open two different check-detail screens, each with a JSON
                    // of the numeric id and isFromPushMessage. For example, target id "42" gives
                    // {"id":42,"isFromPushMessage":true}. Any other category opens the published
                    // detail with the id as a string.
                    if (category == 7) {
                        JSONObject object = new JSONObject();
                        object.put("id", Integer.parseInt(homework.getTargetId()));
                        object.put("isFromPushMessage", true);
                        if (homeworkService != null) {
                            homeworkService.openCheckDetail(this, object.toJSONString());
                        }
                    } else if (category == 8) {
                        JSONObject object = new JSONObject();
                        object.put("id", Integer.parseInt(homework.getTargetId()));
                        object.put("isFromPushMessage", true);
                        if (homeworkService != null) {
                            homeworkService.openEnglishCheckDetail(this, object.toJSONString());
                        }
                    } else {
                        if (homeworkService != null) {
                            homeworkService.openPublishedDetail(this, homework.getTargetId(), null);
                        }
                    }
                } else {
                    // With no target id, category 4 opens the work notices and any other category
                    // opens the list.
                    if (category == 4) {
                        if (homeworkService != null) {
                            homeworkService.openWorkNotices(MainFrameAct.this);
                        }
                    } else {
                        if (homeworkService != null) {
                            homeworkService.launchHomeworkList(this);
                        }
                    }
                }
                break;
        }
    }

    //更新消息提醒
    private void updateBadge(int itemId, int badgeCount, boolean isShowDot) {
        if (itemId == R.id.i_tab_zy) {
            // Each tab's badge is created once and reused, so the dot or number offset chosen when
            // it was created stays fixed.
            if (homeworkBadge == null) {
                homeworkBadge = createBadge(itemId, isShowDot);
            }
            if (isShowDot) {
                // Empty text shows a dot in place of the count.
                homeworkBadge.setBadgeText("");
            } else {
                homeworkBadge.setBadgeNumber(badgeCount);
            }
        } else if (itemId == R.id.i_tab_wd) {
            if (mineBadge == null) {
                mineBadge = createBadge(itemId, isShowDot);
            }
            if (isShowDot) {
                mineBadge.setBadgeText("");
            } else {
                mineBadge.setBadgeNumber(badgeCount);
            }
        }
    }

    //创建badge
    private Badge createBadge(int menuId, boolean isShowDot) {
        // Maps the menu id to its position in the bar and then to that item's view, which the
        // badge attaches to.
        int position = bnve.getMenuItemPosition(bnve.getMenu().findItem(menuId));
        return new QBadgeView(this)
                .setGravityOffset(isShowDot ? 65 : 52, 2, true)
                .setBadgePadding(6, true)
                .bindTarget(bnve.getBottomNavigationItemView(position))
                .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                    }
                });
    }

    //隐藏badge
    private void hideBadge(int menuId) {
        // Hiding does nothing for a tab whose badge has never been created.
        if (menuId == R.id.i_tab_zy) {
            if (homeworkBadge != null) {
                homeworkBadge.hide(true);
            }
        } else if (menuId == R.id.i_tab_wd) {
            if (mineBadge != null) {
                mineBadge.hide(true);
            }
        }
    }

    @Override
    public void refreshTabs() {
        // Request code 153 is the one onPermissionsGranted checks for.
        checkAndRequestPermissions(getString(R.string.common_permission_app_main), 153, PermissionConstants.APP_MAIN_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 153) {
            // Badges clear only when the granted list is as long as the full main permission set,
            // for example 3 of 3. A partial grant with fewer entries does nothing.
            if (perms.size() == PermissionConstants.APP_MAIN_PERMISSIONS.length) {
                if (getPresenter() != null) {
                    ((HomePresenter) getPresenter()).clearBadges();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this new one.
        setIntent(intent);
        if (UserInfoStore.isLoggedIn(this)) {
            ((HomePresenter) getPresenter()).onNotificationClicked(intent);
            refreshTabs();
        } else {
            if (accountService != null) {
                accountService.launchLogin(this);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061 is the request code the base class gives the app settings dialog when a permission
        // is permanently denied.
        if (requestCode == 16061) {
            ((HomePresenter) getPresenter()).clearBadges();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Drops this activity's references to the tab fragments.
        fragments.clear();
    }

    private boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, so the default back behaviour never runs
        // here.
        boolean isProcessed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDialogShowing()) {
                long now = System.currentTimeMillis();
                // For example, presses at 10000 ms and 11500 ms exit every activity, while presses
                // at 10000 ms and 12500 ms just show the toast twice.
                if (now - lastBackPressTime < EXIT_INTERVAL) {
                    AppActivityManager.getInstance().finishAllActivities();
                    finish();
                } else {
                    lastBackPressTime = now;
                    Toast.makeText(this, R.string.common_press_again_exit, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    public static void start(Context context, Bundle bundle, int actionType) {
        Intent intent = new Intent(context, MainFrameAct.class);
        // A context that is not an activity cannot start one without FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TOP is added along with it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        // The bundle, when present, goes under the key "bundle", and actionType is always added.
        intent.putExtra("actionType", actionType);
        context.startActivity(intent);
    }

}
