/*
 * Response model for expense records: status, msg, num and a list of RecoderInfo entries. Each
 * entry holds state_type, create_time, is_status, str and count_type as Strings.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

/**
 * 开支记录.
 */
public class ExpenseRecoderInfo {

    /**
     * 简要的记录描述.
     */
    public class RecoderInfo {
        public String state_type;
        public String create_time;
        public String is_status;
        public String str;
        public String count_type;

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "RecoderInfo [state_type=" + state_type + ", create_time="
                    + create_time + ", is_status=" + is_status + ", str=" + str
                    + ", count_type=" + count_type + "]";
        }

    }

    public String status;
    public String msg;
    public String num;
    /**
     * Null if the response had no list; toString then prints data=null.
     */
    public List<RecoderInfo> data;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Entries print through RecoderInfo.toString inside the list's brackets.
        return "ExpenseRecoderInfo [msg=" + msg + ", status=" + status
                + ", data=" + data + ", num=" + num + "]";
    }

}
