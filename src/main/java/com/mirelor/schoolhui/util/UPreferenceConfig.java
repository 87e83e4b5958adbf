/*
 * Stores typed settings in the private SharedPreferences file named "Cookie", fronted by a static
 * in-memory map that mirrors what was read or written. Each getter checks the map first, falls
 * back to the file with the given default, and caches whatever it got. Each putter updates the map
 * and then commits synchronously, returning the commit result. Objects are stored as Base64
 * Java-serialized strings, and lists and maps as JSON array strings written through put and read
 * through get. saveAllData pushes the whole map back to the file.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mirelor.schoolhui.activity.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPreferenceConfig {
	private static String DEFAULT_SP_NAME = "Cookie";
	/**
	 * Shared cache keyed by preference name; values keep the boxed type they were put with, so
	 * reading a key as a different type than it was cached under fails with a ClassCastException
	 * in the cast.
	 */
	private static Map<String, Object> propreties = new HashMap<String, Object>();

	private static SharedPreferences getSharePre() {
		// Resolved through the application instance on every call, so callers need no Context.
		return MyApplication.getInstance().getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putBoolean(String name, boolean value) {
		if (name == null) {
			return false;
		}
		// The cache is updated before the commit, so it holds the new value even if the commit
		// returns false.
		propreties.put(name, value);
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.putBoolean(name, value);
		return editor.commit();
	}

	public static boolean getBoolean(String name) {
		Boolean value = (Boolean) propreties.get(name);
		if (value == null) {
			// Missing keys default to false, and that default is cached, so later reads skip the
			// file.
			value = getBoolean(name, false);
			propreties.put(name, value);
		}

		return value;
	}

	public static boolean getBoolean(String name, boolean defaultBoo) {
		if (name == null) {
			return defaultBoo;
		}
		Boolean value = (Boolean) propreties.get(name);
		if (value == null) {
			value = getSharePre().getBoolean(name, defaultBoo);
			propreties.put(name, value);
		}

		return value;
	}

	public static int getInt(String name) {
		return getInt(name, 0);
	}

	public static int getInt(String name, int defValue) {
		if (name == null) {
			return defValue;
		}
		Integer value = (Integer) propreties.get(name);
		if (value == null) {
			// SharedPreferences throws ClassCastException when the stored value has another type;
			// the default is used and cached instead. Example: name "count" absent from both map
			// and file with defValue 0 yields 0, and 0 stays cached.
			try {
				value = getSharePre().getInt(name, defValue);
			} catch (ClassCastException e) {
				value = defValue;
			}
			propreties.put(name, value);
		}

		return value;
	}

	public static boolean putInt(String name, int value) {
		if (name == null) {
			return false;
		}
		propreties.put(name, value);
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.putInt(name, value);
		return editor.commit();
	}

	public static long getLong(String name) {
		return getLong(name, 0);
	}

	public static long getLong(String name, long defValue) {
		if (name == null) {
			return defValue;
		}
		Long value = (Long) propreties.get(name);
		if (value == null) {
			try {
				value = getSharePre().getLong(name, defValue);
			} catch (ClassCastException e) {
				value = defValue;
			}
			propreties.put(name, value);
		}
		return value;
	}

	public static boolean putLong(String name, long value) {
		if (name == null) {
			return false;
		}
		propreties.put(name, value);
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.putLong(name, value);
		return editor.commit();
	}

	public static float getFloat(String name) {
		return getFloat(name, 0.0F);
	}

	public static float getFloat(String name, float defValue) {
		if (name == null) {
			return defValue;
		}
		Float value = (Float) propreties.get(name);
		if (value == null) {
			value = getSharePre().getFloat(name, defValue);
			propreties.put(name, value);
		}
		return value;
	}

	public static boolean putFloat(String name, float value) {
		if (name == null) {
			return false;
		}
		propreties.put(name, value);
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.putFloat(name, value);
		return editor.commit();

	}

	public static String getString(String name) {
		// Absent keys read as the empty string rather than null.
		return getString(name, "");
	}

	public static String getString(String name, String defValue) {
		if (name == null) {
			return defValue;
		}
		String value = (String) propreties.get(name);
		if (value == null) {
			value = getSharePre().getString(name, defValue);
			propreties.put(name, value);
		}
		return value;
	}

	public static boolean putString(String name, String value) {
		if (name == null) {
			return false;
		}
		propreties.put(name, value);
		SharedPreferences.Editor editor = getSharePre().edit();
		// A null value removes the key from the file while the map records null, so the next
		// getString misses the cache and returns the default from the file.
		if (value == null) {
			editor.remove(name);
		} else {
			editor.putString(name, value);
		}
		return editor.commit();
	}

	public static Map<String, String> getAllConfig() {
		// Reads straight from the file, bypassing the cache; the unchecked cast converts nothing,
		// so the map may hold Integer, Boolean and other types despite its declared String values.
		return (Map<String, String>) getSharePre().getAll();
	}

	public static boolean remove(String name) {
		if (name == null) {
			return false;
		}
		propreties.remove(name);
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.remove(name);
		return editor.commit();
	}

	/**
	 * A single-argument call binds to remove(String), not this overload; here all keys go into one
	 * editor and one commit.
	 */
	public static boolean remove(String... names) {
		if (names == null) {
			return false;
		}
		SharedPreferences.Editor editor = getSharePre().edit();
		int i = 0;
		for (int j = names.length; i < j; i++) {
			String s = names[i];
			propreties.remove(s);
			editor.remove(s);
		}
		return editor.commit();
	}

	public static boolean clear() {
		propreties.clear();
		SharedPreferences.Editor editor = getSharePre().edit();
		editor.clear();
		return editor.commit();
	}

	public static boolean putStringMap(Map<String, Object> values) {
		if ((values == null) || (values.isEmpty())) {
			return false;
		}

		SharedPreferences.Editor editor = getSharePre().edit();
		Set keys = values.keySet();
		for (Object key1 : keys) {
			String key = (String) key1;
			Object value = values.get(key);
			// Entries are written in one editor and one commit; null removes the key, and values
			// of any type not listed below, such as lists or serialized objects, are skipped
			// silently.
			if (value == null) {
				editor.remove(key);
			} else if ((value instanceof String)) {
				editor.putString(key, value.toString());
			} else if ((value instanceof Integer)) {
				editor.putInt(key, ((Integer) value).intValue());
			} else if ((value instanceof Long)) {
				editor.putLong(key, ((Long) value).longValue());
			} else if ((value instanceof Float)) {
				editor.putFloat(key, ((Float) value).floatValue());
			} else if ((value instanceof Boolean)) {
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			}

		}

		return editor.commit();
	}

	public static void saveAllData() {
		try {
			// Writes every cached entry back; an empty cache makes putStringMap return false and
			// write nothing, and exceptions are only printed.
			putStringMap(propreties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储一个序列化的对象到sp,必须确保对象已经实现了Serializable接口
	 * 
	 * @param key
	 *            sp的key
	 * @param value
	 *            要存储的值
	 */
	public static void putObject(String key, Object value) {
		SharedPreferences sp = getSharePre();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;// Java对象流
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// The object and everything it references must be Serializable, or writeObject throws
			// an IOException that is only printed and nothing is stored.
			objectOutputStream.writeObject(value);// 将对象转换为byte再存到sp
			String serValue = new String(
					android.util.Base64.encode(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT));// 将byte转换为string
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, serValue);
			editor.commit();
			// The cache holds the object itself while the file holds its Base64 text.
			propreties.put(key, value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				byteArrayOutputStream.close();
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从sp里取出一个序列化过的对象
	 * 
	 * @param key
	 *            sp的key
	 * @return 返回的object会转为应该存进去的类型,T的范型是指<T>的类型
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(String key, Class<T> t) {
		SharedPreferences sp = getSharePre();
		// Reads only the file, never the cache; a missing key or any decode failure below yields
		// null.
		if (!sp.contains(key)) {
			return null;
		}
		// 先从sp中取出序列化后的字符串,再将String转为byte
		byte[] mobileBytes = android.util.Base64.decode(sp.getString(key, null), android.util.Base64.DEFAULT);
		ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(mobileBytes);// 字节数组输入流
		java.io.ObjectInputStream objectInputStream = null;// 对象输入流
		try {
			objectInputStream = new java.io.ObjectInputStream(arrayInputStream);
			// The cast is unchecked; a stored object of another class surfaces as a
			// ClassCastException only where the caller uses the result.
			return (T) objectInputStream.readObject();// 再转为Object
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				arrayInputStream.close();
				if (objectInputStream != null) {
					objectInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void putList(List ls, String key) {
		JSONArray jArray = new JSONArray();
		int i = 0;
		for (int j = ls.size(); i < j; i++) {
			JSONObject obj = new JSONObject();
			try {
				// Each element is wrapped in its own object keyed by its index, e.g. ["a","b"]
				// becomes [{"0":"a"},{"1":"b"}]; the array is stored as a string.
				obj.put("" + i, ls.get(i));
				jArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		put(key, jArray.toString());
	}

	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = getSharePre().edit();
		if ((value instanceof String)) {
			editor.putString(key, (String) value);
		} else if ((value instanceof Integer)) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if ((value instanceof Boolean)) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if ((value instanceof Float)) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if ((value instanceof Long)) {
			editor.putLong(key, ((Long) value).longValue());
		} else {
			// Other types are stored by toString, and null as the empty string, while the map
			// still caches the original value.
			editor.putString(key, value == null ? "" : value.toString());
		}

		propreties.put(key, value);

		editor.commit();
	}

	public static Object get(String key, Object value) {
		SharedPreferences settings = getSharePre();
		// The default's runtime type picks which getter runs; a null default or an unsupported
		// type returns null. The cache is not consulted.
		if ((value instanceof String)) {
			return settings.getString(key, (String) value);
		}
		if ((value instanceof Integer)) {
			return Integer.valueOf(settings.getInt(key, ((Integer) value).intValue()));
		}
		if ((value instanceof Boolean)) {
			return Boolean.valueOf(settings.getBoolean(key, ((Boolean) value).booleanValue()));
		}
		if ((value instanceof Float)) {
			return Float.valueOf(settings.getFloat(key, ((Float) value).floatValue()));
		}
		if ((value instanceof Long)) {
			return Long.valueOf(settings.getLong(key, ((Long) value).longValue()));
		}

		return null;
	}

	public static List getList(String key) {
		List ls = new ArrayList();
		try {
			// A missing key gives "", which JSONArray rejects, so the catch returns an empty list;
			// every element comes back as a String via getString.
			JSONArray jArray = new JSONArray((String) get(key, ""));
			int i = 0;
			int j = jArray.length();
			while (i < j) {
				ls.add(i, jArray.getJSONObject(i).getString("" + i));
				i++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	public static void putMap(Map<?, ?> data, String key) {
		JSONArray jArray = new JSONArray();
		Iterator iter = data.entrySet().iterator();
		int i = 0;
		for (int j = data.size(); i < j; i++) {
			Map.Entry entry = (Map.Entry) iter.next();
			try {
				JSONObject obj = new JSONObject();
				// Each entry becomes {"key":k,"value":v}; entries are taken in the map's iteration
				// order.
				obj.put("key", entry.getKey());
				obj.put("value", entry.getValue());
				jArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		put(key, jArray.toString());
	}

	public static Map getMap(String key) {
		Map map = new HashMap();
		try {
			JSONArray jArray = new JSONArray((String) get(key, ""));
			int i = 0;
			for (int j = jArray.length(); i < j; i++) {
				try {
					JSONObject obj = jArray.getJSONObject(i);
					// Keys and values come back as strings; a malformed entry is skipped while the
					// rest still load.
					map.put(obj.getString("key"), obj.getString("value"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The parsed map is cached under the key, replacing whatever value was cached there.
		propreties.put(key, map);
		return map;
	}
}
