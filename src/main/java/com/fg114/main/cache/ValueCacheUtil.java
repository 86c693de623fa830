/*
 * Singleton key-value store in an SQLite table keyed by category and cache key. add writes or
 * overwrites a row with its creation time and life, and get returns a ValueObject, dropping the
 * row if it has expired. cleanCache deletes every expired row in one statement. The public methods
 * share the instance lock, so a get and its removal are not interleaved with other calls.
 */
package com.fg114.main.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 值缓存：按“类别 + 键”保存字符串，可设有效时长（保存在SQLite中）
 */
public class ValueCacheUtil {

	private static final String DB_NAME = "value_cache.db";
	private static final String TABLE = "value_cache";

	private static ValueCacheUtil instance;

	private final SQLiteOpenHelper helper;

	private ValueCacheUtil(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (category TEXT NOT NULL, cache_key TEXT NOT NULL, value TEXT,"
						+ " extra1 TEXT, extra2 TEXT, life INTEGER, create_time INTEGER,"
						+ " PRIMARY KEY (category, cache_key))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized ValueCacheUtil getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds no activity.
			instance = new ValueCacheUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 保存，永久有效
	 */
	public void add(String category, String key, String value) {
		// Life -1 means the entry never expires, and the extras are stored as empty strings.
		add(category, key, value, "", "", -1);
	}

	/**
	 * 保存
	 * 
	 * @param extra1 附加信息，原样保存
	 * @param extra2 附加信息，原样保存
	 * @param lifeSeconds 有效时长（秒），小于等于0为永久有效
	 */
	public synchronized void add(String category, String key, String value, String extra1, String extra2,
			int lifeSeconds) {
		ContentValues cv = new ContentValues();
		cv.put("category", category);
		cv.put("cache_key", key);
		cv.put("value", value);
		cv.put("extra1", extra1);
		cv.put("extra2", extra2);
		cv.put("life", lifeSeconds);
		cv.put("create_time", System.currentTimeMillis());
		// replace removes a row with the same category and key first, so the newest value and a
		// fresh creation time win.
		helper.getWritableDatabase().replace(TABLE, null, cv);
	}

	/**
	 * 取得，没有或已过期时返回null（过期的项同时删除）
	 */
	public synchronized ValueObject get(String category, String key) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "value", "create_time", "life" },
				"category = ? AND cache_key = ?", new String[] { category, key }, null, null, null);
		ValueObject vo = null;
		try {
			if (c.moveToFirst()) {
				vo = new ValueObject(c.getString(0), c.getLong(1), c.getInt(2));
			}
		} finally {
			c.close();
		}
		if (vo != null && vo.isExpired()) {
			remove(category, key);
			return null;
		}
		return vo;
	}

	public synchronized void remove(String category, String key) {
		helper.getWritableDatabase().delete(TABLE, "category = ? AND cache_key = ?", new String[] { category, key });
	}

	/**
	 * 删除所有已过期的项
	 */
	public synchronized void cleanCache() {
		// Same rule as ValueObject.isExpired: a 60 s entry created at 1,000,000 ms is deleted once
		// the clock passes 1,060,000.
		helper.getWritableDatabase().delete(TABLE, "life > 0 AND create_time + life * 1000 < ?",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}
}
