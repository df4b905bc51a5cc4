package com.elbevik.app.library.rxbus;

/**
 * 消息订阅或发送的线程，操作的类型
 */
public enum ThreadMode {
    /**
     * 当前线程
     */
    CURRENT_THREAD,

    /**
     * Android UI 主线程
     */
    MAIN,

    /**
     * 新线程
     */
    NEW_THREAD,

    /**
     * IO操作
     */
    IO,

    /**
     * CPU 计算操作
     */
    COMPUTATION,

    /**
     * 跳板
     */
    TRAMPOLINE,

    /**
     * 单一线程
     */
    SINGLE

}
