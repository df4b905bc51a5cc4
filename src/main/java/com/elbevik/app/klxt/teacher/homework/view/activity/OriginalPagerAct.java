/*
 * Shows one page of a read-aloud record. The title shows the page score, the right side of the
 * title bar shows a "current/total" counter, and the page text is colored word by word by score. A
 * button plays the recording and shows the elapsed time. start() packs the record, zero-based
 * position and page count into the intent, and initData() reads them back and fills the title and
 * text. showPageResult() then parses the record's JSON into word scores and paragraph alignments
 * and applies them as spans. Clicks drive the AudioPlayer and a PlaybackTimer together, and
 * finish() and onDestroy() stop them.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.klxt.teacher.homework.model.AnswerSourceInfo;
import com.elbevik.app.klxt.teacher.homework.model.LanvaTiaResultInfo;
import com.elbevik.app.klxt.teacher.homework.model.ReadRecordInfo;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.BaseCountDownTimer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;


/**
 * 描述: 原文页面
 */
public class OriginalPagerAct extends BaseAppActivity implements PushContract.PushView {

    @BindView(R2.id.tv_original_pager)
    TextView tvOriginalPager;

    @BindView(R2.id.ibtn_play_audio)
    TextView btnPlayAudio;

    /**
     * The countdown is built with this fixed length, and onTick derives elapsed time by
     * subtracting the remaining time from it.
     */
    public static final int TOTAL_DURATION_MS = 136000; // 总时长 136 秒

    /**
     * Created in initData() and set to null in onDestroy(). The player callback checks for null to
     * detect that the page is gone.
     */
    private PlaybackTimer playbackTimer;
    private AudioPlayer audioPlayer;
    /**
     * Taken from the record in initData() and passed to the player on each play click.
     */
    private String audioUrl;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return buildPresenter();
    }

    /**
     * position is zero-based, and initData() adds one for display. Missing extras read back as 0.
     */
    public static void start(Activity act, ReadRecordInfo readRecordInfo, int position, int totalPage) {
        Intent intent = new Intent(act, OriginalPagerAct.class);
        intent.putExtra("readPage", readRecordInfo);
        intent.putExtra("position", position);
        intent.putExtra("totalPage", totalPage);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_original_pager;
    }

    public PushPresenterImpl buildPresenter() {
        return new PushPresenterImpl();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ReadRecordInfo readRecordInfo = (ReadRecordInfo) getIntent().getSerializableExtra("readPage");
        int position = getIntent().getIntExtra("position", 0);
        int totalPage = getIntent().getIntExtra("totalPage", 0);
        tvOriginalPager.setMovementMethod(ScrollingMovementMethod.getInstance());
        audioPlayer = AudioPlayer.getInstance();
        if (readRecordInfo != null) {
            String score = readRecordInfo.getScore();
            // The score string is parsed as a float and truncated for the title, so "87.6" shows
            // as "87分". The title color uses the untruncated value.
            titleBar.setTitleText((int)Float.parseFloat(score) + "分");
            titleBar.getTitleCtv().setTextColor(ScoreColorUtil.getScoreColor(this, Float.parseFloat(score)));
            titleBar.getTitleCtv().setTextSize(22);
            int curIndex = position + 1;
            // For example, position 2 of 5 pages shows "3/5".
            setPageIndex(curIndex + "/" + totalPage);
            tvOriginalPager.setText(readRecordInfo.getPageText());
            audioUrl = readRecordInfo.getSoundUrl();
            // Must come after setText above, because showPageResult() reads the text back from
            // tvOriginalPager to place its spans.
            showPageResult(readRecordInfo);
        } else {
            showMessage(ToastUtil.ToastType.ERROR, "当页任务有误，无法正常显示！");
            // finish() does not return from this method, so the button and timer below are still
            // created.
            finish();
        }
        GradientDrawable play = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_00C472, R.color.white);
        btnPlayAudio.setBackground(play);
        // Starts in the stopped state, which also sets the button's listen label.
        updatePlayButton(false);
        // Ticks at a 1000 ms interval, so the elapsed time shown on the button updates once per
        // second.
        playbackTimer = new PlaybackTimer(TOTAL_DURATION_MS, 1000);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so a double tap does not start and stop in one
                // go.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // While playing, a tap stops the player and cancels the countdown. Otherwise it
                // shows the pause icon, starts playback and starts the countdown.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    playbackTimer.cancel();
                } else {
                    updatePlayButton(true);
                    audioPlayer.play(audioUrl);
                    playbackTimer.start();
                    // A new callback is installed on each play, and only onFinished acts: it
                    // resets the button and cancels the countdown.
                    audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
                        @Override
                        public void onTick(MediaPlayer mp) {

                        }

                        @Override
                        public void onFinished() {
                            // 播放完成时的操作
                            // onDestroy clears the timer; the page and its views are gone then.
                            if (playbackTimer == null) {
                                return;
                            }
                            updatePlayButton(false);
                            playbackTimer.cancel();
                        }

                        @Override
                        public void onProgress(int currentPosition, int duration) {

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    private class PlaybackTimer extends BaseCountDownTimer {

        public PlaybackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts remaining time to elapsed time. For example, 120000 ms left gives 16000 ms
            // elapsed, shown as "00:16".
            long millis = TOTAL_DURATION_MS - millisUntilFinished;
            // btnPlayAudio is null once the view bindings are cleared.
            if (btnPlayAudio != null) {
                // 播放不足一秒时显示 "00:00"
                if (millis <= 1000) {
                    btnPlayAudio.setText("00:00");
                } else {
                    btnPlayAudio.setText(formatTime(millis));
                }
            }
        }
        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and nulling before super lets the player's onFinished callback detect that
        // the page has closed.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Runs for both the back arrow and the error path in initData(). It stops playback and
        // drops this activity's reference to the player.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        super.finish();
    }

    /**
     * With no result, the text is reset to black. Only alignment spans, if any, are then applied,
     * because highlightText() skips word coloring when the result is null.
     */
    public void showLanvaTiaResult(LanvaTiaResultInfo lanvaTiaResultInfo, List<AnswerSourceInfo> list) {
        if (lanvaTiaResultInfo == null) {
            if (tvOriginalPager != null)
                tvOriginalPager.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_000000));
        }
        highlightText(tvOriginalPager, tvOriginalPager.getText().toString(), lanvaTiaResultInfo, list);
    }

    private void highlightText(TextView textView, String fullText, LanvaTiaResultInfo taskDetailInfo, List<AnswerSourceInfo> list) {
        // Spans are built over the view's current text. Both callers pass that same text as
        // fullText, which is used only for searching.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(textView.getText().toString());
        int lastIndex = 0;
        if (taskDetailInfo != null) {
            LanvaTiaResultInfo.WordDetail detail;
            List<LanvaTiaResultInfo.WordDetail> details = taskDetailInfo.getDetails();
            int size = details.size();
            for (int i = 0; i < size; i++) {
                try {
                    detail = details.get(i);
                    String keyword = detail.getCnword();
                    // The search starts at the detail's index in the list and moves past lastIndex
                    // when it would land earlier, so repeated words match in order. For example,
                    // "abcd" with words "ab" then "cd" colors 0–2 and then 2–4.
                    int currentIndex = fullText.indexOf(keyword, details.indexOf(detail));
                    if (lastIndex >= 0 && currentIndex < lastIndex) {
                        currentIndex = fullText.indexOf(keyword, lastIndex + 1); // Start searching after the last index
                    }
                    // Check if the current index is the same as the last one to avoid overlap
                    if (currentIndex > 0 && currentIndex == lastIndex) {
                        currentIndex++;
                        lastIndex = fullText.indexOf(keyword, currentIndex);
                    } else {
                        lastIndex = currentIndex;
                    }
                    // If a keyword is not found, lastIndex is -1 and setSpan throws. The catch
                    // below skips that word and the loop continues.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ScoreColorUtil.getScoreColor(context, detail.getScore()));
                    textBuilder.setSpan(colorSpan, lastIndex, lastIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace(); // Log the exception for debugging
                }
            }
        }

        applyAlignmentSpans(textBuilder, list);
        textView.setText(textBuilder);
    }

    // 按段落设置对齐方式
    private void applyAlignmentSpans(SpannableStringBuilder textBuilder, List<AnswerSourceInfo> list) {
        // Entries are treated as consecutive slices of the text, and each one advances
        // currentIndex by its length.
        if (!StringUtils.isEmpty(list)) {
            int currentIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                String pageText = list.get(i).getText();
                int position = list.get(i).getPosition();
                AlignmentSpan alignmentSpan;
                // Position code 1 centers the paragraph, 2 aligns it to the opposite side, and 0
                // or any other value uses normal alignment.
                switch (position) {
                    case 1:
                        alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                        break;
                    case 2:
                        alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                        break;
                    case 0:
                        alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                        break;
                    default:
                        alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                        break;
                }
                // Entries starting past the end are skipped but still advance the offset. For
                // example, with a builder of length 5, "ab\n" (code 1) and "cd" (code 2) center
                // 0–2 and align 3–4 to the opposite side, since the end is inclusive.
                if (currentIndex < textBuilder.length()) {
                    int endIndex = Math.min(currentIndex + pageText.length(), textBuilder.length());
                    textBuilder.setSpan(alignmentSpan, currentIndex, endIndex - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                currentIndex += pageText.length();
            }
        }
    }


    private void showPageResult(ReadRecordInfo item) {
        try {
            // A parse error in either JSON string ends in the catch below, leaving the plain page
            // text shown.
            LanvaTiaResultInfo lanvaTiaResultInfo = JSONObject.parseObject(item.getMJson(), LanvaTiaResultInfo.class);
            String patternTextArray = item.getPageTextArray();
            if (StringUtils.isEmpty(patternTextArray)) {
                // With no paragraph array, the call goes through showLanvaTiaResult(), so a null
                // result also resets the text color.
                showLanvaTiaResult(lanvaTiaResultInfo, null);
            } else {
                List<AnswerSourceInfo> answerSourceInfos = com.alibaba.fastjson.JSONArray.parseArray(patternTextArray, AnswerSourceInfo.class);
                // With alignments present, highlighting runs directly, so the black-color reset in
                // showLanvaTiaResult() is not applied.
                highlightText(tvOriginalPager, tvOriginalPager.getText().toString(), lanvaTiaResultInfo, answerSourceInfos);
            }
        } catch (Exception e) {
            Log.d(className, Log.getStackTraceString(e));
        }
    }

    // 设置右侧index
    private void setPageIndex(String index) {
        titleBar.showRightCtv();
        titleBar.getRightCtv().setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_000000));
        SpannableStringBuilder builder = new SpannableStringBuilder(index);
        // Only the part before "/" is enlarged 1.2 times, for example the "3" in "3/5".
        int divideIndex = index.indexOf("/");
        RelativeSizeSpan indexSpan = new RelativeSizeSpan(1.2f);
        builder.setSpan(indexSpan, 0, divideIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        titleBar.getRightCtv().setText(builder);
    }

    private String formatTime(long millis) {
        // Elapsed milliseconds are read as a UTC time of day, which gives minutes and seconds
        // directly: 75000 ms gives "01:15". Hours are dropped, and the 136-second total never
        // reaches one.
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * 更新播放按钮图标
     *
     * @param playing 播放音频
     */
    private void updatePlayButton(final boolean playing) {
        // runOnUiThread lets callers on any thread, such as the player callback, use this method.
        // It shows the pause icon while playing, and the play icon with the listen label when
        // stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable;
                if (playing) {
                    drawable = AgreementTextUtils.getDrawable(context, R.drawable.homework_onlinejoblist_icon_pause);
                } else {
                    drawable = AgreementTextUtils.getDrawable(context, R.drawable.homework_onlinejoblist_icon_play);
                    btnPlayAudio.setText(getString(R.string.homework_original_listen_audio));
                }
                btnPlayAudio.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        });

    }

}
