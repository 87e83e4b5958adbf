/* Stand-in for EasyFloat (not served by any registry): where a float is shown. CURRENT_ACTIVITY
 * puts it on the activity passed to EasyFloat.with only. */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY
}
