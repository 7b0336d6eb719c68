/*
 * Runtime type annotation that marks a class as storable in the database. Its ColumnPick value,
 * defaulting to ColumnPick_All (0), is read by reflection to choose which fields become columns,
 * and the int constants declared here are the values it accepts.
 */
package com.zx.app.android.qiangfang.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要存储到数据库的对象需要使用@DataBaseTable注解。
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBaseTable {
	int ColumnPick_All = 0;
	int ColumnPick_All_Public = 111;
	int ColumnPick_All_Private = 112;
	int ColumnPick_All_Protected = 114;
	int ColumnPick_All_None_Modified = 110;
	int ColumnPick_Only_Public = 11;
	int ColumnPick_Only_Private = 12;
	int ColumnPick_Only_Protected = 14;
	int ColumnPick_None_Modified = 10;
	int ColumnPick_Annotations = 1;

	/**
	 * @return 取字段的挑选模式
	 */
	int ColumnPick() default ColumnPick_All;
}
