/*
 * Before each test a login runs through HomeWorkListTest, and after it the share result is reset.
 * report() reaches EngCheckDetailAct from the list and waits until both the scores and the
 * question chapters are shown, since they arrive in separate answers; shown() waits for the
 * submitted/total count text and then lets the views settle. Checks read the texts on screen
 * through Screens.texts, the intents that clicks start through awaitStarted, and records the stub
 * server kept, such as reminders and credit entries. Helpers shared with ReadingCheckTest and
 * PublishHomeworkTest do the tapping, the pushes, the end-date move and the class switch.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.ReadingCheckTest.text;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionTextResultInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.presenter.SubmitTextPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.AchievementCheckAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.AnswerSeeAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckStudentAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.EngCheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.FeedBackAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionChooseStudentAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ParagraphPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SituationalDialogueAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.titlebar.BGATitleBar;
import stubserver.StubServer;

/**
 * Checking an English homework against the server stand-in: the class report (EngCheckDetailAct)
 * opened from the homework list or a push, its entries (end date, another class, the student list,
 * reminders, submissions, preview, share with its credit), one student's result (AchievementCheckAct)
 * and answers with their word scores (AnswerSeeAct), and a question's analysis (SituationalDialogueAct).
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishCheckTest extends ServerTest {
    /** wanglihua's English homework 1006 (classes C0301 and C0302, quality mark 70): three of C0301's four students submitted. */
    private static final int ENGLISH = 1006;

    @Rule
    public final ScreenRule screens = new ScreenRule();

    @Before
    public void logIn() {
        HomeWorkListTest.logIn(screens);
    }

    @After
    public void noAppInstalledAgain() {
        // Resetting to NOT_INSTALLED means a DONE set by one test does not decide how the next
        // test's share behaves.
        UMShareAPI.get(RuntimeEnvironment.getApplication()).setShareResult(UMShareAPI.ShareResult.NOT_INSTALLED);
    }

    /** Taps the homework in the list's in-progress tab and gives the report it opens, once it shows the counts. */
    private EngCheckDetailAct report() {
        // Taps homework ENGLISH in the list tab at index 1.
        ReadingCheckTest.tap(screens, 1, ENGLISH);
        // The report is used only once its count reads "3/4", the first class's submitted over
        // total.
        EngCheckDetailAct screen = shown(screens.startNext(EngCheckDetailAct.class), "3/4");
        // The list has three header texts, so a size above 3 means at least one student row has
        // arrived.
        await(() -> Screens.texts(screen.findViewById(R.id.recyclerview)).size() > 3 // the scores come in their own answer,
                && !((HomeWorkDetailPresenterImpl) screen.getPresenter()).getChapterList().isEmpty()); // so do the questions'
        return screen;
    }

    private static EngCheckDetailAct shown(EngCheckDetailAct screen, String counts) {
        await(() -> counts.equals(text(screen, R.id.tv_submit_count)));
        settle(() -> true);
        return screen;
    }

    @Test
    public void theListsTapShowsTheClassReportComputedFromTheSubmissions() {
        EngCheckDetailAct screen = report();
        // The average of the three submitters, (89 + 75 + 62) / 3 = 75.33, is shown as 75.
        assertEquals("75", text(screen, R.id.tv_avg_score));
        assertEquals("良好", text(screen, R.id.tv_score_desc));
        // the submitters who reached the quality mark, and those who did not
        assertEquals(Arrays.asList("姓名", "总分", "用时", "张子轩", "89", "22秒", "陈小雨", "75", "29秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview)));
        assertEquals(Arrays.asList("姓名", "总分", "用时", "刘一诺", "62", "27秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview_unachieve)));
        // The subject tab lists each chapter's title, then each question's name, type and score.
        click(screen.findViewById(R.id.tv_subject_score));
        assertEquals(Arrays.asList("Story time", "Words", "单词跟读", "78分", "Story", "句子朗读", "75分",
                "Fun time", "Dialogue", "对话跟读", "74分", "Rhyme", "句子朗读", "81分"),
                Screens.texts(screen.findViewById(R.id.recyclerview_subject)));

        ReadingCheckTest.moveEndDateToNextYear(screen, ENGLISH);
        click(screen.findViewById(R.id.layout_work_name));
        // The preview gets the homework id as a string extra.
        assertEquals(String.valueOf(ENGLISH), ScreenRule.awaitStarted(ParagraphPreviewAct.class).getStringExtra("homework.id"));
        click(screen.findViewById(R.id.tv_submit_count));
        Intent submissions = ScreenRule.awaitStarted(MissionChooseStudentAct.class);
        // The submission screen is opened for the first class, with isFromEngReport set to true.
        assertEquals(Arrays.asList(String.valueOf(ENGLISH), "C0301", "三年级1班", true),
                Arrays.asList(submissions.getStringExtra("missionId"), submissions.getStringExtra("classCode"),
                        submissions.getStringExtra("className"), submissions.getBooleanExtra("isFromEngReport", false)));
    }

    @Test
    public void aPushOfCategory8OpensTheReportAndASharedReportEarnsCredit() {
        MainFrameAct main = ReadingCheckTest.openPush(screens, 8, ENGLISH);
        PublishHomeworkTest.loginCreditClosed(main); // it follows the main frame's app config, which opens sharing
        EngCheckDetailAct screen = shown(screens.startNext(EngCheckDetailAct.class), "3/4");
        assertEquals("英语口语：Unit 6 Story time", text(screen, R.id.tv_homework_name));
        click(screen.findViewById(R.id.layout_work_name)); // the preview, with the homework from the report's detail
        ScreenRule.awaitStarted(ParagraphPreviewAct.class);

        // With DONE the share succeeds, which is what makes the server record credit.
        UMShareAPI.get(screen).setShareResult(UMShareAPI.ShareResult.DONE);
        // The title bar's right button opens the share dialog, and its WeChat entry shares.
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
        click(ShadowDialog.getLatestDialog().findViewById(com.elbevik.app.component.R.id.tv_wechat));
        // The server must record a credit entry with CreditType 4, and then the screen must show
        // the credit dialog.
        await(() -> StubServer.records("creditLog").stream().anyMatch(e -> ((JSONObject) e).getIntValue("CreditType") == 4));
        await(() -> Screens.dialog(screen) instanceof ActivityIntegralDialog);
    }

    @Test
    public void aClassWithoutSubmissionsOffersToRemindItsStudents() {
        EngCheckDetailAct screen = report();
        ReadingCheckTest.switchToSecondClass(screens, screen);
        // The second class's count reads "0/3": none of its three students submitted.
        shown(screen, "0/3");
        assertEquals("三年级2班", text(screen, R.id.tv_class));
        // The button is found by its text among the progress layout's TextViews.
        for (TextView v : views(screen.findViewById(R.id.progress_layout), TextView.class, new ArrayList<>())) {
            if ("Go urge".contentEquals(v.getText())) click(v);
        }
        FeedBackAct reminder = screens.startNext(FeedBackAct.class);
        click(((BGATitleBar) reminder.findViewById(R.id.titlebar)).getRightCtv());
        // The reminder screen's right button sends the reminder, and the screen finishes once it
        // is sent.
        await(reminder::isFinishing);
        JSONObject sent = StubServer.records("reminders").getJSONObject(0);
        assertEquals("C0302", sent.getString("ClassCode"));
        // All three students of C0302 are reminded, because none of them submitted.
        assertEquals(Arrays.asList("S20005", "S20006", "S20007"), sent.getJSONArray("Students"));
    }

    @Test
    public void theStudentListShowsEverySubmitterAndOpensTheirResult() {
        EngCheckDetailAct screen = report();
        click(screen.findViewById(R.id.tv_check_detail));
        Activity students = screens.startNext(CheckStudentAct.class);
        View list = students.findViewById(R.id.recyclerview);
        // Three header texts plus three rows of three texts give 12.
        settle(() -> Screens.texts(list).size() == 12);
        assertEquals(Arrays.asList("姓名", "总分", "用时", "张子轩", "89", "22秒", "陈小雨", "75", "29秒", "刘一诺", "62", "27秒"),
                Screens.texts(list));
        click(item(students.getWindow().getDecorView(), 3).findViewById(R.id.layout_root));
        assertEquals("S20003", ScreenRule.awaitStarted(AchievementCheckAct.class).getStringExtra("extra.userid"));
    }

    @Test
    public void aStudentsResultOpensTheirAnswersWithTheirWordScoresAndRecordings() throws Exception {
        EngCheckDetailAct report = report();
        // Item 1 is the first submitter's row, whose total 89 and time "22秒" the result screen
        // repeats.
        click(item(report.getWindow().getDecorView(), 1).findViewById(R.id.layout_root));
        AchievementCheckAct result = screens.startNext(AchievementCheckAct.class);
        View questions = result.findViewById(R.id.recyclerview);
        settle(() -> Screens.texts(questions).contains("93分"));
        assertEquals(Arrays.asList("89", "优秀", "Total score", "87", "100", "英语口语：Unit 6 Story time"),
                Screens.texts(questions).subList(0, 6));
        assertEquals("22秒", text(result, R.id.tv_consume_time));

        click(item(result.getWindow().getDecorView(), 3).findViewById(R.id.subject_layout)); // Story
        AnswerSeeAct answers = screens.startNext(AnswerSeeAct.class);
        View texts = answers.findViewById(R.id.recyclerview);
        settle(() -> Screens.texts(texts).size() == 7);
        assertEquals(Arrays.asList("句子朗读", "Answer see sentence", "This is my new jacket.", "85", "2", "It's too big.", "93", "1"),
                Screens.texts(answers.getWindow().getDecorView()).subList(1, 9));
        // Child 1 of the list is the first sentence's row.
        View first = ((ViewGroup) texts).getChildAt(1);
        Spanned sentence = (Spanned) ((TextView) first.findViewById(R.id.tv_content)).getText();
        // Word colours follow each word's score: "new" is marked red while "jacket" stays black.
        assertEquals(ContextCompat.getColor(answers, R.color.homework_score_red), colourAt(sentence, "new"));
        assertEquals(ContextCompat.getColor(answers, R.color.black), colourAt(sentence, "jacket"));

        List<SubmitEnglishWorkQuestionTextResultInfo> shown = ((SubmitTextPresenter) answers.getPresenter()).getSubmitTexts();
        String recording = shown.get(0).getSoundUrl();
        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared; here it is a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(first.findViewById(R.id.layout_audio));
        assertTrue(shown.get(0).isPlay());
        // AudioPlayer's private mediaPlayer field is read by reflection to confirm it plays the
        // same recording.
        MediaPlayer player = ReflectionHelpers.getField(AudioPlayer.getInstance(), "mediaPlayer");
        assertEquals(DataSource.toDataSource(recording), shadowOf(player).getDataSource());
        // Opening the URL shows the server actually serves bytes for the recording.
        try (InputStream in = new URL(recording).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /**
     * Takes the first occurrence of the word and reads the colour spans over its first character;
     * the last span returned gives the colour. If no colour span covers the word, the array is
     * empty and indexing it throws, which fails the test.
     */
    private static int colourAt(Spanned text, String word) {
        int at = text.toString().indexOf(word);
        ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void aQuestionsAnalysisShowsEachSentenceAndTheStudentsWhoReadIt() {
        EngCheckDetailAct report = report();
        click(report.findViewById(R.id.tv_subject_score));
        // Child 2 of the subject list is the Story question.
        click(((ViewGroup) report.findViewById(R.id.recyclerview_subject)).getChildAt(2).findViewById(R.id.subject_layout)); // Story
        SituationalDialogueAct screen = screens.startNext(SituationalDialogueAct.class);
        ExpandableListView sentences = screen.findViewById(R.id.exlv_select_classes);
        // Collapsed, the list shows one group per sentence, so its count is 2.
        settle(() -> sentences.getCount() == 2);
        assertEquals(Arrays.asList("This is my new jacket.", "72分", "It's too big.", "78分"), Screens.texts(sentences));

        sentences.performItemClick(sentences.getChildAt(0), 0, 0);
        // Expanding the first sentence adds its three students' rows, so the count is 2 groups + 3
        // children = 5.
        settle(() -> sentences.getCount() == 5);
        assertEquals(Arrays.asList("This is my new jacket.", "72分", "Student", "Score", "Audio",
                "张子轩", "85", "陈小雨", "72", "刘一诺", "58", "It's too big.", "78分"), Screens.texts(sentences));
    }
}
