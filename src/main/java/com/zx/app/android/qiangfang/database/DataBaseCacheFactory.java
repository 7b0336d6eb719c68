package com.zx.app.android.qiangfang.database;

import android.content.Context;

import java.util.List;

/**
 * Process-wide facade over DataBaseDao. Every method delegates directly, and each *Async variant
 * reports through the callback given.
 */
public class DataBaseCacheFactory {
	private DataBaseDao baseDao;
	private static DataBaseCacheFactory cacheFactory;
	protected static String DB_NAME="DataBaseCache";
	/**
	 * Null or empty names are ignored and the current DB_NAME is kept.
	 */
	public static void init(String name){
		if(name!=null&&name.length()>0){
			DB_NAME=name;
		}
	}
	/**
	 * The first call with a non-null context creates the instance, and later contexts are ignored.
	 * If it is called with null before any instance exists, it returns null.
	 */
	public static DataBaseCacheFactory getInstance(Context context) {
		if (cacheFactory == null && context != null) {
			cacheFactory = new DataBaseCacheFactory(context);
		}
		return cacheFactory;
	}
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private DataBaseCacheFactory(Context context) {
		baseDao = DataBaseDao.getInstance(context);
	}

	/**
	 * 存储一个对象的信息到数据库
	 * 
	 * @param obj
	 *            需要保存的对象
	 * @return true表示成功,false 表示失败
	 */
	public boolean insert(Object obj) {
		// The result comes straight from the DAO: true on success, false on failure.
		return baseDao.insert(obj);
	}

	/**
	 * 存储一个对象的信息到数据库(异步调用)
	 * 
	 * @param obj
	 *            需要保存的对象
	 */
	public void insertAsync(DataBaseDaoAsyncCallBack callBack, Object obj) {
		baseDao.insertAsync(callBack, obj);
	}

	/**
	 * 存储一组对象的信息到数据库
	 * 
	 * @param list
	 *            需要保存的对象
	 */
	public void insertList(List<Object> list) {
		// Unlike insert, this gives no result, so a caller cannot tell whether the list was
		// stored.
		baseDao.insert(list);
	}

	/**
	 * 存储一组对象的信息到数据库(异步调用)
	 * 
	 * @param list
	 *            需要保存的对象
	 */
	public void insertListAsync(DataBaseDaoAsyncCallBack callBack,
			List<Object> list) {
		baseDao.insertAsync(callBack, list);
	}

	/**
	 * 从数据库中删除一个对象的信息
	 * 
	 * @param obj
	 */
	public boolean delete(Object obj) {
		return baseDao.delete(obj);
	}

	/**
	 * 从数据库中删除一个对象的信息(异步调用)
	 * 
	 * @param obj
	 */
	public void deleteAsync(DataBaseDaoAsyncCallBack callBack, Object obj) {
		baseDao.deleteAsync(callBack, obj);
	}

	/**
	 * 从数据库中删除一个对象的信息
	 * 
	 * @param classTable
	 *            表class
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            条件值
	 */
	public boolean delete(Class<?> classTable, String whereClause,
			String[] whereArgs) {
		return baseDao.delete(classTable, whereClause, whereArgs);
	}

	/**
	 * 从数据库中删除一个对象的信息(异步调用)
	 * 
	 * @param classTable
	 *            表class
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            条件值
	 */
	public void deleteAsync(DataBaseDaoAsyncCallBack callBack,
			Class<?> classTable, String whereClause, String[] whereArgs) {
		baseDao.deleteAsync(callBack, classTable, whereClause, whereArgs);
	}

	/**
	 * 从数据库中删除class对象的所有信息
	 * 
	 * @param classTable
	 *            表class
	 */
	public boolean deleteAll(Class<?> classTable) {
		// Empties the whole table mapped from classTable; logout relies on this.
		return baseDao.deleteAll(classTable);
	}

	/**
	 * 从数据库中删除class对象的所有信息(异步调用)
	 * 
	 * @param classTable
	 *            表class
	 */
	public void deleteAllAsync(DataBaseDaoAsyncCallBack callBack,
			Class<?> classTable) {
		baseDao.deleteAllAsync(callBack, classTable);
	}

	/**
	 * 更新指定的对象信息
	 * 
	 * @param obj
	 *            需要更新的对象
	 */
	public boolean update(Object obj) {
		return baseDao.update(obj);
	}

	/**
	 * 更新指定的对象信息(异步调用)
	 * 
	 * @param obj
	 *            需要更新的对象
	 */
	public void updateAsync(DataBaseDaoAsyncCallBack callBack, Object obj) {
		baseDao.updateAsync(callBack, obj);
	}

	/**
	 * 更新指定的对象信息
	 * 
	 * @param list
	 *            需要更新的对象
	 */
	public void updateList(List<Object> list) {
		baseDao.update(list);
	}

	/**
	 * 更新指定的对象信息(异步调用)
	 * 
	 * @param list
	 *            需要更新的对象
	 */
	public void updateListAsync(DataBaseDaoAsyncCallBack callBack,
			List<Object> list) {
		baseDao.updateAsync(callBack, list);
	}

	/**
	 * 按条件读取数据库中class类中带DataBaseTable注解的表中的数据
	 * 
	 */
	public List<Object> getDataBaseTable(Class<?> classTable, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// The arguments follow SQLite query semantics; null means no clause.
		return baseDao.getDataBaseTable(classTable, selection, selectionArgs, groupBy, having, orderBy);
	}
	/**
	 * 异步调用按条件读取数据库中class类中带DataBaseTable注解的表中的数据
	 * 
	 * @param callBack
	 *            回调接口
	 * @param classTable
	 *            读取表的class
	 */
	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack,
			Class<?> classTable, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		baseDao.getDataBaseTableAsync(callBack, classTable, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	/**
	 * 读取数据库中class类中带DataBaseTable注解的表中的key值为id的对象
	 * 
	 * @param id
	 *            对象key值
	 * @param classTable
	 *            读取表的class
	 */
	public Object getDataBaseTable(String id, Class<?> classTable) {
		// Returns a single object or null. Callers cast it to classTable themselves.
		return baseDao.getDataBaseTable(id, classTable);
	}

	/**
	 * 异步调用读取数据库中class类中带DataBaseTable注解的表中的key值为id的对象
	 * 
	 * @param callBack
	 *            回调接口
	 * @param id
	 *            对象key值
	 * @param classTable
	 *            读取表的class
	 */
	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack,
			String id, Class<?> classTable) {
		baseDao.getDataBaseTableAsync(callBack, id, classTable);
	}

	/**
	 * 读取数据库中class类中带DataBaseTable注解的表中的所有数据
	 * 
	 * @param classTable
	 *            读取表的class
	 */
	public List<Object> getDataBaseTable(Class<?> classTable) {
		return baseDao.getDataBaseTable(classTable);
	}

	/**
	 * 异步调用读取数据库中class类中带DataBaseTable注解的表中的所有数据
	 * 
	 * @param callBack
	 *            回调接口
	 * @param classTable
	 *            读取表的class
	 */
	public void getDataBaseTableAsync(DataBaseDaoAsyncCallBack callBack,
			Class<?> classTable) {
		baseDao.getDataBaseTableAsync(callBack, classTable);
	}

	

}
