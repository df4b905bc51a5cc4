/*
 * Builds the three parts of a dialog (header, body text and button footer) as separate views for a
 * caller to assemble. Each method inflates a fresh layout with no parent, fills it from its
 * arguments and returns it, so the methods share no state and can be called in any order. The only
 * shared values are the context and a 25dp pixel size computed once in the constructor. Empty or
 * null strings leave whatever text the layouts already define.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;

public class DialogView {

    private Context context;
    /**
     * 25dp converted to pixels for the current display density, passed to
     * ClickUtil.createShapeDrawable when the ordinary footer style is built.
     */
    private int dp25;

    public DialogView(Context context) {
        this.context = context;
        dp25 = DisplayUtil.dp2px(context, 25.0F);
    }

    /**
     * 获取头布局
     *
     * @param isIconType      是否是icon而不是title
     * @param isCenterDisplay 是否居中显示
     */
    public View getHeaderView(boolean isIconType, String headerTitleStr, boolean isCenterDisplay, int iconPic) {
        View header = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // An icon header ignores headerTitleStr and a text header ignores iconPic; passing -1 as
        // iconPic keeps the image the layout defines.
        if (isIconType) {
            header = inflater.inflate(R.layout.common_dialog_header_title_image, null);
            if (iconPic != -1) {
                ImageView icon = (ImageView) header.findViewById(R.id.iv_icon);
                icon.setImageResource(iconPic);
            }
        } else {
            header = inflater.inflate(R.layout.common_dialog_header_title_text, null);
            // With an empty title, centering is not applied either, so the layout's default text
            // and gravity stay.
            if (!StringUtils.isEmpty(headerTitleStr)) {
                TextView title = (TextView) header.findViewById(R.id.title);
                if (isCenterDisplay) {
                    title.setGravity(Gravity.CENTER);
                }
                title.setText(headerTitleStr);
            }
        }
        return header;
    }

    /**
     * 获取中间内容
     */
    public View getContentView(String centerTextStr, boolean isCenterDisplay) {
        View content = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the XML root's layout_ attributes are dropped; the
        // caller must add the view to a container.
        content = inflater.inflate(R.layout.common_dialog_content_text, null);
        if (!StringUtils.isEmpty(centerTextStr)) {
            TextView body = (TextView) content.findViewById(R.id.tv_content);
            // Centered body text is also forced to 16sp, since setTextSize(int) uses scaled
            // pixels; both only happen when there is text.
            if (isCenterDisplay) {
                body.setTextSize(16);
                body.setGravity(Gravity.CENTER);
            }
            body.setText(centerTextStr);
        }
        return content;
    }

    /**
     * 获取底部View
     */
    public View getFooterView(boolean isOrdinaryStyle, boolean singleBtnType, boolean neutralBtn, String leftBtnContent, String rightBtnContent, String singleBtnContent) {
        View footer = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (isOrdinaryStyle) {
            footer = inflater.inflate(R.layout.common_dialog_footer_radius_button, null);
        } else {
            footer = inflater.inflate(R.layout.common_dialog_footer_nostyle_button, null);
        }
        // Button mapping: cancel_btn shows leftBtnContent, confirm_btn shows rightBtnContent and
        // neutral_btn shows singleBtnContent.
        final Button singleBtn = (Button) footer.findViewById(R.id.cancel_btn);
        final Button neutralBtnBtn = (Button) footer.findViewById(R.id.neutral_btn);
        final Button rightBtn = (Button) footer.findViewById(R.id.confirm_btn);
        if (isOrdinaryStyle) {// 普通类型
            GradientDrawable drawable = ClickUtil.createShapeDrawable(context, 1, dp25,
                    R.color.common_nav_action_color, R.color.common_nav_action_color);

            // In the ordinary style, hidden buttons become INVISIBLE so they keep their space, and
            // only the visible action button gets the shaped background; without neutralBtn the
            // visibility of all three stays as the layout sets it.
            if (neutralBtn) {
                rightBtn.setVisibility(View.INVISIBLE);
                singleBtn.setVisibility(View.INVISIBLE);
                neutralBtnBtn.setVisibility(View.VISIBLE);
                AgreementTextUtils.setBackground(neutralBtnBtn, drawable);
            } else {
                AgreementTextUtils.setBackground(rightBtn, drawable);
            }

        } else {// 默认样式
            // The default style uses GONE so hidden buttons free their space; for example,
            // neutralBtn false shows cancel and confirm and removes neutral.
            if (neutralBtn) {
                singleBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                neutralBtnBtn.setVisibility(View.VISIBLE);
            } else {
                singleBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                neutralBtnBtn.setVisibility(View.GONE);
            }
        }
        // Texts are applied whether or not the button is visible.
        if (!StringUtils.isEmpty(rightBtnContent)) {
            rightBtn.setText(rightBtnContent);
        }
        if (!StringUtils.isEmpty(leftBtnContent)) {
            singleBtn.setText(leftBtnContent);
        }
        if (!StringUtils.isEmpty(singleBtnContent)) {
            neutralBtnBtn.setText(singleBtnContent);
        }

        return footer;
    }
}
