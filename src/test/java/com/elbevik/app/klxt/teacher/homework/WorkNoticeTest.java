/*
 * Drives the class-notice screen end to end under Robolectric, logging in as one teacher and
 * checking the notice list its presenter holds against the items the screen draws. The list tests
 * call settled after every load so that the presenter's list and the RecyclerView rows agree
 * before anything is asserted. Two tests start a video in the list and check that its player state
 * follows the activity lifecycle or scrolling. The last test walks the publish flow across four
 * activities, hands each started Intent's result back by hand, and then reads the newest notice.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.shows;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.AudioRecordAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionPublishAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelClassAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.ShadowMicrophone;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The class notices (WorkNoticeAct, HomeworkListPresenter) against the server stand-in: only the
 * teacher's notices (GetHomeWorkList, category 4), page by page, and one removed after the confirm
 * dialog (RemoveHomeWork) is gone from the next list; a notice published from the screen's "send"
 * (SelClassAct, MissionPublishAct, AddHomeWork) is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkNoticeTest extends ServerTest {
    /**
     * Shared by every test to log in, start screens and count server calls.
     */
    @Rule
    public final ScreenRule screens = new ScreenRule();

    /**
     * Robolectric's application, used to build the intents and, through its shadow, to grant
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsOnlyTheClassNoticesAndARemovedOneIsGone() {
        // Storage permissions are granted before the screen is created, so they are already in
        // place when it starts.
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
        WorkNoticeAct screen = screens.start(new Intent(app, WorkNoticeAct.class));
        View root = screen.getWindow().getDecorView();
        // The presenter's list is kept by reference, so the later asserts on notices see every
        // load, removal and refresh without fetching it again.
        List<HomeWorkListInfo> notices = ((HomeworkListPresenter) screen.getPresenter()).getHomeworkList();
        settled(root);
        assertEquals(15, notices.size());
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        settled(root);
        // The first page gave 15 rows and load-more appended 3 more to the same list, so 15 + 3 =
        // 18.
        assertEquals(18, notices.size()); // wanglihua's notices; 24 homework are not listed
        int media = 0;
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(4, (int) notices.get(i).getCategory());
            View item = item(root, i);
            // An item counts once even if it shows more than one kind of media.
            if (shows(item, R.id.miv_trends_pic) || shows(item, R.id.ll_trends_audio_root) || shows(item, R.id.video_item_player)) media++;
        }
        assertEquals(11, media); // with pictures, voice or video

        // The id is read before the removal because the rows shift once the first one is gone.
        int removed = notices.get(0).getId();
        click(item(root, 0).findViewById(R.id.layout_swipe_menu));
        click(Screens.dialog(screen).getView().findViewById(R.id.confirm_btn));
        // The presenter drops the row at once, 18 to 17, without waiting for the server reply.
        assertEquals(17, notices.size());
        // This waits for the server to see exactly one RemoveHomeWork call, so the refresh below
        // cannot race the removal.
        await(() -> count("RemoveHomeWork") == 1);
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        settled(root);
        // A refresh reloads only the first page, so of the 17 notices that remain, 15 come back.
        assertEquals(15, notices.size());
        for (HomeWorkListInfo info : notices) assertFalse(info.getId() == removed);
    }

    @Test
    public void aListVideoPausesWithTheScreenAndPlaysOnWhenTheScreenIsBack() {
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
        // The activity is built here rather than through the rule, so that the test can drive
        // pause and resume itself.
        ActivityController<WorkNoticeAct> controller = Robolectric.buildActivity(WorkNoticeAct.class, new Intent(app, WorkNoticeAct.class)).setup();
        try {
            StandardVideoPlayer player = playFirstVideo(controller.get().getWindow().getDecorView());
            controller.pause();
            assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
            controller.resume();
            assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        } finally {
            // Runs even when an assert fails, so the activity is torn down; pause comes first
            // because the controller may still be resumed.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aListVideoScrolledOutOfViewStopsPlaying() {
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
        View root = screens.start(new Intent(app, WorkNoticeAct.class)).getWindow().getDecorView();
        StandardVideoPlayer player = playFirstVideo(root);
        ((RecyclerView) root.findViewById(R.id.recyclerview)).scrollToPosition(14);
        // Idles the main looper so that the scroll, the layout and the view recycling actually run
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    /** Starts the first listed video once the list has loaded, and returns its player, playing. */
    private static StandardVideoPlayer playFirstVideo(View root) {
        settled(root);
        int position = 0;
        while (!shows(item(root, position), R.id.video_item_player)) position++;
        StandardVideoPlayer player = item(root, position).findViewById(R.id.video_item_player);
        player.startPlayLogic();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        return player;
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void aNoticeWithAVoiceSentToTwoStudentsIsListed() {
        PublishHomeworkTest.grantMediaPermissions(app);
        screens.login("wanglihua", "wang123456");
        WorkNoticeAct screen = screens.start(new Intent(app, WorkNoticeAct.class));
        View root = screen.getWindow().getDecorView();
        settled(root);
        Screens.started();
        PublishHomeworkTest.confirm(screen);
        // Robolectric only records started activities, so the test waits for the confirm to ask
        // for the class picker and then starts it from that Intent.
        Intent picking = ScreenRule.awaitStarted(SelClassAct.class);
        SelClassAct picker = screens.start(picking);
        ExpandableListView classes = picker.findViewById(R.id.exlv_select_classes);
        await(() -> classes.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = classes.getExpandableListAdapter();
        // Clicking the second class's name loads its students, and the await below waits until
        // three appear.
        click(adapter.getGroupView(1, false, null, classes).findViewById(R.id.tv_homework_class_name));
        await(() -> adapter.getChildrenCount(1) == 3);
        // The first and third students are ticked, which makes two receivers.
        click(adapter.getChildView(1, 0, false, null, classes).findViewById(R.id.cb_homework_class));
        click(adapter.getChildView(1, 2, false, null, classes).findViewById(R.id.cb_homework_class));
        PublishHomeworkTest.confirm(picker);
        // The picker's result goes back by hand against the same Intent the screen started it
        // with.
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent publishing = ScreenRule.awaitStarted(MissionPublishAct.class);
        MissionPublishAct publish = screens.start(publishing);
        ((EditText) publish.findViewById(R.id.editText)).setText("Sports day is on Friday");
        PublishHomeworkTest.addMedia(publish, 1);
        // Adding the first media choice opens the recorder, which is started here in turn.
        Intent recording = ScreenRule.awaitStarted(AudioRecordAct.class);
        AudioRecordAct recorder = screens.start(recording);
        MissionMediaTest.record(recorder, 1);
        PublishHomeworkTest.confirm(recorder);
        Intent voice = shadowOf(recorder).getResultIntent();
        // The recorder's result is passed on only once its audio file has bytes, so the publish
        // screen never gets an empty recording.
        await(() -> new File(voice.getStringExtra("audioPath")).length() > 0);
        shadowOf(publish).receiveResult(recording, Activity.RESULT_OK, voice);
        PublishHomeworkTest.confirm(publish);
        // Publishing is done once the screen finishes, and its result code then goes back to the
        // list, which reloads.
        await(publish::isFinishing);
        shadowOf(screen).receiveResult(publishing, shadowOf(publish).getResultCode(), null);

        settled(root);
        // The new notice is expected at the head of the reloaded list.
        HomeWorkListInfo notice = ((HomeworkListPresenter) screen.getPresenter()).getHomeworkList().get(0);
        assertEquals("Sports day is on Friday", notice.getDescription());
        assertEquals(4, (int) notice.getCategory());
        assertEquals("C0302", notice.getClassList());
        // Two students were ticked, so two receivers are joined.
        assertEquals(2, (int) notice.getJoinUserCount()); // the two chosen students
        // The first row's audio label should show the length of the recording that was just made.
        assertEquals("时长 : 1″", ((TextView) item(root, 0).findViewById(R.id.tv_trends_audio_length)).getText().toString());
    }
}
