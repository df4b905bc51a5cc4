/*
 * Lets the teacher choose a kind of homework, sends that choice through SelClassAct to pick
 * classes, then passes the chosen classes on to the screen for that kind and closes. Each row
 * starts SelClassAct for a result with its own request code, and onActivityResult routes on that
 * code alone. The reading and speaking branches look up a textbook saved for the grade, so they
 * can skip the book choice. At setup, "new" badges are attached to three of the row titles.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.support.util.ClickUtil;

import java.util.ArrayList;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PublishTypeSelectAct extends BaseAppActivity implements PushContract.PushView {

    /**
     * These request codes link each SelClassAct launch to its branch in onActivityResult, so they
     * must stay distinct.
     */
    private static final int REQUEST_CODE_MISSION = 1;
    public static final int REQUEST_CODE_CHINESE = 2;
    public static final int REQUEST_CODE_ENGLISH = 3;
    public static final int REQUEST_CODE_KEHOU = 4;

    @BindView(R2.id.layout_kouyu_work)
    View layoutKouYuWork;
    @BindView(R2.id.tv_kouyu_title)
    TextView tvKouYu;
    @BindView(R2.id.layout_langdu_work)
    View layoutLangDuWork;
    @BindView(R2.id.tv_langdu_title)
    TextView tvLangDu;
    @BindView(R2.id.layout_dianzi_work)
    View layoutDianZiWork;
    @BindView(R2.id.layout_kehou_work)
    View layoutKeHouWork;
    @BindView(R2.id.tv_kehou_title)
    TextView tvKeHou;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_publish_type_select;
    }

    /**
     * Started without asking for a result; this screen finishes itself once it has opened a
     * follow-up screen.
     */
    public static void launch(Activity from) {
        Intent i = new Intent(from, PublishTypeSelectAct.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(i);
    }

    @Override
    public PushPresenterImpl providePresenter() {
        return new PushPresenterImpl();
    }

    @Override
    protected void initData(Bundle extraData) {
        super.initData(extraData);
        titleBar.setTitleText(getString(R.string.homework_work_publish));
        // Offsets of 0 and 4 place each badge relative to its title view.
        createBadge(0, 4, tvKouYu);
        createBadge(0, 4, tvLangDu);
        createBadge(0, 4, tvKeHou);
        // This row is hidden at setup, so its click listener below can fire only if something
        // makes the row visible again.
        layoutKeHouWork.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar(Bundle extraData) {
        super.initTitleBar(extraData);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each row passes SelClassAct its own integer and request code. Only the request code is
        // read when the result comes back.
        layoutDianZiWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                SelClassAct.start(PublishTypeSelectAct.this, 0, REQUEST_CODE_MISSION);
            }
        });
        layoutLangDuWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelClassAct.start(PublishTypeSelectAct.this, 7, REQUEST_CODE_CHINESE);
            }
        });
        layoutKouYuWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelClassAct.start(PublishTypeSelectAct.this, 8, REQUEST_CODE_ENGLISH);
            }
        });
        layoutKeHouWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelClassAct.start(PublishTypeSelectAct.this, 5, REQUEST_CODE_KEHOU);
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled selection, or a result with no data, leaves this screen open and unchanged.
        // An unknown request code does the same.
        if (resultCode == RESULT_OK && data != null) {
            // The selected classes come back as a raw ArrayList and are passed unchanged to
            // whichever screen the branch starts.
            ArrayList classes = (ArrayList) data.getSerializableExtra("extra.select.classes");
            switch (reqCode) {
                case REQUEST_CODE_MISSION:
                    // 电子作业
                    MissionPublishAct.start(PublishTypeSelectAct.this, classes, false);
                    finish();
                    break;
                case REQUEST_CODE_CHINESE:
                    // 朗读作业
                    GradeInfo gradeInfo = (GradeInfo) data.getSerializableExtra("extra.winchoose_grade");
                    // Without a grade the textbook lookup cannot run. A warning is shown and the
                    // method returns before finish, so this screen stays open.
                    if (gradeInfo == null) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_sel_class_fail));
                        return;
                    }
                    // The saved book is looked up by the current user id, the grade's getCodeGBK
                    // value and the subject. If none is found, the teacher first picks a book;
                    // otherwise the teacher goes straight to choosing a chapter of that book.
                    TextbookResourceInfo rsInfo = CheckDetailStatistics.getSelectedBook(context, UserInfoStore.getUserId(context), gradeInfo.getCodeGBK(), SubjectType.CHINESE);
                    if (rsInfo == null) {
                        SelBookResourceAct.start(this, classes, SubjectType.CHINESE);
                    } else {
                        SelChapterAct.start(this, rsInfo, classes, SubjectType.CHINESE);
                    }
                    // Each branch that completes finishes this screen after starting the next one,
                    // so going back from that screen does not land here.
                    finish();
                    break;
                case REQUEST_CODE_ENGLISH:
                    // 口语作业
                    GradeInfo gradeInfo2 = (GradeInfo) data.getSerializableExtra("extra.winchoose_grade");
                    // Same grade check and book lookup as the reading branch, but with
                    // SubjectType.ENGLISH.
                    if (gradeInfo2 == null) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_sel_class_fail));
                        return;
                    }
                    TextbookResourceInfo rsInfo2 = CheckDetailStatistics.getSelectedBook(context, UserInfoStore.getUserId(context), gradeInfo2.getCodeGBK(), SubjectType.ENGLISH);
                    if (rsInfo2 == null) {
                        SelBookResourceAct.start(this, classes, SubjectType.ENGLISH);
                    } else {
                        SelChapterAct.start(this, rsInfo2, classes, SubjectType.ENGLISH);
                    }
                    finish();
                    break;
                case REQUEST_CODE_KEHOU:
                    // 课后作业
                    KeHouWorkAct.launch(this, classes, null);
                    finish();
                    break;
            }
        }
    }

    /**
     * 创建新Badge，红点
     */
    private Badge createBadge(int offsetX, int offsetY, View target) {
        // Builds a QBadgeView on target with the given gravity offsets and the text "new". The
        // callers in initData ignore the returned Badge.
        return new QBadgeView(context).setGravityOffset(offsetX, offsetY, true)
                .bindTarget(target)
                .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                    }
                })
                .setBadgeText("new");
    }
}
