/*
 * Exposes one custom permission name as a string constant in the nested permission class.
 */
package com.mirelor.schoolhui;

public final class Manifest {
  public Manifest() {
  }

  public static final class permission {
    public static final String RECEIVE_MSG = "com.mirelor.schoolhui.permission.RECEIVE_MSG";
  }
}
