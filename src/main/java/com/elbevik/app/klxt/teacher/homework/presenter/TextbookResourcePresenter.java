/*
 * Loads the textbook resources for the current grade and subject and narrows them to the selected
 * volume for display. The callback stores the full server list in allResources and marks the
 * previously chosen textbook by id. It then calls filterByVolume, which rebuilds
 * displayedResources and asks the view to set up its list. Changes to grade or volume made through
 * the setters take effect only on the next load or filter call.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.enums.VolumeType;
import com.elbevik.app.klxt.teacher.homework.model.BookVolumesInfo;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材资源的Presenter
 */
public class TextbookResourcePresenter extends BasePresenter<HomeWorkEditContract.HomeWorkEditView> implements HomeWorkEditContract.HomeWorkEditListener {
    private Context context;
    private GradeInfo gradeInfo;//当前选中的年级
    private BookVolumesInfo volumesInfo;//当前选中的分册

    private HomeWorkApi homeworkApi;

    /**
     * Holds the school code read from UserInfoStore and is passed in the token argument position.
     */
    private String token;
    private String userId;

    private TextbookResourceInfo selectedTextbook;//选中的教材资源
    private List<TextbookResourceInfo> displayedResources = new ArrayList<>();//展示到页面的列表数据
    /**
     * An unfiltered copy, kept so filterByVolume can rebuild the display without another request.
     */
    private List<TextbookResourceInfo> allResources = new ArrayList<>();//所有教材数据


    public TextbookResourcePresenter(HomeWorkEditContract.HomeWorkEditView view, Context context, GradeInfo gradeInfo, BookVolumesInfo volumesInfo, TextbookResourceInfo selectedTextbook) {
        super(view);
        this.context = context;
        this.gradeInfo = gradeInfo;
        this.selectedTextbook = selectedTextbook;
        this.homeworkApi = new HomeWorkApi();
        this.userId = UserInfoStore.getUserId(context);
        this.token = UserInfoStore.getSchoolCode(context);
        this.volumesInfo = volumesInfo;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        displayedResources.clear();
        allResources.clear();
    }


    @Override
    public void loadTextbooks(SubjectType subject) {
        // Sends the grade code, its GBK code, an empty string and the subject value. The callback
        // needs no request code, since this presenter makes only this one kind of request.
        homeworkApi.getReadWorkTeachingmaterial(tag, userId, token, gradeInfo.getGradeCode(), gradeInfo.getCodeGBK(), "", subject.getValue(), new ResourceListCallback());
    }


    class ResourceListCallback<T> extends ParsedCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            getView().finishRefresh();
            getView().showContentOrEmpty();
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            getView().finishRefresh();
            List<TextbookResourceInfo> resources = null;

            try {
                // A null value or a wrong type is printed and leaves resources null. Both lists
                // then end empty, and filterByVolume sets up the view with no items.
                resources = (List<TextbookResourceInfo>) result.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            displayedResources.clear();
            allResources.clear();
            if (resources != null && resources.size() > 0) {
                if (selectedTextbook != null) {
                    for (TextbookResourceInfo resource : resources) {
                        // The item with the matching id is set true and every other item is set
                        // false. Without a selected textbook, the flags stay as received.
                        resource.setSelect(resource.getId() == selectedTextbook.getId());
                    }
                }
                displayedResources.addAll(resources);
                allResources.addAll(resources);
            }
            filterByVolume();
        }


    }

    @Override
    public void filterByVolume() {
        displayedResources.clear();
        // volumesInfo must be non-null. For any value other than ALLVOLUME's, only resources whose
        // volumesId equals it are kept, e.g. volumesId values 1, 2, 2 filtered by 2 leave the last
        // two.
        if (volumesInfo.getValue() == VolumeType.ALLVOLUME.getValue()) {//如果当前分册是 全部分册,则直接返回所有教材
            displayedResources.addAll(allResources);
        } else {//如果当前分册不是 全部分册,则过滤出所有教材中和volumesInfo相同分册的教材
            for (TextbookResourceInfo resource : allResources) {
                if (resource.getVolumesId() == volumesInfo.getValue()) {
                    displayedResources.add(resource);
                }
            }
        }
        // Called even when nothing matches, so setupRecyclerView also runs for an empty list.
        getView().setupRecyclerView();
    }

    @Override
    public void refresh() {
    }

    public List<TextbookResourceInfo> getDisplayedResources() {
        return displayedResources;
    }

    public GradeInfo getGradeInfo() {
        return gradeInfo;
    }

    public void setGradeInfo(GradeInfo gradeInfo) {
        // Used only by the next loadTextbooks call.
        this.gradeInfo = gradeInfo;
    }

    public BookVolumesInfo getVolumesInfo() {
        return volumesInfo;
    }

    public void setVolumesInfo(BookVolumesInfo volumesInfo) {
        // Does not refilter; call filterByVolume afterwards so the display follows the new volume.
        this.volumesInfo = volumesInfo;
    }


}
