/*
 * Shows a list of UserInfo accounts as RecyclerView rows, each with an avatar, a name with an
 * optional type badge, a school and classroom line, and a checked marker. createItemViewHolder
 * inflates each row and bindItem fills it when the base adapter's bindData hook runs. Taps go back
 * through ForgetPwdItemClickListener as the view and adapter position. The caller decides what a
 * tap selects.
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

public class ForgetPwdListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Set once in the constructor and may be null, in which case row taps do nothing.
     */
    private ForgetPwdItemClickListener listener;

    public ForgetPwdListAdapter(Context context, List<UserInfo> userList,
                             ForgetPwdItemClickListener listener) {
        super(userList);

        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object o) {
        // The casts assume the holder came from createItemViewHolder and the list holds only
        // UserInfo; any other item type throws ClassCastException here.
        bindItem((ForgetPwdViewHolder) holder, (UserInfo) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void bindItem(final ForgetPwdViewHolder holder, UserInfo user) {
        {
            ImageLoader.load(context, user.getAvatar(), holder.avatarView, GlideOptions.getAvatarOptions());
           {
                // A positive result is a drawable resource id drawn to the right of the name; zero
                // or below means the user gets no badge.
                int typeIconRes = GradeHelper.getDefaultAvatar(user.getUserType());
                if (typeIconRes > 0) {
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, typeIconRes), null);
                } else {
                    // Clearing is needed because holders are recycled: without it a row could keep
                    // the badge of the user it showed before.
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            holder.titleView.setText(user.getTrueName());

            {
                // Built by plain concatenation, so a null school or classroom shows up as the text
                // "null".
                holder.descriptionView.setText(user.getSchoolName() + " " + user.getUserClassRoom());
            }

            // GONE rather than INVISIBLE, so an unchecked row also gives up the marker's space.
            holder.checkedLayout.setVisibility(user.isChecked() ? View.VISIBLE : View.GONE);

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind, so it
                        // stays right after items move; it can be RecyclerView.NO_POSITION (-1)
                        // while the row is being removed.
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }


    public  ForgetPwdViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the item root's layout params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.account_recycler_item_user, parent, false);
        return  new ForgetPwdViewHolder(convertView);
    }

    /**
     * Each child view is looked up once when the holder is created, so binding only sets values on
     * cached references.
     */
    static class  ForgetPwdViewHolder extends SparseArrayViewHolder {
        private View contentLayout;
        private CircleImageView avatarView;
        private TextView titleView;
        private TextView descriptionView;
        private LinearLayout checkedLayout;

        public  ForgetPwdViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.layout_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_account_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_account_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_account_description);
            checkedLayout = (LinearLayout) itemView.findViewById(R.id.layout_checked);
        }
    }

    public interface ForgetPwdItemClickListener {
        void onItemClick(View view,int pos);
    }
}
