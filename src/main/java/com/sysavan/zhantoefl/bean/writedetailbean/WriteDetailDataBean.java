/*
 * Holds a writing item's payload. content reuses the speaking content structure, video reuses
 * QuestionVideo, and ctqaId names the explanation course.
 */
package com.sysavan.zhantoefl.bean.writedetailbean;

import com.sysavan.zhantoefl.bean.question.QuestionVideo;

/**
 * 写作题目详情：内容、视频讲解与讲解课程的 id（ctqaId）
 */
public class WriteDetailDataBean {
    /**
     * A String id; it fills the {ctqaId} part of the slice/{ctqaId}/detail path whose reply
     * WriteThinkBean maps.
     */
    private String ctqaId;
    private WriteDeatilContentBean content;
    /**
     * Typed as the nested lowercase class video, which inherits Serializable from QuestionVideo;
     * that is what lets it be put in an Intent.
     */
    private video video;

    public String getCtqaId() {
        return ctqaId;
    }

    public void setCtqaId(String ctqaId) {
        this.ctqaId = ctqaId;
    }

    public WriteDeatilContentBean getContent() {
        return content;
    }

    public void setContent(WriteDeatilContentBean content) {
        this.content = content;
    }

    public video getVideo() {
        return video;
    }

    public void setVideo(video video) {
        this.video = video;
    }

    /**
     * 视频讲解，经 Intent 传给思路讲解页
     */
    public static class video extends QuestionVideo {
    }
}
