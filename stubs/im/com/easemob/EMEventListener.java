// Stand-in for the IM SDK (com.easemob), written for this project: receives chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
