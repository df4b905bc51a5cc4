/*
 * Keeps the paragraph list for the paragraph screen and fills it either from a server response or
 * from a list passed in. loadParagraphs fetches chapters, and buildParagraphs flattens their
 * questions into ParagraphInfo entries, merging each question with a directly following entry that
 * has the same id. setParagraphs takes a prepared list and blanks repeated chapter names. Both end
 * by asking the view to redraw, and the view reads the shared list through getParagraphs.
 * ParagraphCallback branches on request code 19 for the load and 80 for the draft save.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphContract.ParagraphPresenter;
import com.elbevik.app.klxt.teacher.homework.presenter.ParagraphContract.ParagraphView;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParagraphPresenterImpl extends BasePresenter<ParagraphView> implements ParagraphPresenter {
    /**
     * Shared with the view through getParagraphs. Every rebuild clears and refills this same
     * instance.
     */
    private List<ParagraphInfo> paragraphList = new ArrayList<>();
    private HomeWorkApi repository;
    private Context context;
    private UserInfo userInfo;

    public ParagraphPresenterImpl(ParagraphView paperView, Context context) {
        super(paperView);
        this.context = context;
        repository = new HomeWorkApi();
        userInfo = UserInfoStore.getUserInfo(context);
    }

    @Override
    public void init() {
        // Draws the list as it stands at init, which is empty until a load or setParagraphs fills
        // it.
        getView().showParagraphs();
    }

    @Override
    public void onDestroy() {
        paragraphList.clear();
        super.onDestroy();
    }

    @Override
    public void loadParagraphs(String workId) {
        repository.getFaEnglishWorkDetail(tag, workId, new ParagraphCallback(19));
    }

    @Override
    public void saveDraft(String workId,String recordInfo) {
        // Saves the draft under the current user's id and school code. Success calls
        // showSaveSuccess through code 80.
        repository.updateHomeWork(tag, userInfo.getUserId(), userInfo.getSchoolCode(),workId,recordInfo,"",new ParagraphCallback(80));
    }

    @Override
    public void setParagraphs(ArrayList<ParagraphInfo> list) {
        //第二列开始依次判断每一段的chapterId是否与前一列chapterId相同，不相同则保存列名chapterName至该列，相同则把该列列名保存为空
        if (list.size() > 1) {
            // Compares each entry with the next, so a chapter name stays only on the first entry
            // of a run. Chapter ids 1,1,2 with names A,A,B become A,"",B. The entries of the
            // passed list are changed in place.
            for (int i = 0; i < list.size() - 1; i++) {
                if (list.get(i).getChapterId() == list.get(i + 1).getChapterId()) {
                    list.get(i + 1).setChapterName("");
                }
            }
        }

        paragraphList.clear();
        paragraphList.addAll(list);
        getView().showParagraphs();
    }

    private void buildParagraphs(List<SubmitEnglishWorkChapterInfo> chapterList) {
        paragraphList.clear();
        ParagraphInfo paragraphData = null;
        SubmitEnglishWorkQuestionInfo question = null;
        for (SubmitEnglishWorkChapterInfo chapterInfo : chapterList) {
            List<SubmitEnglishWorkQuestionInfo> questionList = chapterInfo.getQuestionList();
            // Chapters with a null question list add no paragraphs.
            if (questionList != null) {
                for (int i = 0; i < questionList.size(); i++) {
                    question = questionList.get(i);
                    paragraphData = new ParagraphInfo(question);
                    // Only the first paragraph of each chapter gets the chapter name and the
                    // parsed chapter id. A non-numeric id throws, and onSuccess catches and logs
                    // it, which leaves the list partly built and not redrawn.
                    if (i == 0) {
                        paragraphData.setChapterName(chapterInfo.getChapterName());
                        paragraphData.setChapterId(Integer.parseInt(chapterInfo.getChapterId()));
                    }
                    if (questionList.size() > i + 1) {
                        SubmitEnglishWorkQuestionInfo question2 = questionList.get(i + 1);
                        // Two adjacent entries with the same question id become one paragraph. The
                        // second entry's answer model type sets the GenDu flag for 1 or the Read
                        // flag for 2, so question ids 5,5,6 give two paragraphs.
                        if (question.getQuestionId() == question2.getQuestionId()) {
                            //该题基本题和拓展题
                            if (question2.getAnswerModelType() == 1) {
                                paragraphData.setGenDu(true);
                            }
                            if (question2.getAnswerModelType() == 2) {
                                paragraphData.setRead(true);
                            }
                            // Skips the merged second entry so it does not become a paragraph of
                            // its own.
                            i++;
                        }
                    }
                    paragraphList.add(paragraphData);
                }
            }
        }
        getView().showParagraphs();
    }

    public List<ParagraphInfo> getParagraphs() {
        return paragraphList;
    }

    class ParagraphCallback<T> extends ParsedCallback {
        private int requestCode;

        @Override
        public void onResponse(Object o) {
            onSuccess((ApiResult) o);
        }

        public ParagraphCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String responseString, String exceptionMessage) {
            // Returns early when isViewFinishing is true, so nothing is shown in that case.
            if (getView().isViewFinishing()) {
                return;
            }

            // Failures with an empty message show nothing.
            if (!StringUtils.isEmpty(exceptionMessage)) {
                getView().showMessage(ToastUtil.ToastType.WARNING, exceptionMessage);
            }
        }

        public void onSuccess(final ApiResult<T> result) {
            // Same early return as onFailure; result handling only runs when isViewFinishing is
            // false.
            if (getView().isViewFinishing()) {
                return;
            }
            if (requestCode == 19) {
                try {
                    // The value is cast unchecked to a chapter list. A wrong element type only
                    // fails when buildParagraphs reads the elements, which still happens inside
                    // this try.
                    List<SubmitEnglishWorkChapterInfo> chapterList = (List<SubmitEnglishWorkChapterInfo>) result.getValue();
                    buildParagraphs(chapterList);
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            } else if (requestCode == 80) {
                getView().showSaveSuccess();
            }
        }
    }
}
