/*
 * Maps remote URLs and local paths to file names under the chat image directory.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.util.PathUtil;

/**
 * 聊天图片在本地图片目录中的存放路径：原图用原文件名，缩略图在文件名前加 "th"
 */
public class ImagePathUtils {

    /**
     * 原图路径，如 "http://host/a/b.jpg" 对应 图片目录/b.jpg
     */
    public static String getImagePath(String remoteUrl) {
        return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + getFileName(remoteUrl);
    }

    /**
     * 缩略图路径，如 "/sdcard/x/b.jpg" 对应 图片目录/thb.jpg
     */
    public static String getThumbnailImagePath(String path) {
        return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/th" + getFileName(path);
    }

    /**
     * 最后一个 "/" 之后的部分；发送的图片可能没有本地路径，null 得到空文件名
     */
    private static String getFileName(String path) {
        // Without a slash, lastIndexOf gives -1 and the whole string is kept, so "b.jpg" stays
        // "b.jpg".
        return path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
    }
}
