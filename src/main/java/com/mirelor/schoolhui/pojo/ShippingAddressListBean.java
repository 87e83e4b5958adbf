/*
 * The server's answer with the user's delivery addresses. An address is handed between
 * screens through Intents, so DataBean is Serializable.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

public class ShippingAddressListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One address: receiver, region, street, detail address, the located address and its
     * coordinates (as text), a tag, sex (1 man, 2 woman) and isDefault (1 default, 2 not).
     */
    public static class DataBean implements Serializable {
        private String receiptInfoId;
        private String name;
        private String phone;
        private int sex;
        private String province;
        private String city;
        private String area;
        private String street;
        private String address;
        private String locationAddress;
        private String latitude;
        private String longitude;
        private String tag;
        private int isDefault;

        public String getReceiptInfoId() {
            return receiptInfoId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getSex() {
            return sex;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getStreet() {
            return street;
        }

        public String getAddress() {
            return address;
        }

        public String getLocationAddress() {
            return locationAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTag() {
            return tag;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
