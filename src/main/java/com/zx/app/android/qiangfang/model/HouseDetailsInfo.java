/*
 * Holds the full detail of one house listing: descriptive text, prices, location, payment status
 * and commission figures. It also nests the listing's images, member and building. The table
 * mapping uses the listing id as primary key, and Java serialization is supported.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is picked for the table, including the three object-valued ones, none of which
 * carries the Binding flag.
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class HouseDetailsInfo implements Serializable{

	/**
	 * Fixed serialization version. Changing the field layout without revisiting this may break
	 * reading of stored serialized data.
	 */
	private static final long serialVersionUID = -633070841849731953L;
	/**
	 * The primary key comes only from setId, with no default, so it stays null until set.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	private String id;				//房源id
	private String area_lable;		//面积标签
	/**
	 * This column is the largest set in these models, at 1000, because the brief can be long.
	 */
	@DataBaseTableColumn(Length = 1000)
	private String brief;				//房源简介
	/**
	 * Length 150 sits between the default-length fields and the longer text columns.
	 */
	@DataBaseTableColumn(Length = 150)
	private String characteristic;	//房源特色
	private String decorate;		//装修状态
	private String floor;			//楼层
	private String floor_type;		//楼层类型(底层、中层、顶层)
	private String orientation;		//朝向
	/**
	 * All price fields are Strings, so no arithmetic or numeric validation happens in this class.
	 */
	private String sale_price;		//房源价格
	private String shape;			//房源户型
	private String title;			//房源标题
	private String total_price;		//总价
	/**
	 * The original prices sit beside the current ones and are set independently. Nothing here
	 * keeps the pairs consistent or derives one from the other.
	 */
	private String original_price;			//原始房源价格
	private String original_total_price;		//原始总价
	private String prompt;				//提示信息
	private String type;				//房源类型
	private String years;			//房源年限
	/**
	 * Address column length raised to 100.
	 */
	@DataBaseTableColumn(Length = 100)
	private String  trade_address;		//交易地址
	private String pay_sequence_no;				//支付序列号
	/**
	 * URL column length 300, matching the URL fields in AppInfo.
	 */
	@DataBaseTableColumn(Length = 300)
	private String  list_img_url;				//列表图片地址
	/**
	 * Commission amounts are also text and are not computed from the sale or total price here.
	 */
	private String order_price;		//佣金
	private String can_get_brokerage;		//可获得佣金
	/**
	 * Int flag, 0 by default, with its values defined outside this class.
	 */
	private int is_pay_flag;				//支付标志
	/**
	 * The image list is returned as stored and may be null. It lacks the Binding flag that
	 * DemandInfo puts on its house list.
	 */
	private List<ImageInfo> house_img_list;
	private MemberInfo member;
	/**
	 * Nested building object, stored by reference and returned as-is by its getter.
	 */
	private BuildingInfo building;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArea_lable() {
		return area_lable;
	}
	public void setArea_lable(String area_lable) {
		this.area_lable = area_lable;
	}
	
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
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
	public String getFloor_type() {
		return floor_type;
	}
	public void setFloor_type(String floor_type) {
		this.floor_type = floor_type;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	public String getOriginal_total_price() {
		return original_total_price;
	}
	public void setOriginal_total_price(String original_total_price) {
		this.original_total_price = original_total_price;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getYears() {
		return years;
	}
	public void setYears(String years) {
		this.years = years;
	}
	public String getTrade_address() {
		return trade_address;
	}
	public void setTrade_address(String trade_address) {
		this.trade_address = trade_address;
	}
	public String getPay_sequence_no() {
		return pay_sequence_no;
	}
	public void setPay_sequence_no(String pay_sequence_no) {
		this.pay_sequence_no = pay_sequence_no;
	}
	public String getList_img_url() {
		return list_img_url;
	}
	public void setList_img_url(String list_img_url) {
		this.list_img_url = list_img_url;
	}
	public String getOrder_price() {
		return order_price;
	}
	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}
	public String getCan_get_brokerage() {
		return can_get_brokerage;
	}
	public void setCan_get_brokerage(String can_get_brokerage) {
		this.can_get_brokerage = can_get_brokerage;
	}
	public int getIs_pay_flag() {
		return is_pay_flag;
	}
	public void setIs_pay_flag(int is_pay_flag) {
		this.is_pay_flag = is_pay_flag;
	}
	public List<ImageInfo> getHouse_img_list() {
		return house_img_list;
	}
	public void setHouse_img_list(List<ImageInfo> house_img_list) {
		this.house_img_list = house_img_list;
	}
	public MemberInfo getMember() {
		return member;
	}
	public void setMember(MemberInfo member) {
		this.member = member;
	}
	public BuildingInfo getBuilding() {
		return building;
	}
	public void setBuilding(BuildingInfo building) {
		this.building = building;
	}
				
}
