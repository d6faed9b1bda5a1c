/*
 * Downloads an update APK in the background while a progress dialog shows its state, then offers
 * to install it. prepareDownload, run from doInBackground, reuses a matching file in the public
 * Downloads or cache directory, or else streams the URL to disk through downApkfile, which reports
 * codes 0 to 2 via publishProgress. The dialog button listeners post codes 4 and 5 through
 * postProgress. onProgressUpdate and onPostExecute read these codes and the result codes -1, 2 and
 * 3 on the main thread, sharing downloaded, apkFile and apkSize with the background steps.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpdateDownloadTask extends AsyncTask<String, Integer, Object> {

    private HealthAlertDialog dialog;
    private ProgressBar progressBar;
    private TextView contentText;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Bytes written so far by downApkfile, read by onProgressUpdate for the bar and the
     * percentage.
     */
    private int downloadedSize;
    /**
     * Content length from the connection; both download paths reject values of zero or below
     * before any progress code is posted.
     */
    private int apkSize;
    private VersionBean versionBean;
    private URLConnection connection;
    private long startTime;
    private long finishTime;
    /**
     * The last path segment of the version URL, filled lazily by getFileName and also used in the
     * success toast.
     */
    private String fileName;
    private String tipMessage;
    private File apkFile;
    /**
     * Set only after a file on disk matches the expected MD5; the dialog listeners read it to
     * choose between installing and discarding.
     */
    boolean downloaded;
    private Context context;

    public UpdateDownloadTask() {
        this(null, null);
    }

    public UpdateDownloadTask(Context context, VersionBean versionBean) {
        this.context = context;
        this.versionBean = versionBean;
        HealthAlertDialog.Builder builder = new HealthAlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.line_processbar_with_text, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.content_progress);
        contentText = (TextView) contentView.findViewById(R.id.content);
        // The dialog is built non-cancelable, and both buttons route back into this task through
        // postProgress.
        dialog = builder.setTitle(R.string.str_update_download).setCancelable(false).setContentView(contentView)
                .setPositiveButton(R.string.str_sure, new DownloadConfirmListener(this))
                .setNegativeButton(R.string.str_cancel, new DownloadCancelListener(this)).create();
        this.titleView = builder.getTitleView();

        this.positiveButton = builder.getPositiveButton();
        // The install button stays hidden until result 2 or 3 reveals it.
        this.positiveButton.setVisibility(View.GONE);
        this.negativeButton = builder.getNegativeButton();

        // A format string that receives the percentage text, for example "25%".
        this.tipMessage = context.getString(R.string.str_updating_message_tip);

    }

    @Override
    protected final Object doInBackground(String... params) {
        return this.prepareDownload();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Start time for the elapsed seconds shown after a successful download.
        startTime = System.currentTimeMillis();
        dialog.show();
    }

    // 供对话框按钮监听器发布进度
    final void postProgress(Integer... values) {
        // publishProgress is protected in AsyncTask; it queues the values for onProgressUpdate on
        // the main thread and drops them once the task is cancelled.
        publishProgress(values);
    }

    /**
     * Dispatches on progress[0]: codes 0 and 1 come from downApkfile, 2 comes after the file is
     * written, and 4 and 5 come from the dialog buttons; code 3 and unknown codes do nothing.
     */
    @Override
    protected final void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);
        switch (progress[0]) {
        // There is no break here: code 0 sets the bar maximum and falls into case 1, so the first
        // update also draws zero progress.
        case 0:
            progressBar.setMax(apkSize);
        case 1:
            progressBar.setProgress(downloadedSize);
            // The value is widened to long before multiplying, because 30,000,000 bytes times 100
            // would exceed int range; 5,000,000 of 20,000,000 bytes gives 25.
            int percent = (int) (100L * downloadedSize / apkSize);
            contentText.setText(String.format(tipMessage, percent + "%"));
            break;
        case 2:
            showToast(context.getString(R.string.str_download_apk_success, fileName));
            break;
        case 4:
            // Hands the APK to an activity that views the package-archive MIME type, using a file
            // Uri.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);

            showToast("开始安装...");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        // Also reached after a verify or download failure, where downloaded is false, so the bad
        // file is removed; cancel(true) also interrupts a download still running.
        case 5:
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!downloaded) {
                deleteApkFile();
            }
            UpdateDownloadTask.this.cancel(true);
            break;
        }
    }

    /**
     * Maps the result of prepareDownload onto the dialog: 2 means downloaded just now, 3 means
     * already present and verified, and -1 means failed.
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        switch ((Integer) result) {
        case 2:
            // downloaded was reset to false before downApkfile, so this branch turns on whether
            // the written file's MD5 matches versionBean's.
            if (!downloaded && verifyFileMd5()) {
                downloaded = true;
                finishTime = System.currentTimeMillis();
                titleView.setText(R.string.str_updated_title);
                // Whole seconds since onPreExecute, so 12,500 ms shows as 12.
                contentText.setText(context.getString(R.string.str_update_download_time,
                        (finishTime - startTime) / 1000));
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(R.string.str_update_install);
            } else {
                titleView.setText(R.string.str_update_download_fail);
                contentText.setText(R.string.str_update_verify_fail_tip);
                // The relabelled negative button still posts code 5, which deletes the file
                // because downloaded stays false.
                negativeButton.setText(R.string.str_sure);
            }
            break;
        case -1:
            // Only the write-failure path gets here; the connection-failure path already cancelled
            // the task, so AsyncTask calls onCancelled instead of this method.
            titleView.setText(R.string.str_update_download_fail);
            contentText.setText(R.string.str_update_download_fail_tip);
            deleteApkFile();
            break;
        case 3:
            // Nothing was downloaded and the maximum was never set, so the bar is simply filled.
            progressBar.setProgress(progressBar.getMax());
            titleView.setText(R.string.str_updated_title);
            contentText.setText(R.string.str_update_download_already);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(R.string.str_update_install);
            break;
        }
    }

    private Integer prepareDownload() {

        // The connection is opened here only to read the length; downApkfile reuses it for the
        // body.
        try {
            connection = new URL(versionBean.getUrl()).openConnection();
            connection.connect();
            int fileSize = connection.getContentLength();
            if (fileSize <= 0) {
                throw new IOException("can not get file size ");
            }
            apkSize = fileSize;
        } catch (IOException e) {
            this.showToast(e.getMessage());
            dialog.dismiss();
            this.cancel(true);
            return -1;
        }
        apkFile = null;
        // 首先检测内部SD卡中是否已下好了
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        File file = new File(rootPath + File.separator + getFileName());
        // Public Downloads is searched first, and the cache directory only when no file is found
        // there.
        if (file.exists()) {
            apkFile = file;
        } else {
            rootPath = context.getCacheDir().getAbsolutePath();
            file = new File(rootPath + File.separator + getFileName());
            if (file.exists()) {
                apkFile = file;
            }
        }

        // file先file = null存在时，只可能有2个结果，要么下载完毕；要么不完整
        if (apkFile == null || !verifyFileMd5()) {
            // A missing file or an MD5 mismatch both lead to a fresh download, which overwrites
            // any same-named file in the chosen directory.
            String root = "";
            // Public Downloads is chosen when external storage has room for apkSize bytes,
            // otherwise the cache directory when the internal check passes.
            if (hasEnoughSpace(true, apkSize)) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else if (hasEnoughSpace(false, apkSize)) {
                root = context.getCacheDir().getAbsolutePath();
            }
            apkFile = new File(root + File.separator + getFileName());
            try {
                downloaded = false;
                downApkfile(apkFile.getAbsolutePath());
            } catch (IOException e) {
                showToast(e.getMessage());
                return -1;
            }
            return 2;
        } else {
            // An existing file whose MD5 matches is reused without downloading.
            downloaded = true;
            return 3;
        }
    }

    private void showToast(String msg) {
        // Also called from doInBackground, so the toast is made on the main thread.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, msg));
    }

    /**
     * Free space is available blocks times block size, multiplied as long; 1,000 blocks of 4,096
     * bytes give 4,096,000, which must strictly exceed needSize.
     */
    private static boolean hasEnoughSpace(boolean isExternal, int needSize) {
        File file = null;
        StatFs sf = null;
        if (isExternal) {
            if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
                return false;
            file = Environment.getExternalStorageDirectory();
            sf = new StatFs(file.getPath());
        } else {
            file = Environment.getRootDirectory();
            sf = new StatFs(file.getPath());
        }

        return sf.getAvailableBlocks() * (long) sf.getBlockSize() > needSize;
    }

    /**
     * Takes the text after the last slash of the URL, so ".../app-release.apk" gives
     * "app-release.apk"; with no slash, lastIndexOf is -1 and the whole URL is used.
     */
    private String getFileName() {
        if (fileName == null || "".equals(fileName)) {
            fileName = versionBean.getUrl().substring(versionBean.getUrl().lastIndexOf("/") + 1);
        }
        return fileName;
    }

    private void deleteApkFile() {
        if (apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * Returns false instead of throwing when the file can't be read, the digest is unavailable or
     * no expected value exists; the comparison ignores case and trims the expected value.
     */
    private boolean verifyFileMd5() {
        String currFileMd5Code = null;
        try {
            currFileMd5Code = getFileMD5String(apkFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 文件MD5与版本信息中的MD5不一致时校验失败
        String expectedMd5 = versionBean.getMd5();
        if (currFileMd5Code == null || "".equals(currFileMd5Code) || expectedMd5 == null
                || !(currFileMd5Code.equalsIgnoreCase(expectedMd5.trim()))) {
            return false;
        }
        return true;
    }

    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    /**
     * Each byte becomes two lowercase hex digits, high nibble first; masking before shifting keeps
     * negative bytes in range, so -1 gives "ff" and 0x3F gives "3f".
     */
    private static String toHex(byte[] buf, int startPos, int len) {
        StringBuffer sb = new StringBuffer(len << 1);
        final int endPos = startPos + len;
        byte b;
        for (int i = startPos; i < endPos; i++) {
            b = buf[i];
            sb.append(HEX_DIGITS[(b & 0xF0) >> 4]);
            sb.append(HEX_DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns the 32-character lowercase hex
     * digest, or null when MD5 is unavailable.
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            digest.update(buf, 0, len);
        }
        in.close();
        byte[] b = digest.digest();
        return toHex(b, 0, b.length);
    }

    /**
     * Runs on the background thread; the fileName parameter is a full path and shadows the field.
     */
    public final void downApkfile(String fileName) throws IOException {
        // Normally the connection from prepareDownload is reused, and a new one is opened only
        // when none exists.
        if (connection == null) {
            connection = new URL(versionBean.getUrl()).openConnection();
            connection.connect();
        }
        InputStream is = connection.getInputStream();
        apkSize = connection.getContentLength();

        if (apkSize <= 0) {
            throw new RuntimeException("can not get file size ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }

        FileOutputStream fileOutputStream = new FileOutputStream(fileName);

        byte[] buffer = new byte[1024 * 1024];
        int len;
        downloadedSize = 0;
        // Code 0 makes the UI set the bar maximum to apkSize before any chunk arrives.
        publishProgress(new Integer[] { 0 });
        while ((len = is.read(buffer)) != -1) {

            fileOutputStream.write(buffer, 0, len);
            downloadedSize += len;
            publishProgress(new Integer[] { 1 });
        }
        fileOutputStream.close();
        // Posted after the output is closed, so the success toast follows a fully written file.
        publishProgress(new Integer[] { 2 });
        try {
            is.close();
        } catch (Exception e) {
        }

    }
}
