/*
 * Binds each Message in the list passed to the constructor to an inflated row that shows a date
 * header, an optional image, a title and HTML content. bindData casts its arguments and hands off
 * to bindMessage, which reads the shared data list to compare a row with the one before it. Row
 * taps go to the listener set by setOnMessageClickListener, if one is set.
 */
package com.elbevik.app.klxt.teacher.message.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.text.HtmlTextHelper;
import com.elbevik.app.klxt.teacher.message.R;
import com.elbevik.app.klxt.teacher.message.model.Message;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseRecyclerViewAdapter<Message, MessageAdapter.ViewHolder> {

    private Context context;

    private OnMessageClickListener onMessageClickListener;

    @Override
    protected void bindData(ViewHolder viewHolder, Message item) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Message message = (Message) item;
        bindMessage(holder, message);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageAdapter(Context context, List<Message> data) {
        super(data);
        this.context = context;
    }

    public ViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView adds the row to its parent rather
        // than the inflater.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_recycler_item_message, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindMessage(final ViewHolder holder, final Message data) {
        // indexOf returns the first equal element, so if the list holds an equal message earlier,
        // that earlier index is used for both the date check and the click callback.
        int position = this.data.indexOf(data);
        // The first row always shows its date; a later row shows it only when isSameDay returns
        // true, which happens when its day part differs from the previous row's.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(isSameDay(data, this.data.get(position - 1)) ? View.VISIBLE : View.GONE);
        }
        holder.dateText.setText(data.getDate());
        if (data.hasImage()) {
            holder.picsImage.setVisibility(View.VISIBLE);
            ImageLoader.load(context, data.getImgUrl(), holder.picsImage, GlideOptions.getDefaultOptions());
        } else {
            holder.picsImage.setVisibility(View.GONE);
        }
        // Active messages hide the title; inactive ones show it, with a fixed default text when
        // the title is null or empty.
        holder.titleText.setVisibility(data.isActive() ? View.GONE : View.VISIBLE);
        if (!data.isActive()) {
            String title = TextUtils.isEmpty(data.getTitle()) ? "\u7cfb\u7edf\u6d88\u606f" : data.getTitle();
            holder.titleText.setText(title);
        }
        holder.contentText.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
        // Appending an empty string turns a null content into the text "null", but the line above
        // has already hidden the view in that case.
        HtmlTextHelper.setHtmlText(holder.contentText, data.getContent() + "");

        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    // position is the index computed when the row was bound, not the row's current
                    // adapter position.
                    onMessageClickListener.onMessageClick(position, data);
                }
            }
        });
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    /**
     * Compares the text before the first space of each createDate ("A B" gives "A") and returns
     * true when the two parts differ. A createDate with no space makes indexOf return -1, and
     * substring then throws.
     */
    private boolean isSameDay(Message m1, Message m2) {
        boolean isSameDay = m1.getCreateDate().substring(0, m1.getCreateDate().indexOf(" "))
                .equals(m2.getCreateDate().substring(0, m2.getCreateDate().indexOf(" ")));
        return !isSameDay;
    }

    public static class ViewHolder extends SparseArrayViewHolder {
        LinearLayout layoutRoot;
        TextView dateText;
        TextView titleText;
        TextView contentText;
        ImageView picsImage;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (LinearLayout) getView(R.id.layout_root);
            dateText = (TextView) getView(R.id.tv_date);
            titleText = (TextView) getView(R.id.tv_title);
            contentText = (TextView) getView(R.id.tv_content);
            picsImage = (ImageView) getView(R.id.iv_pics);
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(int position, Message message);
    }
}
