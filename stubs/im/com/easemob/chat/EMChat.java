// Stand-in for the IM SDK (com.easemob), written for this project: SDK entry point (init and log-in state).
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** Sets the app's storage dirs (PathUtil) for images and voice files. */
    public void init(Context context) {
        PathUtil.getInstance().initDirs(context.getApplicationContext());
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser != null;
    }

    /** The stand-in never logs in by itself, so there is nothing to turn off. */
    public void setAutoLogin(boolean autoLogin) {
    }

    /** There is only the in-process server, whatever the mode. */
    public void setEnv(EMChatConfig.EMEnvMode mode) {
    }

    /**
     * In this stub the flag is ignored, whereas the SDK turns on its debug logging.
     */
    public void setDebugMode(boolean debug) {
    }
}
