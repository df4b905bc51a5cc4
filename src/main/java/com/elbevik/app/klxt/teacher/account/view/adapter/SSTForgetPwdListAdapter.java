/*
 * Shows SSTUserInfo accounts in the same row layout as the other user lists: avatar, name, school
 * and class line, and a checked marker. The adapter keeps its own reference to the list it hands
 * to the base adapter and reads the item count from it on every call. bindItem picks one of two
 * title formats from the school type and relationship. Taps go out through SSTItemClickListener as
 * the view and adapter position.
 */
package com.elbevik.app.klxt.teacher.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.util.GradeHelper;
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;

import java.util.List;

public class SSTForgetPwdListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private SSTItemClickListener listener;
    /**
     * The same list instance given to the base class; getItemCount reads its size directly, so it
     * must not be null.
     */
    private List<SSTUserInfo> userList;

    public SSTForgetPwdListAdapter(Context context, List<SSTUserInfo> userList,
                             SSTItemClickListener listener) {
        super(userList);
        this.userList = userList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object o) {
        // The casts assume the list holds only SSTUserInfo and the holder came from
        // createItemViewHolder.
        bindItem((SSTViewHolder) holder,(SSTUserInfo) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return userList.size();
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    protected void bindItem(final SSTViewHolder holder, SSTUserInfo user) {
        ImageLoader.load(context, user.getAvatar(), holder.avatarView, GlideOptions.getAvatarOptions());
        // The literal is the receiver of equals, so a null school type gives false instead of
        // throwing. On a match with a non-empty relationship, name X and relationship Y give the
        // title "X (Y)" with no type badge.
        if ("幼".equals(user.getSchoolType()) && !StringUtils.isEmpty(user.getRelationship())) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.titleView.setText(user.getTrueName()+" ("+user.getRelationship()+")");
        } else {
            // Uses getAvatarByType, not getDefaultAvatar as the other user lists do; a positive
            // result is a drawable id for a badge right of the name.
            int typeIconRes = GradeHelper.getAvatarByType(user.getUserType());
            if (typeIconRes > 0) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, typeIconRes), null);
            } else {
                // Clearing matters for recycled holders, which would otherwise keep the previous
                // user's badge.
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.titleView.setText(user.getTrueName());
        }

        // Plain concatenation, so a null school or class name shows as "null".
        holder.descriptionView.setText(user.getSchoolName() + " " + user.getClassName());

        holder.checkedLayout.setVisibility(user.isChecked() ? View.VISIBLE : View.GONE);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time so it follows item moves; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }


    public SSTViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.account_recycler_item_user, parent, false);
        return  new SSTViewHolder(convertView);
    }

    /**
     * Child views are looked up once per holder, so bindItem only assigns values.
     */
    static class  SSTViewHolder extends SparseArrayViewHolder {
        private View contentLayout;
        private CircleImageView avatarView;
        private TextView titleView;
        private TextView descriptionView;
        private LinearLayout checkedLayout;

        public  SSTViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.layout_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_account_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_account_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_account_description);
            checkedLayout = (LinearLayout) itemView.findViewById(R.id.layout_checked);
        }
    }

    public interface SSTItemClickListener {
        void onItemClick(View view,int pos);
    }
}
