/*
 * Shows a list of homework task types and returns the one the teacher taps. start launches it for
 * a result with request code 38 and the current type. initData fills the list, finds that type's
 * position and sets up the RecyclerView. Tapping an item puts the type under the selectedType
 * extra with RESULT_OK and closes the screen, while the left title button closes without a result.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.LinearDividerItemDecoration;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.klxt.teacher.homework.view.adapter.SelectTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectAct extends BaseAppActivity implements PushContract.PushView {
    @BindView(R2.id.lv_type)
    RecyclerView lvType;

    private SelectTypeAdapter adapter;
    /**
     * Filled by fillTypes in initData and cleared in onDestroy; adapter positions index into it.
     */
    private List<HomeworkTaskType> types = new ArrayList<>();

    private HomeworkTaskType selectedType;

    public static void start(Activity activity, HomeworkTaskType type) {
        Intent mIntent = new Intent(activity, TypeSelectAct.class);
        mIntent.putExtra("missionType", type);
        // The caller must handle request code 38 and read the selectedType extra from the returned
        // data.
        activity.startActivityForResult(mIntent, 38);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_type_select;
    }

    @Override
    public com.elbevik.app.library.base.mvp.MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    public PushPresenterImpl createPresenter() {
        return new PushPresenterImpl();
    }

    protected void onBindingReady() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        fillTypes();
        selectedType = (HomeworkTaskType) getIntent().getSerializableExtra("missionType");
        // indexOf gives -1 when the passed type is null or not in the list, and that value goes
        // straight to the adapter.
        int selectedPosition = types.indexOf(selectedType);
        adapter = new SelectTypeAdapter(this, types, selectedPosition);
        lvType.setLayoutManager(new LinearLayoutManager(context));
        lvType.addItemDecoration(new LinearDividerItemDecoration(context));
        lvType.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.homework_sel_work_type));
        titleBar.hiddenRightCtv();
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
    protected void initListeners() {
        // Relies on the adapter having been created in initData.
        adapter.setTypeSelectListener(new SelectTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(int position) {
                Intent data = new Intent();
                // position indexes types, the same list the adapter displays, so the returned type
                // matches the tapped row.
                data.putExtra("selectedType", types.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


    /**
     * The order here is the display order, and it decides the positions used for preselection and
     * for results.
     */
    private void fillTypes() {
        // 添加拥有的题型
        types.add(HomeworkTaskType.PHOTO); // 照片
        types.add(HomeworkTaskType.AUDIO);
        types.add(HomeworkTaskType.VIDEO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list after the base teardown has run.
        types.clear();
    }
}
