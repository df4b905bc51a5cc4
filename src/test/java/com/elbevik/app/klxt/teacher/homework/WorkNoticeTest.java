package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.shows;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The class notices (WorkNoticeAct, HomeworkListPresenter) against the server stand-in: only the
 * teacher's notices (GetHomeWorkList, category 4), page by page, and one removed after the confirm
 * dialog (RemoveHomeWork) is gone from the next list.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkNoticeTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsOnlyTheClassNoticesAndARemovedOneIsGone() {
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
        WorkNoticeAct screen = screens.start(new Intent(app, WorkNoticeAct.class));
        View root = screen.getWindow().getDecorView();
        List<HomeWorkListInfo> notices = ((HomeworkListPresenter) screen.getPresenter()).getHomeworkList();
        settled(root);
        assertEquals(15, notices.size());
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        settled(root);
        assertEquals(18, notices.size()); // wanglihua's notices; 24 homework are not listed
        int media = 0;
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(4, (int) notices.get(i).getCategory());
            View item = item(root, i);
            if (shows(item, R.id.miv_trends_pic) || shows(item, R.id.ll_trends_audio_root) || shows(item, R.id.video_item_player)) media++;
        }
        assertEquals(11, media); // with pictures, voice or video

        int removed = notices.get(0).getId();
        click(item(root, 0).findViewById(R.id.layout_swipe_menu));
        click(Screens.dialog(screen).getView().findViewById(R.id.confirm_btn));
        assertEquals(17, notices.size());
        await(() -> count("RemoveHomeWork") == 1);
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        settled(root);
        assertEquals(15, notices.size());
        for (HomeWorkListInfo info : notices) assertFalse(info.getId() == removed);
    }
}
