/*
 * Keeps text, typically JSON, in named files under UFile.getTextStorePath() so it survives
 * restarts. save and remove each start a new background thread and return at once, so a get issued
 * right after them may still see the old file. get reads synchronously on the caller's thread, and
 * getJsonResultFromCache parses that text with the shared Gson instance into the requested type.
 */
package com.mirelor.schoolhui.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

public class TextCache {
	/**
	 * Lazily created shared instance; the class holds no other state.
	 */
	private static TextCache cache;

	public static TextCache getInstance() {
		if (cache == null) {
			cache = new TextCache();
		}
		return cache;
	}

	public void save(final String fileName, final String data) {
		new Thread(() -> {
			String dir = UFile.getTextStorePath();
			File file = new File(dir, fileName);
			if (file.exists()) {
				file.delete();
			}
			FileWriter fw = null;
			try {
				fw = new FileWriter(new File(dir, fileName));
				fw.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fw != null)
						fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public String get(String fileName) {
		String path = UFile.getTextStorePath();
		File file = new File(path + fileName);
		if (!file.exists()) {
			return null;
		}
		String str;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(new File(path, fileName)));
			StringBuffer buffer = new StringBuffer();
			String tempStr;
			// readLine strips line endings, so multi-line content comes back joined into one line;
			// an empty file yields an empty string, not null.
			while ((tempStr = bufferedReader.readLine()) != null) {
				buffer.append(tempStr);
			}
			str = buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			str = null;
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public <T> T getJsonResultFromCache(String fileName, Type type) {
		try {
			String jsonData = get(fileName);
			// Missing, unreadable or empty files all give null, as does any parse failure caught
			// below.
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			} else {
				return Utils.getGson().fromJson(jsonData, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(final String fileName) {
		new Thread(() -> {
			String dir = UFile.getTextStorePath();
			File file = new File(dir, fileName);
			if (file.exists()) {
				file.delete();
			}
		}).start();
	}
}
