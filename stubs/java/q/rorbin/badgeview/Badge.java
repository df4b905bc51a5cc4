/*
 * Declares the badge operations QBadgeView implements: callers configure a badge through the
 * setters and attach it to a view with bindTarget.
 */
package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview, not served): a number, a text or a dot
 * drawn over a target view. Only the members the app calls; setters return the badge for
 * chaining.
 */
public interface Badge {

    /**
     * A number above 0 is shown (99+ beyond 99 unless in exact mode); 0 hides the badge; below 0
     * shows a dot.
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * null hides the badge, "" shows a dot, other text is shown as is.
     */
    Badge setBadgeText(String badgeText);

    Badge setExactMode(boolean isExact);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /**
     * Gravity.TOP / BOTTOM / CENTER with START / END / CENTER; the default is top end.
     */
    Badge setBadgeGravity(int gravity);

    /**
     * Moves the badge from its corner towards the inside of the target.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    Badge bindTarget(View targetView);

    void hide(boolean animate);

    /**
     * Told when a dragged badge changes state; this stand-in does not drag, so it is only kept.
     */
    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
