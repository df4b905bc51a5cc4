/*
 * Turns a list of chapter groups into a two-level expandable list. Each group row shows the
 * group's chapter title, and each child row shows a sub-chapter title with a badge. The two count
 * methods tolerate null lists, but getGroup and getChild index straight into the lists, so
 * positions must stay within those counts. The subject type is fixed at construction and decides
 * whether child badges show a selection count or stay hidden. Rows are recycled through view
 * holders kept in each view's tag.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterGropInfo;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;

import java.util.List;

import q.rorbin.badgeview.Badge;

/**
 * Description: 章节Adapter
 */
public class ChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<BookChapterGropInfo> groups;
    private SubjectType subjectType;

    public ChapterAdapter(Context context, List<BookChapterGropInfo> groups, SubjectType subjectType) {
        this.context = context;
        this.groups = groups;
        this.subjectType = subjectType;
    }

    @Override
    public int getGroupCount() {
        // A null group list reports zero groups, so the list never asks for positions in it.
        return this.groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BookChapterGropInfo group = getGroup(groupPosition);
        // A group without a child list counts as having no children, so getChild is never called
        // for it.
        return (group == null || group.getChildrenListEx() == null) ? 0 : group.getChildrenListEx().size();
    }

    @Override
    public BookChapterGropInfo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public BookChapterInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildrenListEx().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from adding the two positions, so group 1 child 2 and group 2 child 1 both get
        // 3; hasStableIds returns false, so the list does not depend on them.
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gvh = null;
        // A new row is inflated against the parent without being attached, and its holder is
        // stored as the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_select_chapter, parent, false);
            gvh = new GroupViewHolder();
            gvh.titleView = (TextView) convertView.findViewById(R.id.tv_chapter);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        BookChapterGropInfo group = getGroup(groupPosition);
        gvh.titleView.setText(group.getChapter());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder cvh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_select_text, parent, false);
            cvh = new ChildViewHolder();
            cvh.titleView = (TextView) convertView.findViewById(R.id.tv_text);
            // The badge is created only when the row is first inflated and is anchored to the end
            // of the title; later binds only update or hide it.
            cvh.badgeView = UiUtil.createBadgeView(context, cvh.titleView, Gravity.END | Gravity.CENTER_VERTICAL, 0f, 0f, 3f, R.color.common_nav_action_color, R.color.white, 14, true, false, false, null);
            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }
        BookChapterInfo item = getChild(groupPosition, childPosition);
        cvh.titleView.setText(item.getChapter());
        // Only English shows a count, e.g. selectNum 2 shows "2". Every other case hides the badge
        // explicitly, so a count from a recycled row does not stay visible.
        if (subjectType == SubjectType.ENGLISH) {
            if (item.getSelectNum() > 0) {
                cvh.badgeView.setBadgeNumber(item.getSelectNum());
            } else {
                cvh.badgeView.hide(true);
            }
        } else {
            cvh.badgeView.hide(true);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title view of a recycled group row.
     */
    static class GroupViewHolder {
        TextView titleView;
    }

    /**
     * Caches the title and its badge for a recycled child row.
     */
    static class ChildViewHolder {
        TextView titleView;
        Badge badgeView;
    }

}
