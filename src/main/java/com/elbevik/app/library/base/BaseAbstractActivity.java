/*
 * Base activity that registers itself with AppActivityManager when created and removes itself when
 * destroyed. onCreate runs a fixed setup order: cache the application context, inflate the layout
 * when getLayoutId is positive, then call initData, initView and loadData. Subclasses supply the
 * layout and the last two hooks, while initData is optional. On destroy, Glide requests tied to
 * this activity are cleared before the activity is unregistered and super.onDestroy runs.
 */
package com.elbevik.app.library.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.GlideManager;

/**
 * 功能：Activity基类
 */
public abstract class BaseAbstractActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, e.g. BaseCommonWebViewAct rather than this base class,
     * usable as a log tag.
     */
    protected final String className = getClass().getSimpleName();
    /**
     * Application context set by initContext in onCreate and again after state restore; it can be
     * held without keeping this activity alive.
     */
    protected Context context;

    /**
     * 页面初始化数据
     *
     * @param savedInstanceState
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 页面初始化视图
     */
    protected abstract void initView();

    /**
     * 请求数据
     */
    protected abstract void loadData();


    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        initContext();
        // A zero or negative id skips setContentView, so a subclass that builds its views in code
        // can return 0; initView then runs with no inflated layout.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // initView and loadData run after initData, so views and values prepared in initData are
        // ready when listeners are wired and the first load starts.
        initData(savedInstanceState);
        initView();
        loadData();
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
        AppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initContext();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 判断网络是否正常
     *
     * @return
     */
    public boolean isNetworkAvailable() {
        return DisplayUtil.isNetworkAvailable(this);
    }


    /**
     * 初始化context
     */
    protected void initContext() {
        try {
            // Any exception here is ignored and context keeps its previous value, which is null on
            // the first call.
            context = getApplicationContext();
        } catch (Exception e) {
        }
    }
}
