/*
 * Runs the photo viewer and the photo editor under Robolectric against files the test server
 * serves, and checks the files they write. viewer turns file names into server URLs and starts the
 * viewer through ScreenRule. pressAndChoose long-presses the page on screen and picks a menu
 * entry, which is how both tests reach saving and editing. drawAndSave takes the editor from its
 * start request to its result and hands that result back to the viewer. served re-reads a file, so
 * written bytes can be compared with served ones.
 */
package com.elbevik.app.library.image;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.image.activity.PhotoEditAct;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.image.widget.imageeditor.view.IMGView;
import com.elbevik.app.library.support.AppHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The image viewer (AppPhotoViewAct on PhotoViewAct) over images the server stand-in serves:
 * swiping, saving one to the gallery folder, and the doodle editor (PhotoEditAct on IMGView)
 * it opens, whose saved image goes back to the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test: both tests end with an image file written to storage, so the app is
     * first granted the write-storage permissions AppHelper lists.
     */
    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(AppHelper.WRITE_STORAGE_PERMISSIONS);
    }

    /**
     * Each name becomes a URL under the server's /files/ path, in page order: "img-pop1/b.png"
     * gives base URL + "/files/img-pop1/b.png". editable sets showOriginalBtn, which the editing
     * test turns on and the saving test leaves off.
     */
    private AppPhotoViewAct viewer(boolean editable, String... names) {
        PhotoViewParams params = PhotoViewParams.newInstance();
        for (String name : names) params.paths.add(StubServer.current().getBaseUrl() + "/files/" + name);
        params.showOriginalBtn = editable;
        return screens.start(new Intent(app, AppPhotoViewAct.class).putExtra("extra.params", params));
    }

    /** Long-presses the viewer's current image and picks the entry of the menu it offers. */
    static void pressAndChoose(Activity viewer, String label) {
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        View page = null;
        // The page on screen is the tagged child whose left edge sits at the pager's scroll
        // offset; if none matches, page stays null and the lookup below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        android.widget.ImageView image = page.findViewById(R.id.image); // a press held on it, as the user does
        await(() -> image.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper a full second lets the long-press timeout fire while the
        // finger is still down; the UP keeps the same down time, so it ends the same gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.choose(viewer, label);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten MOVE events at 10 ms steps of event time, each a tenth further along: for a drag
        // from (0, 50) to (100, 50), the fifth lands at (50, 50). The UP follows at t + 120.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the editor on the viewer's current image, draws a blue line across it, adds a text,
     * draws a second line and takes it back, saves, and hands the editor's result to the viewer.
     * Gives the saved file.
     */
    public static File drawAndSave(ScreenRule screens, Activity viewer) {
        pressAndChoose(viewer, "Edit photo");
        // Robolectric does not launch the editor by itself, so the intent the viewer sent is taken
        // from ScreenRule and started here; it is kept so the result can be matched to it.
        Intent request = ScreenRule.awaitStarted(PhotoEditAct.class);
        PhotoEditAct editor = screens.start(request);
        await(() -> editor.findViewById(R.id.rb_doodle).isSelected()); // the image is loaded
        IMGView canvas = editor.findViewById(R.id.image_canvas);
        click(editor.findViewById(R.id.cr_blue));
        drag(canvas, 0, canvas.getHeight() / 2f, canvas.getWidth(), canvas.getHeight() / 2f);
        click(editor.findViewById(R.id.rb_text));
        // Text mode opens a dialog; its EditText gets the text, and the view showing the
        // platform's OK string confirms it.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.views(input, EditText.class, new ArrayList<>()).get(0).setText("OK");
        click(Screens.views(input, TextView.class, new ArrayList<>()).stream()
                .filter(v -> app().getString(android.R.string.ok).contentEquals(v.getText())).findFirst().get());
        click(editor.findViewById(R.id.rb_doodle));
        drag(canvas, canvas.getWidth() / 4f, 0, canvas.getWidth() / 4f, canvas.getHeight());
        click(editor.findViewById(R.id.btn_undo));
        click(editor.findViewById(R.id.btn_done));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        // receiveResult matches the request intent against what the viewer started, so the same
        // intent object is passed back with the editor's code and data.
        shadowOf(viewer).receiveResult(request, shadowOf(editor).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        // The result names the written file; without that extra, File's constructor throws on
        // null.
        return new File(result.getStringExtra("extra.key_image_path"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static byte[] served(String name) throws Exception {
        try (InputStream in = new URL(StubServer.current().getBaseUrl() + "/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void swipesToTheSecondImageAndSavesItToTheGallery() throws Exception {
        AppPhotoViewAct screen = viewer(false, "img-photo/a.png", "img-pop1/b.png");
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Runs the page-change work so that the title shows the new position: item 1 of two pages
        // reads 2/2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片预览2/2", ((TextView) screen.findViewById(R.id.head_bar_title_view)).getText().toString());
        pressAndChoose(screen, "Save photo");
        // String.valueOf turns the null from before any toast into "null", so the wait does not
        // throw; the toast text is the prefix followed by the saved path.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到："));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到：".length()));
        assertEquals("b.png", saved.getName());
        assertArrayEquals(served("img-pop1/b.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDrawingOnTheImageIsSavedToTheFileTheViewerReads() throws Exception {
        AppPhotoViewAct screen = viewer(true, "img-pop1/b.png");
        File saved = drawAndSave(screens, screen);
        assertTrue(screen.isFinishing()); // the viewer took the edited image and handed it on
        byte[] original = served("img-pop1/b.png");
        Bitmap edited = BitmapFactory.decodeFile(saved.getPath());
        // The saved image has the same width as the served one but different bytes: the drawing
        // changed the picture without resizing it.
        assertEquals(BitmapFactory.decodeByteArray(original, 0, original.length).getWidth(), edited.getWidth());
        assertFalse(Arrays.equals(original, Files.readAllBytes(saved.toPath())));
    }
}
