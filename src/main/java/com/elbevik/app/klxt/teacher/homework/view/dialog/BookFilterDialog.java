/*
 * Shows a full-width dialog anchored to the top of the screen, with a grid of book volumes and a
 * grid of grades. newInstance stores the current volume and grade in the arguments, and the
 * chainable setters supply the titles, both lists and the listener. onCreateDialog reads all of
 * these, marks the items that match the stored selection and binds both grids. Tapping any grid
 * item closes the dialog and reports that item and its position to the listener. The setters
 * therefore have to be called before the dialog is created, since their values are read only
 * there.
 */
package com.elbevik.app.klxt.teacher.homework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.model.GradeInfo;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.BookVolumesInfo;
import com.elbevik.app.library.base.BaseDataAdapter;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：选择年级/册别 Dialog
 */
public class BookFilterDialog extends BaseFragmentDialog {
    private static final String TAG = "BookFilterDialog";

    public static final String EXTRA_SELECT_GRADE = "extra.selectgrade";
    public static final String EXTRA_SELECT_VOLUMES = "extra.selectvolumes";

    private GradeAdapter gradeAdapter;
    private VolumesAdapter volumesAdapter;

    /**
     * Kept so dismissDialog can close the dialog built in onCreateDialog.
     */
    private Dialog dialog = null;
    private OnFilterSelectListener listener;
    /**
     * Both lists start empty, so the grids show no items if setGrades or setVolumes is never
     * called.
     */
    private List<GradeInfo> grades = new ArrayList<>();
    private List<BookVolumesInfo> volumes = new ArrayList<>();
    /**
     * These override the layout's title text only when they are non-empty.
     */
    private String topTitle, bottomTitle;

    /**
     * Either argument may be null; the matching selection loop in onCreateDialog is then skipped
     * and the flags already on that list's items stay as they are.
     */
    public static BookFilterDialog newInstance(GradeInfo gradeInfo, BookVolumesInfo volumesInfo) {
        BookFilterDialog fragment = new BookFilterDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SELECT_GRADE, gradeInfo);
        args.putSerializable(EXTRA_SELECT_VOLUMES, volumesInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null attaches no fragment view, so the content set on the dialog in
        // onCreateDialog is what is shown.
        return null;
    }

    @Override
    public void initView(View layout, BaseFragmentDialog mfragmentDialog) {

    }

    @Override
    public int intLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment is expected to come from
        // newInstance.
        final GradeInfo gradeInfo = (GradeInfo) getArguments().getSerializable(BookFilterDialog.EXTRA_SELECT_GRADE);
        final BookVolumesInfo volumesInfo = (BookVolumesInfo) getArguments().getSerializable(BookFilterDialog.EXTRA_SELECT_VOLUMES);

        dialog = new Dialog(getActivity(), R.style.homework_book_filter_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.homework_dialog_book_filter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Top gravity together with the top-in/top-out animation makes the dialog appear from, and
        // leave toward, the top edge.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.CommonTopInTopOutAnimation);
        ImageView ivClose = dialog.findViewById(R.id.iv_filter_close);
        CustomGridView gvVolumes = dialog.findViewById(R.id.gv_filter_volumes);
        CustomGridView gvGrades = dialog.findViewById(R.id.gv_filter_grade);
        TextView tvTopTitle = dialog.findViewById(R.id.tv_filter_top_title);
        TextView tvBottomTitle = dialog.findViewById(R.id.tv_filter_bottom_title);

        if(!StringUtils.isEmpty(topTitle)) {
            tvTopTitle.setText(topTitle);
        }

        if(!StringUtils.isEmpty(bottomTitle)) {
            tvBottomTitle.setText(bottomTitle);
        }

        // Resets every volume's flag, marking only those whose value equals the stored one. For
        // example, if the stored value is 2, the item with value 2 is set true and the rest are
        // set false.
        if(volumes != null && volumesInfo != null) {
            for(BookVolumesInfo info : volumes) {
                info.setSelected(info.getValue() == volumesInfo.getValue());
            }
        }
        volumesAdapter = new VolumesAdapter(getActivity(), volumes);
        gvVolumes.setAdapter(volumesAdapter);

        // Grades are matched by their GBK code string, so any list item with an equal code is
        // marked, even if it is a different object.
        if(grades != null && gradeInfo != null) {
            for(GradeInfo info : grades) {
                info.setSelected(info.getCodeGBK().equals(gradeInfo.getCodeGBK()));
            }
        }
        gradeAdapter = new GradeAdapter(getActivity(), grades);
        gvGrades.setAdapter(gradeAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        gvVolumes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog before reporting, then passes the tapped item from the list
                // together with its grid position.
                dismissDialog();
                if(listener != null) {
                    listener.onVolumesSelected(volumes.get(position), position);
                }
            }
        });

        gvGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                if(listener != null) {
                    listener.onGradeSelected(grades.get(position), position);
                }
            }
        });

        // Runs after setContentView so the window attributes are changed on the finished dialog
        // window.
        adjustWidth(dialog);

        return dialog;
    }

    private void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the window width to the display's full pixel width from its DisplayMetrics and leaves
     * the other layout attributes unchanged.
     */
    private void adjustWidth(Dialog dialog) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = displayMetrics.widthPixels;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Each setter returns this, so calls can be chained after newInstance and before the dialog is
     * shown.
     */
    public BookFilterDialog setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public BookFilterDialog setTopTitle(String title) {
        this.topTitle = title;
        return this;
    }

    public BookFilterDialog setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
        return this;
    }

    /**
     * The list is stored by reference, so the selection flags set in onCreateDialog change the
     * caller's own items.
     */
    public BookFilterDialog setVolumes(List<BookVolumesInfo> volumes) {
        this.volumes = volumes;
        return this;
    }

    public BookFilterDialog setGrades(List<GradeInfo> grades) {
        this.grades = grades;
        return this;
    }

    /**
     * Only one of these methods is called per tap, depending on which grid was tapped.
     */
    public interface OnFilterSelectListener {
        void onVolumesSelected(BookVolumesInfo volumesSelected, int position);
        void onGradeSelected(GradeInfo gradeInfo, int position);
    }

    /**
     * The checkbox mirrors the isSelected flag set in onCreateDialog, and the same button layout
     * is used for grades.
     */
    public static class VolumesAdapter extends BaseDataAdapter<BookVolumesInfo> {

        public VolumesAdapter(Context context, List<BookVolumesInfo> datas) {
            super(context, datas);
        }

        @Override
        public int getContentView(int position) {
            return R.layout.homework_grid_item_filter_button;
        }

        @Override
        public void onInitView(View view, int position) {
            CheckBox cbCategory = (CheckBox) get(view, R.id.cb_category);
            BookVolumesInfo info = dataList.get(position);
            cbCategory.setChecked(info.isSelected());
            cbCategory.setText(info.getName());
        }
    }

    public static class GradeAdapter extends BaseDataAdapter<GradeInfo> {

        public GradeAdapter(Context context, List<GradeInfo> datas) {
            super(context, datas);
        }

        @Override
        public int getContentView(int position) {
            return R.layout.homework_grid_item_filter_button;
        }

        /**
         * Shows the grade's name and checks the box for the grade that matched the stored code.
         */
        @Override
        public void onInitView(View view, int position) {
            CheckBox cbCategory = (CheckBox) get(view, R.id.cb_category);
            GradeInfo info = dataList.get(position);
            cbCategory.setChecked(info.isSelected());
            cbCategory.setText(info.getGradeName());
        }
    }
}
