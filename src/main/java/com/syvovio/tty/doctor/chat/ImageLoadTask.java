/*
 * Decodes a chat image thumbnail off the UI thread, then on the UI thread caches it, shows it and
 * makes it clickable. When nothing can be decoded for a received message, it starts a
 * ChatFetchTask with itself instead.
 */
package com.syvovio.tty.doctor.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;

import java.io.File;

/**
 * 后台加载聊天图片的缩略图，放进 ImageCache 后显示，点击打开大图。
 * 参数依次为：缩略图路径、本地原图路径(可为null)、远程目录、聊天类型、ImageView、Activity、消息
 */
final class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

    private String thumbnailPath;
    private String localFullSizePath;
    private String remoteDir;
    private ImageView imageView;
    private Activity activity;
    EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        // Arguments are unpacked in the background step; AsyncTask makes these field writes
        // visible to onPostExecute.
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remoteDir = (String) args[2];
        imageView = (ImageView) args[4];
        activity = (Activity) args[5];
        message = (EMMessage) args[6];

        if (new File(thumbnailPath).exists()) {
            // Both decodes are bounded by 160x160, the thumbnail size.
            return ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
        }
        // 没有缩略图文件时用本地原图缩放
        if (localFullSizePath != null && new File(localFullSizePath).exists()) {
            return ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image != null) {
            // The cache key is the thumbnail path even when the bitmap came from the full-size
            // file.
            ImageCache.getInstance().put(thumbnailPath, image);
            imageView.setImageBitmap(image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setClickable(true);
            // The activity must be a ChatActivity here, since its adapter is read through a cast.
            imageView.setOnClickListener(new ImageClickListener(((ChatActivity) activity).messageAdapter,
                    localFullSizePath, message, remoteDir));
        } else if (message.direct == EMMessage.Direct.RECEIVE) {
            // 收到的图片本地不存在时重新下载
            new Thread(new ChatFetchTask(this)).start();
        }
    }
}
