// Stand-in for the IM SDK (com.easemob), written for this project: result callback of login, send and download.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
