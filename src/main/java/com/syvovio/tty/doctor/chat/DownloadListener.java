/*
 * Relays download progress and outcome for a full-size image into the fields and views of the
 * owning ChatShowFullScaleImage.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.util.ImageUtils;
import com.example.smarthome_doctor.R;

import java.io.File;

/**
 * 大图的下载回调。下载在后台线程回调，界面更新都转到 UI 线程。
 */
final class DownloadListener implements EMCallBack {
    final ChatShowFullScaleImage activity;

    DownloadListener(ChatShowFullScaleImage activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 与本地图片一样最大按 640x960 解码
                activity.bitmap = ImageUtils.decodeScaleImage(activity.localFilePath, 640, 960);
                // A file that cannot be decoded falls back to the default image and leaves
                // resultChanged unset.
                if (activity.bitmap != null) {
                    activity.photoView.setImageBitmap(activity.bitmap);
                    activity.resultChanged = true;
                } else {
                    activity.photoView.setImageResource(activity.defaultImage);
                }
                // The dialog is dismissed on every UI path, success or failure.
                activity.downloadDialog.dismiss();
            }
        });
    }

    @Override
    public final void onError(int code, String message) {
        // 删除下载了一半的文件
        File file = new File(activity.localFilePath);
        // The file is removed on the callback thread before switching threads, so no partial file
        // stays at localFilePath.
        if (file.exists()) {
            file.delete();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.downloadDialog.dismiss();
                activity.photoView.setImageResource(activity.defaultImage);
            }
        });
    }

    @Override
    public final void onProgress(final int progress, String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label is the localized prefix followed by the percentage, so progress 42
                // ends the message with 42%.
                activity.downloadDialog.setMessage(activity.getString(R.string.Download_the_pictures) + progress + "%");
            }
        });
    }
}
