/*
 * Declares the two sides of the check-detail screen. The presenter side looks up a page's reading
 * record, requests a student's check detail and takes the teacher's chosen page items. The view
 * side is told to stop loading, end a refresh, show the student's detail and redraw the score
 * grid.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.ReadRecordInfo;

import java.util.ArrayList;

public interface CheckDetailContract {
    interface CheckDetailPresenterContract {
        /**
         * 根据页码，获取对应的阅读记录
         *
         * @return
         */
        ReadRecordInfo getReadRecord(int position);

        /**
         * 点击批阅,进行检测
         *
         * @param homeworkCode
         * @param studentCode
         * @param classCode
         * @param schoolCode
         */
        void submitCheck(String homeworkCode, String studentCode, String classCode, String schoolCode);


        /**
         * 确认批阅,准备自定义数据
         *
         * @param winItems
         */
        void setWinItems(ArrayList<WinChoosableItem> winItems);
    }


    /**
     * Bound to the concrete CheckDetailPresenter rather than to the presenter contract.
     */
    interface CheckDetailView extends BaseView<CheckDetailPresenter> {
        void dismissLoading();


        void finishRefresh();

        void showCheckDetail(CheckDetailStudentInfo student);

        void refreshScoreGrid();
    }
}
