package com.mirelor.schoolhui.service;

/**
 * Declares a class with no fields or methods, holding no state.
 */
public class OssService {
}
