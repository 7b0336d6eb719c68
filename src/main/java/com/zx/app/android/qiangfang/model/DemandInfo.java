/*
 * Models a user's housing demand: location as paired id and name fields, budget, layout, tags and
 * notes. It also links the owning member and the houses tied to it. The table mapping uses id as
 * the primary key, and Java serialization is supported.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;
import java.util.List;

/**
 * All fields are picked for the table. house_list is the only one that carries the Binding flag.
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class DemandInfo implements Serializable{

	/**
	 * Fixed serialization version. Changing the field layout without revisiting this can break
	 * reading of earlier serialized forms.
	 */
	private static final long serialVersionUID = 9026609613121988776L;

	/**
	 * The primary key comes only from setId. There is no default, so an unset id is null.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	/**
	 * City, area and busi are each stored as an id plus a display name. Setting one half does not
	 * update the other.
	 */
	private String city_id;
	private String city;
	private String area_id;
	private String area;
	private String busi_id;
	private String busi;
	/**
	 * Kept as text, so no numeric range or format is enforced here.
	 */
	private String price_budget;
	private String house_model;
	/**
	 * Given a longer column, 200, than the default-length fields.
	 */
	@DataBaseTableColumn(Length = 200)
	private String tag_value;
	@DataBaseTableColumn(Length = 300)
	private String note;
	/**
	 * Stored as a long with no unit conversion here. It is 0 until set.
	 */
	private long create_date;
	/**
	 * Kept as an int flag, 0 by default, with no meaning fixed in this class.
	 */
	private int close_flag;
	/**
	 * A nested model without the Binding flag that house_list carries, so the mapping may treat
	 * the two object fields differently.
	 */
	private MemberInfo member;
	/**
	 * Binding = true is set only on this list. The list itself may be null, since the getter does
	 * not create one.
	 */
	@DataBaseTableColumn(Binding = true)
	private List<HouseInfo> house_list;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBusi_id() {
		return busi_id;
	}
	public void setBusi_id(String busi_id) {
		this.busi_id = busi_id;
	}
	public String getBusi() {
		return busi;
	}
	public void setBusi(String busi) {
		this.busi = busi;
	}
	public String getPrice_budget() {
		return price_budget;
	}
	public void setPrice_budget(String price_budget) {
		this.price_budget = price_budget;
	}
	public String getHouse_model() {
		return house_model;
	}
	public void setHouse_model(String house_model) {
		this.house_model = house_model;
	}
	public String getTag_value() {
		return tag_value;
	}
	public void setTag_value(String tag_value) {
		this.tag_value = tag_value;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public long getCreate_date() {
		return create_date;
	}
	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}
	public int getClose_flag() {
		return close_flag;
	}
	public void setClose_flag(int close_flag) {
		this.close_flag = close_flag;
	}
	public MemberInfo getMember() {
		return member;
	}
	public void setMember(MemberInfo member) {
		this.member = member;
	}
	public List<HouseInfo> getHouse_list() {
		return house_list;
	}
	public void setHouse_list(List<HouseInfo> house_list) {
		this.house_list = house_list;
	}
	
	
}
