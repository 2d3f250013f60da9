/*
 * Serves web resources whose URLs contain an "html5" segment, and caches them under a "jxsg"
 * folder on external storage. loadNativeRes and synServerResourse cut the relative path out of the
 * URL and look for it in the save folder and in the app assets; when it is missing they start a
 * background download into the save folder. Separately, a key-value map keyed by resolveCode
 * hashes is loaded by configMapFile, preferring the SD copy to the asset, and is rewritten to SD
 * after each updateNativeMapFile. Asset reads use the static mContext, so a ResourseCache must be
 * constructed before any asset lookup.
 */
package com.welrevel.game.threekingdom.uc.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ResourseCache {

	private static final String TAG = "ResourseCache";
	private static final boolean debug_toggle = false;

	// Split between characters, so every runtime gives the same 64 entries with no empty first one.
	private static String[] I64BIT_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-"
			.split("(?!^)");

	/**
	 * Each line holds a key and a value separated by one space.
	 */
	public static final String MAP_FILE_NAME = "map_file.txt";
	public static final String SPLIT_TAG = "/";
	public static final String HTML5_TAG = "html5";
	/**
	 * Marks the start of a query string; the resource path ends just before it.
	 */
	public static final String MAP_FILE_TAG = "?";
	/**
	 * Ends with a separator, so relative resource paths are appended directly.
	 */
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath() + SPLIT_TAG + "jxsg/";
	/**
	 * Shared static map whose keys are resolveCode codes, never raw paths.
	 */
	public static Map<String, String> map_file = new HashMap<String, String>();

	/**
	 * Static, so each new instance replaces the context used by every static method.
	 */
	private static Context mContext;

	public ResourseCache(Context context) {
		mContext = context;
	}

	public static void configMapFile() {
		// Cleared first so that entries absent from the file being read do not survive a reload.
		map_file.clear();
		try {
			String result[];
			InputStream is = readFromSD(SAVE_PATH + MAP_FILE_NAME);
			if (is == null) {
				is = readFromAssert(MAP_FILE_NAME);
			}

			BufferedReader isr = new BufferedReader(new InputStreamReader(is));
			String raw = isr.readLine();
			while (raw != null) {
				// Lines without a space are skipped, and any text after a second space is ignored.
				result = raw.split(" ");
				if (result.length > 1) {
					map_file.put(result[0], result[1]);
				}
				raw = isr.readLine();
			}

			isr.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void updateNativeMapFile(String map_key, String value) {
		// The key is hashed before storing, so lookups must hash the same way, as
		// getMapValueFromAssert does.
		String code = resolveCode(map_key);
		map_file.put(code, value);

		writeMapToSd();
	}

	/**
	 * Rewrites the whole file from the in-memory map: FileOutputStream truncates it, and lines
	 * come out in HashMap iteration order with CRLF endings, which readLine accepts.
	 */
	private static void writeMapToSd() {
		try {
			File file = new File(SAVE_PATH + MAP_FILE_NAME);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8"));
			bw.write("");

			Set<String> set = map_file.keySet();
			String key, value;
			for (Iterator<String> it = set.iterator(); it.hasNext();) {
				key = it.next();
				value = map_file.get(key);
				bw.append(key + " " + value + "\r\n");
			}

			bw.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mkdir makes one level at a time, so each parent is created in turn, and the last path
	 * element is treated as the file name and skipped; for "img/ui/a.png" it creates "/img/" and
	 * then "/img/ui/" under SAVE_PATH and returns "/img/ui/".
	 */
	public static String creatDirects(String path) {

		String direct = SPLIT_TAG;
		String[] directs = path.split(SPLIT_TAG);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File root_dir = new File(SAVE_PATH);
			if (!root_dir.exists()) {
				root_dir.mkdir();
			}

			for (int i = 0; i < directs.length - 1; i++) {
				direct += directs[i] + SPLIT_TAG;

				File sub_dir = new File(SAVE_PATH + direct);
				if (!sub_dir.exists()) {
					sub_dir.mkdir();
				}
			}
		}
		return direct;
	}

	/*
	 * 
	 * 从本地加载资源
	 */

	public static InputStream loadNativeRes(String url) {

		int start_index = url.indexOf(HTML5_TAG) + HTML5_TAG.length() + 1;
		String pic_path;
		int end_index = url.indexOf(MAP_FILE_TAG);
		// The query is cut off only when the "?" comes after the path start; otherwise the rest of
		// the URL is kept.
		if (end_index > start_index) {
			pic_path = url.substring(start_index, end_index);
		} else {
			pic_path = url.substring(start_index);
		}

		InputStream is = null;
		// When storage is not mounted, null is returned without trying the assets or the network.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File root_dir = new File(SAVE_PATH);
			if (!root_dir.exists()) {
				root_dir.mkdir();
			}

			if (isInsideSavePath(pic_path)) {
				is = readFromSD(SAVE_PATH + pic_path);
			}
			try {
				if (is == null) {
					is = readFromAssert(pic_path);
				}

				// A stream that reports no available bytes is treated as missing, so the resource
				// is fetched from the network.
				if (is != null && is.available() == 0) {
					is.close();
					is = null;
				}

				// The network stream goes straight to the caller, and updateNativeResourse opens a
				// second connection to store a copy for later calls.
				if (is == null) {
					is = new URL(url).openStream();
					updateNativeResourse(url);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
		}

		return is;
	}

	/**
	 * Returns null when storage is unmounted or the file is absent; the caller must close any
	 * stream it gets.
	 */
	public static InputStream readFromSD(String path) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File res_file = new File(path);
			if (res_file.exists()) {
				try {
					return (new FileInputStream(path));
				} catch (FileNotFoundException e) {
				}
			}

		}

		return null;
	}

	/**
	 * Returns null when the asset is absent.
	 */
	public static InputStream readFromAssert(String path) {

		InputStream is = null;
		try {
			is = mContext.getAssets().open(path);
		} catch (IOException e) {
		}
		return is;
	}

	/**
	 * Opens the resource only to test that it is present, checking assets before the save folder,
	 * then closes the stream.
	 */
	private static boolean isPicExist(String path) {
		boolean is_exist = false;
		InputStream is = readFromAssert(path);
		if (is == null && isInsideSavePath(path)) {
			is = readFromSD(SAVE_PATH + path);
		}

		is_exist = (is == null) ? false : true;
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}

		return is_exist;
	}

	public static void updateNativeResourse(String path) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Same path extraction as loadNativeRes, so both resolve a URL to the same file.
			int start_index = path.indexOf(HTML5_TAG) + HTML5_TAG.length() + 1;
			String pic_path;
			int end_index = path.indexOf(MAP_FILE_TAG);
			if (end_index > start_index) {
				pic_path = path.substring(start_index, end_index);
			} else {
				pic_path = path.substring(start_index);
			}
			if (!isInsideSavePath(pic_path)) {
				return;
			}
			// Parent folders must exist first, because FileOutputStream does not create
			// directories.
			creatDirects(pic_path);
			downLoadDataFromServer(SAVE_PATH + pic_path, path);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; the trailing separator rejects the save
	 * folder itself and sibling names such as "jxsg2", so "../x" yields false.
	 */
	private static boolean isInsideSavePath(String relative) {
		try {
			String base = new File(SAVE_PATH).getCanonicalPath();
			String target = new File(SAVE_PATH + relative).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns at once, since the copy happens on a new thread; the target file is created before
	 * any data is written to it.
	 */
	public static void downLoadDataFromServer(final String file_path,
			final String server) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(file_path);
				HttpURLConnection connect = null;
				InputStream input = null;
				FileOutputStream fos = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
					}

					URL url = new URL(server);
					connect = (HttpURLConnection) url
							.openConnection();
					connect.connect();

					input = connect.getInputStream();
					fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int numread = 0;
					while ((numread = input.read(buf)) > 0) {
						fos.write(buf, 0, numread);
					}

					connect.disconnect();
					fos.close();
					input.close();
				} catch (MalformedURLException e) {
					Log.d(TAG, "MalformedURLException:" + e.toString());
					// Removes the empty file created above.
					file.delete();
				} catch (IOException e) {
					Log.d(TAG, "IOException:" + e.toString());
					// A failed download leaves no empty or partial copy to pass for the resource.
					try {
						if (fos != null)
							fos.close();
						if (input != null)
							input.close();
					} catch (IOException ignored) {
					}
					if (connect != null)
						connect.disconnect();
					file.delete();
				}

			}
		}).start();

	}

	/**
	 * Reads only the in-memory map, so configMapFile must have run; returns "" when there is no
	 * entry.
	 */
	public static String getMapValueFromAssert(String path) {
		String map_key = resolveCode(path);
		String value = "";

		if (map_file.containsKey(map_key)) {
			value = map_file.get(map_key);
		}

		return value;
	}

	/**
	 * Hashes the characters from last to first as hash*33 + c, starting at 5381, then keeps the
	 * low 31 bits so the value is non-negative. It emits 6 bits at a time, low bits first, through
	 * the table, giving at most six characters. For "a": 5381*33+97 = 177670, which gives indices
	 * 6, 24 and 43, so "GYr".
	 */
	public static String resolveCode(String res_path) {
		String coding = "";

		long hash = 5381;
		for (int i = res_path.length() - 1; i > -1; i--) {
			hash += (hash << 5) + res_path.charAt(i);
		}

		// long arithmetic wraps on long inputs; the mask keeps the result positive for the loop
		// below.
		hash &= 0x7fffffff;

		long value;
		int index;
		// do-while emits at least one character, even for a zero hash.
		do {
			value = hash;
			index = (int) value & 63;
			coding += I64BIT_TABLE[index];
			hash >>= 6;
		} while (hash > 0);
		return coding;
	}

	/**
	 * Returns true when the resource was found in neither the assets nor the save folder and a
	 * download was requested.
	 */
	public static boolean synServerResourse(String request_url) {
		int start_index = request_url.indexOf(HTML5_TAG) + HTML5_TAG.length()
				+ 1;
		int end_index = request_url.indexOf(MAP_FILE_TAG);
		String res_path = (end_index > start_index) ? request_url.substring(
				start_index, end_index) : request_url.substring(start_index);

		boolean need_update = false;
		boolean pic_exist = isPicExist(res_path);
		need_update = !pic_exist;
		if (need_update) {
			updateNativeResourse(request_url);
			Log.d(TAG, " pic path   " + res_path);
			Log.d(TAG, " native res need  updated   ");
		}
		return need_update;
	}

	/*
	 * for test use
	 */

	public static void readSd() {
		// Only logs storage locations, free and total space, and environment variables.
		String sdState = Environment.getExternalStorageState();

		if (sdState.equals(Environment.MEDIA_MOUNTED)) {

			File sd_file = Environment.getExternalStorageDirectory();
			Log.d(TAG, " readSd: use  " + sd_file.getAbsolutePath());
			Log.d(TAG,
					" readSd: use  " + fotmatM(sd_file.getUsableSpace())
							+ " ,total " + fotmatM(sd_file.getTotalSpace()));

			StatFs statFs = new StatFs(sd_file.getPath());
			// 获取SDCard上每个block的SIZE
			long blockSize = statFs.getBlockSize();
			// 获取SDCard上Block的总数量
			long totalBlock = statFs.getBlockCount();
			// 获取可供程序使用的Block的数量
			long avail_block = statFs.getAvailableBlocks();

			Map<String, String> map = System.getenv();
			Set<String> set = map.keySet();
			Iterator<String> key = set.iterator();
			Collection<String> col = map.values();
			Iterator<String> val = col.iterator();
			// Pairs keys with values by stepping both views of the same map together.
			while (key.hasNext()) {
				Log.d(TAG, key.next() + "=" + val.next());
			}

			// Block count times block size gives the byte totals.
			Log.d(TAG, " readSd: use  " + (avail_block * blockSize)
					+ " ,total " + (totalBlock * blockSize));

			if (map.get("SECONDARY_STORAGE") != null) {
				File sd2_file = new File(map.get("SECONDARY_STORAGE"));
				Log.d(TAG, " readSd: sd2  " + sd2_file.getAbsolutePath());
				Log.d(TAG,
						" read sys : sd2  " + fotmatM(sd2_file.getUsableSpace())
								+ " ,total "
								+ fotmatM(sd2_file.getTotalSpace()));
			}

			File system_file = Environment.getRootDirectory();
			Log.d(TAG, " readSd: sys  " + system_file.getAbsolutePath());
			Log.d(TAG,
					" read sys : use  "
							+ fotmatM(system_file.getUsableSpace())
							+ " ,total "
							+ fotmatM(system_file.getTotalSpace()));

			File data_file = Environment.getDataDirectory();
			Log.d(TAG, " readSd: data  " + data_file.getAbsolutePath());
			Log.d(TAG,
					" read data : use  " + fotmatM(data_file.getUsableSpace())
							+ " ,total "
							+ fotmatM(data_file.getTotalSpace()));

			File down_file = Environment.getDownloadCacheDirectory();
			Log.d(TAG, " readSd: down  " + down_file.getAbsolutePath());
			Log.d(TAG,
					" read down : use  " + fotmatM(down_file.getUsableSpace())
							+ (",total ")
							+ fotmatM(down_file.getTotalSpace()));
		}

	}

	/**
	 * Divides by 1024 while the value is above 1024 and picks the unit from the number of
	 * divisions; 1536 becomes "1.5K", but exactly 1024 stays "1024.0B".
	 */
	public static String fotmatM(long space) {
		String flag = "B";
		float sp = space;
		int times = 0;
		int k = 1024;

		while (sp > k) {
			sp /= k;
			times += 1;
		}

		switch (times) {
		case 0:
			flag = "B";
			break;
		case 1:
			flag = "K";
			break;
		case 2:
			flag = "M";
			break;
		case 3:
			flag = "G";
			break;
		}

		return sp + flag;
	}
}
