/*
 * The server's answer to /association/list and /association/load: student associations with
 * their id, name, icon and summary.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class AssociationBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String associationId;
        private String name;
        private String icon;
        private String summary;

        public String getAssociationId() {
            return associationId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSummary() {
            return summary;
        }
    }
}
