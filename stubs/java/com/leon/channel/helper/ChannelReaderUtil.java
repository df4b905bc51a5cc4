package com.leon.channel.helper;

import android.content.Context;

/**
 * Stand-in for VasDolly's ChannelReaderUtil (the channel-reading library is not served here).
 * This build is not a channel package, so there is no channel to read: it answers null, which the
 * app turns into an empty channel. Only the members the app calls.
 */
public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
