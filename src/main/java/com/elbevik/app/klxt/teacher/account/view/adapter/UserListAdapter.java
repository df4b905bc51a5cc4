/*
 * Shows UserInfo accounts in the shared user row layout and lets each user's checked flag be
 * toggled in place. bindItem fills the avatar, name, type badge and school line, then wires two
 * handlers. The checked marker flips the flag on the UserInfo and rebinds every row. The row body
 * hands the whole UserInfo to a listener set through setOnItemClickListener. The adapter therefore
 * changes the caller's objects directly.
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
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;

import java.util.List;

public class UserListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Null until setOnItemClickListener runs, so until then row taps are ignored.
     */
    private UserItemClickListener listener;

    public UserListAdapter(Context context, List<UserInfo> userList) {
        super(userList);
        this.context = context;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object o) {
        // The casts assume the list holds only UserInfo and the holder came from
        // createItemViewHolder.
        bindItem((UserViewHolder) holder,(UserInfo) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void bindItem(final UserViewHolder holder, final UserInfo user) {
        ImageLoader.load(context, user.getAvatar(), holder.avatarView, GlideOptions.getAvatarOptions());
        {
            // A positive result is a drawable resource id shown right of the name; zero or below
            // means no badge.
            int typeIconRes = GradeHelper.getDefaultAvatar(user.getUserType());
            if (typeIconRes > 0) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, typeIconRes), null);
            } else {
                // Needed because holders are recycled and would otherwise keep the previous user's
                // badge.
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        holder.titleView.setText(user.getTrueName());

        {
            holder.descriptionView.setText(user.getSchoolName() + " " + user.getUserClassRoom());
        }

        // The visibility is recomputed on every bind, which is how the toggle below becomes
        // visible.
        holder.checkedLayout.setVisibility(user.isChecked() ? View.VISIBLE : View.GONE);
        holder.checkedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Changes the UserInfo held in the caller's list, so the state survives rebinding
                // and can be seen by whoever owns the list.
                user.setChecked(!user.isChecked());

                // Rebinds every row, not just this one, which reruns bindItem and sets the
                // marker's visibility from the new flag.
                notifyDataSetChanged();
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the captured UserInfo, so the listener gets the object itself, not a
                    // position.
                    listener.onItemClick(user);
                }
            }
        });
    }

    public void setOnItemClickListener(UserItemClickListener listener) {
        this.listener = listener;
    }

    public UserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the item root's layout params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.account_recycler_item_user, parent, false);
        return new UserViewHolder(convertView);
    }


    /**
     * Child views are looked up once per holder, so binding only assigns values.
     */
    static class UserViewHolder extends SparseArrayViewHolder {
        private View contentLayout;
        private CircleImageView avatarView;
        private TextView titleView;
        private TextView descriptionView;
        private LinearLayout checkedLayout;

        public UserViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.layout_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_account_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_account_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_account_description);
            checkedLayout = (LinearLayout) itemView.findViewById(R.id.layout_checked);
        }
    }

    public interface UserItemClickListener {
        void onItemClick(UserInfo userInfo);
    }
}
