/*
 * A callback that hands over the code string of a chosen courier.
 */
package com.mirelor.schoolhui.listener;

public interface SelectCourierListener {
    void selectCourier(String code);
}
