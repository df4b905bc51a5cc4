/*
 * Phone-number login screen. createPresenter, run from providePresenter, loads the cached username
 * into phone, and initData then injects the router services, prefills the number, sets the login
 * button's enabled state and builds the agreement links. Text watchers on both inputs recompute
 * the button state, and a login tap validates the inputs before asking VerifyPresenter to sendCode
 * for phone. The remaining VerifyView methods react to the outcome: they reveal the code layout,
 * open the check-code screen, show errors or launch the main screen. Once the code layout is
 * visible, both the button state and validation also require a 4-character code.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.login.presenter.VerifyContract;
import com.elbevik.app.klxt.teacher.account.login.presenter.VerifyPresenter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.CheckCodeView;
import com.elbevik.app.library.support.widget.ClearEditText;

import java.util.ArrayList;

public class KLXTLoginByPhoneAct extends BaseAppActivity implements VerifyContract.VerifyView {

	/**
	 * Once VISIBLE, a 4-character code is required by updateLoginButton and validateInputs;
	 * setPhoneVerified shows it only when it is GONE.
	 */
	@BindView(R2.id.layout_code)
	View layoutCode;
	@BindView(R2.id.et_code)
	EditText etCode;
	@BindView(R2.id.check_code_view)
	CheckCodeView checkCodeView;
	@BindView(R2.id.et_login_phone)
	ClearEditText etPhone;
	@BindView(R2.id.btn_login)
	Button btnLogin;
	@BindView(R2.id.cb_choose_agument)
	CheckBox cbChooseAgument;

	/**
	 * May be null after injection; AgreementSpan checks for null before use.
	 */
	@Autowired
	HomeworkService homeworkService;
	@Autowired
	public MainService mainService;

	/**
	 * Starts as the cached username; validateInputs then overwrites it, trimmed and, once the
	 * agreement check passes, with spaces removed. sendCode and the check-code screen use this
	 * value.
	 */
	private String phone;

	@Override
	protected int getLayoutId() {
		return R.layout.account_act_login_by_phone;
	}

	@Override
	public MvpBase.PresenterImpl providePresenter() {
		return createPresenter();
	}

	public static void launch(Context context) {
		Intent newIntent = new Intent(context, KLXTLoginByPhoneAct.class);
		// NEW_TASK allows a non-activity context to start this screen; CLEAR_TOP removes
		// activities above an existing instance.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(newIntent);
	}

	public VerifyPresenter createPresenter() {
		// Runs from providePresenter(), before initData() reads phone, so the cached username is in
		// place when the field is filled.
		phone = UserInfoCache.getUsername(context);
		return new VerifyPresenter(this, this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Fills the @Autowired service fields before the rest of the screen is set up.
		RouterInjector.inject(this);
		super.initData(savedInstanceState);
		if (!StringUtils.isEmpty(phone)) {
			etPhone.setText(phone);
		} else {
			etPhone.setText("");
			etPhone.requestFocus();
		}
		// Computes the starting button state for the prefilled number directly instead of waiting
		// for an edit.
		updateLoginButton(etPhone.getText().toString(), etCode.getText().toString());
		setupAgreementText();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		etPhone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher passes both fields, since an edit to either one can change whether
				// login is allowed.
				updateLoginButton(s, etCode.getText().toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}
		});
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton(etPhone.getText().toString().trim(), s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({R2.id.btn_login, R2.id.tv_login_by_pass, R2.id.check_code_view})
	public void onClick(View v) {
		// A rapid repeat tap reported by ClickUtil is ignored on every button.
		if (ClickUtil.isFastClick()) {
			return;
		}
		DisplayUtil.hideSoftInput(this, v);
		if (v.getId() == R.id.btn_login) {
			// A login attempt without a network connection stops here with a warning, before any
			// validation.
			if (!isNetworkAvailable()) {
				showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
				return;
			}
			// 点击登录数值校验
			if (validateInputs()) {
				((VerifyPresenter) getPresenter()).sendCode(phone);
			}
		} else if (v.getId() == R.id.tv_login_by_pass) {
			// Only from is set, and the request goes to the SST login screen through
			// showLoginPrompt.
			LoginRequest request = new LoginRequest();
			request.from = 1;
			this.showLoginPrompt(request);
		} else if (v.getId() == R.id.check_code_view) {
			// Draws a new check code; validateInputs compares the typed code against this current
			// one, so an older entry stops matching.
			checkCodeView.generateCheckCode();
		}
	}

	@Override
	public void showUserList(LoginRequest request, ArrayList<UserInfo> userInfoList) {
		UserListSelectorAct.start(this, userInfoList, request);
	}

	@Override
	public void showLoginPrompt(LoginRequest request) {
		SSTLoginAct.start(this, request);
	}

	@Override
	public void onLoginSuccess() {
		// The other activities are finished first, so if mainService is null nothing is launched
		// and only a debug log remains.
		AppActivityManager.getInstance().finishAllActivities();
		if (mainService != null) {
			mainService.launchMainWithExtras(KLXTLoginByPhoneAct.this, null, 0);
		} else {
			Log.d(className, "init mainService error");
		}
	}

	@Override
	public void showError(int errCode, String errInfo) {
		// Codes other than 1001, 1002 and 1003 show nothing. Only 1002 uses the server's errInfo,
		// and it falls back to a generic login error when that text is empty.
		switch (errCode) {
			case 1001:
				showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_no_find_users));
				break;
			case 1002:
				showMessage(ToastUtil.ToastType.ERROR2,
						TextUtils.isEmpty(errInfo) ? getString(R.string.account_login_error) : errInfo);
				break;
			case 1003:
				showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_student_cant_login_teacher_app));
				break;
		}
	}

	@Override
	public void onStatusCode(int status) {
		// Only status 2002 shows the loading indicator; every other status is ignored here.
		if (status == 2002) {
			showLoading(getString(R.string.account_login_loading));
		}
	}

	@Override
	public void openCheckCode() {

		// Clears any typed code and draws a new check code before leaving, so coming back to this
		// screen needs fresh input.
		resetCodeInput();
		KLXTLoginCheckCodeActAct.start(this, phone);
	}

	@Override
	public void showMessage(String msg) {
		showMessage(ToastUtil.ToastType.ERROR2,
				TextUtils.isEmpty(msg) ? getString(R.string.account_check_phone_error) : msg);
	}

	@Override
	public void setPhoneVerified(boolean verifyBoo) {
		// Acts only on the first true, while the layout is still GONE, and disables login until a
		// 4-character code is typed; false never hides the layout again.
		if (layoutCode.getVisibility() == View.GONE && verifyBoo) {
			layoutCode.setVisibility(View.VISIBLE);
			etCode.requestFocus();
			btnLogin.setEnabled(false);
		}
	}

	/**
	 * 登录按钮是否生效
	 */
	private void updateLoginButton(CharSequence userName, CharSequence s) {
		// An 11-digit mobile number, typed plain or with separating spaces, e.g. "138 0000 0000".
		boolean btnFag = !TextUtils.isEmpty(userName) && userName.toString().replace(" ", "").length() == 11;
		// With the code layout shown, the code must also be exactly 4 characters after trimming.
		// For example, " 1a2b " passes and "1a2" fails; the match against the check code is tested
		// only in validateInputs.
		if (layoutCode.getVisibility() == View.VISIBLE) {
			btnFag = btnFag && !(TextUtils.isEmpty(s) || s.toString().trim().length() != 4);
		}
		btnLogin.setEnabled(btnFag);
	}

	/**
	 * 校验参数有效性
	 */
	private boolean validateInputs() {
		// The checks run in order: empty number, agreement box, mobile format, then the code.
		// phone is updated even when a later check fails.
		phone = etPhone.getText().toString().trim();
		// 登录名
		if (StringUtils.isEmpty(phone)) {
			etPhone.requestFocus();
			showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_input_phone));
			return false;
		}
		if (!cbChooseAgument.isChecked()) {
			showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_choose_agument_tip));
			return false;
		}
		// Spaces are removed only here, so a number typed with spaces is checked and sent as
		// digits alone.
		phone = phone.replaceAll(" ", "");
		if (!StringUtils.isMobile(phone)) {
			etPhone.requestFocus();
			showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_mobile_error));
			return false;
		}
		// 手机验证码
		if (layoutCode.getVisibility() == View.VISIBLE) {
			String code = etCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				etCode.requestFocus();
				showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_input_verify_code));
				return false;
			}

			// 目前要求是位数为4位
			if (code.length() != 4) {
				etCode.requestFocus();
				showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_verify_code_error));
				return false;
			}
			// The comparison ignores case, so a typed "ab12" matches a displayed "AB12".
			if (!code.equalsIgnoreCase(checkCodeView.getCheckCode())) {
				etCode.requestFocus();
				showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_verify_code_error));
				return false;
			}
		}
		return true;
	}

	/**
	 * 清空验证码输入并刷新校验码
	 */
	private void resetCodeInput() {
		// Does nothing while the code layout is hidden.
		if (layoutCode.getVisibility() == View.VISIBLE) {
			etCode.setText("");
			checkCodeView.generateCheckCode();
		}
	}

	/**
	 * 设置并点击协议跳转网页
	 */
	private void setupAgreementText() {

		// One span runs from the first 《 through the first 》, opening the privacy policy; the
		// other runs from the last 《 through the last 》, opening the service agreement. The +1
		// includes the closing bracket in each span.
		SpannableString spannableString = new SpannableString(getString(R.string.common_choose_agreement));
		String characterString = spannableString.toString();
		// If a bracket is missing, indexOf returns -1 and setSpan throws; the catch keeps the
		// plain text without links instead of crashing.
		try {
			// setSpan(what, start, end, flags) start：开始的位置，end：结束的位置
			spannableString.setSpan(new AgreementSpan(context, false), characterString.indexOf("《"),
					characterString.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AgreementSpan(context, true), characterString.lastIndexOf("《"),
					characterString.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception ignored) {
		}
		cbChooseAgument.setText(spannableString);
		// Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
		cbChooseAgument.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 协议文字点击监听
	 */
	class AgreementSpan extends ClickableSpan {
		/**
		 * True opens the service agreement page and false the privacy policy page.
		 */
		private boolean isUserAgreement;
		private Context context;

		public AgreementSpan(Context context, boolean isUserAgreement) {
			this.isUserAgreement = isUserAgreement;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);// 去掉下划线
			ds.setColor(ContextCompat.getColor(context, R.color.common_color_00bf6c));// 设置文字颜色
		}

		@Override
		public void onClick(View widget) {
			// With no HomeworkService injected, tapping either link does nothing.
			if (homeworkService != null) {
				if (isUserAgreement) {
					homeworkService.openWebPage(KLXTLoginByPhoneAct.this, "http://www.edu-portal.example/agreement.htm",
							getString(R.string.account_service_agreement), null, true, false);
				} else {
					homeworkService.openWebPage(KLXTLoginByPhoneAct.this, "https://www.edu-portal.example/privacy.html",
							getString(R.string.account_privacy_policy), null, true, false);
				}
			}
		}
	}
}
