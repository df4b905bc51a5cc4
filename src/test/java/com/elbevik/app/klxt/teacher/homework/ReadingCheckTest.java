package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        ReflectionHelpers.setStaticField(HomeworkDatabse.class, "instance", null);
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
    }

    /** Taps the homework in the list's tab of the state and gives the report it opens, once it shows the counts. */
    private CheckDetailAct report(int state, int workId, String counts) {
        FragmentActivity list = screens.start(new Intent(app, HomeWorkListAct.class));
        HomeWorkListFragment tab = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == state) tab = (HomeWorkListFragment) f;
        }
        settled(tab.getView());
        List<HomeWorkListInfo> works = ((HomeWorkListPresenterImpl) tab.getPresenter()).getHomeWorkList();
        while (works.stream().noneMatch(w -> w.getId() == workId)) {
            ((SmartRefreshLayout) tab.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
            settled(tab.getView());
        }
        int position = 0;
        while (works.get(position).getId() != workId) position++;
        click(item(tab.getView(), position).findViewById(R.id.layout_root));
        CheckDetailAct screen = screens.startNext(CheckDetailAct.class);
        await(() -> counts.equals(text(screen, R.id.tv_submit_count)));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void theListsTapShowsTheClassScoresAndTheEndDateMoves() {
        CheckDetailAct screen = report(1, READING, "2/4");
        assertEquals("83", text(screen, R.id.tv_avg_score));
        assertEquals(Arrays.asList("姓名", "总分", "用时", "张子轩", "86", "1分5秒", "陈小雨", "80", "1分45秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview)));
        assertEquals(Arrays.asList("姓名", "总分", "用时", "刘一诺", "0", "0秒", "黄浩然", "0", "0秒"),
                Screens.texts(screen.findViewById(R.id.recyclerview_unachieve)));
        assertEquals("未设置", text(screen, R.id.tv_stop_time));

        click(screen.findViewById(R.id.layout_work_time));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = views(picker, NumberPicker.class, new ArrayList<>()).get(0);
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        year.setValue(next);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, next - 1, next);
        for (TextView v : views(picker, TextView.class, new ArrayList<>())) if ("确定".contentEquals(v.getText())) click(v);
        await(() -> count("UpdateHomeWork") == 1);
        String end = ((JSONObject) StubServer.records("homeworks").stream()
                .filter(w -> ((JSONObject) w).getIntValue("Id") == READING).findFirst().get()).getString("EndDate");
        assertEquals(String.valueOf(next), end.substring(0, 4));
        assertEquals(end.substring(5, 7) + "月" + end.substring(8, 10) + "日 " + end.substring(11, 16), text(screen, R.id.tv_stop_time));
    }
}
