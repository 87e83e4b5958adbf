/*
 * Second name of DCacheCenter: same static get/put, same store.
 */
package com.mirelor.schoolhui.util;

public class DCacheCenter1 extends DCacheCenter {
}
