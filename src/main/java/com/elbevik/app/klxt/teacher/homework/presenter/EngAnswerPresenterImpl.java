/*
 * Loads a class's English homework answers as groups that each hold student answers, and plays one
 * student's recording at a time. loadAnswerDetails replaces the groups, and loadStudentAnswers
 * fills the students of the group at the position it was given. playAnswer toggles a recording and
 * clears the play flag of the item played before it, while the player's finish callback clears the
 * flag of the last toggled item so the list shows it stopped. playingGroup, playingChild and
 * playing are the state shared between playAnswer and that callback.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EngAnswerPresenterImpl extends BasePresenter<EngAnswerContract.EngAnswerView> implements EngAnswerContract.EngAnswerPresenter {

    private Context context;
    private HomeWorkApi api;
    /**
     * Groups in response order; group positions passed in by the view index this list.
     */
    private List<EngWorkAnswerDetailInfo> answerDetails = new ArrayList<>();
    /**
     * Group and child of the item last toggled; both stay -1 until the first playAnswer call.
     */
    private int playingGroup = -1;
    private int playingChild = -1;
    private AudioPlayer audioPlayer;
    /**
     * Becomes false after the user stops a recording, so the finish callback then leaves the flags
     * alone.
     */
    private boolean playing = true;
    /**
     * Group that the next student-list response is written to; a second call before the first
     * response arrives overwrites it.
     */
    private int targetIndex;

    public EngAnswerPresenterImpl(EngAnswerContract.EngAnswerView view, Context context) {
        super(view);
        this.context = context;
        api = new HomeWorkApi();
        audioPlayer = AudioPlayer.getInstance();
    }

    @Override
    public void refresh() {
        getView().refreshList();
    }

    @Override
    public void onDestroy() {
        // The player is released and dropped only when it is playing at destroy time.
        if(audioPlayer.isPlaying()){
            audioPlayer.release();
            audioPlayer = null;
        }
        if(answerDetails!=null)
            answerDetails.clear();
        super.onDestroy();
    }

    @Override
    public void loadAnswerDetails(int groupId, String workShareId, int classId, int stage) {
        api.getEnglishWorkAnswerDetailInfo4Class(tag, groupId, workShareId, classId, stage,
                new EngAnswerCallback(309));
    }

    @Override
    public void loadStudentAnswers(int groupId, String workShareId, int classId, int stage, int userId, int position) {
        targetIndex = position;
        api.getEnglishWorkAnswerDetailInfoStudents4Class(tag, groupId, workShareId, classId, stage, userId,
                new EngAnswerCallback(310));
    }

    public List<EngWorkAnswerDetailInfo> getAnswerDetails() {
        return answerDetails;
    }

    /**
     * 播放选中项的录音
     * @param position 列表位置
     * @param adapterPosition adapter指定位置
     */
    public void playAnswer(int position, int adapterPosition) {
        // Does nothing before any answers have loaded.
        if(getAnswerDetails()==null || getAnswerDetails().size()==0){
            return;
        }
        // Clicking a different item first clears the old item's flag, so at most one item shows as
        // playing. Example: with (0,2) playing, clicking (1,0) sets (0,2) to false and then
        // toggles (1,0).
        if(hasOtherPlaying(position, adapterPosition)){
            List<EngWorkAnswerStuDetailInfo> detailInfos = getAnswerDetails().get(playingGroup).getAnswerDetailInfoStudentsList();
            detailInfos.get(playingChild).setPlay(false);
        }
        playingChild = adapterPosition;
        playingGroup = position;
        EngWorkAnswerStuDetailInfo detail = getAnswerDetails().get(position).getAnswerDetailInfoStudentsList().get(adapterPosition);
        // Clicking the same item again flips its flag back and stops playback.
        boolean playing = !detail.isPlay();
        detail.setPlay(playing);
        if(playing){
            this.playing = true;
            startPlayback(detail.getSoundUrl());
        }else{
            this.playing = false;
            stopPlayback();
        }
        getView().refreshList();
    }

    private boolean hasOtherPlaying(int position, int adapterPosition){
        return (playingGroup != -1 && playingChild != -1)
                && (playingGroup != position || adapterPosition != playingChild);
    }

    public void startPlayback(String playUrl){
        audioPlayer.play(playUrl);
        // A new callback is attached each time playback starts.
        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onTick(MediaPlayer mp) {

            }

            @Override
            public void onFinished() {
                try{
                    // Skipped when the user stopped playback, since playAnswer already cleared the
                    // flag.
                    if(!playing){
                        return;
                    }
                    // 列表中整体的列表包含子列表,要从列表中找到适配器对应的子项
                    if(getAnswerDetails()==null || getAnswerDetails().size()==0){
                        return;
                    }
                    // Uses the indexes current when playback finishes; any failure, such as an
                    // out-of-range index, is only logged.
                    List<EngWorkAnswerStuDetailInfo> studentsList = getAnswerDetails().get(playingGroup).getAnswerDetailInfoStudentsList();
                    if(studentsList==null || answerDetails.size()==0){
                        return;
                    }
                    EngWorkAnswerStuDetailInfo detail = studentsList.get(playingChild);
                    detail.setPlay(false);
                    getView().refreshList();
                }catch (Exception e){
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }

            @Override
            public void onProgress(int currDuration, int totalDuration) {

            }
        });
    }
    public void stopPlayback(){
        // Stops only when the player reports it is playing; item flags are handled by the callers.
        if(audioPlayer.isPlaying())
            audioPlayer.stop();
    }

    class EngAnswerCallback<T> extends ParsedCallback {

        private int requestCode;

        public EngAnswerCallback(int reqCode) {
            this.requestCode = reqCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errorCode, String msg, String des) {
            // A failure of either request refreshes the view and shows the server's description
            // when it has one.
            if (getView().isViewFinishing())
                return;
            getView().dismissLoading();
            getView().refreshData();
            if(!StringUtils.isEmpty(des))
                getView().showMessage(ToastUtil.ToastType.ERROR, des);
        }

        @Override
        public void onResponse(Object returnValue) {
            handleResponse((ApiResult<T>) returnValue);
        }

        public void handleResponse(ApiResult<T> result) {
            if (getView().isViewFinishing())
                return;
            getView().dismissLoading();

            // Code 309 replaces the whole group list; an empty or unreadable response leaves it
            // empty.
            if(requestCode==309){
                try {
                    answerDetails.clear();
                    List<EngWorkAnswerDetailInfo> list = (List<EngWorkAnswerDetailInfo>) result.getValue();
                    if(list!=null && list.size()>0){
                        answerDetails.addAll(list);
                    }
                }catch (Exception e){
                    Log.d(tag, Log.getStackTraceString(e));
                }
                getView().refreshList();
            }else if(requestCode==310){
                try{
                    List<EngWorkAnswerStuDetailInfo> list = (List<EngWorkAnswerStuDetailInfo>) result.getValue();
                    if(list!=null && list.size()>0){
                        answerDetails.get(targetIndex).setAnswerDetailInfoStudentsList(list);
                    }
                }catch (Exception e){
                    Log.d(tag, Log.getStackTraceString(e));
                }
                getView().refreshList();
            }
        }
    }
}
