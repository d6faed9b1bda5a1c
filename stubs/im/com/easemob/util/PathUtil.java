// Stand-in for the IM SDK (com.easemob), written for this project: the dirs for chat images and voice files.
package com.easemob.util;

import java.io.File;

import android.content.Context;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File base;

    public static PathUtil getInstance() {
        return instance;
    }

    /** Called by EMChat.init: the app's external files dir, or its files dir when there is none. */
    public void initDirs(Context context) {
        File external = context.getExternalFilesDir(null);
        base = external != null ? external : context.getFilesDir();
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
