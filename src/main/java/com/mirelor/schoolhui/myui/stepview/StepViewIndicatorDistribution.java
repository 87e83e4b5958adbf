/*
 * Step indicator of StepViewDistribution: the trajectory indicator (same drawing, setters and
 * OnDrawIndicatorListener). StepViewDistribution gives no per-step state codes, so setting the
 * step count also gives every step the plain step state, which draws the standard step icon
 * (grey before the complecting position).
 */
package com.mirelor.schoolhui.myui.stepview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class StepViewIndicatorDistribution extends StepViewIndicatorTrajectory {

    /** State code of an ordinary step in StepViewIndicatorTrajectory's icon table. */
    private static final int PLAIN_STEP_STATE = 1;

    public StepViewIndicatorDistribution(Context context) {
        super(context);
    }

    public StepViewIndicatorDistribution(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepViewIndicatorDistribution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setStepNum(int stepNum) {
        super.setStepNum(stepNum);
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < stepNum; i++) {
            states.add(PLAIN_STEP_STATE);
        }
        setStateList(states);
    }
}
