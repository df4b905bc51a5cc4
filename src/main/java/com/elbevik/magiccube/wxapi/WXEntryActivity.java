/*
 * Receives WeChat callbacks through the parent WXCallbackActivity. onCreate builds and registers
 * an IWXAPI for appId and hands the launching intent to it, with this activity as the handler.
 * Requests go to the parent unchanged. onResp reacts only to the reply from launching a WeChat
 * mini program: it reads its extMsg and closes the activity, while every other response type
 * leaves the activity open.
 */
package com.elbevik.magiccube.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	private IWXAPI api;
	private String appId="YOUR_WECHAT_APP_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API must be created and registered before handleIntent, which dispatches the intent
		// to onReq or onResp on this activity.
		api=WXAPIFactory.createWXAPI(this, appId, true);
		api.registerApp(appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		super.onReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are neither handled here nor passed to the parent.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProResp.extMsg;
			finish();
		}
	}
	
	
}
