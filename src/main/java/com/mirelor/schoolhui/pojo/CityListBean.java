/*
 * One province of the bundled province.json used by the address pickers: its name and its cities,
 * each city with the names of its areas. The city array is read from key "cityList" or, in the
 * usual picker data file layout, "city".
 */
package com.mirelor.schoolhui.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListBean {
    private String name;
    @SerializedName(value = "cityList", alternate = {"city"})
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
