/*
 * The server's answer to /activity/inviteRegister/inviteRegisterPage: the invite page's pictures,
 * start date and rule texts (one for channel partners, one for everyone else), plus the new-user
 * campaign whose link, title, summary and picture are shared.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * The page data arrives as a list of DataBean rather than a single object, so a reader must check
 * the list for null or empty before taking an element; the class has no setters, and any field
 * never filled reads as null or 0.
 */
public class InviteRegisterPageBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One page record; the dates, picture addresses and rule texts are kept as plain strings, with
     * no parsing or checking here.
     */
    public static class DataBean {
        private String startDate;
        private String topIcon;
        private String bottomIcon;
        /**
         * Only one of this and generalRuleContent applies to a given user, and nothing in this
         * class decides which; both are simply carried as received.
         */
        private String channelRuleContent;
        private String generalRuleContent;
        /**
         * Stays null unless the answer fills it, so a reader must check it before reading any
         * share field from it.
         */
        private NewuserActivityBean newuserActivity;

        public String getStartDate() {
            return startDate;
        }

        public String getTopIcon() {
            return topIcon;
        }

        public String getBottomIcon() {
            return bottomIcon;
        }

        public String getChannelRuleContent() {
            return channelRuleContent;
        }

        public String getGeneralRuleContent() {
            return generalRuleContent;
        }

        public NewuserActivityBean getNewuserActivity() {
            return newuserActivity;
        }

        /**
         * The share data of the new-user campaign: four strings handed on as they are, with no
         * check that the link or the picture address is well formed.
         */
        public static class NewuserActivityBean {
            private String shareLink;
            private String shareName;
            private String shareSummary;
            private String appTopIcon;

            public String getShareLink() {
                return shareLink;
            }

            public String getShareName() {
                return shareName;
            }

            public String getShareSummary() {
                return shareSummary;
            }

            public String getAppTopIcon() {
                return appTopIcon;
            }
        }
    }
}
