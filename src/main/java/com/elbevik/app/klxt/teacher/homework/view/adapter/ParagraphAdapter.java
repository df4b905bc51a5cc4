/*
 * Shows selectable reading paragraphs in an expandable list. Each ParagraphInfo is one group: its
 * header has a selection checkbox and the paragraph text rendered from HTML, and its single child
 * row holds two option checkboxes. Every checkbox click is passed on as a group position through
 * ParagraphActionListener. The adapter keeps no selection state of its own and redraws checked
 * state, colours and labels from ParagraphInfo each time a row is bound. The two background
 * drawables are built once in the constructor and shared by all child rows.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.TemplateType;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;

import java.util.List;

public class ParagraphAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference as passed in; the group positions reported to the listener index into this
     * list.
     */
    private List<ParagraphInfo> paragraphs;

    /**
     * Backgrounds for the checked and unchecked states, built once here and reused by
     * applyCheckStyle for every child row; only the colour resource differs between the two.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public ParagraphAdapter(List<ParagraphInfo> list, Context context) {
        this.context = context;
        this.paragraphs = list;
        checkedDrawable = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_00C472, R.color.white);
        uncheckedDrawable = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_cccccc, R.color.white);
    }

    @Override
    public int getGroupCount() {
        return paragraphs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every paragraph has exactly one child, the row with the option checkboxes, whatever its
        // content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return paragraphs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child rows read their data from the group's ParagraphInfo in getChildView, so no child
        // object is exposed.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0; since hasStableIds returns false, the list does not rely on them.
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
            // Inflated without a parent, so the inflater does not apply layout params from the
            // item layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_english_paragraph_parent, null);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_paragraph_select);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_paragraph_content);
        ParagraphInfo info = paragraphs.get(groupPosition);
        // Checked state and label are set on every bind, so a recycled header never keeps the
        // previous paragraph's selection.
        checkBox.setChecked(info.isSelected());
        checkBox.setText(info.getQuestionName());
        List<DetailParagraph> paragraphsList = info.getAnswers();
        StringBuilder builder = new StringBuilder();
        // A null or empty answer list leaves the text empty rather than failing.
        if (paragraphsList != null && paragraphsList.size() > 0) {
            for (DetailParagraph paragraph : paragraphsList) {
                // Dialogue paragraphs get a black title followed by a colon and a line break
                // before each grey text.
                if (info.getQuestionTemplateType() == TemplateType.DIALOGUE.getValue()) {
                    builder.append("<font color='#000000'>" + paragraph.getTitle() + ":</font>");
                    builder.append("<br>");
                }
                builder.append("<font color='#666666'>" + paragraph.getText() + "</font>");
                // Separators go only between entries, not after the last one. For WORD with
                // answers "a" and "b", the result is a grey "a", four non-breaking spaces, then a
                // grey "b". TEXT and DIALOGUE use a line break instead, and other template types
                // get no separator.
                if (paragraphsList.indexOf(paragraph) < paragraphsList.size() - 1) {
                    if (info.getQuestionTemplateType() == TemplateType.WORD.getValue()) {
                        builder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    } else if (info.getQuestionTemplateType() == TemplateType.TEXT.getValue()
                            || info.getQuestionTemplateType() == TemplateType.DIALOGUE.getValue()) {
                        builder.append("<br>");
                    }
                }
            }
        }

        textView.setText(AgreementTextUtils.fromHtml(builder.toString()));
        // A new listener replaces the old one on each bind, so the captured groupPosition matches
        // the row now shown. The click only reports the position; the checkbox's own toggle is
        // reset from isSelected on the next bind.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onParagraphSelect(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_english_paragraph_child, null);
        }
        CheckBox cbGendu = (CheckBox) convertView.findViewById(R.id.cb_paragraph_gendu);
        CheckBox cbRead = (CheckBox) convertView.findViewById(R.id.cb_paragraph_read);
        CheckBox cbOne = (CheckBox) convertView.findViewById(R.id.cb_paragraph_single);
        // The single-option checkbox from the layout is always hidden, leaving only the two other
        // options.
        cbOne.setVisibility(View.GONE);

        ParagraphInfo info = paragraphs.get(groupPosition);


        // Background, text colour and label follow the ParagraphInfo flag: the checked drawable
        // with the 00C472 colour when true, the unchecked drawable with black text otherwise.
        applyCheckStyle(cbGendu, info.isGenDu(), info.getGenDuTypeName(),
                AgreementTextUtils.getColor(context, R.color.common_color_00C472),
                AgreementTextUtils.getColor(context, R.color.common_color_000000));
        applyCheckStyle(cbRead, info.isRead(), info.getReadTypeName(),
                AgreementTextUtils.getColor(context, R.color.common_color_00C472),
                AgreementTextUtils.getColor(context, R.color.common_color_000000));

        // Set after styling so the checked state matches the style chosen from the same flags.
        cbGendu.setChecked(info.isGenDu());
        cbRead.setChecked(info.isRead());

        // As with the group checkbox, these clicks only report the group position and leave
        // ParagraphInfo unchanged.
        cbGendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGenDuClick(groupPosition);
                }
            }
        });
        cbRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReadClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Picks one of the two shared drawables and one of the two text colours by the same flag, and
     * always sets the label. A recycled checkbox therefore carries no look from the row it showed
     * before.
     */
    private void applyCheckStyle(CheckBox checkBox, boolean checked, String action, int checkedTextColor, int uncheckedTextColor) {
        checkBox.setBackground(checked ? checkedDrawable : uncheckedDrawable);
        checkBox.setTextColor(checked ? checkedTextColor : uncheckedTextColor);
        checkBox.setText(action);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Optional; every click handler checks it for null, so clicks are ignored until one is set.
     */
    private ParagraphActionListener listener;

    public void setActionListener(ParagraphActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Each callback receives the index in paragraphs of the group whose row was clicked.
     */
    public interface ParagraphActionListener {

        void onParagraphSelect(int position);

        void onGenDuClick(int position);

        void onReadClick(int position);
    }
}
