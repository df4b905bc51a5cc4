/*
 * Configured through chained setters; then check() fetches the answer on a new thread, runs the
 * parser there and posts the outcome to the main thread through mainHandler. That main-thread step
 * either hands an UpdateError to the failure listener or, for a newer version, calls offer, which
 * chooses between a notification and a dialog. A manual check that finds nothing newer is reported
 * as a failure, while an automatic one ends with no callback. parser must be set before check,
 * since it is called whenever an answer arrives.
 */
package com.elbevik.app.library.network.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.elbevik.app.library.network.api.ApiManager;

/**
 * Runs one version check: fetches the url off the main thread, lets the parser read the answer,
 * then offers a newer version in a dialog over the calling activity (a required one can't be
 * dismissed) or, when it may be quiet or no activity asked, in a notification. Failures go to the failure listener.
 */
public class UpdateAgent {

    public interface ResponseParser {
        UpdateInfo parse(String jsonResult) throws Exception;
    }

    public interface FailureListener {
        void onFailure(UpdateError e);
    }

    private final Context context;
    /**
     * Bound to the main looper, so the listener, the notification and the dialog all run on the UI
     * thread, whichever thread fetched the answer.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean manual;
    /**
     * Used both as the notification id and as the request code of its PendingIntent. A later offer
     * with the same id replaces the earlier notification.
     */
    private int notifyId;
    private ResponseParser parser;
    private FailureListener failureListener;

    UpdateAgent(Context context) {
        this.context = context;
    }

    public UpdateAgent setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The check is a GET with its query in the url; asking for a POST is not offered here.
     */
    public UpdateAgent setPost(boolean post) {
        return this;
    }

    public UpdateAgent setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    public UpdateAgent setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public UpdateAgent setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public UpdateAgent setOnFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because the call blocks. A null answer is taken as a
                // failed fetch.
                String answer = ApiManager.getInstance().getString("UpdateAgent", url, null, null);
                UpdateInfo info = null;
                UpdateError error = null;
                if (answer == null) {
                    error = new UpdateError(UpdateError.CHECK_FAILED, "Version check failed");
                } else {
                    try {
                        info = parser.parse(answer);
                    } catch (Exception e) {
                        // info stays null on this path, so the manual check below cannot overwrite
                        // this error.
                        error = new UpdateError(UpdateError.PARSE_FAILED, "Version answer unreadable");
                    }
                    // Reached only with a parsed answer. A parser that returns null without
                    // throwing leads to neither an error nor an offer.
                    if (info != null && !info.hasUpdate && manual) {
                        error = new UpdateError(UpdateError.NO_NEWER_VERSION, "This is the newest version");
                    }
                }
                // Copied into final locals so the posted Runnable can capture them.
                final UpdateInfo found = info;
                final UpdateError failed = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            if (failureListener != null) failureListener.onFailure(failed);
                        } else if (found != null && found.hasUpdate) {
                            offer(found);
                        }
                    }
                });
            }
        }).start();
    }

    private void offer(final UpdateInfo info) {
        String title = "New version " + info.versionName;
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
        // The notification route serves silent updates and any context that is not an Activity,
        // since such a context cannot host the dialog.
        if (info.isSilent || !(context instanceof Activity)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a notification needs a channel to be shown; creating a channel whose
                // id already exists leaves it as it is.
                manager.createNotificationChannel(new NotificationChannel("update", "Updates", NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(notifyId, new NotificationCompat.Builder(context, "update")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(info.updateContent)
                    .setAutoCancel(true)
                    .setContentIntent(android.app.PendingIntent.getActivity(context, notifyId, download,
                            android.app.PendingIntent.FLAG_IMMUTABLE))
                    .build());
            return;
        }
        final Activity activity = (Activity) context;
        // The answer may arrive after the activity has gone; showing a dialog then would fail for
        // lack of a valid window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // For a forced update, back presses and outside touches are ignored and no Later button is
        // added below, so Update is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(info.updateContent)
                .setCancelable(!info.isForce)
                .setPositiveButton("Update", (dialog, which) -> activity.startActivity(download));
        if (!info.isForce) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
