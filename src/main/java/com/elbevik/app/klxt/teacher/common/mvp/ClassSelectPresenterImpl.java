/*
 * loadClasses starts the request. ClassListCallback shows a loading dialog, then hands the result
 * to showClasses, which refills classes and items in place and calls the view back. Both lists
 * keep the same order and share the virtual class code, which findSelectClass uses to map an item
 * back to its class. chosenClasses, passed in at creation, decides which items start checked.
 */
package com.elbevik.app.klxt.teacher.common.mvp;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the teacher's classes (GetUserVirtualClassList) as choosable items, checks the ones chosen
 * before, and maps chosen items back to their classes.
 */
public class ClassSelectPresenterImpl extends BasePresenter<ClassSelectContract.ClassSelectView>
        implements ClassSelectContract.ClassSelectPresenter {

    /**
     * Used only to read the loading message string.
     */
    private Context context;
    private CommonApi commonApi;
    /**
     * The items the adapter shows; changed in place, never replaced.
     */
    private List<WinChoosableItem> items = new ArrayList<>();
    /**
     * Classes from the last response, kept alongside items so that chosen items can be mapped back
     * to them.
     */
    private List<SelectClass> classes = new ArrayList<>();
    /**
     * May be null, meaning nothing was chosen before.
     */
    private List<SelectClass> chosenClasses;

    public ClassSelectPresenterImpl(ClassSelectContract.ClassSelectView view, Context context, List<SelectClass> chosenClasses) {
        super(view);
        this.context = context;
        this.chosenClasses = chosenClasses;
        commonApi = CommonApi.getInstance();
    }

    @Override
    public void loadClasses(String userId) {
        // The presenter's tag is passed along with the request.
        commonApi.getVirtualClassList(tag, userId, 1, new ClassListCallback());
    }

    /**
     * The live item list the picker shows.
     */
    public List<WinChoosableItem> getItems() {
        return items;
    }

    /**
     * The class behind item, or null.
     */
    public SelectClass findSelectClass(WinChoosableItem item) {
        for (SelectClass clazz : classes) {
            // The first class whose code equals the item's code wins; a class with a null code
            // never matches.
            if (clazz.getVirtualClassCode() != null && clazz.getVirtualClassCode().equals(item.getCode())) {
                return clazz;
            }
        }
        return null;
    }

    /**
     * The classes behind the chosen items, in the order of the items.
     */
    public List<SelectClass> findSelectClasses(List<WinChoosableItem> chosenItems) {
        List<SelectClass> result = new ArrayList<>();
        for (WinChoosableItem item : chosenItems) {
            // Items with no class behind them are skipped, so the result can be shorter than
            // chosenItems.
            SelectClass clazz = findSelectClass(item);
            if (clazz != null) {
                result.add(clazz);
            }
        }
        return result;
    }

    private boolean wasChosen(SelectClass clazz) {
        if (chosenClasses == null) {
            return false;
        }
        for (SelectClass chosen : chosenClasses) {
            // Null entries and entries without a code are passed over.
            if (chosen != null && chosen.getVirtualClassCode() != null
                    && chosen.getVirtualClassCode().equals(clazz.getVirtualClassCode())) {
                return true;
            }
        }
        return false;
    }

    private void showClasses(List<SelectClass> list) {
        // Both lists are cleared before refilling, so a second load replaces rather than appends;
        // items stays the same object the adapter holds.
        classes.clear();
        items.clear();
        List<WinChoosableItem> selected = new ArrayList<>();
        if (list != null) {
            classes.addAll(list);
            for (SelectClass clazz : list) {
                WinChoosableItem item = new WinChoosableItem();
                item.setName(clazz.getClassName());
                item.setCode(clazz.getVirtualClassCode());
                if (wasChosen(clazz)) {
                    item.setChecked(true);
                    selected.add(item);
                }
                items.add(item);
            }
        }
        getView().refreshList();
        getView().showSelected(selected);
        // Example: 3 classes with 2 chosen before gives showSelected with 2 items, no
        // showAllSelected, then showList. With 0 classes, the isEmpty test stops showAllSelected
        // from firing on 0 == 0, and showContentOrEmpty runs instead.
        if (!items.isEmpty() && selected.size() == items.size()) {
            getView().showAllSelected();
        }
        if (items.isEmpty()) {
            getView().showContentOrEmpty();
        } else {
            getView().showList();
        }
    }

    private class ClassListCallback extends ParsedCallback<ApiResult<ArrayList<SelectClass>>> {

        @Override
        public void onStart() {
            // Not cancelable, so the dialog stays up until the response or the failure dismisses
            // it.
            getView().showLoading(context.getString(R.string.common_load_data_start), false);
        }

        @Override
        public void onResponse(ApiResult<ArrayList<SelectClass>> result) {
            getView().dismissLoading();
            // A null result or a null value clears both lists and ends in the empty state.
            showClasses(result == null ? null : result.getValue());
        }

        @Override
        public void onFailure(int code, String msg, String error) {
            getView().dismissLoading();
            // Both lists keep their previous contents; only the empty state is shown.
            getView().showContentOrEmpty();
        }
    }
}
