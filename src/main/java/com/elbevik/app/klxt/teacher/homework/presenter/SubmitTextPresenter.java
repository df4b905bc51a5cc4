/*
 * Loads a student's submitted English text results and plays their recordings one at a time
 * through the shared AudioPlayer instance. Each item's play flag drives the list display.
 * togglePlay clears the flag of the item played before, flips the tapped item, and starts or stops
 * audio; the player's finish callback clears the flag again. Both the network callback and the
 * finish callback skip all work once the view is finishing.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionTextResultInfo;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端-英语 学生提交的作业-》音频的Presenter
 */
public class SubmitTextPresenter extends BasePresenter<SubmitTextContract.SubmitTextView> implements SubmitTextContract.SubmitTextPresenterContract {
    private List<SubmitEnglishWorkQuestionTextResultInfo> submitTexts = new ArrayList<>();
    private Context context;
    private HomeWorkApi homeworkApi;

    private AudioPlayer audioPlayer;
    /**
     * Stays at the last tapped position; nothing resets it to -1 after playback ends.
     */
    private int playingIndex = -1;//当前播放音频的index
    /**
     * True after the last toggle started audio and false after it stopped audio. onFinished clears
     * a flag only while this is true.
     */
    private boolean playing = true;

    public SubmitTextPresenter(SubmitTextContract.SubmitTextView view, Context context) {
        super(view);
        this.context = context;
        this.homeworkApi = new HomeWorkApi();

        this.audioPlayer = AudioPlayer.getInstance();
    }


    @Override
    public void submitTexts(String studentCode, String classCode, int editId) {
        // Code 308 is the only one handleResult acts on.
        homeworkApi.getSubmitEnglishWorkResultTextList(tag, studentCode, classCode, editId, new SubmitTextCallback(308));
    }

    class SubmitTextCallback<T> extends ParsedCallback {
        private int requestCode;

        public SubmitTextCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            if (getView().isViewFinishing()) {
                return;
            }

            getView().dismissLoading();
            getView().refreshList();
            getView().finishRefresh();
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            if (getView().isViewFinishing()) {
                return;
            }

            getView().dismissLoading();

            if (requestCode == 308) {
                try {
                    // The list is cleared before the cast, so a null or wrongly typed value leaves
                    // it empty, and the view is redrawn either way.
                    submitTexts.clear();
                    List<SubmitEnglishWorkQuestionTextResultInfo> texts = (List<SubmitEnglishWorkQuestionTextResultInfo>) result.getValue();
                    if (texts != null && texts.size() > 0) {
                        submitTexts.addAll(texts);
                    }
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }

                getView().refreshList();
                getView().finishRefresh();
            }
        }

    }


    public List<SubmitEnglishWorkQuestionTextResultInfo> getSubmitTexts() {
        return submitTexts;
    }

    @Override
    public void refresh() {
        getView().refreshList();
    }


    @Override
    public void onDestroy() {
        // togglePlay must not run after onDestroy, because startAudio and stopAudio use this
        // player once it has been nulled.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (submitTexts != null) {
            submitTexts.clear();
        }
        super.onDestroy();
    }


    /**
     * 点击语音,切换播放
     *
     * @param position
     */
    public void togglePlay(int position) {
        if (submitTexts == null) {
            return;
        }

        // Order matters: stopPrevious clears the old item's flag and records the new index before
        // playItem flips the tapped one. E.g. with item 2 playing and item 5 tapped, item 2 goes
        // false, playingIndex becomes 5, item 5 goes true and its URL plays. Tapping 5 again skips
        // the clear in stopPrevious, flips item 5 off and stops audio.
        stopPrevious(position);
        playItem(position);
    }

    /**
     * 播放
     *
     * @param position
     */
    private void playItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        SubmitEnglishWorkQuestionTextResultInfo text = submitTexts.get(position);
        text.setPlay(!text.isPlay());
        if (text.isPlay()) {//播放音频()
            playing = true;
            startAudio(text.getSoundUrl());
        } else {//停止音频
            playing = false;
            stopAudio();
        }

        getView().refreshList();//refresh listview
    }


    /**
     * 停止其他在播放的音频
     */
    private void stopPrevious(int position) {
        if (playingIndex != -1 && position != playingIndex) {
            SubmitEnglishWorkQuestionTextResultInfo pre = submitTexts.get(playingIndex);
            // Only the flag is cleared here; audio is not stopped.
            pre.setPlay(false);
        }
        this.playingIndex = position;
    }


    // 播放音频
    private void startAudio(String url) {
        audioPlayer.play(url);
        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onTick(MediaPlayer arg0) {
            }

            @Override
            public void onProgress(int progress, int max) {
            }

            @Override
            public void onFinished() {
                if (getView().isViewFinishing()) {
                    return;
                }

                // Skipped when the last toggle stopped audio, since that item's flag is already
                // false.
                if (playing) {
                    submitTexts.get(playingIndex).setPlay(false);
                    getView().refreshList();
                }
            }
        });
    }


    //停止音频
    private void stopAudio() {
        audioPlayer.stop();
    }

}
