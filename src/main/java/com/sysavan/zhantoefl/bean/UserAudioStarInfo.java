/*
 * Holds an int isClickLike value and an int count, both 0 after the no-argument constructor.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

public class UserAudioStarInfo implements Serializable {
    /**
     * isClickLike is an int, not a boolean, so callers must compare its number instead of testing
     * it as true or false.
     */
    public int isClickLike;
    public int count;

    public UserAudioStarInfo() {
    }

    public UserAudioStarInfo(int isClickLike, int count) {
        this.isClickLike = isClickLike;
        this.count = count;
    }

    public int getIsClickLike() {
        return isClickLike;
    }

    public void setIsClickLike(int isClickLike) {
        this.isClickLike = isClickLike;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
