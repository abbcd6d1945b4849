/*
 * Holds a month's sign-in calendar: Data pairs a count with a list of entries, and each entry
 * gives a year, month and day as strings.
 */
package com.sysavan.zhantoefl.bean;

import java.util.ArrayList;

/**
 * 某年某月的签到日历：签到总天数与每个已签到的日期
 */
public class SignInBean extends DataCodeMsg {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A String, so the total must be parsed before any arithmetic; for example,
         * Integer.parseInt("12") gives 12.
         */
        public String count;
        /**
         * Here data names both this field and the nested type data. Java tells them apart by
         * context, so in ArrayList<data> the name means the class, while this.data means the list.
         */
        public ArrayList<data> data;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public ArrayList<data> getData() {
            return data;
        }

        public void setData(ArrayList<data> data) {
            this.data = data;
        }

        public static class data {
            public String year;
            public String month;
            public String day;

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }
    }
}
