/*
 * Declares the paragraph screen. The presenter loads paragraphs for a work id, saves a draft as
 * record info and accepts a ready-made paragraph list, and the view redraws the paragraphs or
 * confirms a save.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;

import java.util.ArrayList;

public interface ParagraphContract {

    interface ParagraphView extends BaseView<ParagraphPresenterImpl> {
        void showParagraphs();

        void showSaveSuccess();

        boolean isViewFinishing();
    }

    interface ParagraphPresenter {
        void loadParagraphs(String workId);

        void saveDraft(String workId,String recordInfo);
        void setParagraphs(ArrayList<ParagraphInfo> paragraphList);
    }
}
