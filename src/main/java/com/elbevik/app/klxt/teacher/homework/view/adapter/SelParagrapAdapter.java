/*
 * Lists the paragraphs of a reading text for selection. In image mode each row shows only the
 * paragraph's first image, with no checkbox and no click handling. Otherwise the row shows the
 * text coloured by its selected state, an optional numbered checkbox, and a click that reports the
 * paragraph and its index to an OnParagraphClickListener. The adapter never changes selection
 * itself; the listener's owner updates the items and refreshes the list.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

public class SelParagrapAdapter extends BaseRecyclerViewAdapter<DetailParagraph, SelParagrapAdapter.ViewHolder> {
    private Context context;
    private boolean checkable = false;
    private boolean imageMode = false;

    private OnParagraphClickListener paragraphListener;

    public SelParagrapAdapter(Context context, List<DetailParagraph> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, DetailParagraph item) {
        bindParagraph(holder, item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_sel_paragrap, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindParagraph(ViewHolder holder, final DetailParagraph item) {
        // The index comes from indexOf, so items that are equal share the first match's index. It
        // numbers the checkbox and is reported on click.
        final int position = data.indexOf(item);
        if (imageMode) {
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            // Image mode reads element 0 of getImgs, so every item needs at least one image while
            // this mode is on.
            ImageLoader.load(context, item.getImgs().get(0), holder.contentImage, GlideOptions.getMaxSizeDefaultOptions());
        } else {
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);

            int padding = (int) DisplayUtil.dp2px(context.getResources(), 10);
            holder.container.setPadding(padding, padding, padding, padding);

            // Position 1 centres the text with 60 pixels of side padding. Any other value aligns
            // left and clears the padding, which resets a recycled row.
            if (item.getPosition() == 1) {
                holder.contentText.setGravity(Gravity.CENTER);
                holder.contentText.setPadding(60, 0, 60, 0);
            } else {
                holder.contentText.setGravity(Gravity.LEFT);
                holder.contentText.setPadding(0, 0, 0, 0);
            }
            holder.contentText.setText(item.getText());
            if (item.isSelect()) {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.common_nav_action_color));
            } else {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.common_nav_title_color));
            }
            // Checkbox labels count from 1, so the paragraph at index 2 is labelled "3". The
            // checked state always mirrors isSelect, even while the checkbox is hidden.
            holder.checkBox.setText((position + 1) + "");
            holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(item.isSelect());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paragraphListener != null) {
                        paragraphListener.onParagraphClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * Like setImageMode, this takes effect on the next bind; nothing here refreshes rows already
     * shown.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isImageMode() {
        return imageMode;
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void setParagraphListener(OnParagraphClickListener paragraphListener) {
        this.paragraphListener = paragraphListener;
    }

    public interface OnParagraphClickListener {
        void onParagraphClick(DetailParagraph item, int position);
    }

    public static class ViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        TextView contentText;
        ImageView contentImage;

        public ViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_content);
            checkBox = (CheckBox) view.findViewById(R.id.cb_paragraph);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            contentImage = (ImageView) view.findViewById(R.id.iv_content);
        }
    }
}
