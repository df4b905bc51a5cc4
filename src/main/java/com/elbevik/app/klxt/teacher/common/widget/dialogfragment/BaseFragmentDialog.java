/*
 * Base class for the app's dialog fragments. Subclasses supply a layout id and fill the inflated
 * view, while this class wires click forwarding, window sizing and queued showing. A subclass
 * calls initParams from onStart, after super.onStart has created the dialog window, to apply the
 * gravity, dim, offset, size and animation stored by the builder-style setters.
 * show(FragmentManager) stores the manager and either enqueues the dialog in DialogQueue or adds
 * it at once. The no-arg show() performs the fragment transaction and sets isShowing. onDismiss
 * first notifies the queue so the next dialog can appear, then the caller's listener, then clears
 * isShowing.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.DisplayUtil;

public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * Equal to View.NO_ID, so setClickListener skips views without an id. Subclasses also use it
     * to mean not set for resource fields.
     */
    protected static final int INVALID = -1;
    /**
     * Filled from intLayoutId in onCreate and inflated in onCreateView.
     */
    protected int layoutId;

    /**
     * In pixels. A value of 0 makes initParams derive the width from the screen width minus the
     * side margins.
     */
    private int width;
    private int height;
    /**
     * In dp, applied on both sides when width is 0.
     */
    private int margin;
    private int offsetY;
    private float dimAmount = 0.5f;
    private boolean outCancel = true;
    /**
     * -1 means none chosen, and initParams then picks a slide animation for BOTTOM or TOP gravity.
     */
    private int animStyle = -1;
    private int gravity = Gravity.BOTTOM;
    private FragmentManager manager;
    /**
     * Cached by initParams so that setAnimStyle and onPause can change the live window later.
     */
    private Window window;
    private OnClickListener onClickListener;
    private OnQueueDisMissListener onQueueDisMissListener;
    private OnDisMissListener onDisMissListener;
    /**
     * True by default, so show(FragmentManager) goes through DialogQueue unless a caller opts out.
     */
    private boolean isAddQueue = true;
    /**
     * Set true when the add transaction is committed, not when the window appears, and set false
     * in onDismiss.
     */
    private boolean isShowing = false;

    public BaseFragmentDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseFragmentDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseFragmentDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseFragmentDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseFragmentDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BaseFragmentDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * Before initParams has run the window is null, so the value is only stored for initParams to
     * apply.
     */
    public BaseFragmentDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        if (window != null) {
            window.setWindowAnimations(animStyle);
        }
        return this;
    }

    public BaseFragmentDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseFragmentDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public BaseFragmentDialog setOnQueueDisMissListener(OnQueueDisMissListener onQueueDisMissListener) {
        this.onQueueDisMissListener = onQueueDisMissListener;
        return this;
    }

    public BaseFragmentDialog setOnDisMissListener(OnDisMissListener onDisMissListener) {
        this.onDisMissListener = onDisMissListener;
        return this;
    }

    public BaseFragmentDialog setIsAddQueue(boolean isAddQueue) {
        this.isAddQueue = isAddQueue;
        return this;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = intLayoutId();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // initView runs before the click wiring, so views the subclass attaches to the inflated
        // tree in initView also get listeners.
        initView(view, this);
        assignClickListenerRecursively(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化参数
     */
    protected void initParams() {
        // getDialog is only non-null once DialogFragment has created the dialog, which is why
        // subclasses call this after super.onStart.
        window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount; //背景透明度
            //1.初始化参数
            params.gravity = gravity;
            params.y = offsetY;
            // Slide animations are picked only when none was set. For CENTER gravity, a zero
            // margin becomes 30dp instead, so a CENTER dialog with the default width is the screen
            // width less 60dp.
            if (animStyle == -1 && gravity == Gravity.BOTTOM) {
                animStyle = R.style.CommonBottomInBottomOutAnimation;
            } else if (animStyle == -1 && gravity == Gravity.TOP) {
                animStyle = R.style.CommonTopInTopOutAnimation;
            } else if (gravity == Gravity.CENTER && margin == 0) {
                margin = 30;
            }
            //2. 设置尺寸
            if (width == 0) { //没有设置宽度时，默认为全屏减左右边距
                // Example: if dp2px turns 30dp into 90px, a 1080px-wide screen gives 1080 - 2 × 90
                // = 900px.
                params.width = (int) (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(getContext().getResources(), margin) * 2);
            } else {
                params.width = width;
            }
            if (height == 0) { //没有设置高度时，高度自适应
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = height;
            }
            //4. 最后，设置动画样式和属性
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Applied on every call, so setOutCancel must run before initParams to affect this start.
        setCancelable(outCancel); //Touch外是否可取消
    }

    /**
     * 递归监听所有View
     */
    protected void assignClickListenerRecursively(View view) {
        // Children are visited first, from last to first, then the group itself. Every view with
        // an id, containers included, gets a listener.
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                assignClickListenerRecursively(child);
            }
        }
        setClickListener(view);
    }

    /**
     * 获取View：优先使用已有View，否则按布局id加载
     */
    protected View getView(int layoutResId, View layoutView) {
        // An existing view wins over a layout id. With neither (id -1 or 0 and no view), null
        // comes back, which callers treat as no such part. Inflating with a null parent leaves the
        // root's layout_ attributes unapplied until the view is added to a parent.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (layoutView != null) {
            return layoutView;
        }
        if (layoutResId != -1 && layoutResId != 0) {
            return inflater.inflate(layoutResId, null);
        }
        return layoutView;
    }


    //初始化布局layoutId
    public abstract int intLayoutId();

    //初始化View
    public abstract void initView(View view, BaseFragmentDialog dialog);

    private void setClickListener(View view) {
        // AdapterViews are skipped because AdapterView.setOnClickListener throws. Their rows are
        // handled through item click listeners instead.
        if (view.getId() == INVALID) {
            return;
        }
        if (view instanceof AdapterView) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the views are built still
                // receives clicks.
                if (onClickListener == null) return;
                onClickListener.onClick(BaseFragmentDialog.this, v);
            }
        });
    }

    /**
     * The queue calls the no-arg show() when this dialog's turn comes, and that call uses the
     * manager stored here.
     */
    public BaseFragmentDialog show(FragmentManager manager) {
        this.manager = manager;
        if (isAddQueue) {
            DialogQueue.getInstance().showDialog(this);
        } else {
            show();
        }
        return this;
    }

    /**
     * Does nothing if no manager was stored. If the fragment is already added, it is removed and
     * re-added in the same transaction. The tag is the current time in milliseconds, so each add
     * gets a fresh tag.
     */
    public synchronized void show() {
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (isAdded()) {
                transaction.remove(this);
            }
            transaction.add(this, String.valueOf(System.currentTimeMillis()));
            transaction.commitAllowingStateLoss();
            isShowing = true;
        }
    }

    @Override
    public void onResume() {
        Log.d(BaseFragmentDialog.class.getSimpleName(), "==========onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(BaseFragmentDialog.class.getSimpleName(), "==========onPause");
        // For full-height dialogs, the window animation is cleared on pause and animStyle set to
        // 0. A later initParams then keeps no animation, because 0 is not -1.
        if (window != null && height == WindowManager.LayoutParams.MATCH_PARENT) {
            window.setWindowAnimations(0);
            animStyle = 0;
        }
        super.onPause();
    }


    //Dialog销毁监听
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The queue listener lets DialogQueue move on to the next dialog; onDisMissListener
        // notifies the caller.
        if (onQueueDisMissListener != null) {
            // The queue listener runs first, so the next queued dialog is shown before isShowing
            // is cleared below.
            onQueueDisMissListener.onDismiss(dialog);
        }
        if (onDisMissListener != null) {
            onDisMissListener.onDismiss();
        }
        isShowing = false;
    }

    /**
     * Receives clicks on every view with an id in the dialog. The dialog is passed too, so the
     * handler can dismiss it.
     */
    public interface OnClickListener {
        void onClick(BaseFragmentDialog dialog, View view);
    }

    public interface OnQueueDisMissListener {
        void onDismiss(@NonNull DialogInterface dialog);
    }

    public interface OnDisMissListener {
        void onDismiss();
    }
}
