/*
 * Binds one row per submitted text answer, showing answer text, score, attempt count and a play or
 * pause icon, and registers the audio area as a child click target for BaseQuickAdapter's child
 * click callbacks. For text and dialogue questions the answer text is then recoloured from the
 * stored speech-evaluation JSON. It is coloured word by word when the JSON parses, has word items
 * and the answer has more than one word; otherwise it is coloured as a whole. Colours come from
 * getScoreColor, which maps a score to red, orange or black.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.model.WordScore;
import com.elbevik.app.klxt.teacher.common.util.speecheval.SpeechEvalResult;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.TemplateType;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionTextResultInfo;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.List;

public class AnswerSeeadapter extends BaseQuickAdapter {

    private Context context;
    /**
     * Compared with TemplateType values to decide whether the answer text is recoloured by score.
     */
    private int questionType;

    public AnswerSeeadapter(int layoutResId, List<SubmitEnglishWorkQuestionTextResultInfo> data, Context context, int questionType) {
        super(layoutResId, data);
        this.context = context;
        this.questionType = questionType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list holds SubmitEnglishWorkQuestionTextResultInfo objects, so the cast matches
        // the constructor's list type.
        bindTextResult(helper, (SubmitEnglishWorkQuestionTextResultInfo) item);
    }

    protected void bindTextResult(BaseViewHolder holder, SubmitEnglishWorkQuestionTextResultInfo data) {

        // The plain answer text is set first; for text and dialogue questions showScoredAnswer
        // then replaces it.
        holder.setText(R.id.tv_content, data.getAnswerText())
                .setText(R.id.tv_score, "" + data.getTotalScore())
                .setText(R.id.tv_count, "" + data.getCount());
        ImageView audioView = holder.getView(R.id.img_audio);

        // The icon follows the item's play flag, so a play state change shows only after the row
        // is rebound.
        if (data.isPlay()) {
            audioView.setImageResource(R.drawable.homework_task_btn_pause);
        } else {
            audioView.setImageResource(R.drawable.homework_task_btn_play);
        }
        holder.addOnClickListener(R.id.layout_audio);
        if (TemplateType.TEXT.getValue() == questionType || TemplateType.DIALOGUE.getValue() == questionType) {
            showScoredAnswer((TextView) holder.getView(R.id.tv_content), data, questionType);
        }

    }

    private void showScoredAnswer(TextView tvAnswer, SubmitEnglishWorkQuestionTextResultInfo result, int type) {

        String json = result.getMJson();
        String answerText = result.getAnswerText();
        // Cleared because the per-word branch appends to the view instead of replacing its text.
        tvAnswer.setText("");
        if (StringUtils.isEmpty(json)) {
            // With no JSON the score 1 is used, which falls in the 0–59 range, so the whole answer
            // is drawn red.
            setPlainAnswer(tvAnswer, answerText, 1);
        } else {
            try {
                SpeechEvalResult speechEvalResult = JSON.parseObject(json, SpeechEvalResult.class);
                if (speechEvalResult != null) {
                    List<WordScore> evalItems = speechEvalResult.getItems();
                    // Splits on single spaces after trimming; an answer like "good" gives one
                    // element and is coloured as a whole by the overall score.
                    String[] arrays = answerText.trim().split(" ");
                    if (arrays.length <= 1) {
                        setPlainAnswer(tvAnswer, answerText, speechEvalResult.getOverall());
                    } else {
                        if (evalItems != null && evalItems.size() > 0) {
                            // For this engine each item carries begin and end character indices
                            // into the answer text; the span end is the end index plus 2, capped
                            // at length - 1. For an 11-character answer and end index 9, 11 > 10,
                            // so the span ends at 10.
                            if (speechEvalResult.getEngineType() == EngineType.LANVATIA.getType()) {
                                SpannableStringBuilder style = new SpannableStringBuilder(answerText);
                                for (WordScore item : evalItems) {
                                    style.setSpan(new ForegroundColorSpan(getScoreColor(context, item.getOverall())),
                                            item.getBeginindex(),
                                            item.getEndindex() + 2 > answerText.length() - 1 ? answerText.length() - 1 : item.getEndindex() + 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                tvAnswer.setText(style);
                            } else {
                                // Colour each evaluated word by its score
                                int index = 0;
                                for (; index < evalItems.size(); index++) {
                                    WordScore item = evalItems.get(index);
                                    SpannableStringBuilder style = new SpannableStringBuilder(item.getWord() + " ");
                                    style.setSpan(new ForegroundColorSpan(getScoreColor(context, item.getOverall())), 0, item.getWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvAnswer.append(style);
                                }
                            }
                        } else {
                            setPlainAnswer(tvAnswer, answerText, speechEvalResult.getOverall());
                        }
                    }
                } else {
                    setPlainAnswer(tvAnswer, answerText, 1);
                }
            } catch (Exception e) {
                Log.d(TAG, Log.getStackTraceString(e));
                setPlainAnswer(tvAnswer, answerText, 1);
            }
        }
    }

    private void setPlainAnswer(TextView tvAnswer, String answerText, float score) {
        if (tvAnswer != null) {
            tvAnswer.setText(answerText);
            tvAnswer.setTextColor(getScoreColor(context, score));
        }
    }
    /**
     * Starts from black and picks by range: a score of 1 gives red, 65 gives orange, and 90 gives
     * black. Scores outside 0–100, such as negative ones, keep the default black.
     */
    private static int getScoreColor(Context context, float overall) {
        int color = AgreementTextUtils.getColor(context, R.color.black);
        //0-59分
        if (overall >= 0 && overall <= 59) {
            color = AgreementTextUtils.getColor(context, R.color.homework_score_red);
        }
        //60-69分
        else if (overall >= 60 && overall <= 69) {
            color = AgreementTextUtils.getColor(context, R.color.homework_score_orange);
        }
        //70-84分
        else if (overall >= 70 && overall <= 84) {
            color = AgreementTextUtils.getColor(context, R.color.black);
        }
        //85-100分
        else if (overall >= 85 && overall <= 100) {
            color = AgreementTextUtils.getColor(context, R.color.black);
        }
        return color;
    }
}
