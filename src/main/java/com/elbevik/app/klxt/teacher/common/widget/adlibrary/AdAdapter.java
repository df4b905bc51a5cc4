/*
 * Pages a list of ad entries in a ViewPager, one inflated image page per entry, loading each
 * entry's activity image. Taps report the page position and its entry to the listener given to
 * setOnItemClickListener. Each page's root view is both added to the container and returned as the
 * page key, so isViewFromObject compares by identity and destroyItem removes the key itself.
 */
package com.elbevik.app.klxt.teacher.common.widget.adlibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.model.ActivityADAtom;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.library.image.widget.SquaredImageView;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.List;

public class AdAdapter extends PagerAdapter {
    private Activity context;
    private OnItemClickListener onItemClickListener;
    private List<ActivityADAtom> advInfoListList;

    public AdAdapter(Activity context, List<ActivityADAtom> advInfoListList) {
        this.context = context;
        this.advInfoListList = advInfoListList;
    }

    @Override
    public int getCount() {
        return advInfoListList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // pos and advInfo are captured per page, so each click reports the entry that page was
        // built for.
        final int pos = position;
        final ActivityADAtom advInfo = advInfoListList.get(position);
        // Inflated without a parent, so the explicit match-parent params on addView are what make
        // each page fill the pager.
        View itemView = context.getLayoutInflater().inflate(R.layout.common_viewpager_item, null);
        SquaredImageView bt = (SquaredImageView) itemView.findViewById(R.id.simpleDraweeView);
        container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until a listener is set.
                if (null != onItemClickListener) {
                    onItemClickListener.onImageClick(pos, advInfo);
                }
            }
        });
        ImageLoader.load(context, advInfo.getActivityImage(), bt, GlideOptions.getColorPlaceholderOptions());
        return itemView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onImageClick(int position, ActivityADAtom advInfo);
    }
}
