/*
 * Shows the teacher's homework list in a RecyclerView whose rows can be swiped to reveal a menu.
 * Each HomeWorkListInfo supplies an item view type, which picks the extra layout inflated into the
 * row's ViewStub when the holder is created: 1 for images, 2 for audio, 3 for video. During
 * binding, the same value picks the matching media bind step. Every row also gets shared header
 * data (date, type, time, description, classes and submit count), and clicks go to an optional
 * OnHomeWorkActionListener. A RecyclerViewSwipeManager tracks which rows are swiped open, and all
 * video rows share one VideoPlayerHelper.Builder.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.manager.RecyclerViewSwipeManager;
import com.daimajia.swipe.manager.SwipeItemManager;
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.text.HtmlTextHelper;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.video.manager.VideoManager;
import com.elbevik.app.library.video.b.VideoPlayerHelper;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListAdapter extends RecyclerSwipeAdapter<HomeWorkListAdapter.ViewHolder>
        implements SwipeAdapterInterface {

    /**
     * Tracks which rows' swipe layouts are open. Each bound row is registered with it at the end
     * of onBindViewHolder, and a tap on the swipe menu closes every open row through it.
     */
    protected SwipeItemManager swipeItemManager = new RecyclerViewSwipeManager(this);

    private Context context;
    private List<HomeWorkListInfo> homeWorkList;
    private OnHomeWorkActionListener actionListener;
    /**
     * Created once per adapter and passed to every setupPlayer call, so all video rows share this
     * one builder.
     */
    private final VideoPlayerHelper.Builder videoStateCache;

    public HomeWorkListAdapter(Context context, List<HomeWorkListInfo> homeWorkList) {
        this.context = context;
        this.homeWorkList = homeWorkList;
        this.videoStateCache = new VideoPlayerHelper.Builder();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return homeWorkList == null ? 0 : homeWorkList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself. Holders of type 1, 2 or 3 therefore only receive
        // items whose media bind matches the views inflated in onCreateViewHolder.
        if (homeWorkList.size() > 0) {
            return homeWorkList.get(position).getItemViewType();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_recycler_item_homework_list, parent, false);
        ViewHolder holder = new ViewHolder(itemView, viewType);

        // The stub is inflated exactly once per holder. RecyclerView reuses a holder only for
        // items of the same view type, so the media fields filled here stay valid. For any other
        // type the media fields stay null and no media bind runs.
        switch (viewType) {
            case 1:
                holder.stub.setLayoutResource(R.layout.homework_list_item_homework_image);
                View imageView = holder.stub.inflate();

                holder.imageRoot = imageView.findViewById(R.id.ll_trends_image_root);
                holder.imageView = (MultiImageView) imageView.findViewById(R.id.miv_trends_pic);
                break;
            case 2:
                holder.stub.setLayoutResource(R.layout.homework_list_item_homework_audio);
                View audioView = holder.stub.inflate();

                holder.audioRoot = audioView.findViewById(R.id.ll_trends_audio_root);
                holder.audioButton = (ImageButton) audioView.findViewById(R.id.ib_trends_audio_src);
                holder.audioLengthText = (TextView) audioView.findViewById(R.id.tv_trends_audio_length);
                break;
            case 3:
                holder.stub.setLayoutResource(R.layout.homework_list_item_homework_video);
                View videoView = holder.stub.inflate();

                holder.videoRoot = videoView.findViewById(R.id.fl_trends_video_root);
                holder.videoPlayer = (StandardVideoPlayer) videoView.findViewById(R.id.video_item_player);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeWorkListInfo info = homeWorkList.get(position);
        // Swipe settings are applied again on every bind: the menu pulls out beside the row, and a
        // tap on an open row closes it.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setClickToClose(true);
        holder.swipeLayout.setSwipeEnabled(true);

        // Common fields are bound first, then the media section chosen by the same type value used
        // when the holder was created.
        bindInfo(holder, info, position);

        switch (info.getItemViewType()) {
            case 1:
                bindImages(holder, info, position);
                break;
            case 2:
                bindAudio(holder, info, position);
                break;
            case 3:
                bindVideo(holder, info, position);
                break;
            default:
                break;
        }

        // These listeners capture the item and position as bound. They are replaced on every
        // rebind, so a recycled row never reports its earlier item.
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemClick(info, position);
                }
            }
        });

        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Open rows are closed before the callback, so this row does not stay swiped
                    // open while the do-work action runs. With no listener set, the tap does
                    // nothing at all.
                    swipeItemManager.removeShownLayouts(holder.swipeLayout);
                    swipeItemManager.closeAllItems();
                    actionListener.onDoWorkClick(info, position);
                }
            }
        });

        // Registers this row with the swipe manager under its position. The manager finds the
        // SwipeLayout through getSwipeLayoutResourceId.
        swipeItemManager.bindSwipeLayout(holder.itemView, position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which is also the view that ViewHolder stores as
        // swipeLayout.
        return R.id.swipe;
    }

    private void bindInfo(ViewHolder holder, HomeWorkListInfo info, int position) {
        // Date headers group consecutive items by day. The first row always shows one, and a later
        // row shows one only when its day differs from the row above, so grouping follows the list
        // order.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(isDifferentDate(info, homeWorkList.get(position - 1)) ? View.VISIBLE : View.GONE);
        }
        holder.dateText.setText(info.getDate());
        holder.typeText.setBackgroundResource(info.getTypeSrc());
        holder.typeText.setText(info.getTypeStr());
        holder.timeText.setText(info.getStateTime(context));
        // Concatenating with an empty string always passes a non-null String. A null description
        // becomes the text "null", but the next line hides the view, because TextUtils.isEmpty
        // treats null as empty.
        HtmlTextHelper.setHtmlText(holder.descriptionText, "" + info.getDescription());
        holder.descriptionText.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        bindClassAndSubmitCount(info, holder);

        hideDoWorkViews(info, holder);
    }

    private void bindImages(ViewHolder holder, HomeWorkListInfo info, int position) {
        // Visibility is set on both branches because a recycled holder may still carry an earlier
        // item's state.
        if (info.hasImages()) {
            final ArrayList<String> images = info.getImageList();
            holder.imageRoot.setVisibility(View.VISIBLE);
            holder.imageView.setList(images, images.size());
            holder.imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Here position is the tapped image's index inside the grid, not the row
                    // position. It reaches the listener together with the full image list.
                    if (actionListener != null) {
                        actionListener.onImageClick(images, position);
                    }
                }
            });
        } else {
            holder.imageRoot.setVisibility(View.GONE);
        }
    }

    private void bindVideo(ViewHolder holder, HomeWorkListInfo info, int position) {
        if (info.hasVideo()) {
            holder.videoRoot.setVisibility(View.VISIBLE);
            // The video URL is passed twice, together with the row position and ViewHolder.TAG.
            // The shared videoStateCache is handed in for every row.
            VideoManager.getInstance().setupPlayer(context, videoStateCache, holder.videoPlayer, info.getVideoUrl(), info.getVideoUrl(), position, ViewHolder.TAG);
        } else {
            holder.videoRoot.setVisibility(View.GONE);
        }
    }

    private void bindAudio(final ViewHolder holder, final HomeWorkListInfo info, final int position) {
        // The audio section shows only for homework that has audio and is not read homework;
        // otherwise it is hidden even when audio exists.
        if (info.hasAudio() && !info.isReadHomeWork()) {
            holder.audioRoot.setVisibility(View.VISIBLE);
            // The length label hides itself when the length string is null or empty.
            holder.audioLengthText.setVisibility(TextUtils.isEmpty(info.getAudioLen())
                    ? View.GONE : View.VISIBLE);
            holder.audioLengthText.setText(info.getAudioLen());
            holder.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAudioClick(info, position, holder.audioButton);
                }
            });
        } else {
            holder.audioRoot.setVisibility(View.GONE);
        }
    }

    private void bindClassAndSubmitCount(HomeWorkListInfo info, ViewHolder holder) {
        // Builds "submitted/joined" and colours the submitted part. For 12 submitted of 30 joined,
        // the text is "12/30", submitLength is 2, and characters 0 to 2 ("12") get the accent
        // colour.
        String submitStr = "" + info.getSubmitCount() + "/" + info.getJoinUserCount();
        int submitLength = String.valueOf(info.getSubmitCount()).length();
        if (!TextUtils.isEmpty(info.getClassNameList())) {
            holder.extraText.setVisibility(View.VISIBLE);
            // Class names arrive as one string and are split on a literal pipe. One name shows as
            // it is, two show as "A/B", and three or more show the first two followed by "...", so
            // "A|B|C" gives "A/B...".
            List<String> classNameList = StringUtils.splitToList(info.getClassNameList(), "\\|");
            if (classNameList.size() == 1) {
                holder.extraText.setText(classNameList.get(0));
            } else if (classNameList.size() == 2) {
                holder.extraText.setText(classNameList.get(0) + "/" + classNameList.get(1));
            } else {
                holder.extraText.setText(classNameList.get(0) + "/" + classNameList.get(1) + "...");
            }
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
        ScoreColorUtil.setSpanColor(submitStr, 0, submitLength, AgreementTextUtils.getColor(context, R.color.common_nav_action_color), holder.submitCountText);
    }

    /**
     * Both views are hidden for every item, whatever its data.
     */
    private void hideDoWorkViews(HomeWorkListInfo info, ViewHolder holder) {
        holder.scoreText.setVisibility(View.GONE);
        holder.doWorkText.setVisibility(View.GONE);
    }

    private boolean isDifferentDate(HomeWorkListInfo info, HomeWorkListInfo preInfo) {
        // Only the text before the first space of each create date is compared. For values of the
        // form "<day> <time>", two items from the same day at different times count as the same
        // date.
        String dateA = info.getCreateDate().substring(0, info.getCreateDate().indexOf(" "));
        String dateB = preInfo.getCreateDate().substring(0, preInfo.getCreateDate().indexOf(" "));

        return !dateA.equals(dateB);
    }

    /**
     * A non-negative score becomes its decimal text; a negative score becomes an empty string.
     */
    private SpannableString buildScoreText(HomeWorkListInfo info) {
        SpannableString scoreString;
        if (info.getScore() >= 0) {
            scoreString = new SpannableString("" + info.getScore());
        } else {
            scoreString = new SpannableString("");
        }
        int indexSmall = scoreString.toString().indexOf("");
        if (indexSmall > 0) {
            scoreString.setSpan(new AbsoluteSizeSpan(12, true), indexSmall, scoreString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return scoreString;
    }

    public void setActionListener(OnHomeWorkActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks for row taps, audio button taps, image taps and the swipe menu. onItemClick,
     * onAudioClick and onDoWorkClick receive the item and position captured at bind time, while
     * onImageClick gets the image list and the tapped image's index.
     */
    public interface OnHomeWorkActionListener {
        void onItemClick(HomeWorkListInfo item, int position);

        void onAudioClick(HomeWorkListInfo item, int position, ImageButton audioButton);

        void onImageClick(ArrayList<String> images, int position);

        void onDoWorkClick(HomeWorkListInfo item, int position);
    }

    /**
     * Holds the common row views, looked up in the constructor. It also holds media views, which
     * onCreateViewHolder fills after inflating the stub for types 1 to 3.
     */
    public static class ViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {
        /**
         * Passed to VideoManager.setupPlayer for every video row.
         */
        public static final String TAG = "TimeLineViewHolder";
        View layoutRoot;
        TextView dateText;
        TextView typeText;
        TextView timeText;
        TextView descriptionText;
        TextView extraText;
        TextView submitCountText;
        TextView scoreText;
        TextView doWorkText;
        ViewStub stub;

        View imageRoot;
        MultiImageView imageView;
        View videoRoot;
        StandardVideoPlayer videoPlayer;
        View audioRoot;
        ImageButton audioButton;
        TextView audioLengthText;

        SwipeLayout swipeLayout;
        View swipeMenu;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.layoutRoot = itemView.findViewById(R.id.layout_root);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.typeText = (TextView) itemView.findViewById(R.id.tv_type);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
            this.extraText = (TextView) itemView.findViewById(R.id.tv_extra);
            this.submitCountText = (TextView) itemView.findViewById(R.id.tv_submit_count);
            this.scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            this.doWorkText = (TextView) itemView.findViewById(R.id.tv_do_work);
            this.stub = (ViewStub) itemView.findViewById(R.id.viewStub);
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            this.swipeMenu = itemView.findViewById(R.id.layout_swipe_menu);
        }
    }
}
