/*
 * Lists HjyInfo entries as single-text rows and reports which one was tapped. createItemViewHolder
 * inflates each row, and bindItem sets the name and a click handler. The handler passes the tapped
 * HjyInfo itself to HjyChooseItemClickListener rather than a position, so the caller needs no
 * index lookup.
 */
package com.elbevik.app.klxt.teacher.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;

import java.util.List;

public class HjyChooseTypeAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    public interface HjyChooseItemClickListener {
        void onItemClick(View view,HjyInfo info);
    }

    private HjyChooseTypeAdapter.HjyChooseItemClickListener listener;

    public HjyChooseTypeAdapter(Context context, List<HjyInfo> userList, HjyChooseTypeAdapter.HjyChooseItemClickListener listener) {
        super(userList);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object o) {
        // The casts assume the list holds only HjyInfo and the holder was built by
        // createItemViewHolder; anything else throws ClassCastException.
        bindItem((HjyChooseTypeAdapter.ViewHolder) holder, (HjyInfo) o);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemViewHolder(parent, i);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.account_recycler_item_choose_usertype, parent,false);
        return new ViewHolder(convertView);
    }

    protected void bindItem(final HjyChooseTypeAdapter.ViewHolder holder, final HjyInfo info) {
        holder.nameView.setText(info.getName());
        // Only the name text is clickable, not the whole row. The info is captured as final, so
        // each handler reports the item it was bound with, and rebinding a recycled holder
        // replaces the old handler.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v,info);
                }
            }
        });
    }

    public static class ViewHolder extends SparseArrayViewHolder {
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) getView(R.id.tv_name);
        }
    }
}
