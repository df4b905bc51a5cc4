/*
 * Lets the user choose one or several classes and returns the choice to the caller as the activity
 * result. The launch extras set multi or single select, whether the select-all row appears, and
 * which classes start selected. createPresenter reads them into fields and builds the presenter
 * that loads the classes for the current user; refreshList, showList, showSelected and
 * showContentOrEmpty are the view side of that contract. The adapter is created only in
 * refreshList, so the list must be refreshed before initData or initView touch it. In multi select
 * the confirm button returns a list, while in single select a tap returns one class under the same
 * key.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.mvp.ClassSelectContract;
import com.elbevik.app.klxt.teacher.common.mvp.ClassSelectPresenterImpl;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.adapter.SelectClassAdapter;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.LinearDividerItemDecoration;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class SelectClassAct
        extends BaseAppActivity
        implements ClassSelectContract.ClassSelectView {

    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_select_class_all)
    View layoutSelectAll;

    @BindView(R.id.checkBox)
    CheckBox cbAllClass;

    private SelectClassAdapter adapter;

    /**
     * Overwritten from the intent in createPresenter; true keeps checkboxes and the confirm
     * button.
     */
    private boolean isMultiSelect = true;

    /**
     * Overwritten from the intent in createPresenter; false keeps the select-all row hidden,
     * including in showList.
     */
    private boolean isAllShow = true;//班级是否显示全部班级

    private String userId;
    private UserInfo userInfo;

    public static final String EXTRA_IS_MULTI_SELECT = "extra.isMultiSelect";
    public static final String EXTRA_IS_ALL_SHOW = "extra.isAllShow";
    public static final String EXTRA_CHOOSE_DATAS = "extra.chooseDatas";
    /**
     * Checkbox state read at the moment of a select-all tap; the tap applies the opposite.
     */
    private boolean allChecked;

    /**
     * chooseDatas is cast to Serializable, so it must be a serializable List such as ArrayList, or
     * the cast throws.
     */
    public static void start(Activity from, boolean isMultiSelect, boolean isShowAll, List<SelectClass> chooseDatas, int requestCode) {
        Intent intent = new Intent(from, SelectClassAct.class);
        intent.putExtra(SelectClassAct.EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(SelectClassAct.EXTRA_IS_ALL_SHOW, isShowAll);
        intent.putExtra(SelectClassAct.EXTRA_CHOOSE_DATAS, (Serializable) chooseDatas);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as start, but the result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, boolean isMultiSelect, boolean isShowAll, List<SelectClass> chooseDatas, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectClassAct.class);
        intent.putExtra(SelectClassAct.EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(SelectClassAct.EXTRA_IS_ALL_SHOW, isShowAll);
        intent.putExtra(SelectClassAct.EXTRA_CHOOSE_DATAS, (Serializable) chooseDatas);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        // createPresenter also reads the intent extras into fields, so isMultiSelect and isAllShow
        // hold the caller's values only after this has run.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_act_select_class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Single select needs no confirm button, because a tap returns at once.
        if (!isMultiSelect) {
            titleBar.hiddenRightCtv();
        }
        // adapter must already exist here; it is assigned only in refreshList.
        adapter.setShowCheckBox(isMultiSelect);
        layoutSelectAll.setVisibility(isAllShow ? View.VISIBLE : View.GONE);
        cbAllClass.setText(getString(R.string.common_all_class));
        // With no network the row is hidden, and retry loads only once the network is back;
        // otherwise the tap does nothing.
        if (DisplayUtil.isNetworkAvailable(context)) {
            loadClasses();
        } else {
            layoutSelectAll.setVisibility(View.GONE);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.common_network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DisplayUtil.isNetworkAvailable(context)) {
                                loadClasses();
                            }
                        }
                    });
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.common_sel_class));
        titleBar.setRightText(getString(R.string.common_sure_text));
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
                // An empty selection shows a warning and keeps the screen open.
                if (StringUtils.isEmpty(adapter.getSelectedItems())) {
                    showMessage(ToastUtil.ToastType.WARNING, "请选择班级");
                    return;
                }
                Intent intent = new Intent();
                // The presenter maps the selected items back to SelectClass objects, which are
                // returned as a list.
                List<SelectClass> list = ((ClassSelectPresenterImpl) getPresenter())
                        .findSelectClasses(adapter.getSelectedItems());
                intent.putExtra(SelectClassAct.EXTRA_CHOOSE_DATAS, (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    private void loadClasses() {
        ((ClassSelectPresenterImpl) getPresenter()).loadClasses(userId);
    }

    @Override
    protected void initView() {
        layoutSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the box was checked, the tap unchecks it and clears every item; if it was
                // unchecked, the tap selects all.
                allChecked = cbAllClass.isChecked();
                cbAllClass.setChecked(!allChecked);
                adapter.selectAll(!allChecked);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new SelectClassAdapter.OnClassSelectListener() {
            @Override
            public void onClassChecked(int position) {
                // position indexes the presenter's item list, the same list the adapter was built
                // from.
                List<WinChoosableItem> items = ((ClassSelectPresenterImpl) getPresenter()).getItems();
                WinChoosableItem item = items.get(position);
                if (isMultiSelect) {//多选班级
                    if (!item.isChecked()) {
                        adapter.selectItem(position);
                    } else {
                        adapter.deselectItem(position);
                    }
                    // The item's own flag is flipped after the adapter change so both agree.
                    item.setChecked(!item.isChecked());
                    // The box is ticked only when every item is selected: 4 classes with 4
                    // selected ticks it, 3 selected clears it.
                    cbAllClass.setChecked(
                            ((ClassSelectPresenterImpl) getPresenter()).getItems().size() == adapter.getSelectedItems()
                                    .size());
                    adapter.notifyDataSetChanged();
                } else {//单选班级
                    Intent intent = new Intent();
                    // Single select returns one SelectClass, not a list, under the same key, so
                    // the caller must read it according to the mode.
                    SelectClass selectClass = ((ClassSelectPresenterImpl) getPresenter()).findSelectClass(item);
                    intent.putExtra(SelectClassAct.EXTRA_CHOOSE_DATAS, selectClass);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void showContentOrEmpty() {
        // An empty list hides the select-all row and shows the empty view.
        if (adapter.getItemCount() > 0) {
            mProgressLayout.showContent();
        } else {
            layoutSelectAll.setVisibility(View.GONE);
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public void showList() {
        // The row is shown only when there are items and isAllShow is true.
        if (adapter.getItemCount() > 0) {
            if (isAllShow) {
                layoutSelectAll.setVisibility(View.VISIBLE);
            } else {
                layoutSelectAll.setVisibility(View.GONE);
            }
        } else {
            layoutSelectAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshList() {
        // The first call builds the adapter from the presenter's items, with a layout manager and
        // dividers; later calls only notify it.
        if (adapter == null) {
            adapter = new SelectClassAdapter(this, ((ClassSelectPresenterImpl) getPresenter())
                    .getItems(),
                    isMultiSelect);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(context));
            mRecyclerView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void showAllSelected() {
        cbAllClass.setChecked(true);
    }

    @Override
    public void showSelected(List<WinChoosableItem> items) {
        // Marks the items that should start selected.
        adapter.setSelectedItems(items);
    }

    public ClassSelectPresenterImpl createPresenter() {
        // The user id read here is what loadClasses sends.
        userInfo = UserInfoStore.getUserInfo(context);
        userId = userInfo.getUserId();
        isMultiSelect = getIntent().getBooleanExtra(SelectClassAct.EXTRA_IS_MULTI_SELECT, true);
        isAllShow = getIntent().getBooleanExtra(SelectClassAct.EXTRA_IS_ALL_SHOW, true);
        // null when the caller passed no list.
        List<SelectClass> chooseList = (List<SelectClass>) getIntent().getSerializableExtra(SelectClassAct.EXTRA_CHOOSE_DATAS);
        return new ClassSelectPresenterImpl(this, context, chooseList);
    }

}
