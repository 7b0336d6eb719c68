/*
 * Holds one listing image: its id plus full-size and small image URLs. The getter for the
 * full-size URL cleans up a doubled slash. It is mapped to a table keyed by id and can be
 * serialized.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

//房源图片bean
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class ImageInfo implements Serializable{

	/**
	 * Fixed serialization version for stored or passed image records.
	 */
	private static final long serialVersionUID = 6152971335318954425L;
	@DataBaseTableColumn(PrimaryKey = true)
	private String  id;			//图片id
	/**
	 * Both URL columns are given length 200.
	 */
	@DataBaseTableColumn(Length = 200)
	private String  img_url;   //原图片的真实路径
	@DataBaseTableColumn(Length = 200)
	private String  img_url_small;   //小图片路径
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * String.replace swaps every occurrence, so a value containing cn//img is returned as cn/img.
	 * A null img_url throws NullPointerException here. The stored field is left unchanged.
	 */
	public String getImg_url() {
		//去掉路径中多余的斜杠
		return img_url.replace("cn//", "cn/");
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	/**
	 * Returned raw, without the cn// cleanup applied to the full-size URL.
	 */
	public String getImg_url_small() {
		return img_url_small;
	}
	public void setImg_url_small(String img_url_small) {
		this.img_url_small = img_url_small;
	}
	
	
}
