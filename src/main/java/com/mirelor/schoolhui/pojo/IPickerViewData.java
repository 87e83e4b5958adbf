/*
 * Lets a picker ask any item for the text it should display.
 */
package com.mirelor.schoolhui.pojo;

public interface IPickerViewData {

    String getPickerViewText();

}
