/*
 * A latitude/longitude pair in degrees, as returned by GPSConverterUtils.
 */
package com.mirelor.schoolhui.pojo;

public class Gps {
    private double lat;
    private double lon;

    public Gps(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return lat + "," + lon;
    }
}
