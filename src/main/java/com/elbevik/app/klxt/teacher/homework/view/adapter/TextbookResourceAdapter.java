/*
 * Shows a list of textbook resources, each with its name, cover image and a selection mark.
 * BaseRecyclerViewAdapter keeps the entity list and calls bindData with each entity. bindData
 * casts the entity to TextbookResourceInfo and the holder to this adapter's ViewHolder, then fills
 * the row.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

/**
 *
 * 教材资源
 *
 */
public class TextbookResourceAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    public TextbookResourceAdapter(Context context, List<TextbookResourceInfo> entityList) {
        super(entityList);
        this.context = context;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object entity) {
        // Both casts rely on every entity being a TextbookResourceInfo and every holder coming
        // from createItemViewHolder.
        bindViewHolder((ViewHolder) holder, (TextbookResourceInfo) entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_textbook_resource, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindViewHolder(ViewHolder holder, final TextbookResourceInfo info) {
        holder.bookName.setText(info.getName());

        // Both branches set visibility and text colour, so a recycled row never keeps the
        // selection look of a different book.
        if (info.isSelect()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.bookName.setTextColor(ContextCompat.getColor(context, R.color.common_tab_selected_color));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.bookName.setTextColor(ContextCompat.getColor(context, R.color.common_nav_title_color));
        }
        // The cover is requested on every bind, using the plain default options from GlideOptions.
        ImageLoader.load(context, info.getPics(), holder.bookIcon, GlideOptions.getPlainDefault1Options());

    }


    /**
     * Looks up the row views once, when the holder is created.
     */
    public static class ViewHolder extends SparseArrayViewHolder {

        RelativeLayout contentLayout;
        TextView bookName;
        ImageView bookIcon;
        ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            bookName = (TextView) itemView.findViewById(R.id.iv_book_name);
            bookIcon = (ImageView) itemView.findViewById(R.id.iv_book_icon);
            selectIcon = ((ImageView) itemView.findViewById(R.id.iv_sel));
        }

    }
}
