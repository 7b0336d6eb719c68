/*
 * House listing that is Serializable and is also cached by DataBaseDao under its id. String fields
 * become VARCHAR columns of length 50 unless the annotation sets 200 or 300. The nested agent
 * record is saved as JSON text. Fields are exposed through plain getters and setters.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

/**
 * 房源列表项
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class HouseInfo implements Serializable {

	private static final long serialVersionUID = -2787429130441785392L;
	@DataBaseTableColumn(PrimaryKey = true)
	private String id;//房源id
	private String title;
	@DataBaseTableColumn(Length = 300)
	private String list_img_url;//列表图片
	private String building_name;//楼盘名称
	@DataBaseTableColumn(Length = 200)
	private String address;
	/**
	 * Kept as text, so it is stored as VARCHAR(50) and a query orders it as text, not as a number.
	 */
	private String total_price;//总价
	private String shape;//户型
	private String area_lable;//面积标签
	@DataBaseTableColumn(Length = 200)
	private String characteristic;//特色标签, 逗号分隔
	private String decorate;//装修
	private String floor;//楼层
	@DataBaseTableColumn(Length = 200)
	private String trade_address;//交易地址
	/**
	 * Neither int, long nor String, so DataBaseDao stores it as JSON in a TEXT column and rebuilds
	 * it on read.
	 */
	private MemberInfo member;//经纪人

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getList_img_url() {
		return list_img_url;
	}

	public void setList_img_url(String list_img_url) {
		this.list_img_url = list_img_url;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getArea_lable() {
		return area_lable;
	}

	public void setArea_lable(String area_lable) {
		this.area_lable = area_lable;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}

	public String getDecorate() {
		return decorate;
	}

	public void setDecorate(String decorate) {
		this.decorate = decorate;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getTrade_address() {
		return trade_address;
	}

	public void setTrade_address(String trade_address) {
		this.trade_address = trade_address;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}
}
