/*
 * Home screen response whose data holds the practice count for each of the four sections. The
 * counts are kept as strings, exactly as received, so they must be parsed before any arithmetic,
 * and a section missing from the response stays null.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 首页各科练习人数
 */
public class DataHomeCountBean extends DataCodeMsg {
    public CountData data;

    public CountData getData() {
        return data;
    }

    public void setData(CountData data) {
        this.data = data;
    }

    /**
     * Static, so a deserializer can create it without an enclosing DataHomeCountBean instance.
     */
    public static class CountData {
        public String readingCount;
        public String listeningCount;
        public String speakingCount;
        public String writingCount;

        public String getReadingCount() {
            return readingCount;
        }

        public void setReadingCount(String readingCount) {
            this.readingCount = readingCount;
        }

        public String getListeningCount() {
            return listeningCount;
        }

        public void setListeningCount(String listeningCount) {
            this.listeningCount = listeningCount;
        }

        public String getSpeakingCount() {
            return speakingCount;
        }

        public void setSpeakingCount(String speakingCount) {
            this.speakingCount = speakingCount;
        }

        public String getWritingCount() {
            return writingCount;
        }

        public void setWritingCount(String writingCount) {
            this.writingCount = writingCount;
        }
    }
}
