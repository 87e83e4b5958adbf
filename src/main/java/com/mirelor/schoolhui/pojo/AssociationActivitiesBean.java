/*
 * The server's answer to the association activity calls: activities run by student associations,
 * each with its place, content, picture, date and the association that runs it.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class AssociationActivitiesBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String associationActivitiesId;
        private String associationId;
        private String name;
        private String icon;
        private String address;
        private String content;
        private String createDate;
        private AssociationBean association;

        public String getAssociationActivitiesId() {
            return associationActivitiesId;
        }

        public String getAssociationId() {
            return associationId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public AssociationBean getAssociation() {
            return association;
        }

        /** The association that runs the activity. */
        public static class AssociationBean {
            private String name;
            private String icon;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
