/*
 * A plain Serializable holder. ClassSelectPresenterImpl fills code and name, sets checked for
 * classes chosen before, and maps an item back to its class by code. selClassStudents is filled
 * only once a class's students are loaded.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * One choosable entry of a picker (a grade, a class, a score page): its code and shown name,
 * whether it is checked, a count, and for a class the students loaded for it.
 */
public class WinChoosableItem implements Serializable {

    /**
     * The key items are matched on; ClassSelectPresenterImpl compares it with a class's virtual
     * class code.
     */
    private String code;
    private String name;
    private boolean checked;
    private int count;
    private List<SelClassStudent> selClassStudents;

    /**
     * Unchecks every item of the list.
     */
    public static void clearAttendanceChooseItemsCheck(List<WinChoosableItem> items) {
        // A null list is a no-op.
        if (items == null) {
            return;
        }
        for (WinChoosableItem item : items) {
            item.setChecked(false);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SelClassStudent> getSelClassStudents() {
        return selClassStudents;
    }

    public void setSelClassStudents(List<SelClassStudent> selClassStudents) {
        this.selClassStudents = selClassStudents;
    }

    /**
     * Whether the class's students have been loaded (at least one).
     */
    public boolean hasSelectStudent() {
        // False both for a null list and for an empty one.
        return selClassStudents != null && selClassStudents.size() > 0;
    }
}
