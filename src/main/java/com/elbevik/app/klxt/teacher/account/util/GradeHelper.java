/*
 * Maps grade codes and user type numbers to display grade names and avatar drawable ids.
 */
package com.elbevik.app.klxt.teacher.account.util;

import com.elbevik.app.klxt.teacher.account.R;

public class GradeHelper {
    public static String toGradeName(String grade) {
        String gradeName;
        // default shares the "1" branch, so any unlisted string, such as "7" or "", returns the
        // first-grade name. A null grade throws NullPointerException from the string switch.
        switch (grade) {
            default:
            case "1":
                gradeName = "一年级";
                break;
            case "2":
                gradeName = "二年级";
                break;
            case "3":
                gradeName = "三年级";
                break;
            case "4":
                gradeName = "四年级";
                break;
            case "5":
                gradeName = "五年级";
                break;
            case "6":
                gradeName = "六年级";
                break;
        }
        return gradeName;
    }

    public static int getDefaultAvatar(int type) {
        // Only type 0 gets user1; every other value, including negatives, gets user2.
        return (type == 0) ? R.drawable.account_porfile_user1 : R.drawable.account_porfile_user2;
    }

    public static int getAvatarByType(int type) {
        // Starts at 0, so types outside 1 to 6 (for example 0 or 7) return 0 rather than a
        // drawable id.
        int avatar = 0;

        if (type == 2 || type == 5 || type == 6) {
            avatar = R.drawable.account_porfile_user2;
        } else if (type == 1) {
            avatar = R.drawable.account_porfile_user4;
        } else if (type == 3 || type == 4) {
            avatar = R.drawable.account_porfile_user1;
        }

        return avatar;
    }
}
