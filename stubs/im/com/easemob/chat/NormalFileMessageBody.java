// Stand-in for the IM SDK (com.easemob), written for this project: a plain file attachment.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    public NormalFileMessageBody(File file) {
        super(file);
    }
}
