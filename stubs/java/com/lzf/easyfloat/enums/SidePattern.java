/* Stand-in for EasyFloat (not served by any registry): how a float settles after a drag.
 * RESULT_HORIZONTAL moves it to the nearer left or right edge when the drag ends. */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL
}
