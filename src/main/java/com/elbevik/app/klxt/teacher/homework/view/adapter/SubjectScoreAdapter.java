/*
 * Lays out the chapters of an English assignment as a sectioned RecyclerView. Each
 * SubmitEnglishWorkChapterInfo becomes a header showing its name, followed by one row per question
 * with its name, total score and a type badge. The SectionedRecyclerViewAdapter base calls the
 * onCreate and onBind hooks here with a section and relative position, and these delegate to the
 * protected create and bind methods. Sections have no footers. A click on a question row is
 * forwarded, with its section, relative position and question object, to an optional
 * OnQuestionClickListener.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.SectionedRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.ReadType;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionInfo;
import com.elbevik.app.library.support.util.AgreementTextUtils;

import java.util.List;

public class SubjectScoreAdapter extends SectionedRecyclerViewAdapter {


    private Context context;
    private List<SubmitEnglishWorkChapterInfo> chapterList;

    private LayoutInflater inflater;

    public SubjectScoreAdapter(Context context, List<SubmitEnglishWorkChapterInfo> chapterList) {
        this.context = context;
        this.chapterList = chapterList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected int getSectionCount() {
        // A null chapter list yields an adapter with no sections.
        return chapterList == null ? 0 : chapterList.size();
    }

    @Override
    protected int getSectionItemCount(int section) {
        // The null check covers only the chapter list; once it exists, each chapter's question
        // list must be non-null.
        return chapterList != null ? chapterList.get(section).getQuestionList().size() : 0;
    }

    @Override
    protected boolean sectionHasFooter(int section) {
        // No section has a footer, so the footer hooks below return null and bind nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Header holders made here always come from createHeaderViewHolder, so the cast matches
        // them.
        bindHeaderViewHolder((SubjectScoreHeaderViewHolder) holder, section);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition) {
        bindItemViewHolder((SubjectScoreItemViewHolder) holder, section, relativePosition);
    }

    protected SubjectScoreHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // requires.
        return new SubjectScoreHeaderViewHolder(inflater.inflate(R.layout.homework_recycler_item_achievement_header, parent, false));
    }

    protected SubjectScoreItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SubjectScoreItemViewHolder(inflater.inflate(R.layout.homework_recycler_item_achievement, parent, false));
    }

    protected void bindHeaderViewHolder(SubjectScoreHeaderViewHolder holder, final int section) {
        // Unlike item binding, this has no null checks; the chapter at section must exist.
        SubmitEnglishWorkChapterInfo chapterInfo = chapterList.get(section);

        holder.titleView.setText(chapterInfo.getChapterName());
    }

    protected void bindItemViewHolder(SubjectScoreItemViewHolder holder, final int section,  final int relativePosition) {
        // The early returns leave the holder showing whatever it was last bound to.
        if (chapterList == null) {
            return;
        }
        SubmitEnglishWorkChapterInfo chapterInfo = chapterList.get(section);

        if (chapterInfo == null) {
            return;
        }

        List<SubmitEnglishWorkQuestionInfo> questionInfoList = chapterInfo.getQuestionList();

        final SubmitEnglishWorkQuestionInfo questionInfo = questionInfoList.get(relativePosition);

        holder.itemTitle.setText(questionInfo.getQuestionName());

        // The score is followed by the character 分, so a total of 5 shows as "5分".
        holder.itemScore.setText(questionInfo.getTotalScore() + "分");

        holder.itemType.setText(questionInfo.getTypeName());

        // The divider shows only under the last question of a chapter. With three questions,
        // relativePosition 2 gives 3 == 3 and the divider appears, while positions 0 and 1 hide
        // it.
        if (questionInfoList.size() == relativePosition + 1) {
            holder.divideView.setVisibility(View.VISIBLE);
        } else {
            holder.divideView.setVisibility(View.GONE);
        }

        // READ_AFTER questions get the ff9541 text colour with the follow background; every other
        // answer model type falls back to the 49d1f2 colour with the read background.
        if (questionInfo.getAnswerModelType() == ReadType.READ_AFTER.getValue()) {
            holder.itemType.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_ff9541));
            holder.itemType.setBackgroundResource(R.drawable.homework_bg_achievement_list_item_follow);
        } else {
            holder.itemType.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_49d1f2));
            holder.itemType.setBackgroundResource(R.drawable.homework_bg_achievement_list_item_read);
        }

        // The listener is replaced on each bind so the captured section, position and question
        // match the current row; a null clickListener makes clicks do nothing.
        holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onQuestionClick(section, relativePosition, questionInfo);
                }
            }
        });
    }

    /**
     * Holds the chapter title view, looked up once when the holder is created.
     */
    public static class SubjectScoreHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;


        public SubjectScoreHeaderViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Caches the question row's views so binding does not repeat findViewById; subjectLayout is
     * the click target for the whole row.
     */
    public static class SubjectScoreItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;
        public TextView itemType;
        public TextView itemScore;
        public View divideView;
        public RelativeLayout subjectLayout;


        public SubjectScoreItemViewHolder(View convertView) {
            super(convertView);
            initViews(convertView);

        }

        private void initViews(View convertView) {
            itemTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            itemType = (TextView) convertView.findViewById(R.id.tv_item_type);
            itemScore = (TextView) convertView.findViewById(R.id.tv_item_score);
            divideView = convertView.findViewById(R.id.view_divide);
            subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
        }
    }

    private OnQuestionClickListener clickListener;

    public void setClickListener(OnQuestionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnQuestionClickListener {
        /**
         * The first argument receives the section index, not a flat adapter position.
         */
        void onQuestionClick(int position, int relativePosition, SubmitEnglishWorkQuestionInfo questionInfo);
    }

}
