/*
 * The server's answer to the login calls: for each entry the account itself, whether an Alipay
 * account is bound, and the default avatar pictures keyed "1" (male) and "2" (female).
 */
package com.mirelor.schoolhui.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfoBean {
    /**
     * Null when the response has no "data" key, so callers must check it before indexing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private AccountBean account;
        /** 1 when an Alipay account is bound, 0 otherwise. */
        private int bindAlipay;
        private IconInfoBean iconInfo;

        public AccountBean getAccount() {
            return account;
        }

        /**
         * Returns 0 both for an unbound account and for a response without the key, so those two
         * cases read the same.
         */
        public int getBindAlipay() {
            return bindAlipay;
        }

        public IconInfoBean getIconInfo() {
            return iconInfo;
        }

        /**
         * The account fields are kept as the JSON sent them, and nothing here parses or checks
         * them. Age and birthday, for example, stay as text.
         */
        public static class AccountBean {
            private String accountId;
            private String age;
            private String birthday;
            private String grade;
            private String icon;
            private String identityCards;
            private String inviteCode;
            private int inviteRole;
            private String major;
            private String nickname;
            private String phone;
            private String school;
            private String schoolId;
            /** 1 male, 2 female, 0 unknown. */
            private int sex;
            private String sid;

            public String getAccountId() {
                return accountId;
            }

            public String getAge() {
                return age;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getGrade() {
                return grade;
            }

            public String getIcon() {
                return icon;
            }

            public String getIdentityCards() {
                return identityCards;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public int getInviteRole() {
                return inviteRole;
            }

            public String getMajor() {
                return major;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPhone() {
                return phone;
            }

            public String getSchool() {
                return school;
            }

            public String getSchoolId() {
                return schoolId;
            }

            /**
             * Also returns 0 when the key is missing, which then reads as "unknown".
             */
            public int getSex() {
                return sex;
            }

            public String getSid() {
                return sid;
            }
        }

        /** Default avatar pictures; the JSON keys are "1" (male) and "2" (female). */
        public static class IconInfoBean {
            /**
             * The JSON key, not the field name, decides what fills this field. The field can be
             * renamed as long as the annotation stays.
             */
            @SerializedName("1")
            private String _$1;
            @SerializedName("2")
            private String _$2;

            /**
             * Key "1" matches the male code 1 of AccountBean's sex field, and get_$2 likewise
             * matches female 2.
             */
            public String get_$1() {
                return _$1;
            }

            public String get_$2() {
                return _$2;
            }
        }
    }
}
