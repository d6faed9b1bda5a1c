/*
 * Full-screen activity that shows one chat image, taking it from one of three sources chosen in
 * onCreate. The source is a local file named by the uri extra, a remote path downloaded through
 * the chat SDK, or a default drawable. For a remote image, a spinner dialog is shown and the
 * download is handed to DownloadListener, with the local target path kept in localFilePath. The
 * image-loader callbacks toggle the progress bar, and tapping the image closes the screen.
 * Pressing back returns RESULT_OK only when resultChanged is set.
 */
package com.syvovio.tty.doctor.chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.view.PhotoView;
import com.easemob.chat.EMChatManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.example.smarthome_doctor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChatShowFullScaleImage extends BaseActivity implements
		ImageLoadingListener {

	PhotoView photoView;
	private ProgressBar loadingBar;
	/**
	 * Fallback drawable used when neither source is usable. onCreate replaces it with the
	 * default_image extra, which itself defaults to default_avatar.
	 */
	int defaultImage = R.drawable.default_image;
	Bitmap bitmap;
	boolean resultChanged;
	ProgressDialog downloadDialog;
	String localFilePath;

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		loadingBar.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		loadingBar.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		loadingBar.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		loadingBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		if (resultChanged) {
			setResult(RESULT_OK);
		}
		finish();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		photoView = (PhotoView) findViewById(R.id.image);
		loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
		defaultImage = getIntent().getIntExtra("default_image",
				R.drawable.default_avatar);
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getExtras().getString("remotepath");
		String secret = getIntent().getExtras().getString("secret");

		//显示条件1：新发送图片直接显示
		if (uri != null && new File(uri.getPath()).exists()) {
			// The local file is used only if its path exists, and it is decoded scaled toward 640
			// by 960. A failed decode shows default_image rather than defaultImage.
			bitmap = ImageUtils.decodeScaleImage(uri.getPath(), 640, 960);
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
			} else {
				photoView.setImageResource(R.drawable.default_image);
			}
		} else if (remotepath != null) { // 显示网络上的图片
			Map<String, String> headers = new HashMap<String, String>();
			if (!TextUtils.isEmpty(secret))
				headers.put("share-secret", secret);

			String downloadText = getResources().getString(R.string.Download_the_pictures);
			downloadDialog = new ProgressDialog(this);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			downloadDialog.setCanceledOnTouchOutside(false);

			downloadDialog.setMessage(downloadText);
			downloadDialog.show();
			// The download target is the SDK image directory plus the last path segment of
			// remotepath. Two remote paths that end in the same name therefore map to the same
			// local file.
			localFilePath = getLocalFilePath(remotepath);
			DownloadListener loadListener = new DownloadListener(ChatShowFullScaleImage.this);
	        EMChatManager.getInstance().downloadFile(remotepath, localFilePath, headers,loadListener);
		} else {
			photoView.setImageResource(defaultImage);
		}

		photoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Takes the text after the last slash, or the whole string when there is no slash. For
	 * example, a remote path ending in /files/abc123 gives the SDK image directory followed by
	 * /abc123.
	 */
	public String getLocalFilePath(String remoteUrl) {
		String imageName = null;
		String imageFullPath = null;
		if (remoteUrl.contains("/"))
			imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		else
			imageName = remoteUrl;
		imageFullPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
				+ imageName;
		return imageFullPath;
	}
}
