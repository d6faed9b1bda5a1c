// Stand-in for the IM SDK (com.easemob), written for this project: holds the environment mode enum.
package com.easemob.chat;

public class EMChatConfig {
    public enum EMEnvMode { EMSandboxMode, EMProductMode }
}
