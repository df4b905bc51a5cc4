/*
 * Opens the message centre from the main frame's message icon, loads two pages, and taps a row to
 * open its web page. It then stops StubServer and opens the centre again, to show that the same 20
 * messages come back from local storage. Waits tick the main looper's clock, because the refresh
 * layout works through timed animations.
 */
package com.elbevik.app.klxt.teacher.message;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.R;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.message.view.activity.MessageAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The message centre (MessageAct, MessagePresenterImpl): opened from the homework tab's message
 * icon, it lists the teacher's push messages page by page, keeps them in MessageDatabase for when
 * the server can't be reached, and opens a message's page on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private static int count(MessageAct screen) {
        // A list that has no adapter yet counts as 0 rows.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Waits as await does, letting the looper's clock run on, as the refresh layout's animations need. */
    private static void awaitTicking(BooleanSupplier condition) {
        await(() -> {
            // Each poll moves the clock on 100 ms, so the animations finish while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void listsTwoPagesOpensAMessageAndShowsThemAgainWithTheServerStopped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        // Both permission sets are granted, so neither the main frame nor the message centre stops
        // on a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        MainFrameAct main = screens.start(screens.login("wanglihua", "wang123456"));
        click(main.findViewById(R.id.iv_head_message));
        MessageAct center = screens.startNext(MessageAct.class);
        SmartRefreshLayout refresh = center.findViewById(R.id.refresh_layout);
        awaitTicking(() -> count(center) == 15 && refresh.getState() == RefreshState.None); // load-more waits for the refresh to close

        refresh.autoLoadMore();
        // 20 is the 15 rows of the first page plus 5 rows from the second.
        awaitTicking(() -> count(center) == 20);

        RecyclerView list = center.findViewById(R.id.recyclerview);
        // The row at position 3 is message M1003, whose page is checked next.
        click(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_root));
        Intent page = awaitStarted(CommonWebViewAct.class);
        assertEquals(StubServer.current().getBaseUrl() + "/files/page-web/message.html?id=M1003", page.getStringExtra("extra.webUrl"));

        // The port is kept so that the finally block restarts the server at the same address for
        // the tests that follow.
        int port = StubServer.current().getPort();
        StubServer.stop();
        try {
            MessageAct offline = screens.start(new Intent(RuntimeEnvironment.getApplication(), MessageAct.class));
            // With the server stopped, the 20 stored messages are still listed.
            awaitTicking(() -> count(offline) == 20);
        } finally {
            StubServer.start(port);
        }
    }
}
