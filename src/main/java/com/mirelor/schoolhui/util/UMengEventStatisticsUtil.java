/*
 * Static pass-through helpers that record a named custom analytics event through MobclickAgent,
 * optionally with a map of string attributes, adding no logic of their own.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计
 */
public class UMengEventStatisticsUtil {

	/**
	 * 记录用户自定义事件
	 * @param context
	 * @param event
	 * @param map
	 */
	public static void onEvent(Context context, String event, Map<String, String> map) {
		MobclickAgent.onEvent(context, event, map);
	}

	/**
	 * 记录用户自定义事件
	 * @param context
	 * @param event
	 */
	public static void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}
}
