/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirelor.schoolhui;

public class DataBindingInfo {
}
