/*
 * Base fragment that inflates its layout once and reuses that root view every time the view is
 * created again. initView, initData and initListener run only on that first inflation, in that
 * order. The host activity and its application context are kept in fields and refreshed on attach
 * and after view state is restored. Subclasses supply the layout id and the three setup hooks.
 */
package com.elbevik.app.library.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 功能：Fragment基类
 */

public abstract class BaseAbstractFragment extends Fragment {
    protected final String className = getClass().getSimpleName();
    protected View rootView;
    protected Context context;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is never cleared, so when the view is created again the cached view is returned
        // and the three setup hooks are not rerun; state they set up carries over.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
            initData();
            initListener();
        }
        // A reused rootView may still be attached to its old container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initContext();
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();


    /**
     * 初始化context
     */
    protected void initContext() {
        try {
            // If getActivity() returns null, activity becomes null and the next line throws; the
            // exception is swallowed and context keeps its previous value.
            activity = getActivity();
            context = getActivity().getApplicationContext();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
