/*
 * Renders homework notices as swipeable RecyclerView rows. Each row shows author, publish time,
 * description and view count, plus at most one media block chosen by the notice's item view type.
 * That type drives both creation, where a ViewStub is inflated once into the image, audio or video
 * layout, and binding, where the matching bind method fills it. Types other than 1, 2 and 3 leave
 * the stub uninflated and bind no media. A RecyclerViewSwipeManager tracks open rows, and clicks
 * are passed to an OnNoticeActionListener.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.manager.RecyclerViewSwipeManager;
import com.daimajia.swipe.manager.SwipeItemManager;
import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.text.HtmlTextHelper;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;
import com.elbevik.app.library.video.manager.VideoManager;
import com.elbevik.app.library.video.b.VideoPlayerHelper;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class WorkNoticeAdapter extends RecyclerSwipeAdapter<WorkNoticeAdapter.ViewHolder>
        implements SwipeAdapterInterface {

    private Context context;
    private List<HomeWorkListInfo> workList;
    /**
     * One builder shared by all video rows and handed to VideoManager on every video bind.
     */
    private final VideoPlayerHelper.Builder videoCache;
    /**
     * Fixed at construction. When false, rows cannot be swiped and unread notices get the yellow
     * background.
     */
    private boolean swipeEnabled;

    /**
     * 左右拉的方法类
     */
    protected SwipeItemManager swipeManager = new RecyclerViewSwipeManager(this);

    public WorkNoticeAdapter(Context context, List<HomeWorkListInfo> workList, boolean swipeEnabled) {

        this.context = context;
        this.workList = workList;
        this.swipeEnabled = swipeEnabled;
        videoCache = new VideoPlayerHelper.Builder();
    }

    @Override
    public int getItemCount() {
        return workList == null ? 0 : workList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the notice's own type, so the holder created for a row matches what
        // bindItemViewHolder later dispatches on.
        if (workList.size() > 0) {
            HomeWorkListInfo info = workList.get(position);
            return info.getItemViewType();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 获取左右拉的View
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id that ViewHolder looks up, so the swipe manager works on
        // the same view.
        return R.id.swipe;
    }

    /**
     * 创建对应的ViewHolder
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homework_recycler_item_homework_notice, parent, false);
        ViewHolder holder = new ViewHolder(itemView, viewType);

        final WorkNoticeAdapter.ViewHolder viewHolder = holder;
        // Each holder inflates its stub once, since a ViewStub can be inflated only one time. The
        // media fields for the other types stay null, so binding must use the same type.
        switch (viewType) {
            case 1: { // images
                viewHolder.viewStub.setLayoutResource(R.layout.homework_list_item_homework_image);
                View inflatedView = viewHolder.viewStub.inflate();
                viewHolder.imageRoot = inflatedView.findViewById(R.id.ll_trends_image_root);
                viewHolder.imageView = (MultiImageView) inflatedView.findViewById(R.id.miv_trends_pic);
            }
            break;
            case 2: { // audio
                viewHolder.viewStub.setLayoutResource(R.layout.homework_list_item_homework_audio);
                View inflatedView = viewHolder.viewStub.inflate();
                viewHolder.audioRoot = inflatedView.findViewById(R.id.ll_trends_audio_root);
                viewHolder.audioButton = (ImageButton) inflatedView.findViewById(R.id.ib_trends_audio_src);
                viewHolder.audioLength = (TextView) inflatedView.findViewById(R.id.tv_trends_audio_length);
            }
            break;
            case 3: // video
                viewHolder.viewStub.setLayoutResource(R.layout.homework_list_item_homework_video);
                View inflatedView = viewHolder.viewStub.inflate();
                viewHolder.videoRoot = inflatedView.findViewById(R.id.fl_trends_video_root);
                viewHolder.videoPlayer = (StandardVideoPlayer)
                        inflatedView.findViewById(R.id.video_item_player);
                break;
            default:
                break;
        }

        return holder;
    }

    public void bindItemViewHolder(final ViewHolder viewHolder, final int position) {

        final HomeWorkListInfo info = workList.get(position);

        // Swipe settings are applied on every bind; click-to-close lets a tap close an open row.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.setClickToClose(true);
        viewHolder.swipeLayout.setSwipeEnabled(swipeEnabled && true);

        // The date header shows on the first row and wherever the creation day differs from the
        // row above. For consecutive rows on the same day, only the first shows it.
        if (position == 0) {
            viewHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            HomeWorkListInfo parentInfo = workList.get(position - 1);
            viewHolder.dateView.setVisibility(isDifferentDate(info, parentInfo) ? View.VISIBLE : View.GONE);
        }
        viewHolder.dateView.setText(info.getDate());

        // Unread notices are highlighted only when swiping is off. Every other case uses the
        // normal background, which also resets recycled rows.
        if (!swipeEnabled && !info.isRead()) {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.common_rect_cornor_yellow_bg);
        } else {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.homework_list_item_common_new_bg);
        }
        viewHolder.nameView.setText(info.getTrueName());

        // Keeps the text from the sixth character up to the last colon: a value shaped like
        // YYYY-MM-DD hh:mm:ss gives MM-DD hh:mm. The begin date must have a colon at index 5 or
        // later, or substring throws.
        String title = info.getBeginDate().substring(5,info.getBeginDate().lastIndexOf(":"));
        if(info.isToPublishWork()){
            // Notices not yet published show the time wrapped as "将于 … 发布" instead of the bare
            // time.
            title = "将于" + title + "发布";
        }
        viewHolder.timeView.setText(title);

        // The empty-string prefix turns a null description into the text "null". The next line
        // then hides the view, because TextUtils.isEmpty treats null as empty.
        HtmlTextHelper.setHtmlText(viewHolder.descriptionView, "" + info.getDescription());

        viewHolder.descriptionView.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);

        // Shows the browse count over joined users followed by 已浏览, so 8 of 25 gives "8/25已浏览".
        viewHolder.browseView.setText(info.getBrowseCount() + "/" + info.getJoinUserCount() + "已浏览");

        viewHolder.publishView.setVisibility(info.isToPublishWork() ? View.VISIBLE : View.GONE);

        viewHolder.publishView.setText("待发布");

        // With an empty avatar no load is started and the image is cleared, so a recycled row
        // does not keep the previous user's picture.
        if (!TextUtils.isEmpty(info.getUserAvatar())) {
            ImageLoader.load(context, info.getUserAvatar(), viewHolder.avatar, GlideOptions.getAvatarOptions());
        } else {
            viewHolder.avatar.setImageDrawable(null);
        }

        // Dispatches on the same type used in createItemViewHolder, so the media fields each
        // branch touches were set when the holder was made.
        switch (info.getItemViewType()) {
            case 2:
                bindAudio(viewHolder, info, position);
                break;
            case 1:
                bindImages(viewHolder, info);
                break;
            case 3:
                bindVideo(viewHolder, info, position);
                break;
        }
        // This handler calls the listener without a null check, so one must be set before a row
        // can be clicked.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(info, position);
            }
        });

        viewHolder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Open layouts are closed before the callback, so the row is not left open
                    // after the menu action.
                    swipeManager.removeShownLayouts(viewHolder.swipeLayout);
                    swipeManager.closeAllItems();
                    listener.onMenuClick(info, position);
                }
            }
        });

        // Registered last, so the swipe manager tracks this row's SwipeLayout under its current
        // position.
        swipeManager.bindSwipeLayout(viewHolder.itemView, position);
    }

    /**
     * Holds views from the common notice layout, looked up once through the base holder's getView.
     * createItemViewHolder fills only the media fields for the type the holder was made for.
     */
    public static class ViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {

        /**
         * Passed to VideoManager as the tag for players set up from these rows.
         */
        public static final String TAG = "WorkNoticeViewHolder";
        LinearLayout rootLayout;
        CircleImageView avatar;
        TextView dateView;
        TextView nameView;
        TextView timeView;
        TextView descriptionView;
        TextView browseView;
        TextView publishView;
        ViewStub viewStub;
        View imageRoot;
        MultiImageView imageView;
        View videoRoot;
        StandardVideoPlayer videoPlayer;
        View audioRoot;
        ImageButton audioButton;
        TextView audioLength;

        SwipeLayout swipeLayout;
        View swipeMenu;


        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            rootLayout = (LinearLayout) getView(R.id.layout_root);
            avatar = (CircleImageView) getView(R.id.iv_head);
            dateView = (TextView) getView(R.id.tv_date);
            nameView = (TextView) getView(R.id.tv_name);
            timeView = (TextView) getView(R.id.tv_time);
            descriptionView = (TextView) getView(R.id.tv_description);
            browseView = (TextView) getView(R.id.tv_browse);
            publishView = (TextView) getView(R.id.tv_to_publish);
            viewStub = (ViewStub) getView(R.id.viewStub);
            swipeLayout = (SwipeLayout) getView(R.id.swipe);
            swipeMenu = getView(R.id.layout_swipe_menu);
        }
    }

    private void bindImages(ViewHolder viewHolder, final HomeWorkListInfo info) {
        // The image block is hidden when the notice has no images, even though its type asked for
        // the image layout.
        if (info.hasImages()) {
            final ArrayList<String> imageList = info.getImageList();
            viewHolder.imageRoot.setVisibility(View.VISIBLE);
            // The count passed is the full list size, so every image is shown.
            viewHolder.imageView.setList(imageList, imageList.size());
            viewHolder.imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (listener != null) {
                        // Reports the image list and the index of the tapped image, not the row
                        // position.
                        listener.onImageClick(imageList, position);
                    }
                }
            });
        } else {
            viewHolder.imageRoot.setVisibility(View.GONE);
        }
    }

    private void bindAudio(final ViewHolder viewHolder, final HomeWorkListInfo info, final int position) {
        if (info.hasAudio()) {
            viewHolder.audioRoot.setVisibility(View.VISIBLE);
            // The length label is hidden when the notice has no audio length text.
            viewHolder.audioLength.setVisibility(!TextUtils.isEmpty(info.getAudioLen()) ? View.VISIBLE : View.GONE);
            viewHolder.audioLength.setText(info.getAudioLen());
            viewHolder.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the button itself along with the notice and row position; the
                    // listener is not checked for null here.
                    listener.onAudioClick(info, position, viewHolder.audioButton);
                }
            });
        } else {
            viewHolder.audioRoot.setVisibility(View.GONE);
        }
    }

    private void bindVideo(ViewHolder viewHolder, final HomeWorkListInfo info, final int position) {
        if (info.hasVideo()) {
            viewHolder.videoRoot.setVisibility(View.VISIBLE);
            // The video URL fills two argument slots, along with the row position and the holder
            // tag; setup runs on every bind.
            VideoManager.getInstance().setupPlayer(context, videoCache, viewHolder.videoPlayer,
                    info.getVideoUrl(), info.getVideoUrl(), position, ViewHolder.TAG);
        } else {
            viewHolder.videoRoot.setVisibility(View.GONE);
        }
    }

    private boolean isDifferentDate(HomeWorkListInfo info, HomeWorkListInfo parentInfo) {
        // Compares only the part before the first space, so for values shaped like YYYY-MM-DD
        // hh:mm, two times on the same day count as equal. Each create date must contain a space,
        // or substring with index -1 throws.
        String date1 = info.getCreateDate().substring(0, info.getCreateDate().indexOf(" "));
        String date2 = parentInfo.getCreateDate().substring(0, parentInfo.getCreateDate().indexOf(" "));
        return !date1.equals(date2);
    }

    /**
     * Set through setListener; the menu and image handlers ignore clicks while it is null.
     */
    private OnNoticeActionListener listener;

    public void setListener(OnNoticeActionListener listener) {
        this.listener = listener;
    }

    public interface OnNoticeActionListener {

        void onItemClick(HomeWorkListInfo info, int position);

        void onMenuClick(HomeWorkListInfo info, int position);

        void onAudioClick(HomeWorkListInfo info, int position, ImageButton audioButton);

        void onImageClick(ArrayList<String> imageList, int position);
    }
}
