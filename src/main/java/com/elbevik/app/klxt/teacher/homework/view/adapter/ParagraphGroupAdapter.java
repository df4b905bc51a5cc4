/*
 * Shows article paragraphs as an expandable list in which each paragraph is a group with exactly
 * one child. The group row shows the chapter title and a checkbox with the question name. The
 * checkbox mirrors the paragraph's expend flag; toggling it writes the new value back and notifies
 * the listener. The child row shows the question-type labels and the paragraph's answers, joined
 * into HTML whose layout depends on the template type. getGroup and getChild return null, so rows
 * read their data from the paragraph list by position.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.TemplateType;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.List;

/**
 * Description: 文章预览段落列表Adapter
 */
public class ParagraphGroupAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ParagraphInfo> paragraphs;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private ParagraphCheckListener paragraphCheckListener;

    public ParagraphGroupAdapter(List<ParagraphInfo> paragraphs, Context context) {
        this.context = context;
        this.paragraphs = paragraphs;
        // Both backgrounds are built once and shared by every label checkbox; the 20dp value is
        // converted to pixels for the current density.
        selectedBackground = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_00C472, R.color.white);
        unselectedBackground = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_cccccc, R.color.white);
    }

    @Override
    public int getGroupCount() {
        // Reads the size of the list passed at construction, which the adapter keeps as given.
        return paragraphs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every paragraph has exactly one child row, which holds its type labels and content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null; views read their data from the paragraph list by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_english_preview_parent, null);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_preview_select);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_preview_title);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_item_tip);
        View topLine = convertView.findViewById(R.id.top_line);
        final ParagraphInfo pi = paragraphs.get(groupPosition);
        String title = pi.getChapterName();
        tvTitle.setText(title);
        // The separator line shows only when the paragraph has a chapter title.
        topLine.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        checkBox.setText(pi.getQuestionName());
        // The old listener is cleared before restoring the state. Otherwise, on a recycled row,
        // setChecked would fire the previous row's callback and write into the wrong
        // ParagraphInfo.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(pi.isExpend());
        ivArrow.setImageResource(pi.isExpend() ? R.drawable.common_icon_right_tint : R.drawable.common_item_arrow_down);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is updated first so a later rebind shows the same state, then the
                // listener gets the group position.
                pi.setExpend(isChecked);
                if (paragraphCheckListener != null) {
                    paragraphCheckListener.onParagraphCheck(groupPosition, isChecked);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_english_paragraph_child, null);
        }
        View doubleLayout = convertView.findViewById(R.id.layout_check_double);
        CheckBox cbGenDu = (CheckBox) convertView.findViewById(R.id.cb_paragraph_gendu);
        CheckBox cbRead = (CheckBox) convertView.findViewById(R.id.cb_paragraph_read);
        CheckBox cbSingle = (CheckBox) convertView.findViewById(R.id.cb_paragraph_single);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_preview_content);
        ParagraphInfo info = paragraphs.get(groupPosition);
        // When both read and follow-reading flags are set, two labels are shown; otherwise one
        // label shows the general type name. The adapter always passes true, so labels always use
        // the selected style.
        if (info.isRead() && info.isGenDu()) {
            doubleLayout.setVisibility(View.VISIBLE);
            cbSingle.setVisibility(View.GONE);
            applyItemStyle(cbGenDu, true, info.getGenDuTypeName(), AgreementTextUtils.getColor(context, R.color.common_color_00C472), AgreementTextUtils.getColor(context, R.color.common_color_000000));
            applyItemStyle(cbRead, true, info.getReadTypeName(), AgreementTextUtils.getColor(context, R.color.common_color_00C472), AgreementTextUtils.getColor(context, R.color.common_color_000000));
        } else {
            doubleLayout.setVisibility(View.GONE);
            cbSingle.setVisibility(View.VISIBLE);
            applyItemStyle(cbSingle, true, info.getTypeName(), AgreementTextUtils.getColor(context, R.color.common_color_00C472), AgreementTextUtils.getColor(context, R.color.common_color_000000));
        }
        List<DetailParagraph> answers = info.getAnswers();
        StringBuilder sb = new StringBuilder();
        if (answers != null && answers.size() > 0) {
            for (DetailParagraph answer : answers) {
                // Dialogue answers start with the speaker title in black on its own line, before
                // the grey text.
                if (info.getQuestionTemplateType() == TemplateType.DIALOGUE.getValue()) {
                    sb.append("<font color='#000000'>" + answer.getTitle() + ":</font>");
                    sb.append("<br>");
                }
                sb.append("<font color='#666666'>" + answer.getText() + "</font>");
                // A separator goes only between answers, not after the last one. Word templates
                // use four non-breaking spaces, e.g. "a" and "b" become a, four spaces, b on one
                // line. Text and dialogue templates use line breaks, and any other template type
                // runs the answers together.
                if (answers.indexOf(answer) < answers.size() - 1) {
                    if (info.getQuestionTemplateType() == TemplateType.WORD.getValue()) {
                        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    } else if (info.getQuestionTemplateType() == TemplateType.TEXT.getValue() || info.getQuestionTemplateType() == TemplateType.DIALOGUE.getValue()) {
                        sb.append("<br>");
                    }
                }
            }
        }
        // The content stays visible even when there are no answers, showing empty text.
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(AgreementTextUtils.fromHtml(sb.toString()));
        return convertView;
    }

    /**
     * Picks the background and text colour from isSelect, then sets the label text.
     */
    private void applyItemStyle(CheckBox cb, boolean isSelect, String item, int colorClicked, int colorUnclicked) {
        cb.setBackground(isSelect ? selectedBackground : unselectedBackground);
        cb.setTextColor(isSelect ? colorClicked : colorUnclicked);
        cb.setText(item);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Can be set at any time, because the check callback reads the field when it fires.
     */
    public void setParagraphCheckListener(ParagraphCheckListener paragraphCheckListener) {
        this.paragraphCheckListener = paragraphCheckListener;
    }

    /**
     * Receives the paragraph position and its new checked state after the model has been updated.
     */
    public interface ParagraphCheckListener {
        void onParagraphCheck(int groupPosition, boolean isChecked);
    }

}
