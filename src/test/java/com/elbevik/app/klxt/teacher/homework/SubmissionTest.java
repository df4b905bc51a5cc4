/*
 * Drives the teacher's homework screens under Robolectric after a login run before each test,
 * reaching each screen either by tapping through the homework list or by starting an activity with
 * explicit extras. Actions go through real view clicks. Results are checked both on screen (texts,
 * visibility, presenter lists) and in the StubServer's stored records, found with record, or in
 * request counts from ScreenRule.count. Tests that need more data rewrite the seed with
 * serveChangedSeed before any screen starts. The students field is filled by submissions and read
 * again later in the same test to refresh the class tabs after a submission is sent back.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.ReadingCheckTest.text;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.Screens.views;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.klxt.teacher.homework.presenter.StudentDetailPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionChooseStudentAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionCompleteAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishedMissionDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SubmittedMissionDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.StudentsGridFragment;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.image.PhotoEditTest;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.support.AppHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * A published general homework and its submissions against the server stand-in: the detail
 * (PublishedMissionDetailAct) with its end date and comments, the class's students by state
 * (MissionChooseStudentAct), the submissions (MissionCompleteAct) recommended, sent back and
 * corrected with the doodle editor, and one submission (SubmittedMissionDetailAct).
 */
@RunWith(RobolectricTestRunner.class)
public class SubmissionTest extends ServerTest {
    /** wanglihua's photo homework 5000 (C0301, C0302), ended: three students submitted. */
    private static final int PHOTOS = 5000;

    /**
     * Holds the activities a test starts; startNext is called after each tap that launches an
     * activity, to get that activity built and returned.
     */
    @Rule
    public final ScreenRule screens = new ScreenRule();

    @Before
    public void logIn() {
        // The Intent that logIn returns is not needed here; TextbookPublishTest keeps it to start
        // the main frame again.
        HomeWorkListTest.logIn(screens);
    }

    /** Taps the homework in the list's tab of the state and gives its detail once it shows. */
    private PublishedMissionDetailAct detail(int state, int workId) {
        // The list tab is chosen by state and the row by work id, so callers must pass a state
        // whose tab lists that homework.
        ReadingCheckTest.tap(screens, state, workId);
        PublishedMissionDetailAct screen = screens.startNext(PublishedMissionDetailAct.class);
        // Settling before returning lets callers read the detail's loaded views right away.
        settled(screen.getWindow().getDecorView());
        return screen;
    }

    private static JSONObject record(String kind, String key, Object value) {
        // Linear scan that compares the record's field as a string with String.valueOf(value), so
        // an int id 1003 matches a stored "1003". The first match wins, and null means none; tests
        // rely on that null to prove a record was removed.
        for (Object o : StubServer.records(kind)) if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    @Test
    public void aHomeworkFromTheListShowsItsPhotosAndItsEndDateMoves() {
        // Tab 4 lists homework 5000, which has two photos.
        PublishedMissionDetailAct photos = detail(4, PHOTOS);
        assertTrue(text(photos, R.id.tv_mission_content).contains("第12页的生字练习"));
        MultiImageView images = photos.findViewById(R.id.miv_trends_pic);
        List<ImageView> shown = views(images, ImageView.class, new ArrayList<>());
        assertEquals(2, shown.size());
        click(shown.get(1));
        // The viewer gets the tapped image's zero-based position, so the second image gives 1.
        assertEquals(1, ScreenRule.awaitStarted(AppPhotoViewAct.class).getIntExtra("extra.currentIndex", -1));

        // Homework 1003 in tab 1 carries a voice part, which is why the sound row must be visible.
        PublishedMissionDetailAct voice = detail(1, 1003);
        assertTrue(voice.findViewById(R.id.soundLinearLayout).isShown());
        click(voice.findViewById(R.id.ll_mission_pubdetail_lasttime));
        Screens.pickLatestDate(); // a week ahead
        // Exactly one UpdateHomeWork request must follow the date pick; a second would mean the
        // end date was sent twice.
        await(() -> count("UpdateHomeWork") == 1);
        String end = record("homeworks", "Id", 1003).getString("EndDate");
        // The stored EndDate is the picked day with a fixed 23:59 time, compared on its first 16
        // characters "yyyy-MM-dd HH:mm".
        assertEquals(java.time.LocalDate.now().plusDays(7) + " 23:59", end.substring(0, 16));
        // The label is rebuilt from characters 5–7 (month) and 8–10 (day) of the stored date, so a
        // stored "yyyy-07-09 23:59" must show as 07月09日 23:59.
        assertEquals(end.substring(5, 7) + "月" + end.substring(8, 10) + "日 23:59", text(voice, R.id.tv_last_time));
    }

    /** Types the text into the detail's comment box and sends it. */
    private static void send(Activity screen, String text) {
        // The box is searched for its first EditText and first Button rather than by id, so only
        // their order inside the compose view matters.
        View box = screen.findViewById(R.id.compose);
        ((EditText) views(box, EditText.class, new ArrayList<>()).get(0)).setText(text);
        click(views(box, Button.class, new ArrayList<>()).get(0));
    }

    @Test
    public void aNoticeTakesACommentAndItsWriterRemovesIt() {
        // The notice screen is started directly, not through the main frame.
        WorkNoticeAct notices = screens.start(new Intent(RuntimeEnvironment.getApplication(), WorkNoticeAct.class));
        settled(notices.getWindow().getDecorView());
        click(item(notices.getWindow().getDecorView(), 1).findViewById(R.id.layout_root)); // 1041, sent (the newest is to be published)
        PublishedMissionDetailAct screen = screens.startNext(PublishedMissionDetailAct.class);
        settled(screen.getWindow().getDecorView());
        // The detail's missionId extra is what a stored comment carries as its TargetId.
        String notice = screen.getIntent().getStringExtra("missionId");
        assertTrue(screen.findViewById(R.id.compose).isShown());

        // A blank text is rejected with a toast and stores no comment.
        send(screen, "  ");
        assertEquals("Edittext hint", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are sent too; the assertion on Context below shows they are
        // trimmed before storing.
        send(screen, " 请家长签字确认 ");
        ListView list = screen.findViewById(R.id.list_comment);
        // The comment list stays hidden until it has at least one comment.
        await(list::isShown);
        JSONObject comment = record("comments", "TargetId", notice);
        assertEquals("请家长签字确认", comment.getString("Context"));
        // The comment is stored under the logged-in teacher's user id.
        assertEquals("T10001", comment.getString("UserId"));
        assertTrue(Screens.texts(list).contains("请家长签字确认"));

        list.getChildAt(0).performLongClick();
        // Idling the main looper runs the long click's posted work so the menu exists before an
        // entry is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.choose(screen, "删除");
        // The list hides again once its last comment is gone.
        await(() -> !list.isShown());
        // Deleting sends no further AddComment, so the count stays at the one sent above.
        assertEquals(1, count("AddComment"));
        assertEquals(null, record("comments", "TargetId", notice));
    }

    /** The names of the students each tab of the screen lists, tab by tab. */
    private static List<String> tabs(MissionChooseStudentAct screen) {
        List<String> out = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof StudentsGridFragment)) continue;
            settled(f.getView());
            // Each tab becomes "finished count:" followed by the students' names, e.g. "2: A B",
            // in fragment-manager order.
            StringBuilder tab = new StringBuilder(((StudentsGridFragment) f).getFinishedCount() + ":");
            for (HomeWorkStudentDetail st : ((StudentDetailPresenter) ((StudentsGridFragment) f).getPresenter()).getStudents()) {
                tab.append(' ').append(st.getTrueName());
            }
            out.add(tab.toString());
        }
        return out;
    }

    /**
     * Set by submissions() and kept so a test can refresh these tabs after the submissions screen
     * changes a submission.
     */
    private MissionChooseStudentAct students;

    /** Opens the submissions of homework 5000 in class C0301, from its detail through the class's students. */
    private MissionCompleteAct submissions() {
        PublishedMissionDetailAct detail = detail(4, PHOTOS);
        ListView classes = detail.findViewById(R.id.lv_mission_accomplished);
        // Row 0 of the accomplished list is class C0301.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        students = screens.startNext(MissionChooseStudentAct.class);
        // The three tabs before any change: the first two tabs have two students each, and the
        // third has three.
        assertEquals(Arrays.asList("2: 刘一诺 黄浩然", "2: 陈小雨 张子轩", "3: 陈小雨 张子轩 刘一诺"), tabs(students));
        // The check button opens the class's submissions.
        click(students.findViewById(R.id.tv_mission_check));
        MissionCompleteAct screen = screens.startNext(MissionCompleteAct.class);
        settled(screen.getWindow().getDecorView());
        return screen;
    }

    /** Picks the entry of the pop-up menu shown last (MyPopupWindow). */
    private static void pop(int position) {
        // The latest popup is taken from the application shadow, so the menu must have been opened
        // just before this call.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> menu = views(popup.getContentView(), AdapterView.class, new ArrayList<>()).get(0);
        // A null view is passed; the position doubles as the item id.
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theClassesStudentsByStateAndASubmissionRecommendedAndSentBack() {
        MissionCompleteAct screen = submissions();
        List<MissionCompleted> works = screen.getPresenter().getMissionList();
        // The presenter's list order decides which item index each later tap hits.
        assertEquals(Arrays.asList("张子轩", "陈小雨"), Arrays.asList(works.get(0).getTrueName(), works.get(1).getTrueName()));
        assertEquals(2, works.get(1).getImages().size());
        assertEquals(2, works.get(1).getCommentList().size());

        // Item 1 on screen is the second submission in the list, the one with two photos and two
        // comments.
        click(item(screen.getWindow().getDecorView(), 1).findViewById(R.id.iv_share_pop));
        pop(0); // 推荐
        // Waiting on the model flag first ensures the server's answer has been applied before the
        // record and the badge are checked.
        await(() -> works.get(1).isIsRecommend());
        assertTrue(record("submissions", "Id", "SW5000-S20001").getBooleanValue("IsRecommend"));
        assertTrue(item(screen.getWindow().getDecorView(), 1).findViewById(R.id.iv_recommend).isShown());

        // The correct button on item 0 opens a confirm dialog rather than sending straight away.
        click(item(screen.getWindow().getDecorView(), 0).findViewById(R.id.tv_correct));
        click(Screens.dialog(screen).getView().findViewById(R.id.confirm_btn));
        await(() -> "打回订正成功".equals(ShadowToast.getTextOfLatestToast()));
        // A sent-back submission leaves the submissions records and appears as the first
        // postedBack record.
        assertEquals(null, record("submissions", "Id", "SW5000-S20002"));
        assertEquals("SW5000-S20002", ((JSONObject) StubServer.records("postedBack").get(0)).getString("Id"));
        // The students screen is still alive from submissions(); autoRefresh makes each tab reload
        // from the server.
        for (Fragment f : students.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentsGridFragment) ((SmartRefreshLayout) f.getView().findViewById(R.id.refresh_layout)).autoRefresh();
        }
        // Compared with the state before: the first tab's count drops from 2 to 1 and the student
        // sent back joins its names, the second tab loses that student, and the third is
        // unchanged.
        assertEquals(Arrays.asList("1: 张子轩 刘一诺 黄浩然", "1: 陈小雨", "3: 陈小雨 张子轩 刘一诺"), tabs(students));
    }

    @Test
    public void eachSubmissionShowsItsOwnPhotosOnceAfterLoadMore() throws IOException {
        serveChangedSeed(data -> {
            // The first class's roster gets the extra students so their submissions belong to
            // C0301.
            JSONArray students = data.getJSONArray("classes").getJSONObject(0).getJSONArray("Students"); // C0301's
            JSONArray submissions = data.getJSONArray("submissions");
            // Every added submission is a clone of this two-photo one, so each should show exactly
            // two images.
            JSONObject twoPhotos = submissions.stream().map(o -> (JSONObject) o).filter(o -> "SW5000-S20001".equals(o.getString("Id"))).findFirst().get();
            // i from 10 to 23 adds 14 submissions, and the 2 seeded ones make 16.
            for (int i = 10; i < 24; i++) { // 16 submissions in all: a page of 15 and one more
                students.add(new JSONObject().fluentPut("UserId", "S209" + i).fluentPut("TrueName", "学生" + i));
                submissions.add(twoPhotos.clone().fluentPut("Id", "SW5000-S209" + i).fluentPut("UserId", "S209" + i));
            }
        });
        // Started with explicit extras, skipping the detail and student screens.
        MissionCompleteAct screen = screens.start(new Intent(RuntimeEnvironment.getApplication(), MissionCompleteAct.class)
                .putExtra("missionId", String.valueOf(PHOTOS)).putExtra("classCode", "C0301"));
        List<MissionCompleted> works = screen.getPresenter().getMissionList();
        // The first page stops at 15.
        settle(() -> works.size() == 15);
        settled(screen.getWindow().getDecorView()); // load-more waits for the refresh to close
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        // The second page adds the single remaining submission.
        settle(() -> works.size() == 16);
        for (MissionCompleted work : works) {
            // The expected count comes from the pipe-separated PhotoUrl: "" gives 0 and "a|b"
            // gives 2. A mismatch means images were doubled or carried across items by load-more,
            // and the name in the message shows which item.
            assertEquals(work.getTrueName(), work.getPhotoUrl().isEmpty() ? 0 : work.getPhotoUrl().split("\\|").length, work.getImages().size());
        }
    }

    @Test
    public void aStudentsTabLoadsItsLastPageOnce() throws IOException {
        serveChangedSeed(data -> {
            JSONArray students = data.getJSONArray("classes").getJSONObject(0).getJSONArray("Students"); // C0301's
            // i from 10 to 29 adds 20 students, all without a submission.
            for (int i = 10; i < 30; i++) students.add(new JSONObject().fluentPut("UserId", "S209" + i).fluentPut("TrueName", "学生" + i));
        });
        ListView classes = detail(4, PHOTOS).findViewById(R.id.lv_mission_accomplished);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        MissionChooseStudentAct screen = screens.startNext(MissionChooseStudentAct.class);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof StudentsGridFragment)) continue;
            settled(f.getView());
            List<HomeWorkStudentDetail> listed = ((StudentDetailPresenter) ((StudentsGridFragment) f).getPresenter()).getStudents();
            if (listed.size() < 20) continue; // the tab of those who have not submitted: 22 in two pages
            // Two load-mores in a row: the size must stay 22 after each, so the last page is
            // neither appended twice nor followed by an empty one.
            for (int more = 0; more < 2; more++) {
                ((SmartRefreshLayout) f.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
                settled(f.getView());
                assertEquals(22, listed.size());
            }
            // Only the first tab with two pages is checked.
            return;
        }
        // Reached only if no tab listed at least 20 students.
        throw new AssertionError("no tab of two pages");
    }

    @Test
    public void aDoodleSavedFromTheSubmissionsComesBackInTheSubmission() {
        // Write-storage permission is granted up front so saving the drawn photo is not blocked by
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppHelper.WRITE_STORAGE_PERMISSIONS);
        MissionCompleteAct screen = submissions();
        View work = item(screen.getWindow().getDecorView(), 1); // 陈小雨's, with two photos
        // Tapping the first photo of the item opens the photo viewer, which is where the doodle
        // editor is reached.
        click(views(work.findViewById(R.id.gv_share_picture), ImageView.class, new ArrayList<>()).get(0));
        PhotoEditTest.drawAndSave(screens, screens.startNext(AppPhotoViewAct.class));
        // The model's teacher-image list is read live; slot 0 is filled once the save is answered.
        List<String> doodles = screen.getPresenter().getMissionList().get(1).getTeacherImages();
        // One save request and a filled slot must both hold, since the request alone does not
        // prove the answer was applied.
        await(() -> count("SaveTeacherDoodling") == 1 && doodles.get(0) != null);
        String url = StubServer.uploads().getJSONObject(0).getString("Url");
        // The upload's URL followed by "|" gives two pipe-separated slots, with the doodle in the
        // first and the second empty, matching the submission's two photos.
        assertEquals(url + "|", record("submissions", "Id", "SW5000-S20001").getString("TeacherPhotoUrl"));
        assertEquals(url, doodles.get(0));
        await(() -> item(screen.getWindow().getDecorView(), 1).findViewById(R.id.tv_teacher_pigai).isShown()); // redrawn on the save's answer
    }

    @Test
    public void aSubmissionOpensFromItsIntentAndIsRecommended() {
        // The three extras identify the submission, its student and its state record directly.
        SubmittedMissionDetailAct screen = screens.start(new Intent(RuntimeEnvironment.getApplication(), SubmittedMissionDetailAct.class)
                .putExtra("submittedMissionId", "SW5000-S20001").putExtra("studentId", "S20001").putExtra("workStateId", "5000-S20001"));
        // The name field filling in marks that the submission has loaded.
        settle(() -> "陈小雨".equals(text(screen, R.id.tv_mission_teacher)));
        List<ImageView> photos = views(screen.findViewById(R.id.gv_mission_images), ImageView.class, new ArrayList<>());
        assertEquals(2, photos.size());
        click(photos.get(1));
        // The viewer receives every photo path and the tapped position, here index 1 of 2.
        PhotoViewParams viewed = ScreenRule.awaitStarted(AppPhotoViewAct.class).getParcelableExtra("extra.params");
        assertEquals(1, viewed.index);
        assertEquals(2, viewed.paths.size());
        assertTrue(screen.findViewById(R.id.layout_mission_audio).isShown());
        // Both seeded comments are listed.
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_comment)).getAdapter().getCount());
        assertTrue(Screens.texts(screen.findViewById(R.id.lv_comment)).toString().contains("字写得很工整，继续保持！"));

        click(screen.findViewById(R.id.iv_share_pop));
        pop(0); // 推荐
        // The recommend badge shows only once the server has answered.
        await(() -> screen.findViewById(R.id.iv_mission_recommend).isShown());
        assertTrue(record("submissions", "Id", "SW5000-S20001").getBooleanValue("IsRecommend"));
    }
}
