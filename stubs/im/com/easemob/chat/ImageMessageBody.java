// Stand-in for the IM SDK (com.easemob), written for this project: an image attachment with a thumbnail URL.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    private String thumbnailUrl;

    public ImageMessageBody() {
    }

    public ImageMessageBody(File file) {
        super(file);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
