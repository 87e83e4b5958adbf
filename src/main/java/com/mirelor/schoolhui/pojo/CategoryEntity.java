/*
 * Serializable holder of a category's rank, app name, id and type_img string.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;

public class CategoryEntity implements Serializable {
    public  int rank;
    public  String cat_app_name;
    public  String cat_id;
    public  String type_img;
}
