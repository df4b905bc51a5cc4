/*
 * Builds a dialog from optional head, content and footer parts, each given as a layout id or a
 * ready view, inside the ll_content container of a shared layout. initView chooses one of three
 * modes. List mode puts DialogItemInfo rows in a ListView with the head as a list header. Grid
 * mode puts them in a GridView and adds the head and footer around it in ll_content. Plain mode
 * stacks head, content and footer. The setters only store values, so they must be called before
 * the view is created; setData is the exception, since it refreshes an adapter that already
 * exists.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elbevik.app.klxt.teacher.common.R;

import java.util.ArrayList;
import java.util.List;

public class CommonFragmentDialog extends BaseFragmentDialog {

    /**
     * INVALID marks an unset layout id, and getView returns null for it when no view was supplied.
     */
    private int headLayout = INVALID;
    private View headLayoutView;
    private int contentLayout = INVALID;
    private View contentLayoutView;
    private int footerLayout = INVALID;
    private View footerLayoutView;
    private int backgroundResource = INVALID;
    private boolean isListHolder = false;
    private boolean isGrideHolder = false;
    private int selectorId = INVALID;
    private int numColumns = 3;
    private BaseAdapter mAdapter;
    /**
     * A list owned by the dialog that setData copies into. The default adapters are built on this
     * same list, so clearing, refilling and notifying refreshes them.
     */
    private List<DialogItemInfo> data = new ArrayList<>();
    private DefulItemClickListener defulItemClickListener;
    /**
     * Used only in list mode. True puts the footer inside the ListView as a footer row; false
     * appends it below the list in ll_content.
     */
    private boolean isAddToList = true;

    public static CommonFragmentDialog newInstance() {
        Bundle bundle = new Bundle();
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.common_layout_dialog;
    }


    /**
     * initParams needs the dialog window, which exists only after super.onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    @Override
    public void initView(View view, BaseFragmentDialog dialog) {
        final LinearLayout llContent = view.findViewById(R.id.ll_content);
        if (backgroundResource != INVALID) {
            llContent.setBackgroundResource(backgroundResource);
        }
        // Each part is resolved once here. The content part is used only in plain mode.
        final View headView = getView(headLayout, headLayoutView);
        final View contentView = getView(contentLayout, contentLayoutView);
        final View footerView = getView(footerLayout, footerLayoutView);
        // List mode wins if both the list and grid flags are set.
        if (isListHolder) {
            ListView list = view.findViewById(R.id.dialog_list);
            list.setVisibility(View.VISIBLE);
            if (selectorId != INVALID) {
                list.setSelector(selectorId);
            }
            if (headView != null) {
                // A header view is not a child of the ListView when the base class wires clicks
                // after initView, so its clicks are wired explicitly here.
                list.addHeaderView(headView);
                assignClickListenerRecursively(headView);
            }
            if (footerView != null) {
                if (isAddToList) {
                    list.addFooterView(footerView);
                    assignClickListenerRecursively(footerView);
                } else {
                    // Added to ll_content, so the base class wires its clicks after initView.
                    llContent.addView(footerView, llContent.getChildCount());
                }
            }
            // An adapter passed through setAdapter is kept; otherwise a default adapter is built
            // over data.
            if (mAdapter == null) {
                mAdapter = new DialogListAdapter(getContext(), data);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (defulItemClickListener != null) {
                        int pos = i;
                        // Position i counts the header row, so it is shifted to a data index. With
                        // a header, tapping the first data row gives i = 1 and pos = 0.
                        if (getView(headLayout, headLayoutView) != null) {
                            pos = i - 1;
                        }
                        // The item is fetched at the unshifted position, so it matches the row
                        // that was tapped.
                        defulItemClickListener.onItemClick(pos, adapterView.getItemAtPosition(i), dialog);
                    }
                }
            });
            list.setAdapter(mAdapter);
        } else if (isGrideHolder) {
            GridView grideView = view.findViewById(R.id.dialog_gride);
            grideView.setVisibility(View.VISIBLE);
            if (selectorId != INVALID) {
                grideView.setSelector(selectorId);
            }
            grideView.setNumColumns(numColumns);
            grideView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            if (headView != null) {
                // Index 0 puts the head above the grid inside ll_content; the footer goes after
                // the last child.
                llContent.addView(headView, 0);
            }
            if (footerView != null) {
                llContent.addView(footerView, llContent.getChildCount());
            }
            if (mAdapter == null) {
                mAdapter = new DialogGridAdapter(getContext(), data);
            }
            grideView.setAdapter(mAdapter);
            grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (defulItemClickListener != null) {
                        // Grid mode adds no header rows, so i is already the data index.
                        defulItemClickListener.onItemClick(i, adapterView.getItemAtPosition(i), dialog);
                    }
                }
            });
        } else {
            // Plain mode adds the parts in the order head, content, footer, after whatever
            // ll_content already holds.
            if (headView != null) {
                llContent.addView(headView);
            }
            if (contentView != null) {
                llContent.addView(contentView);
            }
            if (footerView != null) {
                llContent.addView(footerView);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonNiceDialog);
    }

    public CommonFragmentDialog setHeadView(@LayoutRes int headLayout) {
        this.headLayout = headLayout;
        return this;
    }

    public CommonFragmentDialog setHeadView(View headLayoutView) {
        this.headLayoutView = headLayoutView;
        return this;
    }

    public CommonFragmentDialog setContentView(@LayoutRes int contentLayout) {
        this.contentLayout = contentLayout;
        return this;
    }

    public CommonFragmentDialog setContentView(View contentLayoutView) {
        this.contentLayoutView = contentLayoutView;
        return this;
    }

    public CommonFragmentDialog setFooterView(@LayoutRes int footerLayout) {
        this.footerLayout = footerLayout;
        return this;
    }

    public CommonFragmentDialog setFooterView(View footerLayoutView) {
        this.footerLayoutView = footerLayoutView;
        return this;
    }

    public CommonFragmentDialog setBackgroundResource(@DrawableRes int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    public CommonFragmentDialog setIsListHolder(boolean isListHolder) {
        this.isListHolder = isListHolder;
        return this;
    }

    public CommonFragmentDialog setIsGrideHolder(boolean isGrideHolder) {
        this.isGrideHolder = isGrideHolder;
        return this;
    }

    /**
     * Copies the caller's list rather than keeping it, so later changes to that list do not reach
     * the dialog. Passing null throws from addAll.
     */
    public CommonFragmentDialog setData(List<DialogItemInfo> data) {
        this.data.clear();
        this.data.addAll(data);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public CommonFragmentDialog setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        return this;
    }

    /**
     * A supplied adapter is used as is in both modes. setData then only notifies it, so it sees
     * new data only if it reads the same list.
     */
    public CommonFragmentDialog setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        return this;
    }


    public CommonFragmentDialog setDefulItemClickListener(DefulItemClickListener defulItemClickListener) {
        this.defulItemClickListener = defulItemClickListener;
        return this;
    }

    public CommonFragmentDialog setSelectorId(@DrawableRes int selectorId) {
        this.selectorId = selectorId;
        return this;
    }

    public CommonFragmentDialog setAddToList(boolean addToList) {
        isAddToList = addToList;
        return this;
    }

    /**
     * i is the data index (header-adjusted in list mode), and object is the adapter item at the
     * tapped row.
     */
    public interface DefulItemClickListener {
        void onItemClick(int i, Object object, BaseFragmentDialog dialog);
    }

}
