/*
 * Callback from the SKU option adapters: reports the chosen option text of every attribute group
 * (in group order, "" for a group with no choice) after an option is selected or unselected.
 */
package com.mirelor.schoolhui.myui.shoppingselect;

public interface SKUInterface {

    void selectedAttribute(String[] attributes);

    void uncheckAttribute(String[] attributes);
}
