/*
 * Shows three kinds of pickers on an Activity: a popup menu of InteractionType entries, a date
 * picker, and an options picker with up to three linked columns. The last two are built with the
 * pickerview library and share the same title, cancel and submit colours. The single- and
 * two-level option pickers forward to the three-level one, filling the unused columns with null
 * data, false cyclic flags and position 0. The three-level method then chooses the setPicker
 * overload from which lists are non-null.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.app.Activity;
import android.view.View;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.InteractionType;
import com.elbevik.app.klxt.teacher.common.widget.popwindow.MyPopupWindow;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerDialogs {

    public static void showPopupMenu(Activity context, View mine, List<InteractionType> types, final MyPopupWindow.OnclickListner listner) {
        // A null or empty list returns without showing anything.
        if(types == null || types.size() == 0){
            return;
        }
        // 按菜单项数量和名称长度计算弹窗宽度
        int typeslange = types.size();
        int charcount = 0;
        for (InteractionType type : types) {
            int count = StringUtils.getCharCount(type.getName());
            // Integer division halves the count, so a count of 5 gives 2 and adds nothing.
            int avgcount = count / 2;
            if(avgcount > 2){
                charcount += (avgcount - 2);
            }
        }
        // Width in dp is 70 per item plus 15 per extra unit. For example, two names counting 4 and
        // 10 halve to 2 and 5, adding 0 and 3, so the width is 70*2 + 3*15 = 185 dp, against a
        // fixed height of 36 dp.
        typeslange = 70 * typeslange + charcount * 15;
        final MyPopupWindow popup = new MyPopupWindow(context, DisplayUtil.dp2px(context, (float) typeslange), DisplayUtil.dp2px(context, 36.0f), types);
        popup.setAnimationStyle(R.style.CommonRightInRightOutAnimation);
        // The wrapped listener dismisses the popup before passing the clicked position to the
        // caller's listener.
        popup.show(mine, new MyPopupWindow.OnclickListner() {
            @Override
            public void onClick(int position) {
                popup.dismiss();
                listner.onClick(position);
            }
        });
        popup.update();
    }

    public static void showDatePicker(Activity context, String title, boolean cancelable, boolean cyclic, boolean[] type, Date date,
                                      int starty, int startm, int startd,
                                      int endy, int endm, int endd, com.bigkoo.pickerview.listener.OnTimeSelectListener ti){
        Calendar selectedDate = Calendar.getInstance();
        // date must not be null, since Calendar.setTime reads it.
        selectedDate.setTime(date);

        Calendar startDate = Calendar.getInstance();
        // Months arrive 1-based and Calendar counts from 0, so a startm of 3 becomes March. set
        // changes only year, month and day, so both bounds keep the time of day at which the
        // picker is opened.
        startDate.set(starty, startm - 1,  startd);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endy, endm - 1, endd);

        com.bigkoo.pickerview.view.TimePickerView picker = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, ti)
                .setTitleText(title)
                .setOutSideCancelable(cancelable)
                .isCenterLabel(true)
                .isCyclic(cyclic)
                .isDialog(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(type)
                .setTitleColor(AgreementTextUtils.getColor(context, R.color.common_color_666666))
                .setCancelColor(AgreementTextUtils.getColor(context, R.color.common_color_999999))
                .setSubmitColor(AgreementTextUtils.getColor(context, R.color.common_nav_action_color))
                .build();
        picker.show();
    }

    public static void showSingleOptionsPicker(Activity context, String title, boolean cancelable, boolean cyclic, int index,
                                               ArrayList<String> x, com.bigkoo.pickerview.listener.OnOptionsSelectListener ti){
        // Shows a single column: the second and third positions are 0 and no second- or
        // third-level data is passed.
        showTwoLevelOptionsPicker(context, title, cancelable, cyclic, false, index, 0, x, null, ti);
    }

    public static void showTwoLevelOptionsPicker(Activity context, String title, boolean cancelable, boolean cyclic, boolean cyclic2, int index, int two,
                                                 ArrayList<String> x,
                                                 ArrayList<ArrayList<String>> y,
                                                 com.bigkoo.pickerview.listener.OnOptionsSelectListener ti){

        showThreeLevelOptionsPicker(context, title, cancelable, cyclic, cyclic2, false, index, two, 0, x, y, null, ti);
    }

    public static void showThreeLevelOptionsPicker(Activity context, String title, boolean cancelable, boolean cyclic, boolean cyclic2, boolean cyclic3, int index, int two, int three,
                                                   ArrayList<String> x,
                                                   ArrayList<ArrayList<String>> y,
                                                   ArrayList<ArrayList<ArrayList<String>>> z,
                                                   com.bigkoo.pickerview.listener.OnOptionsSelectListener ti){

        com.bigkoo.pickerview.view.OptionsPickerView picker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, ti)
                .setTitleText(title)
                .setSelectOptions(index, two, three)
                .setOutSideCancelable(true)
                .isDialog(false)
                .setCyclic(cyclic, cyclic2, cyclic3)
                .setTitleColor(AgreementTextUtils.getColor(context, R.color.common_color_666666))
                .setCancelColor(AgreementTextUtils.getColor(context, R.color.common_color_999999))
                .setSubmitColor(AgreementTextUtils.getColor(context, R.color.common_nav_action_color))
                .build();
        // At most one branch runs: x alone gives one column, x with y gives two, and all three
        // lists give three. If x is null, or z is set while y is null, no data is set before show.
        if(x != null && y == null && z == null){
            picker.setPicker(x);
        }
        if(x != null && y != null && z == null){
            picker.setPicker(x, y);
        }
        if(x != null && y != null && z != null){
            picker.setPicker(x, y, z);
        }
        picker.show();
    }

}
