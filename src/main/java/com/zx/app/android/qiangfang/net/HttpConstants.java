/*
 * Collects the network constants: the server domain, the service base path, numeric error codes
 * with Chinese error messages, one URL per server action and two share-link prefixes. Every URL is
 * built by string concatenation from DOMAIN_NAME, so the whole set follows the domain chosen when
 * the interface is first initialized. Because the interface extends Constants, any implementor
 * sees both groups of constants.
 */
package com.zx.app.android.qiangfang.net;

import com.zx.app.android.qiangfang.util.Constants;

public interface HttpConstants extends Constants {
    /**
     * Read from the qiangfang.domain system property, falling back to the built-in default.
     * Interface fields are static and final, so setting the property after first use has no
     * effect.
     */
    String DOMAIN_NAME = System.getProperty("qiangfang.domain", "https://api.house-app.example");
    /**
     * Prefix for all action URLs. A domain D yields D + "/service", so LOGIN becomes D +
     * "/service/Login".
     */
    String BASEURL = DOMAIN_NAME + "/service";


    /**
     * 0 marks no error, and the local failure codes sit in the 10001 to 10003 range.
     */
    int ERROR_NONE = 0;
    int ERROR_REQUEST = 10001;
    int ERROR_JSON = 10002;
    int ERROR_RESPONSE_NULL = 10003;

    /**
     * Human-readable messages in Chinese. There is one more message than there are failure codes:
     * ERROR_MES_SERVICE has no matching numeric constant.
     */
    String ERROR_MES_REQUEST = "访问服务器失败";
    String ERROR_MES_SERVICE = "服务器异常";
    String ERROR_MES_RESPONSE_NULL = "创建响应对象失败";
    String ERROR_MES_JSON = "数据解析错误";

    /**
     * Each action URL is BASEURL plus a path segment. Only the segment differs between entries.
     */
    String SENDSMS = BASEURL + "/SendSms";//验证码
    String CHECKPHONE = BASEURL + "/CheckPhone";//验证手机号
    String PHONEREGISTER = BASEURL + "/PhoneRegister";//电话注册
    String LOGIN = BASEURL + "/Login";//电话登录
    String GETAPPINFO = BASEURL + "/GetAppInfo";//获取应用信息
    String GETDICT = BASEURL + "/GetDict";//获取字典
    String GETAREA = BASEURL + "/GetArea";//获取区域
    String INDEXADERT = BASEURL + "/IndexAdert";//钱坊APP首页广告
    String FEEDBACK = BASEURL + "/Feedback";//意见反馈
    String DEMANDLIST = BASEURL + "/DemandList";//求购列表
    String MYDEMANDLIST = BASEURL + "/MyDemandList";//我的求购列表
    String DELETEDEMAND = BASEURL + "/DeleteDemand";//删除求购
    String CLOSEDEMAND = BASEURL + "/CloseDemand";//关闭需求
    String DEMANDPHONE = BASEURL + "/DemandPhone";
    String RELEASEDEMAND = BASEURL + "/ReleaseDemand";//发布求购
    String GETHOUSE = BASEURL + "/GetHouse";//首页房源列表
    String CHECKHOUSEMYORDER = BASEURL + "/CheckHouseMyOrder";//房源是否为登录用户订单
    String ARTIFICIALAUTHQUALIFICATION = BASEURL + "/ArtificialAuthQualification";//人工认证资格
    String MYACCOUNTINFO = BASEURL + "/MyAccountInfo";//我的个人主页信息
    String PERFECTMYDATA = BASEURL + "/PerfectMyData";//完善资料
    String ORDERSTATUS = BASEURL + "/OrderStatus";//查询是否有订单房源
    String MODIFYUSERINFO = BASEURL + "/ModifyUserInfo";//修改用户信息
    String MODIFYPORTRAIT = BASEURL + "/ModifyPortrait";//修改头像
    String MODIFYBANK = BASEURL + "/ModifyBank";//修改银行
    String MODIFYPHONE = BASEURL + "/ModifyPhone";//修改手机号电话
    String MODIFYPASSWORD = BASEURL + "/ModifyPassword";//修改密码
    String GETHOUSEDETAILS = BASEURL + "/GetHouseDetails";//房源详情
    String AUTHQUALIFICATION = BASEURL + "/AuthQualification";//认证资格
    String DEMANDHOUSE = BASEURL + "/DemandHouse";
    String ORDERHOUSE = BASEURL + "/OrderHouse";//下单支付金额
    String PAYTRADINGSTREAMANDCHECK = BASEURL + "/PayTradingStreamAndCheck";//支付交易流水号校验
    String CANCELORDER = BASEURL + "/CancelOrder";//取消订单
    String MYORDERLIST = BASEURL + "/MyOrderList";//我的订单列表
    String MYORDER = BASEURL + "/MyOrder";//我的订单
    String APPLYREFUND = BASEURL + "/ApplyRefund";//申请退款
    String MYREFUNDLIST = BASEURL + "/MyRefundList";//我的退款列表
    String MYREFUND = BASEURL + "/MyRefund";//我的退款
    String MYORDERDETAIL = BASEURL + "/MyOrderDetail";//我的订单详情
    String DELETEMESSAGE = BASEURL + "/DeleteMessage";//删除消息
    String UPDATEMESSAGEREADSTATUS = BASEURL + "/UpdateMessageReadStatus";//更新消息阅读状态
    String SYSTEMMESSAGE = BASEURL + "/SystemMessage";//系统消息
    String MYWALLETLIST = BASEURL + "/MyWalletList";//账户信息交易列表
    String MYWALLET = BASEURL + "/MyWallet";//账户交易信息
    String WITHDRAWDEPOSIT = BASEURL + "/WithdrawDeposit";//提现申请
    String UPLOAD = BASEURL + "/UpLoad";//上传文件
    String RESETPASSWORD = BASEURL + "/ResetPassword";//忘记密码重置密码
    String WECHATPERFECTMYDATA = BASEURL + "/WechatPerfectMyData";//微信补充信息/进行认证
    String WECHATLOGIN = BASEURL + "/WechatLogin";//微信登陆
    String SETDRIVERTOKEN = BASEURL + "/SetDriverToken";//设置设备ID
    String USERDEVICEINFOUPLOAD = BASEURL + "/UserDeviceInfoUpload";//上传用户设备信息

    /**
     * Share links are built from the bare domain, without the service path. They end in "?id=", so
     * the caller appends the house or demand id.
     */
    String SHARE_HOUSE = DOMAIN_NAME + "/share/house?id=";
    String SHARE_DEMAND = DOMAIN_NAME + "/share/demand?id=";
}
