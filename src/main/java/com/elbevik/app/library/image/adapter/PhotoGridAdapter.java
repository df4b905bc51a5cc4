/*
 * Backs a photo grid whose optional first cell is a camera tile; every other cell shows one
 * ImageItem from a list the adapter holds itself. While the camera tile is shown, adapter
 * positions are one ahead of list indices, and getImage does the shift; listeners receive the
 * adapter position together with the item. Selection lives on the ImageItem objects: markSelected
 * and syncSelection set their flags by matching path or original path, then redraw so each cell's
 * checkmark and mask follow. Cell size is fixed at construction from the screen width divided by
 * the column count.
 */
package com.elbevik.app.library.image.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.util.glide.GlideOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片网格显示适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
    /**
     * The two view types keep the camera tile and image cells in separate recycling pools, so a
     * recycled view for an image cell carries a GridItemViewHolder tag.
     */
    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_IMAGE = 1;

    private GridItemListener listener;

    private boolean showCamera = true;
    /**
     * setCheckmarkVisible changes this without a redraw, so the change applies from the next
     * getView call onward.
     */
    private boolean showCheckmark = true;

    private ArrayList<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    final int itemSize;

    private boolean dirty;

    public PhotoGridAdapter(Context context, boolean showCamera, int columnNum) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        // Integer division of screen width by column count; for example, 1080 pixels over 4
        // columns gives 270. A columnNum of 0 throws ArithmeticException.
        itemSize = outSize.x / columnNum;
    }

    public void setCheckmarkVisible(boolean visible) {
        showCheckmark = visible;
    }

    public void setShowCamera(boolean isShow) {
        // Skips the redraw when the flag is unchanged. Toggling it changes getCount and shifts
        // every image position by one.
        if (showCamera == isShow) return;
        this.showCamera = isShow;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Marks exactly the items in imageList as selected; items absent from it, e.g. unselected in
     * the preview, are cleared. Items match by path or by original path, and grid items need a
     * non-null path.
     */
    public void markSelected(ArrayList<ImageItem> imageList) {
        if (imageList != null && images != null && images.size() > 0) {
            for (ImageItem currentImageItem : images) {
                // The inner loop runs over the whole selection even after a match, so the cost is
                // grid size times selection size.
                boolean selected = false;
                for (ImageItem selectedItem : imageList) {
                    if (currentImageItem != null && selectedItem != null) {
                        if (currentImageItem.getPath().equals(selectedItem.getPath()) ||
                                currentImageItem.getOriginalPath().equals(selectedItem.getOriginalPath())) {
                            selected = true;
                        }
                    }
                }
                if (currentImageItem != null) {
                    currentImageItem.setSelected(selected);
                }
            }
        }

        // Redraws even when imageList is null or the grid is empty.
        notifyDataSetChanged();
    }

    public void setImages(ArrayList<ImageItem> imageList) {
        if (imageList != null && imageList.size() > 0) {
            // Elements are copied into the adapter's own list, so later changes to imageList do
            // not reach the grid.
            images.clear();
            images.addAll(imageList);
        } else {
            images.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; edits to it show only after notifyDataSetChanged.
     */
    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void syncSelection(ImageItem imageItem) {
        for (ImageItem currentImageItem : images) {
            // An exception from any single item, such as a null path, is logged and the loop moves
            // on to the next item.
            try {
                if (currentImageItem != null) {
                    if (currentImageItem.getPath().equals(imageItem.getPath()) || imageItem.getOriginalPath().equals(currentImageItem.getOriginalPath())) {
                        // Every grid item that matches by path or by original path takes the
                        // argument's selected flag, so duplicates of one photo stay in step.
                        currentImageItem.setSelected(imageItem.isSelected());
                    }
                }
            } catch (Exception e) {
                Log.d("", android.util.Log.getStackTraceString(e));
            }
        }
        setDirty(true);
        notifyDataSetChanged();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while the camera tile is on, uses the camera type.
        return (showCamera && (position == 0)) ? VIEW_TYPE_CAMERA : VIEW_TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        // For example, 10 images with the camera tile shown give 11 cells.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ImageItem getImage(int i) {
        if (showCamera) {
            if (i == 0) {
                return null;
            }

            // With the camera tile on, position 3 maps to images.get(2); a position outside the
            // list throws IndexOutOfBoundsException.
            return images.get(i - 1);
        } else {
            return images.get(i);
        }
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        //拍照
        if (isShowCamera() && position == 0) {
            // The camera tile ignores the recycled view and inflates a fresh one on each call. It
            // is sized slightly under itemSize: 265 square for an itemSize of 270.
            View cameraView = inflater.inflate(R.layout.list_item_camera, viewGroup, false);
            cameraView.setLayoutParams(new AbsListView.LayoutParams(itemSize - 5, itemSize - 5));
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick(position);
                    }
                }
            });
            return cameraView;
        }

        GridItemViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_image, viewGroup, false);
            holder = new GridItemViewHolder(v);
        } else {
            // Recycled image cells carry the holder that the GridItemViewHolder constructor stored
            // as their tag.
            holder = (GridItemViewHolder) v.getTag();
        }

        if (holder != null) {
            // getImage applies the camera offset, so bind receives the item for this adapter
            // position.
            holder.bind(context, position, getImage(position), showCheckmark, dirty, itemSize, listener);
        }
        return v;
    }

    public void prependImage(ImageItem item) {
        // Inserting at index 0 places the item right after the camera tile (position 1 when the
        // tile is shown) and shifts every later position by one.
        images.add(0, item);
        notifyDataSetChanged();
    }

    public void setListener(GridItemListener listener) {
        this.listener = listener;
    }

    /**
     * Positions passed to these callbacks are adapter positions, which include the camera offset
     * while the tile is shown.
     */
    public interface GridItemListener {
        void onCheckmarkClick(int position, ImageItem imageItem);

        void onImageClick(int position, ImageItem imageItem);

        void onCameraClick(int position);
    }

    static class GridItemViewHolder {
        ImageView imageView;
        ImageView checkmarkView;
        View maskView;
        View checkmarkLayout;

        GridItemViewHolder(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.image);
            checkmarkView = (ImageView) rootView.findViewById(R.id.checkmark);
            maskView = rootView.findViewById(R.id.mask);
            checkmarkLayout = rootView.findViewById(R.id.ly_checkmark);
            rootView.setTag(this);
        }

        void bind(Context context, final int position, final ImageItem imageItem, boolean showCheckMark,
                  boolean dirty,
                  int itemSize,
                  final GridItemListener listener) {
            if (imageItem == null) {
                return;
            }

            // A selected item shows the selected checkmark plus the mask overlay; an unselected
            // one shows the default checkmark with the mask removed.
            if (showCheckMark) {
                checkmarkView.setVisibility(View.VISIBLE);
                if (imageItem.isSelected()) {
                    checkmarkView.setImageResource(R.drawable.btn_pic_sel);
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    checkmarkView.setImageResource(R.drawable.btn_pic_def);
                    maskView.setVisibility(View.GONE);
                }
            } else {
                checkmarkView.setVisibility(View.GONE);
            }
            File imageFile = new File(imageItem.getPath());
            // A path with no file on disk shows the no-picture drawable instead of loading.
            if (imageFile.exists()) {
                String url = imageFile.getPath().startsWith("http://") ? imageFile.getPath() : "file://" + imageFile.getPath();
                // Loads at itemSize on each side, so the decoded bitmap matches the cell.
                ImageLoader.load(context, url, imageView, GlideOptions.withOverrideSize(itemSize, itemSize));
            } else {
                imageView.setImageResource(R.drawable.imgscan_pictures_no);
            }

            // Listeners are set again on every bind, so a recycled cell reports its current
            // position and item rather than the ones it showed before.
            checkmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCheckmarkClick(position, imageItem);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, imageItem);
                    }
                }
            });
        }
    }
}
