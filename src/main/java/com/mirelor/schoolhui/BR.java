/*
 * Declares a single binding field id, _all, with the value zero.
 */
package com.mirelor.schoolhui;

/**
 * A utility class to know which field ids are available.
 */
public class BR {
  public static final int _all = 0;
}
