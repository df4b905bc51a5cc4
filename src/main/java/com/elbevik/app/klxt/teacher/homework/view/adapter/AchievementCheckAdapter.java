/*
 * Shows chapters as sections, each a chapter-title header followed by one row per question, with
 * optional header views placed ahead of all sections. Positions from RecyclerView are shifted down
 * by the number of added header views before they reach SectionedRecyclerViewAdapter. The base
 * class then calls back into the section hooks here to count, create and bind headers and items.
 * Question rows show name, score and type, coloured by answer mode, and a tap is passed to the
 * registered OnQuestionClickListener with chapter index, question index and question.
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

import java.util.ArrayList;
import java.util.List;

public class AchievementCheckAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Kept for resolving text colours when question rows are bound.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<SubmitEnglishWorkChapterInfo> chapters;
    private OnQuestionClickListener questionClickListener;

    /**
     * Returned for the added header row so onCreateViewHolder can tell it apart from section rows.
     */
    private final int headerViewType = 1000;
    /**
     * Filled by addHeaderView; its size is the offset subtracted from every position before it
     * reaches the base class.
     */
    private List<View> headerViews = new ArrayList<>();

    public AchievementCheckAdapter(Context context, List<SubmitEnglishWorkChapterInfo> chapters) {
        this.context = context;
        this.chapters = chapters;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the first added view is ever wrapped in a holder, and only position size() - 1 is
     * treated as the header, so with one header view it occupies position 0.
     */
    public void addHeaderView(View v) {
        headerViews.add(v);
    }

    @Override
    public int getItemViewType(int position) {
        // With one header view, position 0 gets headerViewType and position 3 is handed to the
        // base class as position 2.
        return isHeaderPosition(position) ? headerViewType : super.getItemViewType(position - headerViews.size());
    }

    @Override
    public int getItemCount() {
        // Header views are counted on top of the section headers and items counted by the base
        // class.
        return super.getItemCount() + headerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        // With no header views this compares against -1, so no position matches; with one it
        // matches only position 0.
        return position == headerViews.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == headerViewType) {
            // Wraps the caller's first header view as it is, without inflating anything.
            return new HeaderView(headerViews.get(0));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind; all other rows go to the base class with the shifted
        // position.
        if (position == headerViews.size() - 1) {
            return;
        }

        super.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    protected int getSectionCount() {
        // A null chapter list yields zero sections, so nothing but added header views is shown.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    protected int getSectionItemCount(final int section) {
        if (chapters != null) {
            // Each question in the chapter's list becomes one item row, so the question list must
            // not be null.
            return chapters.get(section).getQuestionList().size();
        } else {
            return 0;
        }
    }

    @Override
    protected boolean sectionHasFooter(int section) {
        // No section has a footer, so the footer hooks below create and bind nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The cast holds because onCreateHeaderViewHolder always builds a
        // SubjectScoreHeaderViewHolder.
        bindHeaderView((SubjectScoreHeaderViewHolder) holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int chapterPosition, final int questionPosition) {
        // The cast holds because onCreateItemViewHolder always builds a
        // SubjectScoreItemViewHolder.
        bindItemView((SubjectScoreItemViewHolder) holder, chapterPosition, questionPosition);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    protected SubjectScoreHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.homework_recycler_item_achievement_header, parent, false);
        SubjectScoreHeaderViewHolder holder = new SubjectScoreHeaderViewHolder(view);
        return holder;
    }

    protected SubjectScoreItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.homework_recycler_item_achievement, parent, false);
        SubjectScoreItemViewHolder holder = new SubjectScoreItemViewHolder(view);
        return holder;
    }

    protected void bindHeaderView(SubjectScoreHeaderViewHolder holder, int position) {
        // The position here is a section index, i.e. an index into chapters.
        SubmitEnglishWorkChapterInfo chapter = chapters.get(position);
        holder.titleView.setText(chapter.getChapterName());
    }

    protected void bindItemView(SubjectScoreItemViewHolder holder, final int chapterPosition, final int questionPosition) {
        // Returns early on a null list or null chapter, leaving the recycled row's old contents as
        // they were.
        if(chapters == null)
            return;
        SubmitEnglishWorkChapterInfo chapter = chapters.get(chapterPosition);
        if(chapter == null)
            return;
        List<SubmitEnglishWorkQuestionInfo> questionInfos = chapter.getQuestionList();
        final SubmitEnglishWorkQuestionInfo question = questionInfos.get(questionPosition);
        holder.titleView.setText(question.getQuestionName());
        // The total score is followed by the points unit 分.
        holder.scoreView.setText(question.getTotalScore() + "分");
        holder.typeView.setText(question.getTypeName());

        // With one header view and a chapter of 5 questions, 5 - 1 = 4, so the divider shows only
        // on questionPosition 4, the chapter's last row.
        if(questionInfos.size() - headerViews.size()==questionPosition){
            holder.dividerView.setVisibility(View.VISIBLE);
        }else{
            holder.dividerView.setVisibility(View.GONE);
        }

        // Read-after questions get the orange colour and follow background; any other answer mode
        // gets the blue colour and read background.
        if(question.getAnswerModelType() == ReadType.READ_AFTER.getValue()){
            holder.typeView.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_ff9541));
            holder.typeView.setBackgroundResource(R.drawable.homework_bg_achievement_list_item_follow);
        }else{
            holder.typeView.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_49d1f2));
            holder.typeView.setBackgroundResource(R.drawable.homework_bg_achievement_list_item_read);
        }

        // The listener field is read at click time, so one set after binding still receives taps.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questionClickListener != null){
                    questionClickListener.onQuestionClick(chapterPosition, questionPosition, question);
                }
            }
        });
    }

    /**
     * Receives the indices as bound, i.e. section index and index within that chapter's question
     * list.
     */
    public interface OnQuestionClickListener {
        void onQuestionClick(int chapterPosition, int questionPosition, SubmitEnglishWorkQuestionInfo question);
    }

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.questionClickListener = listener;
    }

    /**
     * Holds the chapter title view of a section header row.
     */
    public static class SubjectScoreHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SubjectScoreHeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Row views are looked up once per holder and reused on every rebind.
     */
    public static class SubjectScoreItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView typeView;
        public TextView scoreView;
        public View dividerView;
        public RelativeLayout layoutView;

        public SubjectScoreItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_item_type);
            scoreView = (TextView) itemView.findViewById(R.id.tv_item_score);
            dividerView = itemView.findViewById(R.id.view_divide);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.subject_layout);
        }
    }

    /**
     * Plain holder around a caller-supplied header view.
     */
    public static class HeaderView extends RecyclerView.ViewHolder {
        public HeaderView(View itemView) {
            super(itemView);
        }
    }

}
