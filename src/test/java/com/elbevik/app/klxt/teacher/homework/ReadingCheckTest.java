/*
 * Drives the reading homework's check screens under Robolectric against the stub server, with each
 * test logged in first. A test reaches the class report in one of two ways: by tapping the
 * homework in the list, where tap pages the list until the id appears, or by opening a push
 * notification. It then asserts on the texts shown and on the records the stub server kept. tap,
 * text, moveEndDateToNextYear, openPush and switchToSecondClass are static, so other tests in the
 * package reuse them with their own ScreenRule. Screens fill in from posted work, so each
 * assertion follows an await or settle on the state it expects.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static com.elbevik.app.klxt.teacher.testing.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.component.share.dialog.ShareDialog;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.model.ReadRecordInfo;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailSelectClassAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckStudentAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.FeedBackAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionChooseStudentAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.OriginalPagerAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ReadingPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkRecordDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.bingoogolapple.titlebar.BGATitleBar;
import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/**
 * Checking a Chinese reading homework against the server stand-in: the class report
 * (CheckDetailAct) opened from the homework list, its end date, another class (CheckDetailSelectClassAct),
 * the student list (CheckStudentAct), one student's record (WorkRecordDetailAct, OriginalPagerAct)
 * and the reminder to the students who have not read it (FeedBackAct).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingCheckTest extends ServerTest {
    /** wanglihua's reading homework 1017 (class C0301): read by two of its four students. */
    private static final int READING = 1017;

    /**
     * Each helper takes this rule to start the screens that taps launch; startNext picks up the
     * activity the last step started.
     */
    @Rule
    public final ScreenRule screens = new ScreenRule();

    @Before
    public void logIn() {
        // Every test starts from the same logged-in teacher, whose homework list, reports and stub
        // records the assertions below depend on.
        HomeWorkListTest.logIn(screens);
    }

    /** Taps the homework in the list's tab of the state and gives the report it opens, once it shows the counts. */
    private CheckDetailAct report(int state, int workId, String counts) {
        // The tap comes before startNext, so the report taken is the one this tap launched.
        tap(screens, state, workId);
        CheckDetailAct screen = screens.startNext(CheckDetailAct.class);
        // The report fills in from a server answer, so nothing is read until the submitted count
        // matches, for example "2/4" for homework 1017.
        await(() -> counts.equals(text(screen, R.id.tv_submit_count)));
        return screen;
    }

    /** Taps the homework in the homework list's tab of the state, paging on until it shows. */
    static void tap(ScreenRule screens, int state, int workId) {
        // The state is passed through unchanged as the list tab to open: 1 for the reading
        // homework here, 3 or 4 in other tests.
        HomeWorkListFragment tab = HomeWorkListTest.open(screens, state);
        // The first page must have loaded before the presenter's list is read.
        settled(tab.getView());
        // The loop below rereads this same reference after each page, so it relies on load-more
        // adding to the list the presenter already returned.
        List<HomeWorkListInfo> works = ((HomeWorkListPresenterImpl) tab.getPresenter()).getHomeWorkList();
        // If the homework never loads in this tab, the loop does not end, so callers must pass the
        // state whose tab holds it.
        while (works.stream().noneMatch(w -> w.getId() == workId)) {
            ((SmartRefreshLayout) tab.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
            settled(tab.getView());
        }
        // The index in the presenter's list is used as the row index, which assumes the rows
        // follow the list order.
        int position = 0;
        while (works.get(position).getId() != workId) position++;
        click(item(tab.getView(), position).findViewById(R.id.layout_root));
    }

    static String text(Activity screen, int id) {
        // The cast throws if the id is not a TextView, and a missing view gives a
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks next year in the report's end date picker and checks the homework's new end date, saved and shown. */
    static void moveEndDateToNextYear(Activity screen, int workId) {
        click(screen.findViewById(R.id.layout_work_time));
        // This only finds the picker if the tap above opened the most recent dialog.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = views(picker, NumberPicker.class, new ArrayList<>()).get(0);
        // The year is taken from the device calendar, so the expected value is always the current
        // year plus one.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        year.setValue(next);
        // NumberPicker.setValue does not notify its listener, so the change is reported by hand
        // with the old value next - 1.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, next - 1, next);
        // Clicks every TextView in the dialog whose text matches the confirm label; there is
        // expected to be exactly one.
        for (TextView v : views(picker, TextView.class, new ArrayList<>())) if ("确定".contentEquals(v.getText())) click(v);
        // Exactly one update call must reach the server before the stored record is read.
        await(() -> count("UpdateHomeWork") == 1);
        // get() throws if the stub has no homework with this id, which fails the test.
        String end = ((JSONObject) StubServer.records("homeworks").stream()
                .filter(w -> ((JSONObject) w).getIntValue("Id") == workId).findFirst().get()).getString("EndDate");
        // Only the year prefix of the stored value is checked against the picked year.
        assertEquals(String.valueOf(next), end.substring(0, 4));
        // The screen shows month, day and time, taken from characters 5-7, 8-10 and 11-16 of the
        // stored end date.
        assertEquals(end.substring(5, 7) + "月" + end.substring(8, 10) + "日 " + end.substring(11, 16), text(screen, R.id.tv_stop_time));
    }

    @Test
    public void theListsTapShowsTheClassScoresAndTheEndDateMoves() {
        MmkvSettings.setConfigOpen(true); // as the main frame's app config opens sharing
        CheckDetailAct screen = report(1, READING, "2/4");
        // 83 is the mean of the two read scores, (86 + 80) / 2.
        assertEquals("83", text(screen, R.id.tv_avg_score));
        // The rows flatten to the three header texts followed by name, score and time for each
        // student who read; the unread list shows 0 and 0秒 for each of its students.
        assertEquals(Arrays.asList("姓名", "总分", "用时", "张子轩", "86", "1分5秒", "陈小雨", "80", "1分45秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview)));
        assertEquals(Arrays.asList("姓名", "总分", "用时", "刘一诺", "0", "0秒", "黄浩然", "0", "0秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview_unachieve)));
        // The end date has not been set yet, so the move below is the first change.
        assertEquals("未设置", text(screen, R.id.tv_stop_time));

        moveEndDateToNextYear(screen, READING);

        // Tapping the homework name only has to launch the preview; awaitStarted checks the launch
        // without running the screen.
        click(screen.findViewById(R.id.layout_work_name));
        ScreenRule.awaitStarted(ReadingPreviewAct.class);
        // The title bar's right button opens the share dialog, here with sharing switched on
        // above.
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog); // the share itself is the share component's
    }

    /** Opens a push of the homework category and work, as the user taps it, and starts and gives the main frame it opens. */
    static MainFrameAct openPush(ScreenRule screens, int category, int workId) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the main frame's permissions up front, so no permission request stands in the way
        // of forwarding the push.
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        JSONObject extras = new JSONObject();
        // For category 7 and work 1017 this gives {"Module":1,"WorkCategory":7,"TargetId":"1017"},
        // with the id as a string.
        extras.put("Custom", "{\"Module\":1,\"WorkCategory\":" + category + ",\"TargetId\":\"" + workId + "\"}");
        // Setting the package makes the broadcast go only to this app's receivers, and the extras
        // carry the JSON as a string.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1001").putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString()));
        MainFrameAct main = screens.startNext(MainFrameAct.class);
        // Advances the main looper's clock 2 seconds, so tasks the main frame posts with a delay
        // run before the caller looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    @Test
    public void aPushOfCategory7OpensTheReportOfItsHomework() {
        // Category 7 is the kind of push this test expects to route to the reading report.
        openPush(screens, 7, READING);
        CheckDetailAct screen = screens.startNext(CheckDetailAct.class);
        await(() -> "2/4".equals(text(screen, R.id.tv_submit_count)));
        assertEquals("语文朗读：第17课《铺满金色巴掌的水泥道》", text(screen, R.id.tv_homework_name));

        click(students(screen).findViewById(R.id.tv_mission_remind)); // gets the homework from the report's detail
        // The reminder's prefilled text must name the homework, which shows that the detail was
        // passed on from the report.
        assertTrue(text(screens.startNext(FeedBackAct.class), R.id.et_seggustion).contains("语文朗读：第17课"));
    }

    /** Picks the homework's second class in the report's class list, which answers the report. */
    static void switchToSecondClass(ScreenRule screens, Activity screen) {
        // The class row opens the class chooser for a result.
        click(screen.findViewById(R.id.layout_work_class));
        Intent request = ScreenRule.awaitStarted(CheckDetailSelectClassAct.class);
        // The chooser is started by hand from its request, so its result can be read back below.
        Activity classes = screens.start(request);
        // Row index 1 is the homework's second class.
        click(item(classes.getWindow().getDecorView(), 1).findViewById(R.id.layout_root));
        // Robolectric does not route results between activities, so the chooser's result code and
        // intent are handed to the report explicitly.
        shadowOf(screen).receiveResult(request, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    @Test
    public void theReportSwitchesToTheSecondClass() {
        // Homework 1024 in tab 3, whose first class has all four students submitted.
        CheckDetailAct screen = report(3, 1024, "4/4");
        assertEquals("三年级1班", text(screen, R.id.tv_class));
        switchToSecondClass(screens, screen);
        // The switch reloads the report; "2/3" is the second class's count.
        await(() -> "2/3".equals(text(screen, R.id.tv_submit_count)));
        assertEquals("三年级2班", text(screen, R.id.tv_class));
        assertEquals("73", text(screen, R.id.tv_avg_score));
        assertEquals(Arrays.asList("姓名", "总分", "用时", "郑可欣", "0", "0秒"), Screens.texts(screen.findViewById(R.id.recyclerview_unachieve)));
    }

    @Test
    public void theStudentListShowsWhoReadItAndWhoDidNot() {
        CheckDetailAct screen = report(1, READING, "2/4");
        // The check detail link lists every student of the class, whether they read or not.
        click(screen.findViewById(R.id.tv_check_detail));
        Activity students = screens.startNext(CheckStudentAct.class);
        View list = students.findViewById(R.id.recyclerview);
        // 15 texts are the 3 headers plus 3 texts for each of the 4 students.
        settle(() -> Screens.texts(list).size() == 15);
        assertEquals(Arrays.asList("姓名", "总分", "用时", "张子轩", "86", "1分5秒", "陈小雨", "80", "1分45秒",
                "刘一诺", "0", "0秒", "黄浩然", "0", "0秒"), Screens.texts(list));

        // the submitted students page by page, from the students grid's check button
        click(students(screen).findViewById(R.id.tv_mission_check));
        View read = screens.startNext(CheckStudentAct.class).findViewById(R.id.recyclerview);
        // 9 texts are the 3 headers plus the 2 students who read.
        settle(() -> Screens.texts(read).size() == 9);
        // The readers appear in the same order and with the same values as the first 9 texts of
        // the full list.
        assertEquals(Screens.texts(list).subList(0, 9), Screens.texts(read));
    }

    @Test
    public void aStudentsRecordShowsEachPagesScoreAndItsReading() throws Exception {
        CheckDetailAct screen = report(1, READING, "2/4");
        // Row index 2 of the report's list opens that student's record.
        click(item(screen.getWindow().getDecorView(), 2).findViewById(R.id.layout_root));
        WorkRecordDetailAct record = screens.startNext(WorkRecordDetailAct.class);
        View pages = record.findViewById(R.id.gv_pager_score);
        // 12 texts are 3 pages with 4 texts each.
        settle(() -> Screens.texts(pages).size() == 12);
        assertEquals(Arrays.asList("Text page 1", "72", "points", "Read count 2", "Text page 2", "80", "points", "Read count 1",
                "Text page 3", "88", "points", "Read count 1"), Screens.texts(pages));
        // The work score 80 is the mean of the page scores, (72 + 80 + 88) / 3.
        assertEquals("80", text(record, R.id.tv_work_score));
        assertEquals("77", text(record, R.id.tv_all_liuli));
        assertEquals("95", text(record, R.id.tv_all_wanzheng));

        // Opens page 1 of the 3, whose score is 72.
        click(((ViewGroup) pages).getChildAt(0).findViewById(R.id.layout_score));
        OriginalPagerAct page = screens.startNext(OriginalPagerAct.class);
        BGATitleBar bar = page.findViewById(R.id.titlebar);
        assertEquals("72分", bar.getTitleCtv().getText().toString());
        // The right title shows the page position out of the page count.
        assertEquals("1/3", bar.getRightCtv().getText().toString());
        assertEquals("秋天的早晨，路边的梧桐树落下了许多叶子。", text(page, R.id.tv_original_pager));
        // The recording's link comes from the record passed in the intent's readPage extra.
        String recording = ((ReadRecordInfo) page.getIntent().getSerializableExtra("readPage")).getSoundUrl();
        // The recording must be fetchable and non-empty; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(recording).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Opens the class's students by state from the report's submitted count, once their tabs have loaded. */
    private MissionChooseStudentAct students(CheckDetailAct report) {
        // Tapping the submitted count opens the class's students grouped by state in tabs.
        click(report.findViewById(R.id.tv_submit_count));
        MissionChooseStudentAct screen = screens.startNext(MissionChooseStudentAct.class);
        // Every grid tab must have loaded before a caller taps its buttons.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof StudentsGridFragment) settled(f.getView());
        return screen;
    }

    /** Opens the reminder screen of the homework's class from the students grid's remind button. */
    private FeedBackAct reminder() {
        // Always the reading homework's report in tab 1.
        MissionChooseStudentAct students = students(report(1, READING, "2/4"));
        click(students.findViewById(R.id.tv_mission_remind)); // the first tab's: those who have not read it
        return screens.startNext(FeedBackAct.class);
    }

    @Test
    public void aReminderReachesTheStudentsWhoHaveNotRead() {
        FeedBackAct screen = reminder();
        // Trimmed, because the stored content is compared against this message.
        String message = text(screen, R.id.et_seggustion).trim();
        assertTrue(message.contains("语文朗读：第17课"));
        // The title bar's right button sends the reminder.
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
        // The screen finishes only after a successful send.
        await(screen::isFinishing);
        JSONObject sent = StubServer.records("reminders").getJSONObject(0);
        assertEquals(message, sent.getString("Content"));
        // Only the two students who have not read are sent the reminder.
        assertEquals(Arrays.asList("S20003", "S20004"), sent.getJSONArray("Students"));
        // The reminder is stored with no SMS requested.
        assertFalse(sent.getBooleanValue("IsSendSms"));
    }

    @Test
    public void anEmptyReminderIsNotSent() {
        FeedBackAct screen = reminder();
        ((EditText) screen.findViewById(R.id.et_seggustion)).setText("");
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
        // The refusal is shown as a toast, and no AddHomeWorkReminded call reaches the server.
        assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("AddHomeWorkReminded"));
        // Back still closes the screen after the refusal.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
