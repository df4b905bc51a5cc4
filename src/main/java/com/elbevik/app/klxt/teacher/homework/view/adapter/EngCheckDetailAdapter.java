/*
 * Lists per-student answer details. The first item is drawn as a fixed, disabled row in smaller
 * grey text, and each later item is a tappable row showing a name, a total score and a read time.
 * bindView derives the row index from the data list and uses it to pick the fields, the styling
 * from getTextSize and getItemColor, and the index sent to the ItemClickListener.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;

import java.util.List;

public class EngCheckDetailAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Tap receiver; it is null until setOnItemClickListener is called, and taps are ignored while
     * it is null.
     */
    private ItemClickListener listener;

    public EngCheckDetailAdapter(Context context, List<EngWorkAnswerStuDetailInfo> data) {
        super(data);
        this.context = context;
    }

    public static class ViewHolder extends SparseArrayViewHolder {
        View layoutRoot;
        TextView nameText;
        TextView scoreText;
        TextView useTimeText;
        ImageView arrowImage;
        View dividerLine;

        public ViewHolder(View view) {
            super(view);
            layoutRoot = getView(R.id.layout_root);
            nameText = (TextView) getView(R.id.tv_name);
            scoreText = (TextView) getView(R.id.tv_score);
            useTimeText = (TextView) getView(R.id.tv_use_time);
            arrowImage = (ImageView) getView(R.id.iv_arrow);
            dividerLine = getView(R.id.view_line);
        }
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object item) {
        // The casts assume the holder came from createItemViewHolder and that data holds only
        // EngWorkAnswerStuDetailInfo items.
        bindView((ViewHolder) holder, (EngWorkAnswerStuDetailInfo) item);
    }

    /**
     * TextView.setTextSize(float) takes sp, so row 0 is 13sp and every other row is 15sp.
     */
    private float getTextSize(int position){
        return position==0 ? 13f : 15f;
    }

    private int getItemColor(int position){
        // Row 0 uses the grey color resource and the other rows use the black one.
        return ContextCompat.getColor(context, position==0 ? R.color.common_color_999999 : R.color.common_color_000000);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_homework_check_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    protected void bindView(final ViewHolder holder, final EngWorkAnswerStuDetailInfo item) {
        // Found by equality, so equal items share the first matching index, and that index decides
        // both the styling and the value sent on tap.
        final int position = data.indexOf(item);

        if (position==0){
            holder.arrowImage.setVisibility(View.INVISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
            holder.layoutRoot.setBackgroundResource(R.color.white);
            // A disabled view does not fire its click listener, so the listener set below never
            // reports row 0.
            holder.layoutRoot.setEnabled(false);

            holder.nameText.setText(item.getTrueName());
            // Row 0 fills the three columns from trueName, userId and titleDesc instead of the
            // score and read-time fields.
            holder.scoreText.setText(item.getUserId());
            holder.useTimeText.setText(item.getTitleDesc());
        }else{
            holder.arrowImage.setVisibility(View.VISIBLE);
            // The divider is hidden only on the last row; with 5 items, index 4 has none.
            holder.dividerLine.setVisibility(position==data.size()-1 ? View.GONE : View.VISIBLE);
            holder.layoutRoot.setBackgroundResource(R.drawable.homework_list_item_home_bg);
            holder.layoutRoot.setEnabled(true);

            holder.nameText.setText(item.getTrueName());
            // Appending "" turns the score into a String before setText.
            holder.scoreText.setText(item.getTotalScore() + "");
            holder.useTimeText.setText(item.getReadTime());
        }

        // Styling is applied on every bind, because a recycled view may last have shown row 0 or a
        // normal row.
        holder.nameText.setTextSize(getTextSize(position));
        holder.nameText.setTextColor(getItemColor(position));
        holder.scoreText.setTextSize(getTextSize(position));
        holder.scoreText.setTextColor(getItemColor(position));
        holder.useTimeText.setTextSize(getTextSize(position));
        holder.useTimeText.setTextColor(getItemColor(position));

        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    /**
     * A later call replaces the previous listener.
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(EngWorkAnswerStuDetailInfo item, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
