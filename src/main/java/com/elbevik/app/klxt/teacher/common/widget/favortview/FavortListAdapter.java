/*
 * Builds the whole praise list as one styled string and writes it into a bound FavortListView.
 * setDatas stores the entries and a total count, and notifyDataSetChanged then assembles an
 * optional leading icon, each non-null name as a clickable span with commas between them, and a
 * colored suffix carrying totalCount. Name taps flow from FavortItemClickable through an inner
 * ISpanClick to the IFavortItemClickListener, which receives the tapped Praise and its index.
 * bindListView, usually reached through FavortListView.setAdapter, has to run before
 * notifyDataSetChanged.
 */
package com.elbevik.app.klxt.teacher.common.widget.favortview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.model.Praise;

import java.util.List;

/**
 * <p/>
 * 点赞列表Adapter
 * <p/>
 */
public class FavortListAdapter {
    private Context context;
    private List<Praise> datas;
    private FavortListView mListView;
    /**
     * Shown in the suffix instead of datas.size(), so it may differ from the number of names
     * listed.
     */
    private long totalCount;
    /**
     * Drawable resource id for the leading icon; a value of zero or below leaves the icon out.
     */
    private int drawable;
    private int nameColorResId;
    private int nameSelectColorResId;
    private int strColorResId;


    public FavortListAdapter(Context context, int drawable) {
        this.context = context;
        this.drawable = drawable;
        this.nameColorResId = R.color.common_color_ffa200;
        this.nameSelectColorResId = R.color.common_color_cccccc;
        this.strColorResId = R.color.common_color_333333;
    }

    public FavortListAdapter(Context context, int drawable, int nameColorResId, int nameSelectColorResId, int strColorResId) {
        this.context = context;
        this.drawable = drawable;
        this.nameColorResId = nameColorResId;
        this.nameSelectColorResId = nameSelectColorResId;
        this.strColorResId = strColorResId;
    }

    public List<Praise> getDatas() {
        return datas;
    }

    /**
     * Only stores the values; nothing is shown until notifyDataSetChanged is called.
     */
    public void setDatas(List<Praise> datas, long totalCount) {
        this.datas = datas;
        this.totalCount = totalCount;
    }

    public void bindListView(FavortListView favortListView) {
        this.mListView = favortListView;
    }

    public int getCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (datas != null && datas.size() > position) {
            return datas.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // With null or empty data the builder stays empty, so the view's text is cleared and no
        // count suffix appears.
        if (datas != null && datas.size() > 0) {
            if (drawable > 0) {
                SpannableString like = setImageSpan();
                sb.append(like);
            }
            for (int i = 0; i < datas.size(); i++) {
                final Praise item = datas.get(i);
                if (item != null) {
                    SpannableString sTemp = setClickableSpan(item, i);
                    sb.append(sTemp);
                    // The separator goes after every index but the last, so three names A, B, C
                    // give "A, B, C" before the suffix.
                    if (i != datas.size() - 1) {
                        SpannableString spaceColon = new SpannableString(", ");
                        sb.append(spaceColon);
                    }
                }
            }

            SpannableString spCount = setFavortCount();
            sb.append(spCount);
        }
        mListView.setText(sb);
        // A fresh movement method is installed on each rebuild, built with nameSelectColorResId
        // and a transparent color resource.
        CircleMovementMethod method = new CircleMovementMethod(context, nameSelectColorResId, R.color.transparent);
        mListView.setMovementMethod(method);
    }

    private SpannableString setFavortCount() {
        SpannableString spCount = new SpannableString(" 等" + totalCount + "人觉得很赞");
        spCount.setSpan(new ForegroundColorSpan(context.getResources().getColor(strColorResId)), 0, spCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spCount;
    }

    /**
     * 设置可点击的spannable String
     */
    private SpannableString setClickableSpan(final Praise item, int position) {
        SpannableString subItem = new SpannableString(item.getTrueName());
        // Each span's ISpanClick closes over its own Praise, so the listener gets that entry and
        // the index it had when the text was built.
        subItem.setSpan(new FavortItemClickable(context, new ISpanClick() {

            @Override
            public void onClick(int position) {
                if (mFavortItemClickListener != null) {
                    mFavortItemClickListener.onNameClick(item, position);
                }
            }
        }, position, nameColorResId), 0, subItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subItem;
    }

    private SpannableString setImageSpan() {
        // The string holds two spaces, but the image covers only the first, leaving the second as
        // a gap before the first name.
        SpannableString like = new SpannableString("  ");
        ImageSpan span = new ImageSpan(context, drawable, ImageSpan.ALIGN_BASELINE);
        like.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return like;
    }

    private IFavortItemClickListener mFavortItemClickListener;

    public void setOnFavortItemClickListener(IFavortItemClickListener l) {
        mFavortItemClickListener = l;
    }

    public interface IFavortItemClickListener {
        void onNameClick(Praise item, int position);
    }
}
