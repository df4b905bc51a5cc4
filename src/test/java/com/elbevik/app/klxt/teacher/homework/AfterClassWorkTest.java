/*
 * Walks the after-class homework flow from the main frame's publish menu, through class picking,
 * into KeHouWorkAct, whose BridgeWebView loads an index.html unpacked under the app's files. page
 * waits for that load, checks the file exists and that the page's first call was apiReady(1).
 * publish plays the page's appHttpApi request, and the page's success or failure function gets the
 * answer, which lastCall reads. served counts requests for the package files on the stub server,
 * which shows whether the package was downloaded again. The last test changes the served seed
 * before opening, so the version file names a zip that is not served.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.InClassWebAppTest.call;
import static com.elbevik.app.klxt.teacher.homework.InClassWebAppTest.lastCall;
import static com.elbevik.app.klxt.teacher.homework.InClassWebAppTest.loaded;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.KeHouWorkAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishTypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelClassAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/**
 * After-class web homework: the publish menu's after-class entry opens the page from the
 * package the server hands out (ver.txt, then the zip of that version, unzipped into the app's
 * files); the page gets the chosen classes, publishes through appHttpApi and, on
 * SendHomeWorkSuccessJump, the homework list opens, whose new item opens the page again from the
 * kept package.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterClassWorkTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    /** The page the screen loads once the package is there, as it finishes loading. */
    private static BridgeWebView page(KeHouWorkAct screen, String entry) {
        BridgeWebView web = screen.findViewById(R.id.bridge_webview);
        // String.valueOf turns the null URL of a page not yet loaded into "null", so endsWith
        // stays false until the versioned entry is loaded, e.g.
        // ".../KeHouWorkAct/v1/kh-arrange/index.html".
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/KeHouWorkAct/v1/" + entry + "/index.html"));
        assertTrue(new File(shadowOf(web).getLastLoadedUrl().substring("file://".length())).isFile());
        loaded(web);
        // After the load is reported, the first call the app makes to the page must be
        // apiReady(1).
        assertEquals("apiReady(1);", web.getPageCalls().get(0));
        return web;
    }

    private static long served(String name) {
        // Requests are matched by the end of their path, so the check does not depend on the
        // server's base address.
        return StubServer.requests().stream().filter(r -> r.getString("Path").endsWith("/teacherAfterClassHomework/" + name)).count();
    }

    /** Opens the after-class entry of the publish menu for the first class, and gives its page. */
    private BridgeWebView openArrangePage() {
        return page(openArrangeScreen(), "kh-arrange");
    }

    /** Opens the after-class entry of the publish menu for the first class, and gives its screen. */
    private KeHouWorkAct openArrangeScreen() {
        MainFrameAct main = screens.start(screens.login("wanglihua", "wang123456"));
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // Position 0 of the pager is the tab that holds the publish entry.
        Fragment tab = (Fragment) vp.getAdapter().instantiateItem(vp, 0);
        // Taking the screens started so far keeps the menu the click opens apart from earlier
        // screens.
        Screens.started();
        click(tab.getView().findViewById(R.id.layout_work_publish));
        PublishTypeSelectAct types = screens.startNext(PublishTypeSelectAct.class);
        click(types.findViewById(R.id.layout_kehou_work)); // hidden in the menu, its click still wired
        Intent picking = awaitStarted(SelClassAct.class);
        // The picker is started from the intent the menu sent, and its confirmed result is handed
        // back to the menu as the system would; the menu then opens the page.
        SelClassAct picker = screens.start(picking);
        PublishHomeworkTest.pickClasses(picker, 0);
        PublishHomeworkTest.confirm(picker);
        shadowOf(types).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return screens.startNext(KeHouWorkAct.class);
    }

    /** The page asks the server, through the app, to add the after-class work with this description. */
    private static void publish(BridgeWebView web, String description) {
        // The AddHomeWork entity goes as a string under params.json; its worktype 5 is the
        // Category the stored homework is checked for below.
        String entity = "{\"Cmd\":\"AddHomeWork\",\"JsonParts\":{\"userid\":\"T10001\",\"worktype\":5,\"desc\":\""
                + description + "\",\"classcode\":\"C0301\"}}";
        JSONObject request = new JSONObject();
        request.put("url", "http://api.example/api/Transport/EventHandle");
        // tag comes back unchanged in the page's answer, and succeedFuc or failedFuc names the
        // page function that gets it.
        request.put("method", 1);
        request.put("tag", "publish");
        request.put("succeedFuc", "published");
        request.put("failedFuc", "failed");
        request.put("params", new JSONObject().fluentPut("json", entity));
        assertTrue(web.callFromPage("appHttpApi", request.toJSONString(), null));
    }

    @Test
    public void thePagePublishesThroughTheServerAndItsSuccessOpensTheListWhoseItemOpensItAgain() {
        BridgeWebView web = openArrangePage();
        // The classes the page reads back are those picked in the class picker, with C0301 first.
        assertEquals("C0301", call(web, "getSelectSendClass", "").getJSONArray("selectClass").getJSONObject(0).getString("classCode"));
        publish(web, "Read chapter 3");
        JSONObject published = lastCall(web, "published");
        assertEquals(1, published.getIntValue("ret"));
        assertEquals("publish", published.getString("tag"));
        // The newest stored homework is the one just published, and its Id is what the app passed
        // to the page as data.Value.
        JSONArray works = StubServer.records("homeworks");
        JSONObject work = works.getJSONObject(works.size() - 1);
        assertEquals(work.getString("Id"), published.getJSONObject("data").getString("Value"));
        assertEquals(5, work.getIntValue("Category"));

        // successTag 1 makes the screen open the homework list.
        assertTrue(web.callFromPage("SendHomeWorkSuccessJump", "{\"successTag\":1}", null));
        HomeWorkListAct list = screens.startNext(HomeWorkListAct.class);
        HomeWorkListFragment inProgress = null;
        // The list holds one fragment per state, and the one whose extra.state is 1 is the tab
        // where the new homework is the first item.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == 1) inProgress = (HomeWorkListFragment) f;
        }
        settled(inProgress.getView());
        Screens.started();
        click(item(inProgress.getView(), 0).findViewById(R.id.layout_root));
        // The reopened page loads the kh-check entry of the same version v1.
        web = page(screens.startNext(KeHouWorkAct.class), "kh-check");
        assertEquals(work.getIntValue("Id"), call(web, "getHomeWorkInfo", "").getIntValue("workId"));
        // Each opening asks for ver.txt, so it is served twice, while the zip is served only once.
        assertEquals(2, served("ver.txt"));
        assertEquals(1, served("v1.zip")); // the kept package of an unchanged version
    }

    @Test
    public void aRefusalReachesThePagesFailureFunctionAndAFailedSendKeepsThePage() {
        BridgeWebView web = openArrangePage();
        // The count before the refused publish shows that the refusal stores nothing.
        int works = StubServer.records("homeworks").size();
        // The server refuses an empty description with the message checked below.
        publish(web, "");
        JSONObject failed = lastCall(web, "failed");
        assertEquals(0, failed.getIntValue("ret"));
        assertEquals("publish", failed.getString("tag"));
        assertEquals("The homework has no content", failed.getString("msg"));
        assertEquals(works, StubServer.records("homeworks").size());

        KeHouWorkAct screen = (KeHouWorkAct) web.getContext();
        Screens.started();
        // successTag 0 only shows the failure toast and keeps the page, while successTag 2 closes
        // it without opening the list.
        assertTrue(web.callFromPage("SendHomeWorkSuccessJump", "{\"successTag\":0}", null));
        assertEquals("Send data failure", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(web.callFromPage("SendHomeWorkSuccessJump", "{\"successTag\":2}", null));
        assertTrue(screen.isFinishing());
        assertTrue(Screens.started().isEmpty()); // no list
    }

    @Test
    public void aPackageThatCannotBeDownloadedShowsTheErrorOnce() throws IOException {
        // The seed is changed before the screen opens, so the first ver.txt read already names
        // version 2.
        serveChangedSeed(data -> data.getJSONArray("files").stream().map(o -> (JSONObject) o)
                .filter(file -> "ver.txt".equals(file.getString("FileName"))).forEach(file -> file.put("Text", "2"))); // no v2.zip
        KeHouWorkAct screen = openArrangeScreen();
        // The wait ends once the retry text appears anywhere in the screen's views.
        await(() -> Screens.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.common_empty_btn_click_retry)));
        // A single ver.txt request shows that the screen does not retry on its own after the
        // failed download.
        assertEquals(1, served("ver.txt"));
    }
}
