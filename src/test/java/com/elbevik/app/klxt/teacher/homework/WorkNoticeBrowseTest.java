/*
 * Opens the read-status screen for notice 1027 after logging in and walks its
 * StudentsGridWorkNoticeFragment tabs in fragment-manager order. For each tab it builds a line
 * from the tab's heading text and the names in its presenter's student list. It checks that the
 * grid shows as many items as the presenter holds, then compares all the lines at once.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeBrowseDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridWorkNoticeFragment;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who has read a class notice (WorkNoticeBrowseDetailAct, a StudentsGridWorkNoticeFragment per
 * tab) against the server stand-in's GetPureTextWorkStudentList.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkNoticeBrowseTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    /**
     * Only used as the context for building the screen's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splitsTheNoticesStudentsIntoUnreadAndRead() {
        screens.login("wanglihua", "wang123456");
        // notice 1027 went to C0301 and C0302 (seven students); two have read it
        Intent intent = new Intent(app, WorkNoticeBrowseDetailAct.class).putExtra(WorkNoticeBrowseDetailAct.EXTRA_WORK_ID, "1027");
        WorkNoticeBrowseDetailAct screen = screens.start(intent);
        List<String> tabs = new ArrayList<>();
        // The tabs are collected in the order the fragment manager returns them, which is the
        // order the final assertion expects.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof StudentsGridWorkNoticeFragment)) continue;
            // Waits for the tab's students to load before reading its heading or its presenter.
            settled(f.getView());
            StringBuilder tab = new StringBuilder(((TextView) f.getView().findViewById(R.id.tv_mission_finished)).getText() + ":");
            for (HomeWorkStudentDetail s : ((HomeWorkListPresenter) ((StudentsGridWorkNoticeFragment) f).getPresenter()).getStudents()) {
                tab.append(' ').append(s.getTrueName());
            }
            // The tab's line is the failure message, so a mismatch shows which tab's grid and
            // presenter disagree.
            assertEquals(tab.toString(), ((GridView) f.getView().findViewById(R.id.gv_data_list)).getAdapter().getCount(),
                    ((HomeWorkListPresenter) ((StudentsGridWorkNoticeFragment) f).getPresenter()).getStudents().size());
            tabs.add(tab.toString());
        }
        // Five unread plus two read make the seven students. The third tab repeats two unread
        // names, so it is a subset of the unread rather than another group.
        assertEquals(Arrays.asList("5 have not read it: 刘一诺 黄浩然 周梓涵 吴俊杰 郑可欣",
                "2 have read it: 陈小雨 张子轩",
                "2 have not installed the app: 黄浩然 郑可欣"), tabs);
    }
}
