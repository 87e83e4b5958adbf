/*
 * One step shown by the step views: its text (name), an optional second line such as a time
 * (label) and its state, where a negative state means not reached yet and zero or more means
 * reached (0 the current/attention step, 1 done).
 */
package com.mirelor.schoolhui.myui.stepview;

public class StepBean {
    private String name;
    private String label;
    private int state;

    public StepBean(String name, String label, int state) {
        this.name = name;
        this.label = label;
        this.state = state;
    }

    /** A step without a second line. */
    public StepBean(String name, int state) {
        this(name, null, state);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
