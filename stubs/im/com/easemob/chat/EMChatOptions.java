// Stand-in for the IM SDK (com.easemob), written for this project: chat options the app sets at start.
package com.easemob.chat;

public class EMChatOptions {
    boolean useRoster;
    boolean requireAck;
    boolean requireDeliveryAck;
    int numberOfMessagesLoaded;

    public void setUseRoster(boolean useRoster) {
        this.useRoster = useRoster;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setNumberOfMessagesLoaded(int number) {
        this.numberOfMessagesLoaded = number;
    }
}
