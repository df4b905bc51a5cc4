/*
 * Logs a teacher in, opens the main frame and taps the homework tab's first in-class game entry.
 * It checks the game type and the parameter string on the GameAcitivy intent. Once that screen
 * starts, it checks the base API address the screen hands to the native side, read back through
 * AppActivity.getNativeValue.
 */
package com.elbevik.app.klxt.teacher.main;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.main.view.activity.GameAcitivy;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mini-games (GameAcitivy on the game engine's stand-in) from the homework tab's special
 * in-class entries.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHomeworkTabsGameEntryOpensTheGameWithItsTypeAndTheBaseAddress() {
        UserInfoStore.setUserAgreed(true);
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        MainFrameAct main = screens.start(screens.login("wanglihua", "wang123456"));
        // Drains earlier starts, so awaitStarted finds the game's intent.
        Screens.started();
        click(MainFrameTest.tab(main, 0).getView().findViewById(R.id.iv_inclass_zldbp));
        Intent game = awaitStarted(GameAcitivy.class);
        // The default of 0 means a missing extra fails the check unless the module's own value is
        // 0.
        assertEquals(InClassModule.INCLASS_ZLDBP.getValue(), game.getIntExtra("gameEnum", 0));
        // Only a prefix is compared: "ZhiLiDaBiPin" is 12 characters, plus "|", 6 for "T10001" and
        // a closing "|", which makes 20; whatever follows is not checked.
        assertEquals("ZhiLiDaBiPin|T10001|", game.getStringExtra("param").substring(0, 20));

        screens.start(game);
        // Read only after the game screen has started, because that start is what sets the value.
        assertEquals("http://interface.school-api.example/api/Transport/EventHandle", AppActivity.getNativeValue("base_api_url"));
    }
}
