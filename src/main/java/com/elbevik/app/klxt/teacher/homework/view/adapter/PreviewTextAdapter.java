/*
 * Shows AnswerSourceInfo items as a preview list, where each row shows either the item's first
 * image or its text. With displayMode 1, rows whose item has at least one image show that image.
 * Any other mode, or an item with no images, shows the text, aligned by the item's position value.
 * A divider line shows only under the last item.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.AnswerSourceInfo;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

public class PreviewTextAdapter extends BaseRecyclerViewAdapter<AnswerSourceInfo, PreviewTextAdapter.ViewHolder> {
    private Context context;
    private int displayMode;

    public PreviewTextAdapter(Context context, List<AnswerSourceInfo> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, AnswerSourceInfo item) {
        bindText(holder, item);
    }

    protected void bindText(ViewHolder holder, AnswerSourceInfo item) {
        // The index comes from indexOf, so items that are equal all get the first match's index.
        // It only decides whether the divider shows.
        int position = data.indexOf(item);
        List<String> imgs = item.getImgs();
        if (displayMode == 1 && imgs != null && imgs.size() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            ImageLoader.load(context, imgs.get(0), holder.imageView, GlideOptions.getMaxSizeDefaultOptions());
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            // The 10dp padding is set only on the text branch.
            int padding = (int) DisplayUtil.dp2px(context.getResources(), 10);
            holder.previewContainer.setPadding(padding, padding, padding, padding);
            // Position 0 aligns left, 1 centres and 2 aligns right; any other value leaves the
            // gravity the view already had.
            if (item.getPosition() == 1) {
                holder.textView.setGravity(Gravity.CENTER);
            } else if (item.getPosition() == 0) {
                holder.textView.setGravity(Gravity.LEFT);
            } else if (item.getPosition() == 2) {
                holder.textView.setGravity(Gravity.RIGHT);
            }
            holder.textView.setText(item.getText());
        }
        if (position == (data.size() - 1)) {
            holder.recyclerLine.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_reading_preview_text, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Defaults to 0, which shows text. A new mode applies from the next bind, so rows already on
     * screen need a notify call to redraw.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public static class ViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {
        TextView textView;
        ImageView imageView;
        View recyclerLine;
        View previewContainer;
        public ViewHolder(View view) {
            super(view);
            textView = (TextView) getView(R.id.tv_text);
            imageView = (ImageView) getView(R.id.iv_text);
            recyclerLine = getView(R.id.recycler_line);
            previewContainer = getView(R.id.ll_recycler_preview);
        }
    }
}
