/*
 * A process-wide event bus built on one serialized PublishSubject. post pushes either plain
 * objects or code-tagged Message wrappers into the subject, and subscribers get filtered Flowable
 * or Observable views of it. Type subscriptions match on runtime class. Code subscriptions match
 * on Message code plus payload class. Sticky subscriptions also replay the last stored event of
 * their exact class. Every Disposable is filed under its owner object, so unregister disposes that
 * owner's subscriptions together. Only subscribers present at post time receive an event, and only
 * postSticky keeps a copy.
 */
package com.elbevik.app.library.rxbus;

import android.util.Log;

import com.elbevik.app.library.rxbus.message.Message;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * RxBus 
 * <p>
 * RxBus实现了对RxJava的封装，用于模块间的通信，或者模块内的通信。<br>
 * 订阅按订阅对象(类全名+hashcode)分组保存，可按对象统一释放；<br>
 * 支持按消息码(code)订阅以及粘性事件。<br>
 */
public class RxBus {
    public static final String TAG = "RxBus_Log";

    /**
     * This field is volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed bus.
     */
    private volatile static RxBus instance;

    // 直接获取该对象，实现观察者和订阅者之间的正常工作
    private final Subject<Object> subject;
    // 存储订阅者
    private ConcurrentHashMap<String, CompositeDisposable> subscriptions = new ConcurrentHashMap<>();

    // 存储粘性事件
    private ConcurrentHashMap<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
        // The one subject every post and subscription shares: a PublishSubject, serialized so posts
        // from several threads are delivered one at a time.
        subject = PublishSubject.create().toSerialized();
    }

    // 获取单例
    public static RxBus getInstance() {
        // The unlocked check skips the class lock once the bus exists. The second check inside the
        // lock stops two racing threads from building two buses.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 返回某个事件类型的订阅者
     */
    public synchronized <T> Flowable<T> toObservable(Class<T> clazz) {
        // ofType keeps items whose runtime class is clazz or a subtype, so code-tagged posts reach
        // this stream only when clazz accepts Message. BUFFER queues events that arrive faster
        // than the subscriber takes them.
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(clazz);
    }

    /**
     * 返回某个code的事件类型的订阅者
     */
    public synchronized <T> Flowable<T> toObservableByCode(final int code, final Class<T> clazz) {
        // An item passes only when it is a Message whose code matches and whose payload is an
        // instance of clazz. For example, with code 5 and String.class, post(5, "hi") delivers
        // "hi", while post(5, 42), post(6, "hi") and a null payload are dropped.
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(Message.class).filter(new Predicate<Message>() {
            @Override
            public boolean test(Message message) throws Exception {
                return (message.getCode() == code) && (clazz.isInstance(message.getObj()));
            }
        }).map(new Function<Message, T>() {
            @Override
            public T apply(Message message) throws Exception {
                // This cast is unchecked at compile time. The cast(clazz) after map does the
                // runtime check, which the filter has already made pass.
                return (T) message.getObj();
            }
        }).cast(clazz);
    }

    /**
     * 获取订阅调度器
     */
    private synchronized Scheduler getScheduler(ThreadMode threadMode) {
        // CURRENT_THREAD maps to trampoline, which queues the work on the calling thread.
        switch (threadMode) {
            case MAIN:
                return AndroidSchedulers.mainThread();
            case NEW_THREAD:
                return Schedulers.newThread();
            case CURRENT_THREAD:
                return Schedulers.trampoline();
            case IO:
                return Schedulers.io();
            case COMPUTATION:
                return Schedulers.computation();
            case SINGLE:
                return Schedulers.single();
            default:
                throw new IllegalStateException("Unknown thread mode: " + threadMode);
        }
    }

    /**
     * 创建订阅者，获得订阅对象
     */
    public synchronized <T> Disposable createSubscription(final int code,
                                                          final Class<T> clazz,
                                                          ThreadMode threadMode,
                                                          ThreadMode observeMode,
                                                          final ResultCallback<T> onNext,
                                                          final ResultCallback<Throwable> onError) {
        if (threadMode == null) {
            threadMode = ThreadMode.IO;
        }

        if (observeMode == null) {
            observeMode = ThreadMode.MAIN;
        }

        Flowable<T> observable = null;
        // A code of -1 picks a plain type subscription. Any other value filters Message wrappers
        // by that code, so code-tagged posts and plain posts reach different subscribers.
        if (code == -1) {
            observable = toObservable(clazz);
        } else {
            observable = toObservableByCode(code, clazz);
        }

        // threadMode is the scheduler passed to subscribeOn(...) and observeMode the one passed to
        // observeOn(...). The callbacks run under the second. The default when null is IO for the first and MAIN
        // for the second.
        return observable.subscribeOn(getScheduler(threadMode)).observeOn(getScheduler(observeMode)).subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                // If onNext throws, RxJava's lambda subscriber cancels this subscription and hands
                // the exception to onError.
                onNext.onResult(t);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError.onResult(throwable);
            }
        });
    }

    /**
     * 存入订阅对象，按 类全名+实例的hashcode值 分组保存
     */
    public synchronized void addSubscription(Object o, Disposable subscription) {
        // The key is the class name followed by the hashCode, e.g. com.example.MainActivity plus
        // 12345 gives com.example.MainActivity12345. Two owners with the same class and hashCode
        // share one group.
        String key = o.getClass().getName() + o.hashCode();
        // The check and the put are consistent only because this method holds the instance lock.
        // Later subscriptions of the same owner join its existing CompositeDisposable.
        if (subscriptions.containsKey(key)) {
            subscriptions.get(key).add(subscription);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(subscription);
            subscriptions.put(key, compositeDisposable);
        }
    }

    /**
     * 创建订阅者，获得订阅对象
     */
    public synchronized <T> void subscribe(Object o, int code,
                                           ThreadMode threadMode,
                                           ThreadMode observeMode,
                                           Class<T> clazz,
                                           ResultCallback<T> onNext,
                                           ResultCallback<Throwable> onError) {
        Disposable subscription = createSubscription(code, clazz, threadMode, observeMode, onNext, onError);
        addSubscription(o, subscription);
    }

    /**
     * 创建订阅者，获得订阅对象
     */
    public synchronized <T> void subscribe(Object o, int code,
                                           ThreadMode threadMode,
                                           Class<T> clazz,
                                           ResultCallback<T> onNext,
                                           ResultCallback<Throwable> onError) {
        // This overload passes null as threadMode, so subscription happens on IO and the caller's
        // threadMode becomes the scheduler that runs the callbacks.
        subscribe(o, code, null, threadMode, clazz, onNext, onError);
    }

    /**
     * 创建订阅者，获得订阅对象
     */
    public synchronized <T> void subscribe(Object o, int code,
                                           ThreadMode threadMode,
                                           Class<T> clazz,
                                           ResultCallback<T> onNext) {
        // Without a caller-supplied onError, errors are only logged under TAG.
        subscribe(o, code, threadMode, clazz, onNext, new ResultCallback<Throwable>() {
            @Override
            public void onResult(Throwable t) throws Exception {
                Log.e(TAG, "rxbus error " + t.toString());
            }
        });
    }

    /**
     * 发送某个code的消息
     *
     * @param code 消息码
     */
    public synchronized <T> void post(int code, T event) {
        // Wrapping in a Message means only code subscriptions for this code, or type subscriptions
        // to Message itself, see the event.
        subject.onNext(new Message<>(code, event));
    }

    /**
     * 发送某个消息
     */
    public synchronized <T> void post(T event) {
        // The event goes to every current type subscription whose class matches it, and to code
        // subscriptions only if the event is itself a Message.
        subject.onNext(event);
    }


    /**
     * 释放某个对象的所有订阅
     */
    public synchronized void unregister(Object o) {
        if (subscriptions == null) {
            return;
        }
        // This key must be built the same way as in addSubscription, so the caller must pass the
        // same owner instance used when subscribing.
        String key = o.getClass().getName() + o.hashCode();
        if (!subscriptions.containsKey(key)) {
            return;
        }
        if (subscriptions.get(key) != null) {
            // Disposing the group cancels every subscription the owner made, sticky ones included.
            subscriptions.get(key).dispose();
        }
        subscriptions.remove(key);
    }

    /**
     * 存储粘性事件
     */
    public <T> void postSticky(T event) {
        // Events are keyed by exact runtime class. A newer sticky event of that class replaces the
        // older one, and a subscriber asking for a superclass does not find it.
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    /**
     * 根据传递的 eventType 类型返回特定类型(eventType)的 Observable，已存储的粘性事件会一并发出
     */
    private <T> Observable<T> toObservableSticky(final Class<T> eventType) {
        // This is a plain Observable with no backpressure strategy, unlike the Flowable streams.
        // The stored sticky event is read once, when this method runs.
        Observable<T> observable = subject.ofType(eventType);
        final Object event = stickyEvents.get(eventType);

        if (event != null) {
            // Live events are merged with a one-shot source that emits the stored event on
            // subscription. For example, after postSticky(new LoginEvent()), a later
            // registerSticky for LoginEvent.class gets that event at once and then any further
            // LoginEvents.
            return observable.mergeWith(Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> e) throws Exception {
                    e.onNext(eventType.cast(event));
                }
            }));
        } else {
            return observable;
        }
    }

    /**
     * 注册粘性事件
     */
    public synchronized <T> void registerSticky(Object o,
                                                final Class<T> clazz,
                                                final ResultCallback<T> onNext) {
        // No scheduler is given, so delivery runs on the posting thread.
        // Errors are only logged, never rethrown.
        Disposable subscription = toObservableSticky(clazz).subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                onNext.onResult(t);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "rxbus error " + throwable.toString());
            }
        });
        addSubscription(o, subscription);
    }

    /**
     * 移除粘性事件
     */
    public <T> T removeSticky(Object o, Class<T> eventType) {
        // This disposes all of o's subscriptions, not only the sticky ones. It then returns the
        // stored event of that class, or null if none was stored.
        unregister(o);
        return eventType.cast(stickyEvents.remove(eventType));
    }

}
