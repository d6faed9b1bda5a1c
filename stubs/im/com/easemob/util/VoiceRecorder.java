// Stand-in for the IM SDK (com.easemob), written for this project: records a voice message with
// MediaRecorder and posts the input level (what = 0..13) to the handler while recording.
package com.easemob.util;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

public class VoiceRecorder {
    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable levelPoster = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                handler.sendEmptyMessage(recorder.getMaxAmplitude() * 13 / 32767);
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** dir is unused (callers pass null): the file goes to PathUtil's voice dir. */
    public String startRecording(String dir, String user, Context context) throws IOException {
        file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(user));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startTime = System.currentTimeMillis();
        handler.post(levelPoster);
        return file.getAbsolutePath();
    }

    /** Seconds recorded; 0 when stopped too soon, -1011 when nothing was written (no permission to record). */
    public int stopRecoding() {
        if (!release()) {
            return 0;
        }
        if (!file.exists() || file.length() == 0) {
            return -1011;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        release();
        if (file != null) {
            file.delete();
        }
    }

    /** Stops and frees the recorder; false when none ran or it had recorded nothing. */
    private boolean release() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(levelPoster);
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            file.delete();
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    public String getVoiceFilePath() {
        return file.getAbsolutePath();
    }

    public String getVoiceFileName(String user) {
        return user + System.currentTimeMillis() + ".amr";
    }
}
