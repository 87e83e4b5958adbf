/*
 * One province of the bundled address.json: its name, a pinyin key whose first letter sorts and
 * groups it, and its cities, which hold areas, which hold streets. Callers read name and children
 * as fields.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class AddressProvince {
    private String key;
    public String name;
    public List<AddressCity> children;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public static class AddressCity {
        private String key;
        public String name;
        public List<AddressArea> children;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    public static class AddressArea {
        private String key;
        public String name;
        public List<AddressStreet> children;

        public String getKey() {
            return key;
        }
    }

    public static class AddressStreet {
        private String key;
        public String name;

        public String getKey() {
            return key;
        }
    }
}
