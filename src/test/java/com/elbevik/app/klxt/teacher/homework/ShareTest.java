/*
 * Exercises the share component under Robolectric. The invite button on a class notice's invite
 * tab opens the share sheet, ShareManager hands the content to UMShareAPI, and the outcome appears
 * as a toast. Tests steer the outcome with setShareResult on the shared UMShareAPI instance and
 * read back getLastShare, a one-line description of the last share. The @After hook restores
 * NOT_INSTALLED so that an outcome does not carry over to the next test. One test replays WeChat's
 * answer as its SDK sends it, to check that it reaches WXEntryActivity through the manifest;
 * another builds ShareContent of each media type directly.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elbevik.app.component.R;
import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.image.BitmapDownloader;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeBrowseDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridWorkNoticeFragment;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Sharing (ShareManager, its dialog and handlers) to the share service's stand-in, from the class
 * notice's one-key invite (StudentsGridWorkNoticeFragment), and WeChat's answer through the
 * manifest's WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    /**
     * Set at construction, so both are ready before any test method runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UMShareAPI service = UMShareAPI.get(app);

    @After
    public void noAppInstalledAgain() {
        // Puts back the no-app outcome after each test, whatever that test set.
        service.setShareResult(UMShareAPI.ShareResult.NOT_INSTALLED);
    }

    /** Logs wanglihua in and gives the invite tab of notice 1027 (students without the app). */
    private View inviteTab() {
        screens.login("wanglihua", "wang123456");
        // The work id is passed as a string extra.
        WorkNoticeBrowseDetailAct screen = screens.start(new Intent(app, WorkNoticeBrowseDetailAct.class)
                .putExtra(WorkNoticeBrowseDetailAct.EXTRA_WORK_ID, "1027"));
        StudentsGridWorkNoticeFragment invite = null;
        // Picks the tab whose searchType argument is 3; if none matches, invite stays null and the
        // next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentsGridWorkNoticeFragment && f.getArguments().getInt("searchType") == 3) {
                invite = (StudentsGridWorkNoticeFragment) f;
            }
        }
        HomeWorkListPresenter students = (HomeWorkListPresenter) invite.getPresenter();
        // Waits until the tab's students have loaded before its view is handed back.
        settle(() -> !students.getStudents().isEmpty());
        return invite.getView();
    }

    /** Taps the invite and then WeChat in the share sheet. */
    private static void shareToWeChat(View inviteTab) {
        // Fully qualified, because the imported R is the share component's and has no id for the
        // invite button.
        click(inviteTab.findViewById(com.elbevik.app.klxt.teacher.homework.R.id.tv_mission_remind));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // This sheet hides the WeChat friends option.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_wechat_friends).getVisibility());
        click(sheet.findViewById(R.id.tv_wechat));
    }

    @Test
    public void theInviteGoesToWeChatWithItsTitleAndLinkAndTheAnswerReachesTheScreen() {
        View tab = inviteTab();
        shareToWeChat(tab);
        // The full last share is passed as the failure message, so a mismatch shows what was sent:
        // platform, web page link, title with the teacher's name, text and thumbnail.
        assertTrue(service.getLastShare(), service.getLastShare().startsWith("WEIXIN: web page "
                + "http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube, title: Onekey invite share title 王丽华, "
                + "text: Onekey invite share content, thumb: image resource"));
        // WeChat is not installed here
        assertEquals("Share fail", ShadowToast.getTextOfLatestToast());

        // Switching to DONE makes the same share report success.
        service.setShareResult(UMShareAPI.ShareResult.DONE);
        shareToWeChat(tab);
        assertEquals("Share success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatsAnswerComesThroughTheManifestsEntryToTheShareService() {
        // With SENT, the share is handed over and the success toast comes only with WeChat's
        // answer.
        service.setShareResult(UMShareAPI.ShareResult.SENT);
        shareToWeChat(inviteTab());
        // Clears earlier toasts, so only the answer below can produce the success toast.
        ShadowToast.reset();

        // WeChat answers as its SDK sends: to <package>.wxapi.WXEntryActivity
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to this app's own package.
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // The response is written into the bundle the SDK carries, together with the token key
        // below.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send returns true once it has started the target activity.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The started intent must resolve through the manifest, which is what routes the answer to
        // the entry activity.
        assertNotNull(app.getPackageManager().resolveActivity(answer, 0));
        Activity entry = screens.start(answer);

        assertEquals(WXEntryActivity.class, entry.getClass());
        assertEquals("Share success", ShadowToast.getTextOfLatestToast());
        // The entry activity finishes as soon as it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void imageVideoAndMusicReachTheServiceAsTheirOwnMedia() {
        // A bare activity is enough, since ShareManager only needs one to share from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<SharePlatform> answered = new ArrayList<>();
        String image = StubServer.current().getBaseUrl() + "/files/img-icon/icon.png";
        // The icon is fetched from the stub server; its width of 32 shows up below as "bitmap
        // 32x32".
        Bitmap bitmap = BitmapDownloader.download(image);
        assertEquals(32, bitmap.getWidth());

        // as the web screens build them: the picture the page names, and the logo as thumbnail
        ShareContent content = new ShareContent();
        content.setTitle("Poem");
        content.setText("Read it");
        content.setUrl("http://page.example/poem");
        // Type 1 shares the image link: title and text go out as null, and the text and URL are
        // joined into the accompanying text.
        content.setShareType(1);
        content.setImageUrl(image);
        content.setUmImage(new UMImage(screen, bitmap));
        // The three shares go to three different platforms, so the order in answered shows which
        // share each entry belongs to.
        share(screen, content, SharePlatform.QZONE, answered);
        assertEquals("QZONE: image " + image + ", title: null, text: null, thumb: image " + image
                + ", with text: Read it http://page.example/poem", service.getLastShare());

        // Type 2 shares the video with title, text and the bitmap as thumbnail.
        content.setShareType(2);
        content.setVideo("http://page.example/poem.mp4");
        share(screen, content, SharePlatform.WEIXIN_CIRCLE, answered);
        assertEquals("WEIXIN_CIRCLE: video http://page.example/poem.mp4, title: Poem, text: Read it, thumb: image bitmap 32x32",
                service.getLastShare());

        content.setShareType(3);
        // The surrounding spaces are dropped, as the expected description shows.
        content.setMusic(" http://page.example/poem.mp3 ");
        share(screen, content, SharePlatform.QQ, answered);
        // A music share also carries the page URL it opens.
        assertEquals("QQ: music http://page.example/poem.mp3, opens http://page.example/poem, title: Poem, text: Read it, "
                + "thumb: image bitmap 32x32", service.getLastShare());
        // Each of the three shares reaches onError, in the order shared.
        assertEquals(List.of(SharePlatform.QZONE, SharePlatform.WEIXIN_CIRCLE, SharePlatform.QQ), answered);
    }

    /** Shares the content to the platform as a screen's listener does, noting the platforms that fail. */
    private static void share(Activity screen, ShareContent content, SharePlatform platform, List<SharePlatform> failed) {
        // share takes the platform's int value, not the enum.
        new ShareManager().setActivity(screen).setContent(content).setListener(new ShareListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(SharePlatform p) {
            }

            @Override
            public void onError(SharePlatform p) {
                // Only errors are recorded; progress, success and cancel are ignored.
                failed.add(p);
            }

            @Override
            public void onCancel(SharePlatform p) {
            }
        }).share(platform.getValue());
    }
}
