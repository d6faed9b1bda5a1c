// Stand-in for the IM SDK (com.easemob), written for this project: connection state listener
// (onDisconnected codes: -1014 logged in elsewhere, -1023 account removed).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
