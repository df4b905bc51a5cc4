/*
 * Shows a scan prompt for the HjyInfo given in the launch Intent, runs a QR scan and turns the
 * scanned text into a user lookup. start puts the HjyInfo into the Intent, and initData reads it
 * back, fills the three text views and starts the sketch image's frame animation; it closes the
 * screen at once if the HjyInfo is missing. The scan button opens AppQrCodeScanAct with request
 * code 308. onActivityResult then takes the "key" query parameter from the scanned text and, when
 * the network is up, passes it to ScanLoginPresenter.scanLogin. The presenter replies through
 * showUserList, which either posts a single user on RxBus or opens UserListSelectorAct so one user
 * can be picked from several.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.login.presenter.ScanLoginContract;
import com.elbevik.app.klxt.teacher.account.login.presenter.ScanLoginPresenter;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.view.activity.AppQrCodeScanAct;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.baseui.view.QRCodeScanAct;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.ClickUtil;

import java.util.ArrayList;

public class ScanActivity extends BaseAppActivity implements ScanLoginContract.ScanLoginView {

  /**
   * The extra key written by start and read back by initData; both must use this same constant.
   */
  private static final String EXTRA_HJY_INFO = "extra_hjyInfo";
  @BindView(R2.id.iv_sketch_map)
  ImageView ivSketchMap;
  @BindView(R2.id.tv_name)
  TextView tvName;
  @BindView(R2.id.tv_url)
  TextView tvUrl;
  @BindView(R2.id.tv_scan_tip)
  TextView tvScanTip;

  private HjyInfo hjyInfo;
  /**
   * Set in initData from ivSketchMap's drawable. It stays null when initData closes the screen
   * early, which is why onDestroy checks it.
   */
  private AnimationDrawable sketchAnimation;

  /**
   * onActivityResult casts getPresenter() to ScanLoginPresenter, so this must keep returning that
   * type.
   */
  @Override
  public MvpBase.MvpPresenter providePresenter() {
    return buildPresenter();
  }

  /**
   * initData reads the value back with getSerializableExtra, so the HjyInfo travels as a
   * Serializable extra.
   */
  public static void start(Activity activity, HjyInfo hjyInfo) {
    Intent intent = new Intent(activity, ScanActivity.class);
    intent.putExtra(EXTRA_HJY_INFO, hjyInfo);
    activity.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.account_act_scan;
  }

  @Override protected void initTitleBar(Bundle savedInstanceState) {
    super.initTitleBar(savedInstanceState);
    titleBar.setTitleText(getString(R.string.account_scan_text_1));
    titleBar.hiddenRightCtv();
    // Only the left button does anything, and it just closes the screen.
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

    hjyInfo = (HjyInfo) getIntent().getSerializableExtra(EXTRA_HJY_INFO);
    // Without the HjyInfo the texts cannot be filled. The return also skips the animation setup,
    // leaving sketchAnimation null.
    if (hjyInfo == null) {
      finish();
      return;
    }

    // Each text is a format resource: the name fills every one, and tvUrl also gets the login URL
    // as its second argument.
    tvName.setText(getString(R.string.account_scan_area_user, hjyInfo.getName()));
    tvScanTip.setText(
        getString(R.string.account_scan_tip_1, hjyInfo.getName()));
    tvUrl.setText(getString(R.string.account_scan_tip_url,
        hjyInfo.getName(), hjyInfo.getLoginUrl()));

    // This cast requires the layout to give ivSketchMap an AnimationDrawable.
    sketchAnimation = (AnimationDrawable) ivSketchMap.getDrawable();
    sketchAnimation.start();
  }

  public ScanLoginPresenter buildPresenter() {
    return new ScanLoginPresenter(this, this);
  }

  @OnClick({ R2.id.btn_scan })
  public void onClick(View view) {
    // This tap guard comes on top of the debouncing listener installed by the view binding.
    if (ClickUtil.isFastClick()) return;
    int id = view.getId();
    if (id == R.id.btn_scan) { //扫一扫登录
      // 308 must equal the request code tested in onActivityResult, or the scan result is ignored.
      AppQrCodeScanAct.start(this, 308);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for other request codes, results with no data, and results whose code is not
    // RESULT_OK all stop after the super call.
    if (requestCode == 308 && data != null) {
      try {
        if (resultCode == RESULT_OK) {
          String qrCodeMsg = data.getStringExtra(QRCodeScanAct.RESULT_KEY);
          if (AppConfig.isDebug()) {
            Log.d(className, "[QrCode] message: " + qrCodeMsg);
          }
          // A quick reject of text that has no "key" anywhere. For example, path?key=abc gives
          // info "abc". path?id=1 fails here. keyring/path passes this check but has no key
          // parameter, so the isEmpty test below catches it.
          if (!qrCodeMsg.contains("key")) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_parse_qrcode_error));
            return;
          }
          Uri uri = Uri.parse(qrCodeMsg);
          String info = uri.getQueryParameter("key");
          if (TextUtils.isEmpty(info)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_parse_qrcode_error));
            return;
          }
          // The network is checked only after parsing, so an unreadable code gets the parse
          // message even when offline.
          if (!isNetworkAvailable()) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return;
          }

          ((ScanLoginPresenter) getPresenter()).scanLogin(info);
        }
      } catch (Exception e) {
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (sketchAnimation != null) {
      sketchAnimation.stop();
      sketchAnimation = null;
    }
  }

  /**
   * Called by the presenter with the users found for the scanned key. A null or empty list, or a
   * finishing activity, gives the no-users message.
   */
  @Override public void showUserList(ArrayList<UserInfo> userList) {
    if (!isFinishing() && userList != null && userList.size() > 0) {
      LoginRequest params = new LoginRequest();
      // UserListSelectorAct copies the username and password onto the user only when from is 0, so
      // from 2 skips that step.
      params.from = 2;
      if (userList.size() == 1) {
        UserInfo user = userList.get(0);
        // A list whose only entry is null gets the same no-users message as an empty list.
        if (user == null) {
          showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_no_find_users));
          return;
        }
        // A single user with userType 0 is refused with the account_student_cant_login_teacher_app
        // message and nothing is posted.
        if (user.getUserType() == 0) {
          showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_student_cant_login_teacher_app));
          return;
        }
        // The single-user path sends code 3003 on bus channel 7. The selector screen instead posts
        // on channel 5 without setting a code.
        LoginMessage message = new LoginMessage();
        message.userInfo = userList.get(0);
        message.request = params;
        message.code = 3003;
        RxBus.getInstance().post(7, message);
      } else {
        // With two or more users, the choice goes to the selector, which receives the same request
        // params.
        UserListSelectorAct.start(this, userList, params);
      }
    } else {
      showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_no_find_users));
    }
  }
}
