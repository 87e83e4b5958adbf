/*
 * The ordering screen's model of a shop's recommended goods, built in code from
 * LlistByShop.recommendMerList: itemLS holds the categories, itemS the recommended goods with the
 * number chosen of each. It has the shape of LinkBean (the whole menu), whose Item and ItemL it
 * uses.
 */
package com.mirelor.schoolhui.pojo;

public class LinkRecommendBean extends LinkBean {
}
