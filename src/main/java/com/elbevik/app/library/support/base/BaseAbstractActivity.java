/*
 * Base activity that fixes the startup order for subclasses. On create it registers with the event
 * bus, caches the application context, sets the layout when getLayoutId returns a positive id,
 * then calls initBundle, initViews and initData in that order. On destroy it cancels this
 * activity's Glide requests and unregisters from the event bus before the framework teardown.
 */
package com.elbevik.app.library.support.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.appcompat.app.AppCompatActivity;

import com.elbevik.app.library.support.event.EventBusHelper;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.GlideManager;

public abstract class BaseAbstractActivity extends AppCompatActivity {

    /**
     * Taken from the runtime class, so it is the subclass's name.
     */
    protected final String simpleName = getClass().getSimpleName();

    protected Context appContext;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Receives savedInstanceState, which is null on a fresh start.
     */
    protected void initBundle(final Bundle bundle) {}

    public BaseAbstractActivity() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.getInstance().register(this);

        initContext();

        // A zero or negative id skips setContentView, leaving the subclass to set its own content.
        if (getLayoutId() > 0) setContentView(getLayoutId());
        initBundle(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GlideManager.clearRequests(this);
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        initContext();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean isNetworkConnected() {
        return DisplayUtil.isNetworkAvailable(this);
    }

    protected void initContext() {
        // Any exception is swallowed, and appContext keeps its earlier value.
        try {
            appContext = this.getApplicationContext();
        } catch (final Exception ex) {
        }
    }
}
