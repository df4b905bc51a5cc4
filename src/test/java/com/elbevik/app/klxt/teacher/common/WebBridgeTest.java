/*
 * Drives CommonWebViewAct through its BridgeWebView. callFromPage plays a page calling a bridge
 * handler and returns whether that name was handled, and getPageCalls records the JavaScript the
 * app sent back to the page. openComplaintPage prepares a media store, permissions and a login so
 * the Me tab's complaint link can open the page. askForTwoImages and pageGetsTwoUploads bracket
 * the chooser's result, which the test delivers itself through receiveResult. Each upload is
 * checked on the stub server by the id taken from its URL.
 */
package com.elbevik.app.klxt.teacher.common;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.account.view.fragment.MeFragment;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.TestMediaStore;
import com.elbevik.app.library.image.model.ImageItem;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

/**
 * The web page screen, opened from the Me tab's complaint link: the page asks for images
 * (selectImage), the chosen ones are compressed and uploaded and the page's function gets their
 * URLs; popBoard closes the page, and a name the screen does not let pages call does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs zhaomin in and opens the Me tab's complaint page, with the store's two photos to choose from; gives the page. */
    private CommonWebViewAct openComplaintPage() throws Exception {
        // The media store is installed before the app starts, so the photo chooser has these two
        // files to list.
        TestMediaStore media = TestMediaStore.install();
        media.addPhoto("DCIM/Camera", "a.jpg", 1, 30_000);
        media.addPhoto("DCIM/Camera", "b.jpg", 2, 30_000);
        // Agreement and the main permissions are set before login, so the main frame starts as it
        // would for a user who agreed and granted them.
        UserInfoStore.setUserAgreed(true);
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        MainFrameAct main = screens.start(screens.login("zhaomin", "zhao123456"));
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // instantiateItem gives the pager's fragment at position 1 directly, without swiping to
        // it.
        MeFragment me = (MeFragment) vp.getAdapter().instantiateItem(vp, 1);
        // Taking the screens started so far means later waits see only what the click opens.
        Screens.started();
        await(() -> !UserInfoStore.getComplaintsUrl().isEmpty()); // the main frame's config answer gives the page's address
        click(me.getView().findViewById(com.elbevik.app.klxt.teacher.account.R.id.tv_complaint));
        return screens.start(awaitStarted(CommonWebViewAct.class));
    }

    /** The page asks for two images; gives the image chooser's intent. */
    private static Intent askForTwoImages(BridgeWebView web) {
        // imageCount 2 sets the chooser limit checked below, and uploadImageFuc names the page
        // function that pageGetsTwoUploads expects as onImages.
        assertTrue(web.callFromPage("selectImage", "{\"imageCount\":2,\"uploadImageFuc\":\"onImages\",\"returnType\":1}", null));
        Intent choosing = awaitStarted(AppPhotoSelectorAct.class);
        assertEquals(2, choosing.getIntExtra("max_select_count", 0));
        return choosing;
    }

    /** Waits for the page's function and checks that it got the URLs of two uploads that hold bytes. */
    private static void pageGetsTwoUploads(BridgeWebView web) {
        // The page function is called only after compression and upload finish, so the test waits
        // for the first recorded call.
        await(() -> !web.getPageCalls().isEmpty());
        String call = web.getPageCalls().get(0);
        assertTrue(call, call.startsWith("onImages(") && call.endsWith(")"));
        // Stripping "onImages(" and the closing ")" leaves the JSON argument, which holds ret and
        // the image URL array.
        JSONObject arg = JSON.parseObject(call.substring("onImages(".length(), call.length() - 1));
        assertEquals(1, arg.getIntValue("ret"));
        List<String> urls = arg.getJSONArray("image").toJavaList(String.class);
        assertEquals(2, urls.size());
        for (String url : urls) {
            // The path segment after "/files/" is the upload id; for example base +
            // "/files/42/a.jpg" gives "42", whose stored bytes must not be empty.
            String id = url.substring((StubServer.current().getBaseUrl() + "/files/").length()).split("/")[0];
            assertTrue(StubServer.uploadedBytes(id).length > 0);
        }
    }

    @Test
    public void twoChosenImagesAreUploadedAndThePageGetsTheirUrls() throws Exception {
        CommonWebViewAct page = openComplaintPage();
        BridgeWebView web = page.findViewById(R.id.bridge_webview);
        // The page loads the address that the main frame's config answer stored.
        assertEquals(UserInfoStore.getComplaintsUrl(), shadowOf(web).getLastLoadedUrl());

        Intent choosing = askForTwoImages(web);
        // pickTwoPhotos builds the chooser's result, and receiveResult hands it to the page screen
        // as the chooser would.
        shadowOf(page).receiveResult(choosing, Activity.RESULT_OK, PublishHomeworkTest.pickTwoPhotos(screens, choosing));
        pageGetsTwoUploads(web);

        assertFalse(web.callFromPage("startRecord", "{}", null)); // not one of this page's names
        // popBoard is handled, and handling it finishes the screen.
        assertTrue(web.callFromPage("popBoard", "", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagesThatCannotBeCompressedAreUploadedAsChosen() throws Exception {
        CommonWebViewAct page = openComplaintPage();
        BridgeWebView web = page.findViewById(R.id.bridge_webview);
        Intent choosing = askForTwoImages(web);
        Intent chosen = PublishHomeworkTest.pickTwoPhotos(screens, choosing);
        @SuppressWarnings("unchecked")
        List<ImageItem> images = (List<ImageItem>) chosen.getSerializableExtra("select_result2");
        // Overwriting the first chosen file with text makes it an image that cannot be decoded.
        Files.write(Paths.get(images.get(0).getPath()), "not a photo".getBytes(StandardCharsets.UTF_8));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: it does not decode
        shadowOf(page).receiveResult(choosing, Activity.RESULT_OK, chosen);
        // The same check still passes, so the file that failed to compress is uploaded with its
        // own bytes.
        pageGetsTwoUploads(web);
    }
}
