/*
 * Robolectric tests of publishing homework end to end and of the publish screens' input checks,
 * along with static helpers that MissionMediaTest and InClassWebAppTest reuse. The main test walks
 * from the main frame's publish entry through the type screen and the class picker. On
 * MissionPublishAct it sets text, the kind of work handed in, two photos and an end date. It then
 * checks the server's stored "homeworks" record, the "creditLog" records and the first row of the
 * homework list. Each started screen is run on its own, so its result intent is handed back to the
 * screen that started it with receiveResult.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionPublishAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishTypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelClassAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.TypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.TestMediaStore;

import cn.bingoogolapple.titlebar.BGATitleBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Publishing general homework from the homework tab's publish entry against the server
 * stand-in: the type screen, the class picker (GetUserVirtualClassList, GetUserVirtualClassUserList),
 * MissionPublishAct with text, photos and the kind of work asked for (TypeSelectAct; UploadFile, AddHomeWork), then the homework list; and
 * the checks the publish screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The intent from login. Only the publishing test starts it.
     */
    private Intent mainFrame;

    /** Lets the app use the camera, the microphone and storage, as a user does when asked. */
    static void grantMediaPermissions(Application app) {
        // Granted on the application's shadow, so every activity the test later starts already has
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The publish screen for one whole class, as the class picker opens it. */
    static MissionPublishAct openPublishScreen(ScreenRule screens, Application app) {
        // The list goes in as the extra the class picker would fill. Only the code and the
        // selected flag are set, and the rest of SelectClass keeps its defaults.
        ArrayList<SelectClass> classes = new ArrayList<>();
        classes.add(new SelectClass());
        classes.get(0).setVirtualClassCode("C0301");
        classes.get(0).setSelected(true);
        return screens.start(new Intent(app, MissionPublishAct.class).putExtra("extra.select.classes", classes));
    }

    @Before
    public void logIn() {
        grantMediaPermissions(app);
        mainFrame = screens.login("wanglihua", "wang123456");
    }

    /**
     * Waits for the login credit's dialog, which the main frame shows after its app config, and lets it close (after 3 s
     * of the screen's clock): a credit dialog queued behind it would show only for what is left of its own 3 s.
     */
    static void loginCreditClosed(MainFrameAct main) {
        // First waits for the dialog to appear, since it follows the app config. Then settle moves
        // the clock 50 ms per poll until no dialog is left.
        await(() -> Screens.dialog(main) instanceof ActivityIntegralDialog);
        settle(() -> Screens.dialog(main) == null);
    }

    /** Clicks the title bar's right text (confirm, send). */
    static void confirm(Activity screen) {
        // The cast requires the screen to have a BGATitleBar under the titlebar id. getRightCtv is
        // its right-hand text.
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
    }

    /** Waits for the class picker's classes, then ticks each given class and opens it (loading its students). */
    static void pickClasses(SelClassAct picker, int... groups) {
        ExpandableListView list = picker.findViewById(R.id.exlv_select_classes);
        // With no groups given, as in the refusal test, only the class load is awaited and nothing
        // is ticked.
        await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g : groups) {
            // Group rows are built by the adapter rather than found on screen. The checkbox click
            // ticks the class, and the name click opens it.
            View row = adapter.getGroupView(g, false, null, list);
            click(row.findViewById(R.id.cb_homework_class));
            click(row.findViewById(R.id.tv_homework_class_name));
            // Waiting for each class's students before the next one keeps the students' loads from
            // overlapping.
            await(() -> adapter.getChildrenCount(g) > 0);
        }
    }

    /** Opens the "add" cell of the publish screen's image grid and picks the media kind (0 photo, 1 voice, 2 video). */
    static void addMedia(MissionPublishAct screen, int kind) {
        GridView images = screen.findViewById(R.id.gv_images);
        // The add cell is always the grid's last item, at count - 1. A null view still fires the
        // grid's item listener.
        images.performItemClick(null, images.getAdapter().getCount() - 1, 0);
        // Idling lets the kind dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView kinds = Screens.dialog(screen).getView().findViewById(R.id.dialog_gride);
        // The cell's view is built from the dialog grid's adapter, and kind is passed as both the
        // position and the id.
        kinds.performItemClick(kinds.getAdapter().getView(kind, null, kinds), kind, kind);
        // A second idle lets the click start the chosen screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishesTextAndTwoPhotosToTwoClassesAndTheListShowsThem() throws Exception {
        // Two photos of 30_000 each in the camera folder. They are the ones pickTwoPhotos later
        // finds in the selector.
        TestMediaStore media = TestMediaStore.install();
        media.addPhoto("DCIM/Camera", "a.jpg", 1, 30_000);
        media.addPhoto("DCIM/Camera", "b.jpg", 2, 30_000);
        MainFrameAct main = screens.start(mainFrame);
        loginCreditClosed(main); // the app config it follows gives the publish credit
        Screens.started(); // what the main frame started on its way up
        ViewPager pages = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // instantiateItem gives the pager's fragment for page 0, the homework tab, without
        // swiping.
        Fragment tab = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
        click(tab.getView().findViewById(R.id.layout_work_publish));
        PublishTypeSelectAct types = screens.startNext(PublishTypeSelectAct.class);
        click(types.findViewById(R.id.layout_dianzi_work));
        Intent picking = awaitStarted(SelClassAct.class);
        SelClassAct picker = screens.start(picking);
        // Ticks groups 0 and 1, which the stored record later lists as C0301 and C0302.
        pickClasses(picker, 0, 1);
        confirm(picker);
        // The picker's result goes to the type screen, which then starts the publish screen taken
        // by startNext.
        shadowOf(types).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        MissionPublishAct publish = screens.startNext(MissionPublishAct.class);
        EditText text = publish.findViewById(R.id.editText);
        text.setText("Read pages 12 and 13");
        click(publish.findViewById(R.id.iv_micro)); // voice input: the stand-in recognises nothing
        assertEquals("Read pages 12 and 13", text.getText().toString());
        click(publish.findViewById(R.id.sendWorkTypeLayout)); // what the students hand in: a voice
        Intent typing = awaitStarted(TypeSelectAct.class);
        Activity kindScreen = screens.start(typing);
        RecyclerView kinds = kindScreen.findViewById(R.id.recyclerview);
        // Row 1 of the kind list is the choice the record later stores as Category 2.
        click(kinds.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(publish).receiveResult(typing, Activity.RESULT_OK, shadowOf(kindScreen).getResultIntent());
        addMedia(publish, 0);
        Intent choosing = awaitStarted(AppPhotoSelectorAct.class);
        // pickTwoPhotos drives the selector and returns its answer. That answer is delivered to
        // the publish screen as the result of the request it made.
        shadowOf(publish).receiveResult(choosing, Activity.RESULT_OK, pickTwoPhotos(screens, choosing));
        click(publish.findViewById(R.id.typeRelativeLayout)); // the end time
        Screens.choose(publish, publish.getString(R.string.homework_set_auto_end_time));
        Screens.pickLatestDate(); // a week ahead
        // Confirming uploads the photos and sends the homework, then the app opens the homework
        // list that is awaited next.
        confirm(publish);
        Intent list = awaitStarted(HomeWorkListAct.class);

        JSONArray works = StubServer.records("homeworks");
        // The newest stored homework is the last record of the homeworks collection.
        JSONObject work = works.getJSONObject(works.size() - 1);
        assertEquals(2, work.getIntValue("Category")); // HomeworkTaskType.AUDIO
        // The end date must be today plus 7 at 23:59. substring(0, 16) keeps only the date, hours
        // and minutes.
        assertEquals(LocalDate.now().plusDays(7) + " 23:59", work.getString("EndDate").substring(0, 16));
        assertEquals("[\"C0301\",\"C0302\"]", work.getJSONArray("Classes").toJSONString());
        HomeWorkListAct screen = screens.start(list);
        // Waiting for the credit dialog means the credit is granted before the log is checked.
        // Exactly one entry with CreditType 2 is expected.
        await(() -> Screens.dialog(screen) instanceof ActivityIntegralDialog); // the publish credit (SendWorkNum)
        assertEquals(1, StubServer.records("creditLog").stream().filter(e -> ((JSONObject) e).getIntValue("CreditType") == 2).count());
        HomeWorkListFragment inProgress = null;
        // The same tab search as HomeWorkListTest.open, done inline on the screen that is already
        // started.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == 1) inProgress = (HomeWorkListFragment) f;
        }
        View root = inProgress.getView();
        // The newest homework is expected at position 0 of the in-progress tab once its load is
        // idle.
        settled(root);
        HomeWorkListInfo first = ((HomeWorkListPresenterImpl) inProgress.getPresenter()).getHomeWorkList().get(0);
        assertEquals(work.getIntValue("Id"), (int) first.getId());
        assertEquals("Read pages 12 and 13", first.getDescription());
        assertEquals(7, (int) first.getJoinUserCount()); // both classes' students
        List<String> urls = first.getImageList();
        assertEquals(2, urls.size());
        for (String url : urls) {
            // Each image URL is the base, then /files/, then the upload id. That id's upload must
            // hold bytes.
            String id = url.substring((StubServer.current().getBaseUrl() + "/files/").length()).split("/")[0];
            assertTrue(StubServer.uploadedBytes(id).length > 0);
        }
        ViewGroup pictures = item(root, 0).findViewById(R.id.miv_trends_pic);
        // The picture view's first child is a row, and two photos fit in one row.
        assertEquals(2, ((ViewGroup) pictures.getChildAt(0)).getChildCount()); // one row of two
    }

    @Test
    public void thePublishScreensRefuseNoClassAndNoContent() {
        SelClassAct picker = screens.start(new Intent(app, SelClassAct.class));
        // No groups are passed, so nothing is ticked and confirming must be refused.
        pickClasses(picker);
        confirm(picker);
        assertEquals("请选择班级和学生", ShadowToast.getTextOfLatestToast());
        // The picker stays open after the refusal.
        assertFalse(picker.isFinishing());

        MissionPublishAct empty = openPublishScreen(screens, app);
        ((EditText) empty.findViewById(R.id.editText)).setText("   ");
        confirm(empty);
        assertEquals(app.getString(R.string.common_input_content_error), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // Neither refusal may reach the server: no AddHomeWork request and no upload.
        assertEquals(0, count("AddHomeWork") + StubServer.uploads().size());
    }

    /** Picks the media store's two photos in the image selector that the intent starts, and gives its answer. */
    public static Intent pickTwoPhotos(ScreenRule screens, Intent choosing) {
        Activity photos = screens.start(choosing);
        GridView grid = photos.findViewById(R.id.grid);
        // The grid's first cell is the camera, so the two photos are at positions 1 and 2.
        await(() -> grid.getAdapter().getCount() == 3); // the camera and two photos
        // The checkmarks are clicked on cell views built from the adapter. OK then finishes the
        // selector, and its result intent is returned.
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.ly_checkmark));
        click(grid.getAdapter().getView(2, null, grid).findViewById(R.id.ly_checkmark));
        click(photos.findViewById(R.id.btn_ok));
        await(photos::isFinishing);
        return shadowOf(photos).getResultIntent();
    }
}
