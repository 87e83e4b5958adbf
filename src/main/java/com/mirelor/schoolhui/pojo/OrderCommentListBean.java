/*
 * The server's answer with a shop's or product's reviews.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class OrderCommentListBean {
    private int code;
    /**
     * data is null until filled, and the getter returns the list itself, so loop over it only
     * after a null check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review: author, date, text, star score (1 to 5) and the picture addresses as one
     * comma-separated string.
     */
    public static class DataBean {
        private AccountBean account;
        private String createDate;
        private String content;
        /**
         * An int, so half stars cannot be carried. A score that was never filled stays 0, which is
         * outside the 1 to 5 range.
         */
        private int score;
        /**
         * Showing pictures needs a split on commas: "a.jpg,b.jpg" gives two entries. An empty
         * string still splits into one empty entry, and null cannot be split at all.
         */
        private String icons;

        public AccountBean getAccount() {
            return account;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }

        public String getIcons() {
            return icons;
        }

        /** The reviewer. */
        public static class AccountBean {
            private String icon;
            private String nickname;
            private String phone;

            public String getIcon() {
                return icon;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
