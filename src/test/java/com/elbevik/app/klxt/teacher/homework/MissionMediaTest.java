/*
 * Robolectric tests of the publish screen's media inputs. Each test opens MissionPublishAct for
 * one class with PublishHomeworkTest's helpers and opens the media dialog with addMedia. It then
 * drives the recorder, selector or camera screen that starts, and hands that screen's result
 * intent to the publish screen with receiveResult. Recording time comes from a TestScheduler put
 * in place of RxJava's computation scheduler. Playback time comes from MediaPlayer's shadow and
 * the main looper's clock, and the videos come from a TestMediaStore. The class does not extend
 * ServerTest; it imports await statically instead.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.addMedia;
import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.confirm;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ServerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.homework.view.activity.AudioRecordAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionPublishAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ShadowMicrophone;
import com.elbevik.app.klxt.teacher.testing.TestMediaStore;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.video.activity.CameraRecorderAct;
import com.elbevik.app.library.video.activity.VideoPlayerAct;
import com.elbevik.app.library.video.activity.VideoSelectorsAct;
import com.elbevik.app.library.video.model.VideoInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The publish screen's voice (AudioRecordAct on the microphone stand-in and MediaPlayer's
 * shadow) and video (VideoSelectorsAct over a media store the test fills, VideoPlayerAct on
 * the player stand-in), each handed back to MissionPublishAct.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class MissionMediaTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MissionPublishAct publish;

    @Before
    public void openPublishScreen() {
        // Permissions are granted before the screen starts, so the recorder and camera screens
        // open without asking.
        PublishHomeworkTest.grantMediaPermissions(app);
        publish = PublishHomeworkTest.openPublishScreen(screens, app);
    }

    /** Records for the given seconds of the screen's clock (its ticks run on the test's own scheduler) and stops. */
    static void record(AudioRecordAct recorder, int seconds) {
        // Every request for the computation scheduler now gets this TestScheduler, so the
        // recorder's seconds tick only on advanceTimeBy. The handler must be in place before the
        // click that starts the ticking.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            click(recorder.findViewById(R.id.iv_mission_record));
            // Advancing the clock queues the ticks' work for the main thread. Idling the looper
            // runs that work before the shown time is read; for 2 s the label must equal
            // DateUtil.formatDuration(2000).
            clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DateUtil.formatDuration(seconds * 1000L),
                    ((TextView) recorder.findViewById(R.id.tv_mission_audio_time)).getText().toString());
            // The second tap on the same record button stops the recording.
            click(recorder.findViewById(R.id.iv_mission_record));
        } finally {
            // Cleared in finally, so a failed assertion does not leave the test scheduler in place
            // for later tests.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void recordsPlaysBackRecordsAgainAndHandsTheVoiceBack() {
        // Kind 1 is voice in the media dialog.
        addMedia(publish, 1);
        // The recorder's intent is kept, so its result can later reach the publish screen as the
        // answer to that same request.
        Intent recording = awaitStarted(AudioRecordAct.class);
        AudioRecordAct recorder = screens.start(recording);
        record(recorder, 2);
        // Every MediaPlayer source reports 2000 ms with no preparation delay, so playback ends
        // within the 3 s idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ImageView play = recorder.findViewById(R.id.iv_mission_play);
        click(play);
        // The play button shows the pause image while playing and the play image when done. The
        // image is read as a resource id through the drawable's shadow.
        assertEquals(R.drawable.homework_icon_audio_pause_bg, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.homework_icon_audio_play_bg, shadowOf(play.getDrawable()).getCreatedFromResId()); // played to the end

        record(recorder, 1); // records again: the new take and its own length
        // Taps the recorder's title bar confirm, which sets the result intent read next.
        confirm(recorder);
        Intent voice = shadowOf(recorder).getResultIntent();
        // 1 s is the second take, not the first take's 2 s, so the new recording replaced the old
        // one.
        assertEquals(1, voice.getIntExtra("audioTime", -1));
        File file = new File(voice.getStringExtra("audioPath"));
        // The file must sit under the app's temporary audio directory.
        assertTrue(file.getPath().startsWith(AppConfig.getAppDirPath(app, "medias/audio/temp/")));
        await(() -> file.length() == 2048); // the recording, written out off the main thread
        // Handing the result to the publish screen shows the voice row with its length in seconds.
        shadowOf(publish).receiveResult(recording, Activity.RESULT_OK, voice);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.soundLinearLayout).getVisibility());
        assertEquals("时长1″", ((TextView) publish.findViewById(R.id.tvSoundSeconds)).getText().toString());
    }

    @Test
    public void aTapOnRecordRecordsAgainAfterThePlaybackStoppedWithTheScreen() {
        addMedia(publish, 1);
        // Built with its own controller instead of ScreenRule, so the test can move the recorder
        // through pause, stop and resume itself.
        ActivityController<AudioRecordAct> controller = Robolectric.buildActivity(AudioRecordAct.class, awaitStarted(AudioRecordAct.class)).setup();
        try {
            AudioRecordAct recorder = controller.get();
            record(recorder, 2);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            click(recorder.findViewById(R.id.iv_mission_play));
            controller.pause().stop().start().resume(); // the screen goes to the background while it plays
            // Recording must still start and count after playback was cut off by the screen
            // leaving the foreground. record's check of the shown time is the assertion.
            record(recorder, 1);
        } finally {
            // Runs even when the test fails, so no live recorder activity is left behind.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aVideoChosenFromTheStoreComesBackAndOpensThePlayer() throws Exception {
        TestMediaStore media = TestMediaStore.install();
        File clip = media.addVideo("DCIM/Camera", "sports.mp4", 1, 20_000);
        media.addVideo("DCIM/Camera", "concert.mp4", 2, 200_000); // longer than the 180 s the screen takes
        // Kind 2 is video.
        addMedia(publish, 2);
        Intent selecting = awaitStarted(VideoSelectorsAct.class);
        VideoSelectorsAct selector = screens.start(selecting);
        RecyclerView grid = selector.findViewById(R.id.picture_recycler);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2); // the camera and one clip
        // The directory where both the camera's file and the copied clip must land.
        String dir = AppConfig.getAppDirPath(app, "medias/video/temp/");

        click(grid.findViewHolderForAdapterPosition(0).itemView); // the camera
        Intent camera = awaitStarted(CameraRecorderAct.class);
        // The camera gets the temporary directory and a 60 s cap as extras.
        assertEquals(dir, camera.getStringExtra("extra.media.targetDir"));
        assertEquals(60_000L, camera.getLongExtra("extra.media.maxRecordTime", 0));
        CameraRecorderAct recorder = screens.start(camera);
        click(recorder.findViewById(com.elbevik.app.library.video.R.id.sb_recorder_shoot));
        // Reads the first name in the directory, so this assumes the shoot tap created the only
        // file there.
        assertTrue(new File(dir).list()[0].startsWith("VIDEO_")); // the file a device's camera records into

        // Tapping the clip cell makes a single choice, and the selector finishes by itself.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        await(selector::isFinishing);
        Intent chosen = shadowOf(selector).getResultIntent();
        @SuppressWarnings("unchecked")
        VideoInfo video = ((ArrayList<VideoInfo>) chosen.getSerializableExtra("extra.output.select.video")).get(0);
        assertTrue(video.getPath().startsWith(dir)); // copied beside the app's other media
        // The byte comparison shows the returned file is a copy of the store's clip with the same
        // content.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(video.getPath()).toPath()));
        shadowOf(publish).receiveResult(selecting, Activity.RESULT_OK, chosen);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.videoLinearLayout).getVisibility());
        // The clip's 20_000 ms from the store shows as 00:20.
        assertEquals("00:20", ((TextView) publish.findViewById(R.id.tvVideoSeconds)).getText().toString());

        click(publish.findViewById(R.id.ivVideoPlay));
        VideoPlayerAct player = screens.start(awaitStarted(VideoPlayerAct.class));
        Object view = player.findViewById(com.elbevik.app.library.video.R.id.videoplayer);
        // The player view's private url and title fields are read by reflection: the copied path
        // and an empty title.
        assertEquals(video.getPath(), ReflectionHelpers.getField(view, "mUrl"));
        assertEquals("", ReflectionHelpers.getField(view, "mTitle"));
    }
}
