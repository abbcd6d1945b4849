/*
 * Describes a video explanation. It is Serializable, and so is Dest, so a whole video object can
 * be put in an Intent, as the subclass WriteDetailDataBean.video is.
 */
package com.sysavan.zhantoefl.bean.question;

import java.io.Serializable;

/**
 * 题目的视频讲解：名称、时长（秒）与视频目录（dest.dest）
 */
public class QuestionVideo implements Serializable {
    public String name;
    /**
     * Whole seconds; for example, 125 is 2 min 5 s.
     */
    public int duration;
    public Dest dest;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Dest getDest() {
        return dest;
    }

    public void setDest(Dest dest) {
        this.dest = dest;
    }

    /**
     * Nested wrapper that maps the json shape dest.dest directly; getDest().getDest() yields the
     * directory string.
     */
    public static class Dest implements Serializable {
        public String dest;

        public String getDest() {
            return dest;
        }

        public void setDest(String dest) {
            this.dest = dest;
        }
    }
}
