/*
 * String keys for recorded or selected video data, shared so that whoever stores a value and
 * whoever reads it use the same name.
 */
package com.elbevik.app.library.video.b;

public class RecordVideoExtras {
    public static final String VIDEO_PATH = "record_video_path";
    public static final String VIDEO_THUMBNAIL = "record_video_thumbnail";
    public static final String VIDEO_LENGTH = "record_video_length";
    public static final String VIDEO_ROOT_DIR = "record_video_root_dir";
    public static final String VIDEO_IS_SELECT = "record_video_is_select";
    public static final String SELECT_VIDEO_OUTPUT = "extra.output.select.video";
}
