/*
 * The server's answer to /appVersion/list: the published app versions, newest first. Each entry
 * holds the version name, the release notes and the download link of the APK.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class AboutInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** Version name such as "1.2.0". */
        private String name;
        /** Release notes. */
        private String content;
        /** Download address of the APK. */
        private String link;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }
    }
}
