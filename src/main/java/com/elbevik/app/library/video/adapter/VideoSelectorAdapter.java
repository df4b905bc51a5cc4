/*
 * Feeds a RecyclerView grid of local videos, with an optional camera cell at adapter position 0
 * that shifts every video row down by one. getItemViewType picks the holder type, and
 * onBindViewHolder fills a video row with its thumbnail, its duration and its checkbox state from
 * the VideoInfo. Clicks go to the one OnItemActionListener, with a list index for video rows and
 * the adapter position for the camera cell. The adapter keeps the list it was given rather than
 * its own copy; setVideos refills that same list and then rebinds every row.
 */
package com.elbevik.app.library.video.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.util.glide.GlideOptions;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.video.R;
import com.elbevik.app.library.video.model.VideoInfo;

import java.util.ArrayList;

public class VideoSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same object as the constructor argument and the return value of getVideos, so setVideos
     * clearing and refilling it also changes the caller's list.
     */
    private ArrayList<VideoInfo> videos;
    private boolean selectMode;
    private boolean showCamera;
    private Context context;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_VIDEO = 2;
    final int spacing;

    public VideoSelectorAdapter(Context context, ArrayList<VideoInfo> videos, boolean showCamera, int columnNum, boolean selectMode, int spacing) {
        this.context = context;
        this.showCamera = showCamera;
        this.selectMode = selectMode;
        this.spacing = spacing;
        this.videos = videos;
        // Cell width is the full display width split evenly by the column count, e.g. 1080 px / 3
        // = 360; a columnNum of 0 throws ArithmeticException from the integer division.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        this.itemWidth = size.x / columnNum;

    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 can be the camera cell, and only while showCamera is set; every
        // other position is a video.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_CAMERA) {
            View cameraItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_camera, parent, false);
            holder = new CameraViewHolder(cameraItemView);
        } else {
            View videoItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_checked_video, parent, false);
            holder = new VideoViewHolder(videoItemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            ((CameraViewHolder) holder).containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // Reports the adapter position, which is always 0 here because only that
                        // position gets this view type.
                        itemListener.onCameraClick(position);
                    }
                }
            });
        } else {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // Converts the adapter position to a list index: with the camera cell, position 3
            // becomes index 2. It is captured as final, so both click listeners below report the
            // index from this bind.
            final int videoPosition = showCamera ? position - 1 : position;
            final VideoInfo videoInfo = videos.get(videoPosition);
            String videoPath = videoInfo.getPath();
            String thumbPath = videoInfo.getThumbPath();

            // TextUtils.isEmpty treats null and "" alike, so a video without a thumbnail path
            // loads its own file path instead.
            ImageLoader.load(context, TextUtils.isEmpty(thumbPath) ? videoPath : thumbPath, videoViewHolder.thumbnailImage, GlideOptions.centerCropOptions());

            videoViewHolder.durationText.setText(DateUtil.formatDuration(videoInfo.getDuration()));
            // The check area is shown only in select mode, so onItemCheck can only fire there.
            videoViewHolder.checkLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // The adapter never changes isSelect itself; the box reflects a change only after the
            // listener updates the model and the row is bound again.
            videoViewHolder.checkBox.setChecked(videoInfo.isSelect());

            videoViewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemCheck(videoPosition, videoInfo);
                    }
                }
            });

            videoViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a tap on the row body does nothing; only the check area
                    // reacts.
                    if (selectMode) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(videoPosition, videoInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera cell, e.g. 5 videos give 6 items.
        return showCamera ? videos.size() + 1 : videos.size();
    }

    /**
     * 摄像头holder
     */

    static class CameraViewHolder extends RecyclerView.ViewHolder {

        View containerView;
        TextView cameraText;

        public CameraViewHolder(View itemView) {
            super(itemView);
            containerView = itemView;
            cameraText = (TextView) itemView.findViewById(R.id.tv_camera);
            // The label is set in code here, so it replaces any text the layout gives this view.
            cameraText.setText("拍摄");
        }
    }

    /**
     * 视频选择item布局
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        View containerView;
        View durationLayout;
        TextView durationText;
        CheckBox checkBox;
        ImageView thumbnailImage;
        View checkLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            containerView = itemView;
            durationLayout = itemView.findViewById(R.id.ll_video_duration);
            checkLayout = itemView.findViewById(R.id.ll_video_check);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_video_check);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.iv_video_thumbnail);
        }
    }

    /**
     * onItemClick and onItemCheck get the index into the video list, not the adapter position;
     * onCameraClick gets the adapter position.
     */
    public interface OnItemActionListener {
        void onItemClick(int position, VideoInfo videoInfo);

        void onCameraClick(int position);

        void onItemCheck(int position, VideoInfo videoInfo);
    }

    private OnItemActionListener itemListener;

    final int itemWidth;


    /**
     * A null or empty argument just empties the list; any other list has its items copied into the
     * held list, and then every row is rebound.
     */
    public void setVideos(ArrayList<VideoInfo> videos) {
        if (videos != null && videos.size() > 0) {
            this.videos.clear();
            this.videos.addAll(videos);
        } else{
            this.videos.clear();
        }
        notifyDataSetChanged();
    }

    public ArrayList<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * Builds a new list each call, in list order, holding the videos whose isSelect is true; it is
     * empty, never null, when nothing is selected.
     */
    public ArrayList<VideoInfo> getSelectedVideos() {
        ArrayList<VideoInfo> selectedVideos = new ArrayList<>();
        if (videos != null && videos.size() > 0) {
            for (VideoInfo video : videos) {
                if (video.isSelect()) {
                    selectedVideos.add(video);
                }
            }
        }
        return selectedVideos;
    }

    /**
     * May be null or cleared again; every click handler checks for null before calling it.
     */
    public void setOnItemActionListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }
}
