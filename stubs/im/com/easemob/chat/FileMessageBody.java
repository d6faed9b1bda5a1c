// Stand-in for the IM SDK (com.easemob), written for this project: a body with an attachment,
// kept at localUrl on this device and at remoteUrl on the server.
package com.easemob.chat;

import java.io.File;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String secret;
    EMCallBack downloadCallback;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        String path = file.getPath();
        // A URL handed over as a File (imported history) has lost one "/" of "//": it names the
        // remote file, and the local copy goes to the SDK's own dir once fetched.
        if (path.matches("https?:/[^/].*")) {
            remoteUrl = path.replaceFirst(":/", "://");
        } else {
            localUrl = file.getAbsolutePath();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
