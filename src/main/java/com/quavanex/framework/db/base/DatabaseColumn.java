/*
 * Defines the table schema contract for the local database: each subclass supplies a table name
 * and a map from column name to column definition, and getTableCreateor joins them into a CREATE
 * TABLE statement. Two static methods turn fixed lists of class names into Class objects by
 * reflection, for code that needs every table class. Any name that fails to load is skipped.
 */
package com.quavanex.framework.db.base;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库列定义
 * 
 */
public abstract class DatabaseColumn implements BaseColumns {
	/** 数据库结构版本号 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Read in array order by getSubClasses, so this order is also the order of the returned
	 * classes.
	 */
	public static final String[] SUBCLASSES = { "com.quavanex.bangsheng.db.DeviceColumn",
			"com.quavanex.bangsheng.db.PayColumn" };//用SUBCLASSES这个数组保存了另外两个类的名字

	public static final String[] HSSUBCLASSES = { "com.hsdzkj.husong.db.DeviceColumn",
			"com.hsdzkj.husong.db.PayColumn" };//用HSSUBCLASSES这个数组保存了另外两个类的名字

	/**
	 * 获取表创建脚本,默认构造实现
	 * 
	 * @return
	 */
	public String getTableCreateor() {
		// Calls the two abstract methods each time, so a subclass's map decides both the columns
		// and their order.
		return getTableCreator(getTableName(), getTableMap());

	}

	/**
	 * 获取所有子类
	 * 
	 * @return
	 */
	public static final Class<DatabaseColumn>[] getSubClasses() {
		List<Class<?>> columnList = new ArrayList<Class<?>>();
		for (int i = 0; i < SUBCLASSES.length; i++) {
			try {
				// A name that cannot be loaded only prints a stack trace and is left out, so the
				// result can be shorter than SUBCLASSES.
				columnList.add(Class.forName(SUBCLASSES[i]));//通过获得字符串获得它的Class对象并添加到链表中。
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Unchecked cast: the loaded classes are not checked to extend DatabaseColumn.
		return (Class<DatabaseColumn>[]) columnList
				.toArray(new Class<?>[0]);
	}

	/**
	 * Same lookup as getSubClasses, but over HSSUBCLASSES.
	 */
	public static final Class<DatabaseColumn>[] getHuSongSubClasses() {
		List<Class<?>> columnList = new ArrayList<Class<?>>();
		for (int i = 0; i < HSSUBCLASSES.length; i++) {
			try {
				columnList.add(Class.forName(HSSUBCLASSES[i]));//通过获得字符串获得它的Class对象并添加到链表中。
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return (Class<DatabaseColumn>[]) columnList
				.toArray(new Class<?>[0]);
	}

	/**
	 * 获取表创建脚本
	 * 
	 * @param tableName
	 *            表名
	 * @param tableMap
	 *            表结构键值对
	 * @return
	 */
	private static final String getTableCreator(String tableName,
			Map<String, String> tableMap) {
		// Columns appear in the map's key iteration order, so a LinkedHashMap keeps insertion
		// order and a HashMap gives no fixed order.
		String[] columns = tableMap.keySet().toArray(new String[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(tableName);
		builder.append("( ");

		int i = 0;
		for (int count = columns.length; i < count; i++) {
			String column = columns[i];
			String columnDefine = tableMap.get(column);
			builder.append(column);
			builder.append(" ");
			builder.append(columnDefine);
			// A comma goes only between columns, e.g. table t with {id: "INTEGER", name: "TEXT"}
			// gives "CREATE TABLE t( id INTEGER,name TEXT)". An empty map gives "CREATE TABLE t(
			// )".
			if (i < count - 1) {
				builder.append(",");
			}
		}
		builder.append(")");

		return builder.toString();
	}

	/**
	 * 获取表名
	 * 
	 * @return
	 */
	public abstract String getTableName();

	/**
	 * 获取表结构键值对
	 * 
	 * @return
	 */
	protected abstract Map<String, String> getTableMap();
}
