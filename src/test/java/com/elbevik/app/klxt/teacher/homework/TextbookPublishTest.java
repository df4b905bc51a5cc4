/*
 * Walks the textbook publish flow screen by screen under Robolectric and checks the homework the
 * StubServer stores last. The helpers chain together: pickTypeAndClass starts the main frame, taps
 * publish, picks a type row and the first class, and hands the class result back to the types
 * screen; pickBook waits for the book grid and taps the first book; tapLesson waits for the unit
 * list and taps a lesson row. Where a screen was started for a result, the test hands the result
 * back to its caller with receiveResult before the next screen is awaited. The remaining tests
 * open homework already saved but not published from list tab 2 and publish it now.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.confirm;
import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.pickClasses;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.EnglishParagraphAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ParagraphPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishTypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ReadingPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelBookResourceAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelChapterAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelClassAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.SelParagraphAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.TeacherPublishMissionAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeWorkListFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import cn.bingoogolapple.titlebar.BGATitleBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Publishing Chinese reading and English homework from a textbook against the server
 * stand-in, from the homework tab's publish entry: the class picker, the books of the class's
 * grade (SelBookResourceAct), the book's units and lessons (SelChapterAct), a lesson's paragraphs
 * (SelParagraphAct) or questions (EnglishParagraphAct, ParagraphPreviewAct), the publish settings
 * (TeacherPublishMissionAct), then the homework list; and the previews of a homework not yet
 * published (ReadingPreviewAct, ParagraphPreviewAct), which publish it now.
 */
@RunWith(RobolectricTestRunner.class)
public class TextbookPublishTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    /**
     * Kept from the login so pickTypeAndClass can start the main frame again, even twice in one
     * test.
     */
    private Intent mainFrame;

    @Before
    public void logIn() {
        mainFrame = HomeWorkListTest.logIn(screens);
    }

    /** Opens the publish types from the homework tab, picks the type's row and the first class, and gives the types screen. */
    private PublishTypeSelectAct pickTypeAndClass(int typeRow) {
        MainFrameAct main = screens.start(mainFrame);
        Screens.started();
        ViewPager pages = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // instantiateItem on the pager's adapter gives the fragment at page 0, which holds the
        // publish entry.
        Fragment tab = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
        click(tab.getView().findViewById(R.id.layout_work_publish));
        PublishTypeSelectAct types = screens.startNext(PublishTypeSelectAct.class);
        click(types.findViewById(typeRow));
        // awaitStarted gives the Intent the types screen fired; the test then starts the picker
        // from it.
        Intent picking = awaitStarted(SelClassAct.class);
        SelClassAct picker = screens.start(picking);
        pickClasses(picker, 0);
        confirm(picker);
        // The result is delivered with the same Intent that started the picker, so the types
        // screen sees its own request; callers ignore the returned screen.
        shadowOf(types).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return types;
    }

    /** Picks the first book the book screen lists, once it lists the names, and gives the chapter screen it opens. */
    private SelChapterAct pickBook(String... names) {
        SelBookResourceAct books = screens.startNext(SelBookResourceAct.class);
        RecyclerView grid = books.findViewById(R.id.recyclerview);
        // The wait holds until the grid lists exactly these names in this order, so a partial load
        // cannot pass.
        settle(() -> Screens.texts(grid).equals(Arrays.asList(names)));
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        return screens.startNext(SelChapterAct.class);
    }

    /** Waits for the chapter screen's units and taps the lesson at the flat list position. */
    private static void tapLesson(SelChapterAct chapters, List<String> shown, int position) {
        ExpandableListView list = chapters.findViewById(R.id.lv_contact_select_book);
        // Positions count unit headers as rows: in the reading book, 1 is the first lesson of the
        // first unit and 4 is the lesson under the second unit.
        settle(() -> Screens.texts(list).equals(shown));
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static JSONObject lastWork() {
        JSONArray works = StubServer.records("homeworks");
        // Records are appended, so the last is the newest publish; an empty homeworks array would
        // make this throw.
        return works.getJSONObject(works.size() - 1);
    }

    @Test
    public void publishesTwoParagraphsOfALessonAndTheNextPublishOpensTheRememberedBook() {
        pickTypeAndClass(R.id.layout_langdu_work);
        SelChapterAct chapters = pickBook("语文 三年级上册", "语文 三年级下册");
        // Position 1 is the first lesson of the first unit.
        tapLesson(chapters, Arrays.asList("第一单元", "1 大青树下的小学", "2 花的学校", "第二单元", "5 铺满金色巴掌的水泥道"), 1);
        SelParagraphAct paragraphs = screens.startNext(SelParagraphAct.class);
        RecyclerView list = paragraphs.findViewById(R.id.recyclerview);
        // The lesson has three paragraphs.
        settle(() -> Screens.texts(list).size() == 3);
        // The right title button switches from all paragraphs to ticking some.
        click(((BGATitleBar) paragraphs.findViewById(R.id.titlebar)).getRightCtv()); // pick some
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_content));
        // Ticking paragraphs 0 and 2 is what makes QuestionCount 2 below.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_content));
        click(paragraphs.findViewById(R.id.tv_publish));
        TeacherPublishMissionAct settings = screens.startNext(TeacherPublishMissionAct.class);
        settings.onBackPressed(); // asks first, and Cancel stays
        shadowOf(Looper.getMainLooper()).idle();
        click(Screens.dialog(settings).getView().findViewById(R.id.cancel_btn));
        assertFalse(settings.isFinishing());
        // The end time row offers the automatic end time choice, then a date.
        click(settings.findViewById(R.id.ll_publish_end_time));
        Screens.choose(settings, settings.getString(R.string.homework_set_auto_end_time));
        Screens.pickLatestDate(); // a week ahead
        // Confirming publishes and opens the homework list.
        confirm(settings);
        Intent listed = awaitStarted(HomeWorkListAct.class);

        JSONObject work = lastWork();
        // Category 7 is the value this reading flow stores.
        assertEquals(7, work.getIntValue("Category"));
        assertEquals(LocalDate.now().plusDays(7) + " 23:59", work.getString("EndDate").substring(0, 16));
        // With only some paragraphs ticked, the description is the lesson in 《》 followed by 节选;
        // when every paragraph is published, the suffix is absent.
        assertEquals("《1 大青树下的小学》 节选", work.getString("Description"));
        assertEquals(2, work.getIntValue("QuestionCount"));
        HomeWorkListAct screen = screens.start(listed);
        HomeWorkListFragment inProgress = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The in-progress tab is the list fragment whose extra.state argument is 1.
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == 1) inProgress = (HomeWorkListFragment) f;
        }
        settled(inProgress.getView());
        HomeWorkListInfo first = ((HomeWorkListPresenterImpl) inProgress.getPresenter()).getHomeWorkList().get(0);
        // The new homework heads the list and is flagged as reading homework.
        assertEquals(work.getIntValue("Id"), (int) first.getId());
        assertTrue(first.isReadHomeWork());

        pickTypeAndClass(R.id.layout_langdu_work);
        // The second publish remembers the book picked before and skips the book screen.
        SelChapterAct again = screens.startNext(SelChapterAct.class); // no book screen this time
        assertEquals("语文 三年级上册", ((BGATitleBar) again.findViewById(R.id.titlebar)).getTitleCtv().getText().toString());
    }

    /** Ticks the question of the English question picker's row (follow reading). */
    private static void tickQuestion(EnglishParagraphAct picker, int group) {
        ExpandableListView list = picker.findViewById(R.id.lv_english_paragraph);
        // The group row is built through the adapter and its checkbox is clicked, independent of
        // which rows are laid out on screen.
        click(list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.cb_paragraph_select));
    }

    /** Picks the item of the book filter's grid (volumes or grades) as the user taps it. */
    private static void filter(SelBookResourceAct books, int grid, int position) {
        confirm(books); // the title bar's filter button
        GridView items = Screens.dialog(books).getDialog().findViewById(grid);
        // The item is clicked with a view built by the grid's adapter, as a user tap would pass
        // one.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void theBookFilterLoadsAnotherGradesBooksAndKeepsOneVolume() {
        pickTypeAndClass(R.id.layout_langdu_work);
        SelBookResourceAct books = screens.startNext(SelBookResourceAct.class);
        RecyclerView grid = books.findViewById(R.id.recyclerview);
        // Before filtering, the class's grade gives two books.
        settle(() -> Screens.texts(grid).size() == 2);
        // Grid position 3 selects the grade shown on the right.
        filter(books, R.id.gv_filter_grade, 3); // 四年级
        settle(() -> Screens.texts(grid).equals(Arrays.asList("语文 四年级上册")));
        filter(books, R.id.gv_filter_volumes, 2); // 下册 (after 全部, 上册): none in this grade
        settle(() -> grid.getAdapter().getItemCount() == 0);
        // Changing the grade keeps the chosen volume, so only that grade's 下册 book is listed.
        filter(books, R.id.gv_filter_grade, 2); // 三年级, still 下册
        settle(() -> Screens.texts(grid).equals(Arrays.asList("语文 三年级下册")));
    }

    @Test
    public void aLessonIsNotPublishedWhileNoParagraphIsPicked() {
        pickTypeAndClass(R.id.layout_langdu_work);
        // Position 4 is the lesson under the second unit.
        tapLesson(pickBook("语文 三年级上册", "语文 三年级下册"), Arrays.asList("第一单元", "1 大青树下的小学", "2 花的学校", "第二单元", "5 铺满金色巴掌的水泥道"), 4);
        SelParagraphAct paragraphs = screens.startNext(SelParagraphAct.class);
        RecyclerView list = paragraphs.findViewById(R.id.recyclerview);
        // This lesson has two paragraphs.
        settle(() -> Screens.texts(list).size() == 2);
        click(((BGATitleBar) paragraphs.findViewById(R.id.titlebar)).getRightCtv()); // pick some
        click(paragraphs.findViewById(R.id.tv_publish));
        // Publishing with none ticked only shows the no-paragraph toast and opens nothing.
        assertEquals(paragraphs.getString(R.string.homework_no_paragraph), ShadowToast.getTextOfLatestToast());
        click(((BGATitleBar) paragraphs.findViewById(R.id.titlebar)).getRightCtv()); // all of them after all
        click(paragraphs.findViewById(R.id.tv_publish));
        TeacherPublishMissionAct settings = screens.startNext(TeacherPublishMissionAct.class);
        confirm(settings);
        awaitStarted(HomeWorkListAct.class);
        // Publishing all paragraphs gives the bare lesson title, without the suffix.
        assertEquals("《5 铺满金色巴掌的水泥道》", lastWork().getString("Description"));
        // Both paragraphs count as questions.
        assertEquals(2, lastWork().getIntValue("QuestionCount"));
    }

    @Test
    public void publishesTwoEnglishQuestionsAndThePreviewShowsThem() {
        pickTypeAndClass(R.id.layout_kouyu_work);
        SelChapterAct chapters = pickBook("English Grade 3 Book A");
        // Position 1 is the first lesson under the unit row.
        tapLesson(chapters, Arrays.asList("Unit 1 Hello", "Story time", "Fun time"), 1);
        // The question picker is started for a result by the chapter screen, so its result goes
        // back there.
        Intent picking = awaitStarted(EnglishParagraphAct.class);
        EnglishParagraphAct picker = screens.start(picking);
        ExpandableListView questions = picker.findViewById(R.id.lv_english_paragraph);
        // The adapter can still be null before the questions load.
        settle(() -> questions.getExpandableListAdapter() != null && questions.getExpandableListAdapter().getGroupCount() == 3);
        tickQuestion(picker, 0);
        // Ticking groups 0 and 2 gives the two questions counted below.
        tickQuestion(picker, 2);
        click(picker.findViewById(R.id.tv_go_preview));
        shadowOf(chapters).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent previewing = awaitStarted(ParagraphPreviewAct.class);
        ParagraphPreviewAct preview = screens.start(previewing);
        assertEquals(Arrays.asList("Words", "Story time", "Dialogue"), Screens.texts(preview.findViewById(R.id.lv_paragraph_preview)));
        confirm(preview); // go publish
        // The preview's OK goes back to the chapter screen, which then opens the publish settings.
        shadowOf(chapters).receiveResult(previewing, Activity.RESULT_OK, null);
        Intent publishing = awaitStarted(TeacherPublishMissionAct.class);
        TeacherPublishMissionAct settings = screens.start(publishing);
        confirm(settings);
        await(settings::isFinishing);
        // The settings' own result code is forwarded, and the chapter screen then opens the list.
        shadowOf(chapters).receiveResult(publishing, shadowOf(settings).getResultCode(), null);
        awaitStarted(HomeWorkListAct.class);

        JSONObject work = lastWork();
        // Category 8 is the value this English flow stores.
        assertEquals(8, work.getIntValue("Category"));
        assertEquals(2, work.getIntValue("QuestionCount"));
        // The second stored question is the lesson tapped above.
        assertEquals("Story time", work.getJSONObject("EnglishInfo").getJSONArray("questionList").getJSONObject(1).getString("chapterName"));
        ParagraphPreviewAct published = screens.start(new Intent(RuntimeEnvironment.getApplication(), ParagraphPreviewAct.class)
                .putExtra("homework.id", work.getString("Id")));
        View shown = published.findViewById(R.id.lv_paragraph_preview);
        settle(() -> Screens.texts(shown).equals(Arrays.asList("Words", "Story time", "Dialogue")));
    }

    /** Whether the homework list's tab of the state lists the homework. */
    private boolean lists(int state, int workId) {
        HomeWorkListFragment tab = HomeWorkListTest.open(screens, state);
        settled(tab.getView());
        // The presenter's list is searched by id, so a match anywhere in the loaded page counts.
        return ((HomeWorkListPresenterImpl) tab.getPresenter()).getHomeWorkList().stream().anyMatch(w -> w.getId() == workId);
    }

    @Test
    public void aSavedReadingHomeworkPlaysItsModelReadingAndIsPublishedNow() {
        // Every media source reports a 6000 ms duration with no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // Tab 2 holds the saved homework 6000.
        ReadingCheckTest.tap(screens, 2, 6000);
        ReadingPreviewAct preview = screens.startNext(ReadingPreviewAct.class);
        View texts = preview.findViewById(R.id.lv_page_text);
        settle(() -> Screens.texts(texts).size() == 2);
        assertEquals(Arrays.asList("清早，从山坡上，从坪坝里，从一条条开着绒球花和太阳花的小路上，走来了许多小学生。",
                "这就是我们的民族小学，一所边疆的小学，一所祖国各民族小朋友一起上学的小学。"), Screens.texts(texts));
        // The publish-now label is formatted with the count of texts, here 2.
        assertEquals(preview.getString(R.string.homework_sel_publsh_now_size, 2), ReadingCheckTest.text(preview, R.id.tv_publish_now));
        click(preview.findViewById(R.id.tv_play_original));
        // The seek bar shows only once the model reading plays.
        settle(() -> preview.findViewById(R.id.player_seekbar).getVisibility() == View.VISIBLE);

        click(preview.findViewById(R.id.tv_publish_now));
        await(preview::isFinishing);
        // Published now, the homework moves to tab 1.
        assertTrue(lists(1, 6000));
    }

    @Test
    public void aSavedEnglishHomeworkShowsItsQuestionsAndIsPublishedNow() {
        ReadingCheckTest.tap(screens, 2, 6001);
        ParagraphPreviewAct preview = screens.startNext(ParagraphPreviewAct.class);
        ExpandableListView list = preview.findViewById(R.id.lv_paragraph_preview);
        settle(() -> Screens.texts(list).equals(Arrays.asList("Words", "Story time", "Dialogue")));
        // The child view of group 0 is built directly; its words are joined by non-breaking
        // spaces.
        assertEquals(Arrays.asList("单词跟读", "单词朗读", "hello\u00a0\u00a0\u00a0\u00a0goodbye"),
                Screens.texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)));
        assertEquals(Arrays.asList("对话跟读", "Class:\nGood morning, Miss Li.\nMiss Li:\nGood morning, class."),
                Screens.texts(list.getExpandableListAdapter().getChildView(1, 0, true, null, list)));

        click(preview.findViewById(R.id.tv_publish_now));
        await(preview::isFinishing);
        // Published now, it is listed in tab 1.
        assertTrue(lists(1, 6001));
    }

    @Test
    public void aReadingWithoutAModelReadingHasNothingToPlay() throws IOException {
        serveChangedSeed(data -> data.getJSONArray("homeworks").stream().map(o -> (JSONObject) o)
                .filter(work -> work.getIntValue("Id") == 6000)
                .forEach(work -> work.getJSONObject("ReadInfo").getJSONArray("Answers").forEach(a -> ((JSONObject) a).remove("AudioList"))));
        ReadingCheckTest.tap(screens, 2, 6000);
        ReadingPreviewAct preview = screens.startNext(ReadingPreviewAct.class);
        View texts = preview.findViewById(R.id.lv_page_text);
        settle(() -> Screens.texts(texts).size() == 2);
        click(preview.findViewById(R.id.tv_play_original));
        // Without audio the play tap leaves the seek bar GONE.
        assertEquals(View.GONE, preview.findViewById(R.id.player_seekbar).getVisibility());
    }
}
