package com.elbevik.app.klxt.teacher.homework.presenter;

import android.app.Activity;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.audio.core.AudioRecorder;
import com.elbevik.app.library.support.util.DisplayUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Presenter that plays audio and drives a seconds countdown on the view; also formats an audio
 * file off the main thread.
 */
public class AudioPlayPresenterImpl extends BasePresenter<SubmitProgressContract.SubmitProgressView> implements
		SubmitProgressContract.SubmitProgressPresenterContract {

	private Activity activity;
	private AudioRecorder audioRecorder;

	private Disposable disposable;
	
	public AudioPlayPresenterImpl(SubmitProgressContract.SubmitProgressView view, Activity activity) {
		super(view);
		this.activity = activity;
		audioRecorder = new AudioRecorder(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposes the running tick stream before the recorder is released, so no tick reaches the
		// view after onDestroy.
		stopTimer();
		if (null != audioRecorder) {
			audioRecorder.release();
			audioRecorder = null;
		}
	}

	@Override
	public void startRecording(final int maxSeconds) {
		// Recording starts before the first tick; the interval has zero initial delay, so tick 0
		// arrives at once.
		audioRecorder.startRecord();
		// emits one tick per second from 0 up to maxSeconds
		disposable = Flowable
			.intervalRange(0, maxSeconds + 1, 0, 1, TimeUnit.SECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					if (!DisplayUtil.isActivityDestroyed(activity)) {
						// Skipped once the activity is destroyed, since the view may no longer be
						// attached.
						getView().showElapsedSeconds(aLong);
					}
				}
			})
			.doOnComplete(new Action() {
				@Override
				public void run() throws Exception {
					if (!DisplayUtil.isActivityDestroyed(activity)) {
						getView().stopRecording();
					}
				}
			})
			.subscribe();
		// Registered with the base presenter as well as kept in the field, so onDestroy can dispose
		// it either way.
		addSubscription(disposable);
	}

	@Override
	public void stopTimer() {
		// Null until startRecording has run once; calling this earlier does nothing.
		if (null != disposable) {
			disposable.dispose();
		}
	}

	@Override
	public void finishRecording(final String path) {
		getView().showLoading(activity.getString(R.string.homework_format_audio), false);
		addSubscription(Observable
				.create(new ObservableOnSubscribe<Boolean>() {
					@Override
					public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
						// Runs on the io scheduler; finishRecord may block, and any exception it throws
						// goes to the error consumer below.
						e.onNext(audioRecorder.finishRecord(path));
						e.onComplete();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						getView().dismissLoading();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// The loading dialog is dismissed on both success and failure, so it never
						// stays open.
						getView().dismissLoading();
						getView().showToast(activity.getString(R.string.common_format_audio_fail));
					}
				}));
	}
	
	@Override
	public void refresh() {

	}
	
}
