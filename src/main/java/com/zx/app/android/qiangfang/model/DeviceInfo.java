/*
 * Collects a device's hardware, software, network and phone details as plain strings plus one int
 * flag. Implementing BaseBody lets it be passed wherever the network layer expects that type.
 * Unlike most models here it carries no table annotation.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.net.BaseBody;

//设备信息对象
public class DeviceInfo implements BaseBody{
	private String device_name;			//设备名称
	private String device_model ;		//设备型号
	private String device_resolution;		//设备分辨率
	private String device_manufacturer;	//设备制造商
	private String device_cpu;				//设备CPU
	private String device_brand;			//设备品牌
	private String device_lang;			//设备区域值
	private String os_version;			//操作系统版本
	private String net_type;				//网络类型
	private String mac_addr;				//手机MAC地址
	private String app_version;			//客户端版本
	private String phone_number;			//手机号码
	/**
	 * Kept as an int, not a boolean, and defaults to 0 when the no-argument constructor is used.
	 */
	private int is_simulator;		//是否模拟器
	
	/**
	 * Leaves every String null and is_simulator 0. Callers fill fields through the setters.
	 */
	public DeviceInfo() {
	}

	/**
	 * Twelve String parameters come in field order followed by one int. Because the strings are
	 * positional and share a type, swapping two arguments compiles without error and stores the
	 * values under the wrong fields.
	 */
	public DeviceInfo(String device_name, String device_model,
			String device_resolution, String device_manufacturer,
			String device_cpu, String device_brand, String device_lang,
			String os_version, String net_type, String mac_addr,
			String app_version, String phone_number, int is_simulator) {
		this.device_name = device_name;
		this.device_model = device_model;
		this.device_resolution = device_resolution;
		this.device_manufacturer = device_manufacturer;
		this.device_cpu = device_cpu;
		this.device_brand = device_brand;
		this.device_lang = device_lang;
		this.os_version = os_version;
		this.net_type = net_type;
		this.mac_addr = mac_addr;
		this.app_version = app_version;
		this.phone_number = phone_number;
		this.is_simulator = is_simulator;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_model() {
		return device_model;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public String getDevice_resolution() {
		return device_resolution;
	}

	public void setDevice_resolution(String device_resolution) {
		this.device_resolution = device_resolution;
	}

	public String getDevice_manufacturer() {
		return device_manufacturer;
	}

	public void setDevice_manufacturer(String device_manufacturer) {
		this.device_manufacturer = device_manufacturer;
	}

	public String getDevice_cpu() {
		return device_cpu;
	}

	public void setDevice_cpu(String device_cpu) {
		this.device_cpu = device_cpu;
	}

	public String getDevice_brand() {
		return device_brand;
	}

	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}

	public String getDevice_lang() {
		return device_lang;
	}

	public void setDevice_lang(String device_lang) {
		this.device_lang = device_lang;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getMac_addr() {
		return mac_addr;
	}

	public void setMac_addr(String mac_addr) {
		this.mac_addr = mac_addr;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public int getIs_simulator() {
		return is_simulator;
	}

	public void setIs_simulator(int is_simulator) {
		this.is_simulator = is_simulator;
	}
}
