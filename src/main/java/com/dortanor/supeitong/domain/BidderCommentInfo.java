/*
 * Response model for a page of bidder comments: status and msg, the values all_num, praise and
 * page_num, and a list of CommentInfo entries holding content, author name, creation time and
 * comment type. Every value, counts included, is a String, so callers have to parse numbers
 * themselves.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class BidderCommentInfo {
    /**
     *评论信息.
     */
    public class CommentInfo {
        /**
         * 评论内容
         */
        public String  content;
        /**
         * 用户姓名
         */
        public String  user_true_name;
        /**
         * 创建时间
         */
        public String create_time;
        /**
         * 评论类型
         */
        public String comment_type;

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Includes all four CommentInfo fields, so a logged list shows each comment in full.
            return "CommentInfo [user_true_name=" + user_true_name
                    + ", content=" + content + ", create_time="
                    + create_time + ", comment_type=" + comment_type
                    + "]";
        }
    }

    /**
     * 返回的状态
     */
    public String status;
    /**
     * 返回的消息
     */
    public String msg;
    /**
     *所有的数量
     */
    public String all_num;
    public String praise;//点赞
    /**
     * 页数
     */
    public String page_num;
    /**
     * 数据列表
     */
    public List<CommentInfo> data;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // data is printed through List.toString, which calls CommentInfo.toString on each entry.
        return "BidderCommentInfo [status=" + status + ", msg=" + msg
                + ", all_num=" + all_num + ", praise=" + praise + ", page_num="
                + page_num + ", data=" + data + "]";
    }

}
