/*
 * Binds each student detail to a row with an avatar and a name. In mode 3 the name is greyed, a
 * mask covers the avatar and avatar taps do nothing. In other modes the row looks normal and
 * avatar taps pass the row position to the listener. The listener and mode are read when the tap
 * happens, so a listener set after rows are bound still gets clicks.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;

import java.util.List;

/**
 * Description: 学生头像及姓名Adapter
 */
public class HomeWorkStudentAdapter extends BaseListAdapter<HomeWorkStudentDetail> {

    private Context context;
    /**
     * Given at construction; here only the value 3 changes appearance or click handling.
     */
    private int mode;
    private HeadClickListener headClickListener;

    public HomeWorkStudentAdapter(Context context, List<HomeWorkStudentDetail> datas, int mode) {
        super(context, datas);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getContentView(int position) {
        return R.layout.homework_list_item_personal_myteacher;
    }

    @Override
    public void onInitView(View convertView, final int position) {
        final CircleImageView civHead = (CircleImageView) get(convertView, R.id.iv_head);
        CircleImageView ivHeadMark = (CircleImageView) get(convertView, R.id.iv_head_mask);
        TextView tvName = (TextView) get(convertView, R.id.tv_name);
        HomeWorkStudentDetail student = dataList.get(position);
        // An empty avatar URL falls back to the default student drawable, which also replaces any
        // image left on a recycled row.
        if (!StringUtils.isEmpty(student.getAvater())) {
            ImageLoader.load(context, student.getAvater(), civHead, GlideOptions.getDefaultOptions());
        } else {
            civHead.setImageResource(R.drawable.common_circle_head_student);
        }
        // A missing name shows as empty text, so a recycled row does not keep the previous
        // student's name.
        tvName.setText(!StringUtils.isEmpty(student.getTrueName()) ? student.getTrueName() : "");
        // 模式3下头像置灰显示遮罩，且不响应点击
        if (mode == 3) {
            tvName.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_cccccc));
            ivHeadMark.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_000000));
            ivHeadMark.setVisibility(View.GONE);
        }
        // A new click listener is set on each bind and captures this row's final position.
        civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headClickListener != null && mode != 3) {
                    headClickListener.onHeadClick(position);
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time; a null listener makes avatar taps do nothing.
     */
    public void setHeadClickListener(HeadClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    /**
     * Receives the adapter position of the tapped student avatar.
     */
    public interface HeadClickListener {
        void onHeadClick(int position);
    }

}
