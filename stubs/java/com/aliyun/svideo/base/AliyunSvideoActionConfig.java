/* Stand-in for the Aliyun short-video demo's base module (not served by any registry): a
 * singleton that keeps the class name of the app's publish activity. */
package com.aliyun.svideo.base;

public final class AliyunSvideoActionConfig {

    private static final AliyunSvideoActionConfig INSTANCE = new AliyunSvideoActionConfig();

    private String publishActivityClassName;

    private AliyunSvideoActionConfig() {
    }

    public static AliyunSvideoActionConfig getInstance() {
        return INSTANCE;
    }

    public void registerPublishActivity(String className) {
        publishActivityClassName = className;
    }
}
