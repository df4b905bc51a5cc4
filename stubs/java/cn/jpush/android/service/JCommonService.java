/*
 * Does nothing when started, and the system does not restart it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's JCommonService (the push SDK is not served): the service an app extends so
 * the SDK's push connection lives in the app's process. There is no push connection here, so it
 * only runs when started and binds to nothing.
 */
public class JCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
