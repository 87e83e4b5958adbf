/*
 * One step of a parcel's route: where it was (station), when (time), the courier's action code
 * (state) and whether it is the newest step (current, 1 or 0).
 */
package com.mirelor.schoolhui.myui.stepview;

public class StepTrajectoryBean {
    private String station;
    private String time;
    private int state;
    private int current;

    public StepTrajectoryBean(String station, String time, int state, int current) {
        this.station = station;
        this.time = time;
        this.state = state;
        this.current = current;
    }

    public String getStation() {
        return station;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }
}
