/*
 * Robolectric tests that drive the homework list against the StubServer. Each test logs in, opens
 * HomeWorkListAct and picks the HomeWorkListFragment whose "extra.state" argument matches a tab.
 * Before reading the RecyclerView's adapter count or the presenter's list, a test waits until the
 * SmartRefreshLayout is idle. PublishHomeworkTest reuses the static helpers item, settle and
 * settled, so changing how they wait changes that file too. Robolectric keeps statics from one
 * test to the next, so login first clears HomeworkDatabse's kept instance.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.EngCheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishedMissionDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * The teacher's homework list (HomeWorkListAct, a HomeWorkListFragment per state) against the
 * server stand-in: pages through GetHomeWorkList, keeps the list in HomeworkDatabse for the next
 * opening, removes a homework after the confirm dialog, and opens an item's screen by its type.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkListTest extends ServerTest {
    /** HomeWorkListAct's tab "进行中" (state 1): 17 of wanglihua's homework, two pages of 15. */
    private static final int IN_PROGRESS = 1;

    /**
     * One ScreenRule per test. The static helpers take it as a parameter so that other test
     * classes can pass their own.
     */
    @Rule
    public final ScreenRule screens = new ScreenRule();

    @Before
    public void logIn() {
        // Runs before every test, so each test starts logged in with no list kept from an earlier
        // one.
        logIn(screens);
    }

    /** Logs wanglihua in, on a fresh app (Robolectric keeps statics between tests: no kept list yet); gives the main frame's intent. */
    static Intent logIn(ScreenRule screens) {
        // Resets the private field named "instance" by reflection, so the next database access
        // builds a new one. The string must match the field's name in HomeworkDatabse, or this
        // call throws.
        ReflectionHelpers.setStaticField(HomeworkDatabse.class, "instance", null);
        // Storage permission is granted before any screen starts, so no permission prompt comes
        // between the screens the test drives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        // Returns the intent that the login produced. Tests start it or ignore it as they need.
        return screens.login("wanglihua", "wang123456");
    }

    private HomeWorkListFragment open(int state) {
        return open(screens, state);
    }

    /** Opens the homework list and gives its tab of the state. */
    static HomeWorkListFragment open(ScreenRule screens, int state) {
        // The search below runs once, without waiting. Every tab's fragment must therefore be
        // attached by the time start returns.
        FragmentActivity act = screens.start(new Intent(RuntimeEnvironment.getApplication(), HomeWorkListAct.class));
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // Every HomeWorkListFragment is expected to carry arguments. One created without
            // arguments makes getArguments() null and throws here instead of being skipped.
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == state) {
                return (HomeWorkListFragment) f;
            }
        }
        throw new AssertionError("no tab of state " + state);
    }

    /** Waits as await does, letting the clock run on for the refresh layout's animations. */
    static void settle(java.util.function.BooleanSupplier condition) {
        // await does the repeating and the time limit. Each poll first moves the main looper's
        // clock on by 50 ms, so animations that end only as time passes can finish.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the refresh or load-more (started by the app or the test) under root is over. */
    static void settled(View root) {
        SmartRefreshLayout layout = root.findViewById(R.id.refresh_layout);
        // The main state and the private mViceState, read by reflection, must both be None. Only
        // then does neither a refresh nor a load-more still count as running.
        settle(() -> layout.getState() == RefreshState.None
                && ReflectionHelpers.getField(layout, "mViceState") == RefreshState.None);
    }

    private static List<HomeWorkListInfo> listed(HomeWorkListFragment tab) {
        // Reads the presenter's own list rather than the adapter, so tests can compare ids. The
        // cast requires the tab's presenter to be a HomeWorkListPresenterImpl.
        return ((HomeWorkListPresenterImpl) tab.getPresenter()).getHomeWorkList();
    }

    private static int shown(HomeWorkListFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        // A missing adapter counts as zero items, so this can be called before the first load has
        // set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls the list under root to the item (binding it as it shows) and gives its view. */
    static View item(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // scrollToPosition only asks for a layout. The 100 ms idle lets the layout pass bind the
        // holder. If the item is still not laid out, findViewHolderForAdapterPosition gives null
        // and the next line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shows(View item, int id) {
        View v = item.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view whose container is hidden
        // counts as not shown.
        return v != null && v.isShown();
    }

    private static int positionOf(HomeWorkListFragment tab, int category) {
        // Returns the first position with a matching category and searches only what the tab has
        // loaded so far.
        for (int i = 0; i < listed(tab).size(); i++) {
            if (listed(tab).get(i).getCategory() == category) return i;
        }
        throw new AssertionError("no homework of category " + category);
    }

    @Test
    public void listsPageByPageShowsTheKeptListFirstAndARemovedOneIsGone() {
        HomeWorkListFragment tab = open(IN_PROGRESS);
        settled(tab.getView());
        // 15 rows are the first page of the 17 in-progress homework.
        assertEquals(15, shown(tab));
        ((SmartRefreshLayout) tab.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        // The autoLoadMore above fetches page two. Waiting for both states to go idle makes sure
        // its rows are in before the count: 15 + 2 = 17.
        settled(tab.getView());
        assertEquals(17, shown(tab));
        int[] media = new int[3]; // items showing pictures, voice, video
        // Items are scrolled into view one at a time, because only a bound holder has its media
        // views filled.
        for (int i = 0; i < 17; i++) {
            View item = item(tab.getView(), i);
            ViewGroup pictures = item.findViewById(R.id.miv_trends_pic);
            // Pictures are counted by the children of the picture grid, not by visibility, since
            // the grid can be present but empty.
            if (pictures != null && pictures.getChildCount() > 0) media[0]++;
            if (shows(item, R.id.ll_trends_audio_root)) media[1]++;
            if (shows(item, R.id.video_item_player)) media[2]++;
        }
        assertArrayEquals(new int[]{6, 2, 3}, media);

        // The port is kept so the server can be started again on it. Stopping the server makes the
        // second opening's refresh fail, so any rows it shows must come from the kept list.
        int port = StubServer.current().getPort();
        StubServer.stop();
        HomeWorkListFragment again = open(IN_PROGRESS);
        settled(again.getView()); // the refresh it starts finds no server
        assertEquals(17, shown(again));
        // Matching the last item's id shows the order survived storage, not just the count.
        assertEquals(listed(tab).get(16).getId(), listed(again).get(16).getId());
        // Same port, so the base URL the app uses stays valid for the removal below.
        StubServer.start(port);

        int removed = listed(again).get(0).getId();
        // The removal goes through the row's swipe menu and then the confirm button of the dialog
        // on the list's activity.
        click(item(again.getView(), 0).findViewById(R.id.layout_swipe_menu));
        click(Screens.dialog(again.getActivity()).getView().findViewById(R.id.confirm_btn));
        // The row is already gone right after the confirm tap, so 16 is the local removal, checked
        // before the server request is seen.
        assertEquals(16, shown(again));
        // count gives how many requests of that name the server received. Exactly one removal
        // request is expected.
        await(() -> count("RemoveHomeWork") == 1);
        ((SmartRefreshLayout) again.getView().findViewById(R.id.refresh_layout)).autoRefresh();
        // The refresh triggered above reloads page one from the server. 15 of the 16 left are
        // shown, and the loop checks the removed id is not among them.
        settled(again.getView());
        assertEquals(15, shown(again));
        for (HomeWorkListInfo info : listed(again)) assertFalse(info.getId() == removed);
    }

    @Test
    public void aTapOpensTheCheckOrDetailScreenOfTheHomeworksType() {
        HomeWorkListFragment tab = open(IN_PROGRESS);
        settled(tab.getView());
        // positionOf looks only at the first loaded page, so categories 7, 8 and 1 must each be
        // found there.
        click(item(tab.getView(), positionOf(tab, 7)).findViewById(R.id.layout_root));
        // awaitStarted only waits for the start intent; the screen is never started. The list
        // stays current, so the next tap uses the same tab.
        awaitStarted(CheckDetailAct.class);
        click(item(tab.getView(), positionOf(tab, 8)).findViewById(R.id.layout_root));
        awaitStarted(EngCheckDetailAct.class);
        click(item(tab.getView(), positionOf(tab, 1)).findViewById(R.id.layout_root));
        // The detail screen gets the homework id as a String extra named missionId, not as an int.
        assertEquals(String.valueOf(listed(tab).get(positionOf(tab, 1)).getId()),
                awaitStarted(PublishedMissionDetailAct.class).getStringExtra("missionId"));
    }
}
