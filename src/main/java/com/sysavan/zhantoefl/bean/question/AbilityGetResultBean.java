/*
 * Types the ability-test reply as the generic CodeMsgDataStatu wrapper whose data is a list of
 * per-subject records. Each record's abilityDetails must be parsed a second time into
 * AbilityGetDetailsBean. The ability and isBooked values are strings, so checks on them are string
 * compares.
 */
package com.sysavan.zhantoefl.bean.question;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

import java.util.ArrayList;

/**
 * 能力测试结果：每科一条，依次为阅读、听力、口语、写作
 */
public class AbilityGetResultBean extends CodeMsgDataStatu<ArrayList<AbilityGetResultBean.data>> {

    /**
     * One subject record. Its position in the list, not a field, tells which subject it is; for
     * example, index 2 is speaking.
     */
    public static class data {
        /**
         * Numeric, while the other three fields are strings.
         */
        public int id;
        /**
         * 该科托福分数
         */
        public String ability;
        /**
         * 该科各项能力的 json，见 AbilityGetDetailsBean
         */
        public String abilityDetails;
        /**
         * "1" 为已预约报告解读
         */
        public String isBooked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAbility() {
            return ability;
        }

        public void setAbility(String ability) {
            this.ability = ability;
        }

        public String getAbilityDetails() {
            return abilityDetails;
        }

        public void setAbilityDetails(String abilityDetails) {
            this.abilityDetails = abilityDetails;
        }

        public String getIsBooked() {
            return isBooked;
        }

        public void setIsBooked(String isBooked) {
            this.isBooked = isBooked;
        }
    }
}
