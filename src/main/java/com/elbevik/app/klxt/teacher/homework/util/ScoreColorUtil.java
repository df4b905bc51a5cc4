/*
 * Display helpers for homework screens: colour a span of text, map a score to a colour resource
 * and to a label word using the same four bands, check whether two times fall within a minute, and
 * map an integer media code to a HomeworkTaskType. All methods are static and keep no state.
 */
package com.elbevik.app.klxt.teacher.homework.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ScoreColorUtil {

    /**
     * start and end index into str with end exclusive; indices outside the string make
     * SpannableStringBuilder throw. The view's text is replaced by the whole string with only that
     * range coloured.
     */
    public static void setSpanColor(String str, int start, int end, int color, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Picks the resource with getScoreColorRes and resolves it to a colour int through
     * AgreementTextUtils.
     */
    public static int getScoreColor(Context context, float score) {
        int colorRes = getScoreColorRes(score);
        return AgreementTextUtils.getColor(context, colorRes);
    }

    /**
     * Bands are closed ranges with gaps between them, so a fractional score such as 59.5 or 84.5
     * matches none and stays black, as do negative scores and scores above 100; 72, for example,
     * gives blue.
     */
    public static int getScoreColorRes(float score) {
        int colorRes = R.color.black;
        if (score>=0 && score <=59) {
            //0-59分 红色
            colorRes = R.color.homework_score_red;
        } else if (score >= 60 && score <= 69) {
            //60-69分 橘色
            colorRes = R.color.homework_score_orange;
        } else if (score >= 70 && score <= 84) {
            //70-84分 蓝色
            colorRes = R.color.homework_score_blue;
        } else if (score >= 85 && score <= 100) {
            //85-100分 绿色
            colorRes = R.color.homework_score_green;
        }
        return colorRes;
    }

    /**
     * The millisecond difference is divided by 1000 with integer division, so 59999 ms counts as
     * 59 seconds and returns true. It also returns true when the start is later than the end and
     * the start's minute of the hour is not smaller than the end's.
     */
    public static boolean isWithinMinute(Date startDate, Date endDate) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        long second = DateUtil.diffMillis(startDate, endDate) / (1000);
        if (second < 60
                || (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()
                && startCalendar.get(Calendar.MINUTE) >= endCalendar.get(Calendar.MINUTE))) {
            return true;
        }
        return false;
    }

    /**
     * 1 maps to PHOTO, 2 to AUDIO, 3 to VIDEO; every other value, including 0 and negatives, falls
     * back to WORD.
     */
    public static HomeworkTaskType getMediaType(int type){
        return 1==type?HomeworkTaskType.PHOTO:(2==type?HomeworkTaskType.AUDIO:(3==type?HomeworkTaskType.VIDEO:HomeworkTaskType.WORD));
    }

    /**
     * Uses the same bands as getScoreColorRes; scores that fall in no band, such as 59.5,
     * negatives or values above 100, keep the starting label "加油", the same as the lowest band,
     * while 85 gives "优秀".
     */
    public static String getScoreLabel(float score){
        String scoreLabel = "加油";
        if (score >= 0  && score <= 59) {
            scoreLabel = "加油";
        } else if (score >= 60 && score <= 69) {
            scoreLabel = "合格";
        } else if (score >= 70 && score <= 84) {
            scoreLabel = "良好";
        } else if (score >= 85 && score <= 100) {
            scoreLabel = "优秀";
        }
        return scoreLabel;
    }

}
