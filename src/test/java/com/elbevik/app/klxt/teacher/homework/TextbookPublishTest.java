package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.item;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settle;
import static com.elbevik.app.klxt.teacher.homework.HomeWorkListTest.settled;
import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.confirm;
import static com.elbevik.app.klxt.teacher.homework.PublishHomeworkTest.pickClasses;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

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

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Publishing Chinese reading (C2) and English (C3) homework from a textbook against the server
 * stand-in, from the homework tab's publish entry: the class picker, the books of the class's
 * grade (SelBookResourceAct), the book's units and lessons (SelChapterAct), a lesson's paragraphs
 * (SelParagraphAct) or questions (EnglishParagraphAct, ParagraphPreviewAct), the publish settings
 * (TeacherPublishMissionAct), then the homework list; and the previews of a homework not yet
 * published (ReadingPreviewAct C5, ParagraphPreviewAct C6), which publish it now.
 */
@RunWith(RobolectricTestRunner.class)
public class TextbookPublishTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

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
        Fragment tab = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
        click(tab.getView().findViewById(R.id.layout_work_publish));
        PublishTypeSelectAct types = screens.startNext(PublishTypeSelectAct.class);
        click(types.findViewById(typeRow));
        Intent picking = awaitStarted(SelClassAct.class);
        SelClassAct picker = screens.start(picking);
        pickClasses(picker, 0);
        confirm(picker);
        shadowOf(types).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return types;
    }

    /** Picks the first book the book screen lists, once it lists the names, and gives the chapter screen it opens. */
    private SelChapterAct pickBook(String... names) {
        SelBookResourceAct books = screens.startNext(SelBookResourceAct.class);
        RecyclerView grid = books.findViewById(R.id.recyclerview);
        settle(() -> Screens.texts(grid).equals(Arrays.asList(names)));
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        return screens.startNext(SelChapterAct.class);
    }

    /** Waits for the chapter screen's units and taps the lesson at the flat list position. */
    private static void tapLesson(SelChapterAct chapters, List<String> shown, int position) {
        ExpandableListView list = chapters.findViewById(R.id.lv_contact_select_book);
        settle(() -> Screens.texts(list).equals(shown));
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static JSONObject lastWork() {
        JSONArray works = StubServer.records("homeworks");
        return works.getJSONObject(works.size() - 1);
    }

    @Test
    public void publishesTwoParagraphsOfALessonAndTheNextPublishOpensTheRememberedBook() {
        pickTypeAndClass(R.id.layout_langdu_work);
        SelChapterAct chapters = pickBook("语文 三年级上册", "语文 三年级下册");
        tapLesson(chapters, Arrays.asList("第一单元", "1 大青树下的小学", "2 花的学校", "第二单元", "5 铺满金色巴掌的水泥道"), 1);
        SelParagraphAct paragraphs = screens.startNext(SelParagraphAct.class);
        RecyclerView list = paragraphs.findViewById(R.id.recyclerview);
        settle(() -> Screens.texts(list).size() == 3);
        click(((BGATitleBar) paragraphs.findViewById(R.id.titlebar)).getRightCtv()); // pick some
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_content));
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_content));
        click(paragraphs.findViewById(R.id.tv_publish));
        TeacherPublishMissionAct settings = screens.startNext(TeacherPublishMissionAct.class);
        confirm(settings);
        Intent listed = awaitStarted(HomeWorkListAct.class);

        JSONObject work = lastWork();
        assertEquals(7, work.getIntValue("Category"));
        assertEquals("《1 大青树下的小学》 节选", work.getString("Description"));
        assertEquals(2, work.getIntValue("QuestionCount"));
        HomeWorkListAct screen = screens.start(listed);
        HomeWorkListFragment inProgress = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeWorkListFragment && f.getArguments().getInt("extra.state") == 1) inProgress = (HomeWorkListFragment) f;
        }
        settled(inProgress.getView());
        HomeWorkListInfo first = ((HomeWorkListPresenterImpl) inProgress.getPresenter()).getHomeWorkList().get(0);
        assertEquals(work.getIntValue("Id"), (int) first.getId());
        assertTrue(first.isReadHomeWork());

        pickTypeAndClass(R.id.layout_langdu_work);
        SelChapterAct again = screens.startNext(SelChapterAct.class); // no book screen this time
        assertEquals("语文 三年级上册", ((BGATitleBar) again.findViewById(R.id.titlebar)).getTitleCtv().getText().toString());
    }
}
