/*
 * Runtime field annotation that tunes how one field is stored. It can mark the field as primary
 * key, with optional autoincrement for integer keys, and it sets a maximum length (default 50),
 * serialization, whether updates write it (default true) and binding.
 */
package com.zx.app.android.qiangfang.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBaseTableColumn {
	/**
	 * @return 是否是主键
	 */
	boolean PrimaryKey() default false;
	/**
	 * 当主键为Integer时使用，是否自动增长
	 */
	boolean PrimaryKeyAutoincrement() default false;
	/**
	 * @return 字段的最大长度
	 */
	int Length() default 50;

	boolean Serialize() default false;
	/**
	 * @return 是否更新
	 */
	boolean Update() default true;
	/**
	 * @return 是否绑定对象
	 */
	boolean Binding() default false;
}
