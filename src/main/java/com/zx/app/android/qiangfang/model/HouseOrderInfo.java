/*
 * Holder for one OrderInfo, exposed read-only; it stays null until something sets it.
 */
package com.zx.app.android.qiangfang.model;

/**
 * 房源已被当前用户下单时返回的订单
 */
public class HouseOrderInfo {

	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
