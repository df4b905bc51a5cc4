/*
 * Robolectric tests that fill TestMediaStore with five photos in two folders before each test and
 * then drive AppPhotoSelectorAct through ScreenRule. Each test waits with ServerTest.await for the
 * grid to load, operates the screen with ScreenRule.click, and reads the list under select_result2
 * in the finished screen's result intent. Results that screens exchange with each other, or with
 * the registered camera activity, are fed back by hand with receiveResult.
 */
package com.elbevik.app.library.image;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.TestMediaStore;
import com.elbevik.app.library.image.activity.ImageSelectorPreviewAct;
import com.elbevik.app.library.image.adapter.FolderAdapter;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.AppHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image selector (AppPhotoSelectorAct on ImageSelectorAct) over a media store the test fills
 * (TestMediaStore), in multi-select mode: folders, the count limit, the preview and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
    /**
     * Resets the app's statics before each test and destroys the screens started through it
     * afterwards.
     */
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore media;

    @Before
    public void fillMediaStore() throws IOException {
        // A new store is installed for each test, so rows from another test never appear.
        media = TestMediaStore.install();
        // The permissions are granted up front so the selector does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(AppHelper.CAMERA_STORAGE_PERMISSIONS);
        // dateAdded runs from 1 to 5. The tests expect d.jpg first among the photos, the newest of
        // the four the grid shows.
        media.addPhoto("DCIM/Camera", "a.jpg", 1, 30_000);
        media.addPhoto("DCIM/Camera", "b.jpg", 2, 30_000);
        media.addPhoto("DCIM/Camera", "c.jpg", 3, 30_000);
        media.addPhoto("Pictures/Screenshots", "d.jpg", 4, 30_000);
        // tiny.jpg is listed with size 1000 against 30000 for the others, and the tests expect
        // four photos in the grid, not five.
        media.addPhoto("Pictures/Screenshots", "tiny.jpg", 5, 1_000);
    }

    private static void tick(GridView grid, int position) {
        // Clicks the checkmark of a freshly built row view rather than the grid's own child,
        // through click, so each tick comes a second after the last.
        click(grid.getAdapter().getView(position, null, grid).findViewById(R.id.ly_checkmark));
    }

    @Test
    public void listsTheStoresPhotosByFolderKeepsTheLimitAndReturnsTheChosenOnes() {
        // No camera cell, at most two photos, select_count_mode 1, compression off, and results
        // placed under medias/image/temp/.
        Intent intent = new Intent(app, AppPhotoSelectorAct.class)
                .putExtra("show_camera", false)
                .putExtra("max_select_count", 2)
                .putExtra("select_count_mode", 1)
                .putExtra("extra.imageRootDir", "medias/image/temp/")
                .putExtra("extra_enable_compress", false);
        Activity screen = screens.start(intent);
        GridView grid = screen.findViewById(R.id.grid);
        // await idles the looper until four photos are in the grid.
        ServerTest.await(() -> grid.getAdapter().getCount() == 4);
        assertTrue(((ImageItem) grid.getAdapter().getItem(0)).getPath().endsWith("/d.jpg"));

        FolderAdapter folders = (FolderAdapter) ((ListView) screen.findViewById(R.id.ablum_arrow)).getAdapter();
        // Position 0 is the folder of all photos. Position 1 is Screenshots, holding only d.jpg
        // because tiny.jpg is not counted. Position 2 is Camera, with three photos.
        assertEquals(3, folders.getCount());
        assertEquals("Screenshots", folders.getFolder(1).getName());
        assertEquals(1, folders.getFolder(1).getImages().size());
        assertEquals("Camera", folders.getFolder(2).getName());
        assertEquals(3, folders.getFolder(2).getImages().size());

        // With the newest first, the ticks go to d, c and b. The third goes over the limit of two,
        // so d and c stay chosen, and the latest toast must be the limit message.
        tick(grid, 0);
        tick(grid, 1);
        tick(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.btn_ok));
        // The screen may finish only after work done off the main thread, so the test waits for
        // isFinishing instead of checking at once.
        ServerTest.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> chosen = (ArrayList<ImageItem>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("select_result2");
        assertEquals(2, chosen.size());
        // Each result path must lie under the app directory for the root named in the intent and
        // be a non-empty file. getOriginalPath keeps the store's path, and results come back in
        // the order they were ticked.
        String root = AppHelper.getDirectory(app, "medias/image/temp/");
        for (ImageItem item : chosen) {
            assertTrue(item.getPath().startsWith(root) && new File(item.getPath()).length() > 0);
        }
        assertTrue(chosen.get(0).getOriginalPath().endsWith("Screenshots/d.jpg"));
        assertTrue(chosen.get(1).getOriginalPath().endsWith("Camera/c.jpg"));
    }

    @Test
    public void aPreviewedPhotoAndOneTakenWithTheCameraAreReturned() throws IOException {
        // As on a device: storage mounted, the app's external files dir under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is set three parent directories above the app's external files dir.
        File storage = app.getExternalFilesDir("").getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // An activity registered to answer ACTION_IMAGE_CAPTURE in the default category, so the
        // selector's capture intent resolves.
        ComponentName camera = new ComponentName("camera.example", "camera.example.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        Activity screen = screens.start(new Intent(app, AppPhotoSelectorAct.class)
                .putExtra("extra.imageRootDir", "medias/image/temp/"));
        GridView grid = screen.findViewById(R.id.grid);
        ServerTest.await(() -> grid.getAdapter().getCount() == 5); // the camera and four photos
        // With the camera cell at 0, position 2 is c.jpg. Clicking its image opens the preview
        // instead of ticking the photo.
        click(grid.getAdapter().getView(2, null, grid).findViewById(R.id.image));
        Intent preview = ScreenRule.awaitStarted(ImageSelectorPreviewAct.class);
        // The preview starts from the intent the selector asked for, so it gets the selector's
        // extras.
        Activity previewScreen = screens.start(preview);
        click(previewScreen.findViewById(R.id.cb_check));
        click(previewScreen.findViewById(R.id.back_view));
        // Robolectric does not pass results between activities, so the preview's result intent is
        // handed to the selector by hand as the answer to its request.
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());

        // Position 0 is the camera cell. The capture intent is then read from the selector's own
        // record of started activities.
        click(grid.getAdapter().getView(0, null, grid));
        Intent shot = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path without its /external/ prefix is taken as relative to storage, and
        // a JPEG written there is the shot the selector looks for.
        try (FileOutputStream out = new FileOutputStream(new File(storage, output.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent comes back, so the selector has to find the shot through the output URI.
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);

        ServerTest.await(screen::isFinishing);
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> chosen = (ArrayList<ImageItem>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("select_result2");
        // First the previewed c.jpg, then the shot, which has an original path under
        // Pictures/DemoGallery/ and a non-empty compressed file.
        assertEquals(2, chosen.size());
        assertTrue(chosen.get(0).getOriginalPath().endsWith("Camera/c.jpg"));
        assertTrue(chosen.get(1).getOriginalPath().contains("Pictures/DemoGallery/"));
        assertTrue(new File(chosen.get(1).getCompressPath()).length() > 0);
    }

    @Test
    public void aPhotoWhoseFileIsGoneGetsNoFolder() throws IOException {
        // The photo's row is written with its file, then the file is deleted. The deletion must
        // succeed, or the row would still point to a real file.
        assertTrue(media.addPhoto("Pictures/Gone", "e.jpg", 6, 30_000).delete());
        Activity screen = screens.start(new Intent(app, AppPhotoSelectorAct.class)
                .putExtra("show_camera", false)
                .putExtra("extra.imageRootDir", "medias/image/temp/"));
        GridView grid = screen.findViewById(R.id.grid);
        // The grid still shows four photos, so the row whose file is gone is left out, just as
        // tiny.jpg is.
        ServerTest.await(() -> grid.getAdapter().getCount() == 4);
        FolderAdapter folders = (FolderAdapter) ((ListView) screen.findViewById(R.id.ablum_arrow)).getAdapter();
        assertEquals(3, folders.getCount()); // all, Screenshots and Camera
    }
}
