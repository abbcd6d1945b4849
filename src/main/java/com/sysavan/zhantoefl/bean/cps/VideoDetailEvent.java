/*
 * Holds four string values, namely product, course and slice ids and a time, that VideoEvent
 * carries as its detailedInfo.
 */
package com.sysavan.zhantoefl.bean.cps;

public class VideoDetailEvent{
    private String  productId;
    private String  courseId;
    private String  sliceId;
    /**
     * Kept as a String, with no unit or format checked here, so the caller decides how it is
     * represented.
     */
    private String  time;

    /**
     * This is the only constructor, so all four values must be supplied positionally.
     */
    public VideoDetailEvent(String productId, String courseId, String sliceId, String time) {
        this.productId = productId;
        this.courseId = courseId;
        this.sliceId = sliceId;
        this.time = time;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSliceId() {
        return sliceId;
    }

    public void setSliceId(String sliceId) {
        this.sliceId = sliceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
