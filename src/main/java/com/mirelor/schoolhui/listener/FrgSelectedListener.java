/*
 * A pair of callbacks for a fragment gaining or losing selection.
 */
package com.mirelor.schoolhui.listener;

public interface FrgSelectedListener {
    void onFrgSelected();
    void onFrgUnSelected();
}
