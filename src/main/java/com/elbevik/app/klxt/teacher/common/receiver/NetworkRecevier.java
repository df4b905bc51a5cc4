/*
 * Turns Android connectivity-change broadcasts into messages on a Handler given at construction.
 * On each CONNECTIVITY_ACTION intent it looks up the active network and sends 100 or -100. The
 * handler must be non-null before the first broadcast arrives.
 */
package com.elbevik.app.klxt.teacher.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

public class NetworkRecevier extends BroadcastReceiver {

	private Handler handler = null;

	public NetworkRecevier(Handler handler) {
		this.handler = handler;

	}

	/**
	 * Fetched again from the context on every matching broadcast rather than cached once.
	 */
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ConnectionChangeReceiver", "网络状态改变");
		// Intents with any other action are ignored, so only connectivity changes produce a
		// message.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, and that case falls to
			// the -100 branch.
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// 100: network available, -100: no usable network
			if (networkInfo != null && networkInfo.isAvailable()) {
				handler.sendEmptyMessage(100);
			}else{
				handler.sendEmptyMessage(-100);
			}
		}
	}

}
