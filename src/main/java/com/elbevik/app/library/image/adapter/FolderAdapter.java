/*
 * Feeds a folder-picker list: row 0 is a synthetic entry covering every folder, with the summed
 * image count and the first folder's cover, and each later row shows one ImageFolder from the
 * list. Row positions are one ahead of folder indices, so getFolder maps a row back to its folder
 * and returns null for row 0. The chosen row is kept as an index and decides which row shows its
 * indicator. setFolders and setSelectedIndex both trigger a redraw.
 */
package com.elbevik.app.library.image.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.library.image.R;
import com.elbevik.app.library.image.model.ImageFolder;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.util.glide.GlideOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹适配器
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Cover edge in pixels, read from the folder_cover_size dimension; folder rows load their
     * covers at this square size.
     */
    int coverSize;
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * A row index, not a folder index, of the current choice; the default 0 is the all-images row.
     */
    int selectedIndex = 0;


    public FolderAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    public void setFolders(List<ImageFolder> folders) {
        // A non-empty list is kept by reference, not copied. An empty or null one clears whatever
        // list is held, which is the caller's own list if an earlier call stored it.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The folder list itself; callers that change it call notifyDataSetChanged.
     */
    public List<ImageFolder> getFolderList() {
        return folders;
    }

    @Override
    public int getCount() {
        // One extra row for the all-images entry, so an empty folder list still yields a count of
        // 1.
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ImageFolder getFolder(int i) {
        if (i == 0) return null;
        try {
            // Rows are shifted by one: row 3 reads folders.get(2). An index past the end is
            // caught, logged and yields null.
            return folders.get(i - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        FolderViewHolder folderViewHolder;

        if (v == null) {
            v = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            folderViewHolder = new FolderViewHolder(v);
        } else {
            // Recycled rows carry the holder that the FolderViewHolder constructor stored as their
            // tag.
            folderViewHolder = (FolderViewHolder) v.getTag();
        }

        if (folderViewHolder != null) {
            //第一项为全部照片
            if (i == 0) {
                folderViewHolder.nameView.setText(R.string.folder_all);
                folderViewHolder.pathView.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
                // Shows the total across all folders; for example, folders holding 3 and 5 images
                // give 8 followed by the photo unit.
                folderViewHolder.sizeView.setText(String.format("%d%s", countAllImages(), context.getResources().getString(R.string.photo_unit)));
                if (folders.size() > 0) {
                    ImageFolder imageFolder = folders.get(0);
                    String url = (imageFolder != null && imageFolder.getCover() != null) ? "file://" + imageFolder.getCover().getPath() : "";
                    ImageLoader.load(context, url, folderViewHolder.coverView, GlideOptions.centerCropOptions());
                }
            } else {
                folderViewHolder.bind(getFolder(i));
            }
            // INVISIBLE rather than GONE keeps the indicator's space, so rows stay aligned whether
            // or not they are selected.
            if (selectedIndex == i) {
                folderViewHolder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.indicatorView.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    private int countAllImages() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (ImageFolder imageFolder : folders) {
                count += imageFolder.getImages().size();
            }
        }
        return count;
    }

    public void setSelectedIndex(int i) {
        if (selectedIndex == i) {
            return;
        }

        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class FolderViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView pathView;
        TextView sizeView;
        ImageView indicatorView;

        FolderViewHolder(View rootView) {
            coverView = (ImageView) rootView.findViewById(R.id.cover);
            nameView = (TextView) rootView.findViewById(R.id.name);
            pathView = (TextView) rootView.findViewById(R.id.path);
            sizeView = (TextView) rootView.findViewById(R.id.size);
            indicatorView = (ImageView) rootView.findViewById(R.id.indicator);

            rootView.setTag(this);
        }

        void bind(ImageFolder folder) {
            // A null folder comes from getFolder for an out-of-range row; the row then keeps
            // whatever it showed before.
            if (folder == null) {
                return;
            }

            nameView.setText(folder.getName());
            try {
                // A failure while reading or setting the path is logged, and the remaining fields
                // are still filled.
                pathView.setText(folder.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (folder.getImages() != null) {
                sizeView.setText(String.format("%d%s", folder.getImages().size(), context.getResources().getString(R.string.photo_unit)));
            } else {
                // With no image list, the count shows an asterisk in place of a number.
                sizeView.setText("*" + context.getResources().getString(R.string.photo_unit));
            }
            if (folder.getCover() != null) {
                String url = "file://" + folder.getCover().getPath();
                ImageLoader.load(context, url, coverView, GlideOptions.withOverrideSize(coverSize, coverSize));
            } else {
                // A folder without a cover shows the fixed no-picture drawable instead of starting
                // a load.
                coverView.setImageResource(R.drawable.imgscan_pictures_no);
            }
        }
    }
}
