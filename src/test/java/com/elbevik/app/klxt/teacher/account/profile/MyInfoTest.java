/*
 * Tests MyInfoAct from start to end: the profile loads from the server, then a new avatar passes
 * through AppPhotoSelectorAct and ImageSelectorEditAct before its upload and UpdateUserInfo. The
 * test starts each picker screen itself and hands each result back with returnResult in reverse
 * order of starting. shown reads what Glide was last asked to load, so a later open can be checked
 * for the new avatar.
 */
package com.elbevik.app.klxt.teacher.account.profile;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.view.activity.MyInfoAct;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.TestMediaStore;
import com.elbevik.app.library.image.activity.ImageSelectorEditAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * My info (MyInfoAct, ProfilePresenterImpl): the teacher's info from the server, and a new avatar
 * chosen in the image selector, cropped, uploaded and saved with UpdateUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The URL the image view was last asked to show (Glide keeps its request on the view). */
    private static Object shown(ImageView view) {
        // Glide keeps its target under its own tag id, and that request's model field is the
        // source it was given.
        return ReflectionHelpers.getField(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    private MyInfoAct open() {
        MyInfoAct screen = screens.start(new Intent(app, MyInfoAct.class));
        TextView name = screen.findViewById(R.id.tv_name);
        // The name comes from the server after the screen opens, so an empty name means loading
        // has not ended.
        await(() -> name.getText().length() > 0);
        return screen;
    }

    /** Gives the finished screen's result to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // Waiting for the finish ensures the result code and intent are set before they are passed
        // on.
        await(from::isFinishing);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aNewAvatarIsUploadedSavedOnTheServerAndShownOnTheNextOpen() throws Exception {
        // One photo goes into the media store before the selector runs, so the grid has something
        // to show.
        TestMediaStore.install().addPhoto("DCIM/Camera", "me.jpg", 1, 30_000);
        shadowOf(app).grantPermissions(PermissionConstants.PHOTO_PERMISSIONS);
        screens.login("wanglihua", "wang123456");

        MyInfoAct info = open();
        assertEquals("王丽华", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());

        click(info.findViewById(R.id.layout_head));
        Intent pick = awaitStarted(AppPhotoSelectorAct.class);
        Activity selector = screens.start(pick);
        GridView grid = selector.findViewById(com.elbevik.app.library.image.R.id.grid);
        // Cell 0 is the camera entry, so the photo sits in cell 1.
        await(() -> grid.getAdapter().getCount() == 2); // the camera and the photo
        click(grid.getAdapter().getView(1, null, grid).findViewById(com.elbevik.app.library.image.R.id.image));

        Intent edit = awaitStarted(ImageSelectorEditAct.class);
        Activity editor = screens.start(edit);
        // The progress bar hides once the editor has the image, and the OK tap waits for that.
        await(() -> editor.findViewById(com.elbevik.app.library.image.R.id.bottom_progressbar).getVisibility() != View.VISIBLE);
        click(editor.findViewById(com.elbevik.app.library.image.R.id.btn_ok));
        // Results go back in the order the screens close: editor to selector, then selector to
        // MyInfoAct.
        returnResult(editor, selector, edit);
        returnResult(selector, info, pick);

        await(() -> count("UpdateUserInfo") == 1);
        String avatar = StubServer.user("T10001").getString("Avatar");
        // The saved avatar is an address on the test server, and the same one is stored locally.
        assertTrue(avatar, avatar.startsWith(StubServer.current().getBaseUrl()));
        assertEquals(avatar, UserInfoStore.getUserInfo(app).getAvatar());
        assertEquals("avatar", StubServer.uploads().getJSONObject(0).getString("UploadType"));
        byte[] sent = StubServer.uploadedBytes(StubServer.uploads().getJSONObject(0).getString("Id"));
        Bitmap cropped = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // Equal width and height show the editor cropped the photo before it was uploaded.
        assertEquals("cropped square", cropped.getWidth(), cropped.getHeight());

        MyInfoAct again = open();
        await(() -> avatar.equals(shown(again.findViewById(R.id.iv_head))));
    }
}
