/*
 * Lists the image and audio addresses of a post or comment. Either list may be null, because the
 * no-argument constructor sets neither.
 */
package com.sysavan.zhantoefl.bean.community;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子、评论的附件：图片与语音地址
 */
public class CommArticleAttachment implements Serializable {
    public List<String> images;
    public List<String> audios;

    public CommArticleAttachment() {
    }

    /**
     * Sets only images; audios stays null, so check it before reading.
     */
    public CommArticleAttachment(List<String> images) {
        this.images = images;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getAudios() {
        return audios;
    }

    public void setAudios(List<String> audios) {
        this.audios = audios;
    }
}
