/*
 * Gives callers a fluent builder around a single ShareRequest and two ways to use it. share sends
 * the stored content straight to one platform through a handler from ShareHandlerFactory. show
 * inflates a bottom-sheet dialog whose platform entries are shown or hidden, and given icons,
 * according to the stored content. A tap on an entry reports that platform's value to the listener
 * through onProgress and closes the dialog; show never calls share itself. Because the request is
 * reused, each share or show sees the latest values set.
 */
package com.elbevik.app.component.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.component.R;
import com.elbevik.app.component.share.dialog.ShareDialog;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.component.share.request.ShareRequest;

/**
 * Builds one share request: set the activity, content and listener, then call share or show. Each
 * set-call replaces the earlier value.
 */
public class ShareManager {

    public ShareManager() {
    }

    /**
     * One request per manager. Each handler built in share reads the activity and the listener
     * from it when it is constructed.
     */
    private final ShareRequest request = new ShareRequest();

    public ShareManager setActivity(Activity activity) {
        this.request.setActivity(activity);
        return this;
    }

    public ShareManager setContent(ShareContent content) {
        // The content is stored through the request's setCallback and read back with getCallback
        // in share and show.
        this.request.setCallback(content);
        return this;
    }

    public ShareManager setListener(ShareListener listener) {
        this.request.setListener(listener);
        return this;
    }

    /**
     * 按平台直接分享当前内容
     */
    public void share(int platform) {
        // An unknown platform value gives no handler, so nothing is shared and the listener hears
        // nothing.
        ShareHandler shareHandler = ShareHandlerFactory.create(platform, request);
        if (shareHandler == null) {
            return;
        }
        // share must run before doShare so the media is attached first. Null content is ignored
        // there.
        shareHandler.share(request.getCallback());
        shareHandler.doShare();
    }

    // ---------------------------------dialog show and share

    public void show() {

        // Nothing is shown without a live activity, because the activity is needed to inflate the
        // layout and to own the dialog.
        if (request.getActivity() == null || request.getActivity().isFinishing()) {
            return;
        }

        // The content is read once here, and the visibility flags and icon resources below come
        // from it, so it must be set before show is called.
        final ShareContent content = request.getCallback();

        // Inflated with a null parent because the view is handed to the dialog builder below as
        // its content.
        final View mBottomSheet = LayoutInflater.from(request.getActivity()).inflate(R.layout.share_dialog_task_share, null);

        TextView mTvWeChat = mBottomSheet.findViewById(R.id.tv_wechat);
        mTvWeChat.setVisibility(content.getIsShowWechat() ? View.VISIBLE : View.GONE);
        // The arguments are start, top, end and bottom, so the icon sits above the label; 0 means
        // no drawable on the other sides.
        mTvWeChat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, content.getWeChatDrawable(), 0, 0);

        final TextView mTvWeChatFriends = mBottomSheet.findViewById(R.id.tv_wechat_friends);
        mTvWeChatFriends.setVisibility(content.getIsShowWechatFriends() ? View.VISIBLE : View.GONE);
        mTvWeChatFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(0, content.getWeChatFriendsDrawable(), 0, 0);

        final TextView mTvQqZone = mBottomSheet.findViewById(R.id.tv_qqzone);
        mTvQqZone.setVisibility(content.getIsShowQqzone() ? View.VISIBLE : View.GONE);
        mTvQqZone.setCompoundDrawablesRelativeWithIntrinsicBounds(0, content.getQqZoneDrawable(), 0, 0);

        final TextView mTvQq = mBottomSheet.findViewById(R.id.tv_qq);
        mTvQq.setVisibility(content.getIsShowQq() ? View.VISIBLE : View.GONE);
        mTvQq.setCompoundDrawablesRelativeWithIntrinsicBounds(0, content.getQqDrawable(), 0, 0);

        final ShareDialog dialog = new ShareDialog.Builder(request.getActivity())
                .setContentView(mBottomSheet)
                .setWidthMatchParent()
                .setWindowAnimations(R.style.share_bottomInBottomOut_animation)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .show();

        // Cancel only closes the dialog and sends no event to the listener.
        dialog.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setClickListener(R.id.tv_wechat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request.getListener() != null) {
                    // Only onProgress is called, with the WEIXIN value; this dialog creates no
                    // handler and starts no share itself.
                    request.getListener().onProgress(SharePlatform.WEIXIN.getValue());
                }
                dialog.dismiss();
            }
        });

        dialog.setClickListener(R.id.tv_wechat_friends, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request.getListener() != null) {
                    // The friends entry reports the WEIXIN_CIRCLE value, which ShareHandlerFactory
                    // maps to its circle handler.
                    request.getListener().onProgress(SharePlatform.WEIXIN_CIRCLE.getValue());
                }
                dialog.dismiss();
            }
        });

        dialog.setClickListener(R.id.tv_qqzone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request.getListener() != null) {
                    // The QQ zone entry reports the QZONE value, which selects the handler that
                    // appends the URL to the text.
                    request.getListener().onProgress(SharePlatform.QZONE.getValue());
                }
                dialog.dismiss();
            }
        });

        dialog.setClickListener(R.id.tv_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request.getListener() != null) {
                    request.getListener().onProgress(SharePlatform.QQ.getValue());
                }
                dialog.dismiss();
            }
        });
    }

}
