/*
 * Maps classes annotated with DataBaseTable to SQLite tables by reflection, one table per simple
 * class name and one column per picked field. Each public operation first calls table(), which
 * creates the table once per process. It then calls columns() to pick the fields, and either
 * values() to turn an object into column values or read() to build objects back from a cursor. The
 * synchronous methods are synchronized on the single instance, and each one catches its own
 * exceptions and logs them. As a result, a failed call returns false, null or an empty list
 * instead of throwing.
 */
package com.zx.app.android.qiangfang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zx.app.android.qiangfang.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * 以@DataBaseTable注解的类为表、其字段为列的SQLite存取。
 * int/long字段存为INTEGER, 字符串为VARCHAR(Length), 其余(对象、List等)以JSON存储;
 * 表在首次读写时创建; insert按主键覆盖; *Async方法在同一后台线程中按调用顺序执行, 并在该线程回调。
 */
public class DataBaseDao {
	private static DataBaseDao instance;
	private final SQLiteDatabase db;
	/**
	 * Names of the tables already created in this process, so CREATE TABLE runs at most once per
	 * class name.
	 */
	private final Set<String> tables = new HashSet<String>();
	/**
	 * A single thread is what gives the *Async calls their ordering.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	public static synchronized DataBaseDao getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseDao(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseDao(Context context) {
		db = context.openOrCreateDatabase(DataBaseCacheFactory.DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** 按ColumnPick挑选的字段: 0全部(含父类), 1带列注解的, 1x仅本类、11x含父类中x修饰(0无 1public 2private 4protected)的 */
	private static List<Field> columns(Class<?> c) {
		// Assumes the class carries DataBaseTable; every caller checks that first, either through
		// table() or directly.
		int pick = c.getAnnotation(DataBaseTable.class).ColumnPick();
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up through its superclasses and stops before Object.
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				// Static, transient and synthetic fields never become columns. For a pick of 10 or
				// more, the low three modifier bits (public 1, private 2, protected 4) must equal
				// pick % 10. For example, pick 12 keeps only private fields and pick 10 keeps only
				// fields with none of the three.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| (pick == DataBaseTable.ColumnPick_Annotations && f.getAnnotation(DataBaseTableColumn.class) == null)
						|| (pick >= 10 && (m & 7) != pick % 10)) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
			// Picks from 10 to 99 read the class alone; 100 and above go on into superclasses, so
			// pick 112 takes private fields from the whole chain.
			if (pick >= 10 && pick < 100) {
				break;
			}
		}
		return fields;
	}

	/**
	 * Returns the first field marked PrimaryKey, or null; without one, delete, update and lookup
	 * by id do nothing and report false or null.
	 */
	private static Field primaryKey(List<Field> fields) {
		for (Field f : fields) {
			DataBaseTableColumn col = f.getAnnotation(DataBaseTableColumn.class);
			if (col != null && col.PrimaryKey()) {
				return f;
			}
		}
		return null;
	}

	private static boolean isInteger(Class<?> t) {
		// Both primitive and boxed int and long map to INTEGER; any other non-String type is
		// stored as JSON text.
		return t == int.class || t == long.class || t == Integer.class || t == Long.class;
	}

	/** 表名(类名), 表不存在时创建; 未注解的类返回null */
	private String table(Class<?> c) {
		if (c == null || c.getAnnotation(DataBaseTable.class) == null) {
			return null;
		}
		// Tables are keyed by simple name, so annotated classes with the same simple name in
		// different packages share one table.
		String name = c.getSimpleName();
		if (!tables.contains(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			List<Field> fields = columns(c);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				DataBaseTableColumn col = f.getAnnotation(DataBaseTableColumn.class);
				Class<?> t = f.getType();
				// For AdertInfo this yields columns such as "img_url" VARCHAR(300), "title"
				// VARCHAR(50) and "action" INTEGER; a String without a column annotation gets
				// length 50.
				sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ")
						.append(isInteger(t) ? "INTEGER"
								: t == String.class ? "VARCHAR(" + (col != null ? col.Length() : 50) + ")" : "TEXT");
				if (col != null && col.PrimaryKey()) {
					sql.append(" PRIMARY KEY");
				}
			}
			db.execSQL(sql.append(")").toString());
			// Recorded only after execSQL succeeds, so a failed create is tried again on the next
			// call.
			tables.add(name);
		}
		return name;
	}

	private ContentValues values(Object obj, List<Field> fields, boolean forUpdate) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			DataBaseTableColumn col = f.getAnnotation(DataBaseTableColumn.class);
			// On update the primary key is never written, and annotated columns with Update set to
			// false are skipped; fields without an annotation are always written.
			if (forUpdate && col != null && (!col.Update() || col.PrimaryKey())) {
				continue;
			}
			Object v = f.get(obj);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (isInteger(f.getType())) {
				// Widened to long so that int and long take one path.
				cv.put(f.getName(), ((Number) v).longValue());
			} else if (v instanceof String) {
				cv.put(f.getName(), (String) v);
			} else {
				// The generic type keeps element types, such as those of a List field, through the
				// JSON round trip in read().
				cv.put(f.getName(), gson.toJson(v, f.getGenericType()));
			}
		}
		return cv;
	}

	private Object read(Cursor cursor, Class<?> c, List<Field> fields) throws Exception {
		// Needs a no-argument constructor, private allowed; otherwise the first row throws and
		// getDataBaseTable returns an empty list.
		Constructor<?> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object obj = constructor.newInstance();
		for (Field f : fields) {
			int i = cursor.getColumnIndex(f.getName());
			// A missing column or SQL NULL leaves the field at its constructor default, e.g. 0 for
			// an int.
			if (i < 0 || cursor.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(obj, cursor.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(obj, cursor.getLong(i));
			} else if (t == String.class) {
				f.set(obj, cursor.getString(i));
			} else {
				f.set(obj, gson.fromJson(cursor.getString(i), f.getGenericType()));
			}
		}
		return obj;
	}

	public synchronized boolean insert(Object obj) {
		try {
			String table = obj == null ? null : table(obj.getClass());
			// CONFLICT_REPLACE makes an insert with an existing primary key overwrite that row; -1
			// from SQLite means failure.
			return table != null && db.insertWithOnConflict("\"" + table + "\"", null,
					values(obj, columns(obj.getClass()), false), SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Logger.e(this, "insert: " + e);
			return false;
		}
	}

	public synchronized boolean insert(List<Object> list) {
		if (list == null) {
			return false;
		}
		boolean ok = true;
		// One transaction covers all rows and is always marked successful, so items that failed on
		// their own do not roll back the rest; the result is false if any item failed.
		db.beginTransaction();
		try {
			for (Object obj : list) {
				ok &= insert(obj);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ok;
	}

	public synchronized boolean delete(Object obj) {
		try {
			String table = obj == null ? null : table(obj.getClass());
			// Deletes by the key value turned into a string with String.valueOf; true only when a
			// row was removed.
			Field pk = table == null ? null : primaryKey(columns(obj.getClass()));
			Object id = pk == null ? null : pk.get(obj);
			return id != null && db.delete("\"" + table + "\"", "\"" + pk.getName() + "\" = ?",
					new String[]{String.valueOf(id)}) > 0;
		} catch (Exception e) {
			Logger.e(this, "delete: " + e);
			return false;
		}
	}

	public synchronized boolean delete(Class<?> c, String whereClause, String[] whereArgs) {
		try {
			String table = table(c);
			// A null where clause deletes every row; the result is true whenever the statement
			// runs, even if no row matched.
			return table != null && db.delete("\"" + table + "\"", whereClause, whereArgs) >= 0;
		} catch (Exception e) {
			Logger.e(this, "delete: " + e);
			return false;
		}
	}

	public boolean deleteAll(Class<?> c) {
		return delete(c, null, null);
	}

	public synchronized boolean update(Object obj) {
		try {
			String table = obj == null ? null : table(obj.getClass());
			List<Field> fields = table == null ? null : columns(obj.getClass());
			Field pk = fields == null ? null : primaryKey(fields);
			Object id = pk == null ? null : pk.get(obj);
			return id != null && db.update("\"" + table + "\"", values(obj, fields, true),
					"\"" + pk.getName() + "\" = ?", new String[]{String.valueOf(id)}) > 0;
		} catch (Exception e) {
			Logger.e(this, "update: " + e);
			return false;
		}
	}

	public synchronized boolean update(List<Object> list) {
		if (list == null) {
			return false;
		}
		boolean ok = true;
		// Each update runs on its own, with no shared transaction, and the result is false if any
		// one of them fails.
		for (Object obj : list) {
			ok &= update(obj);
		}
		return ok;
	}

	/**
	 * 按条件读取, 无orderBy时按插入顺序; 出错(如参数为null)时返回空列表, 不返回null
	 */
	public synchronized List<Object> getDataBaseTable(Class<?> c, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			String table = table(c);
			if (table == null) {
				return list;
			}
			List<Field> fields = columns(c);
			cursor = db.query("\"" + table + "\"", null, selection, selectionArgs, groupBy, having,
					orderBy == null ? "rowid" : orderBy);
			while (cursor.moveToNext()) {
				list.add(read(cursor, c, fields));
			}
		} catch (Exception e) {
			Logger.e(this, "getDataBaseTable: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public List<Object> getDataBaseTable(Class<?> c) {
		return getDataBaseTable(c, null, null, null, null, null);
	}

	/**
	 * 按主键读取, 没有时返回null
	 */
	public synchronized Object getDataBaseTable(String id, Class<?> c) {
		// Checks the annotation here because columns() needs it, and a class without a primary key
		// yields null.
		Field pk = id == null || c == null || c.getAnnotation(DataBaseTable.class) == null ? null : primaryKey(columns(c));
		if (pk == null) {
			return null;
		}
		List<Object> list = getDataBaseTable(c, "\"" + pk.getName() + "\" = ?", new String[]{id}, null, null, null);
		// Only the first matching row is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	private void async(final DataBaseDaoAsyncCallBack callBack, final String name, final Supplier<Object> job) {
		// The callback gets the operation name with the result: a Boolean for writes, a List or
		// single object (possibly null) for reads.
		executor.execute(() -> {
			Object result = job.get();
			if (callBack != null) {
				callBack.callBack(name, result);
			}
		});
	}

	public void insertAsync(DataBaseDaoAsyncCallBack callBack, final Object obj) {
		async(callBack, "insert", () -> insert(obj));
	}

	public void insertAsync(DataBaseDaoAsyncCallBack callBack, final List<Object> list) {
		async(callBack, "insert", () -> insert(list));
	}

	public void deleteAsync(DataBaseDaoAsyncCallBack callBack, final Object obj) {
		async(callBack, "delete", () -> delete(obj));
	}

	public void deleteAsync(DataBaseDaoAsyncCallBack callBack, final Class<?> c, final String whereClause,
			final String[] whereArgs) {
		async(callBack, "delete", () -> delete(c, whereClause, whereArgs));
	}

	public void deleteAllAsync(DataBaseDaoAsyncCallBack callBack, final Class<?> c) {
		// Reported as deleteAll, not delete, so the callback can tell the two apart.
		async(callBack, "deleteAll", () -> deleteAll(c));
	}

	public void updateAsync(DataBaseDaoAsyncCallBack callBack, final Object obj) {
		async(callBack, "update", () -> update(obj));
	}

	public void updateAsync(DataBaseDaoAsyncCallBack callBack, final List<Object> list) {
		async(callBack, "update", () -> update(list));
	}

	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack, final Class<?> c, final String selection,
			final String[] selectionArgs, final String groupBy, final String having, final String orderBy) {
		async(callBack, "getDataBaseTable", () -> getDataBaseTable(c, selection, selectionArgs, groupBy, having, orderBy));
	}

	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack, final String id, final Class<?> c) {
		async(callBack, "getDataBaseTable", () -> getDataBaseTable(id, c));
	}

	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack, final Class<?> c) {
		async(callBack, "getDataBaseTable", () -> getDataBaseTable(c));
	}
}
