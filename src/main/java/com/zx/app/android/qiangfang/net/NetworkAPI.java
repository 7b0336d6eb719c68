/*
 * Gives the app one shared entry point for its server calls. Each public method wraps its
 * arguments in a matching request object. It then calls execute with that request, the response
 * class to parse into (or null) and a caller-chosen requestMark. execute hands threadExecute to
 * ThreadExecutorUtil by method name, and threadExecute builds the response through
 * BaseResponse.setHttpResponse. The callback routes the result to the listener: onRequestIntercept
 * first, then onRequestSucceed when the code equals ERROR_NONE, otherwise onRequestFailure. The
 * public methods return before any reply arrives, so callers learn the outcome only through the
 * listener.
 */
package com.zx.app.android.qiangfang.net;

import com.zx.app.android.qiangfang.model.DeviceInfo;
import com.zx.app.android.qiangfang.net.request.ApplyRefundRequest;
import com.zx.app.android.qiangfang.net.request.ArtificialAuthQualificationRequest;
import com.zx.app.android.qiangfang.net.request.AuthQualificationRequest;
import com.zx.app.android.qiangfang.net.request.BaseRequest;
import com.zx.app.android.qiangfang.net.request.CancelOrderRequest;
import com.zx.app.android.qiangfang.net.request.CheckHouseMyOrderRequest;
import com.zx.app.android.qiangfang.net.request.CheckPhoneRequest;
import com.zx.app.android.qiangfang.net.request.CloseDemandRequest;
import com.zx.app.android.qiangfang.net.request.DeleteDemandRequest;
import com.zx.app.android.qiangfang.net.request.DeleteMessageRequest;
import com.zx.app.android.qiangfang.net.request.DemandHouseRequest;
import com.zx.app.android.qiangfang.net.request.DemandListRequest;
import com.zx.app.android.qiangfang.net.request.DemandPhoneRequest;
import com.zx.app.android.qiangfang.net.request.FeedbackRequest;
import com.zx.app.android.qiangfang.net.request.GetAppInfoRequest;
import com.zx.app.android.qiangfang.net.request.GetAreaRequest;
import com.zx.app.android.qiangfang.net.request.GetDictRequest;
import com.zx.app.android.qiangfang.net.request.GetHouseDetailsRequest;
import com.zx.app.android.qiangfang.net.request.GetHouseRequest;
import com.zx.app.android.qiangfang.net.request.IndexAdertRequest;
import com.zx.app.android.qiangfang.net.request.LoginRequest;
import com.zx.app.android.qiangfang.net.request.ModifyBankRequest;
import com.zx.app.android.qiangfang.net.request.ModifyPasswordRequest;
import com.zx.app.android.qiangfang.net.request.ModifyPhoneRequest;
import com.zx.app.android.qiangfang.net.request.ModifyPortraitRequest;
import com.zx.app.android.qiangfang.net.request.ModifyUserInfoRequest;
import com.zx.app.android.qiangfang.net.request.MyAccountInfoRequest;
import com.zx.app.android.qiangfang.net.request.MyDemandListRequest;
import com.zx.app.android.qiangfang.net.request.MyOrderDetailRequest;
import com.zx.app.android.qiangfang.net.request.MyOrderListRequest;
import com.zx.app.android.qiangfang.net.request.MyOrderRequest;
import com.zx.app.android.qiangfang.net.request.MyRefundListRequest;
import com.zx.app.android.qiangfang.net.request.MyRefundRequest;
import com.zx.app.android.qiangfang.net.request.MyWalletListRequest;
import com.zx.app.android.qiangfang.net.request.MyWalletRequest;
import com.zx.app.android.qiangfang.net.request.OrderHouseRequest;
import com.zx.app.android.qiangfang.net.request.OrderStatusRequest;
import com.zx.app.android.qiangfang.net.request.PayTradingStreamAndCheckRequest;
import com.zx.app.android.qiangfang.net.request.PerfectMyDataRequest;
import com.zx.app.android.qiangfang.net.request.PhoneRegisterRequest;
import com.zx.app.android.qiangfang.net.request.ReleaseDemandRequest;
import com.zx.app.android.qiangfang.net.request.ResetPasswordRequest;
import com.zx.app.android.qiangfang.net.request.SendSmsRequest;
import com.zx.app.android.qiangfang.net.request.SetDriverTokenRequest;
import com.zx.app.android.qiangfang.net.request.SystemMessageRequest;
import com.zx.app.android.qiangfang.net.request.UpLoadRequest;
import com.zx.app.android.qiangfang.net.request.UpdateMessageReadStatusRequest;
import com.zx.app.android.qiangfang.net.request.UserDeviceInfoUploadRequest;
import com.zx.app.android.qiangfang.net.request.WechatLoginRequest;
import com.zx.app.android.qiangfang.net.request.WechatPerfectMyDataRequest;
import com.zx.app.android.qiangfang.net.request.WithdrawDepositRequest;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.CheckHouseMyOrderResponse;
import com.zx.app.android.qiangfang.net.response.DemandHouseResponse;
import com.zx.app.android.qiangfang.net.response.DemandListResponse;
import com.zx.app.android.qiangfang.net.response.GetAppInfoResponse;
import com.zx.app.android.qiangfang.net.response.GetAreaResponse;
import com.zx.app.android.qiangfang.net.response.GetDictResponse;
import com.zx.app.android.qiangfang.net.response.GetHouseDetailsResponse;
import com.zx.app.android.qiangfang.net.response.GetHouseResponse;
import com.zx.app.android.qiangfang.net.response.IndexAdertResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.net.response.MyAccountInfoResponse;
import com.zx.app.android.qiangfang.net.response.MyDemandListResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderDetailResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderListResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderResponse;
import com.zx.app.android.qiangfang.net.response.MyRefundListResponse;
import com.zx.app.android.qiangfang.net.response.MyRefundResponse;
import com.zx.app.android.qiangfang.net.response.MyWalletListResponse;
import com.zx.app.android.qiangfang.net.response.MyWalletResponse;
import com.zx.app.android.qiangfang.net.response.OrderHouseResponse;
import com.zx.app.android.qiangfang.net.response.ReleaseDemandResponse;
import com.zx.app.android.qiangfang.net.response.SystemMessageResponse;
import com.zx.app.android.qiangfang.net.response.UpLoadResponse;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorMethodCallBack;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

/**
 * Implementing HttpConstants brings ERROR_NONE into scope for the success check in execute. The
 * "unused" suppression covers members such as threadExecute, which has no direct call here and is
 * reached only through its name string.
 */
@SuppressWarnings({"unused", "RedundantThrows"})
public class NetworkAPI implements HttpConstants {

    // The single shared instance, set on the first getNetworkAPI call and never reset here. It is
    // the class's only state, so every request goes through the same execute path.
    static private NetworkAPI networkAPI;

    // Private, so getNetworkAPI is the only way to obtain an instance.
    private NetworkAPI() {
    }

    static public NetworkAPI getNetworkAPI() {
        // The instance is created on first use; every later call returns that same object.
        if (networkAPI == null) {
            networkAPI = new NetworkAPI();
        }
        return networkAPI;
    }

    // The DeviceInfo goes into the request as is. Like every method here that passes null as the
    // response class, it asks for no specific reply type, and the listener receives whatever
    // BaseResponse.setHttpResponse builds for null.
    public void userDeviceInfoUpload(DeviceInfo deviceInfo, final int requestMark, final NetworkConnectListener listener) {
        UserDeviceInfoUploadRequest request = new UserDeviceInfoUploadRequest(deviceInfo);
        this.execute(request, null, requestMark, listener);
    }

    // Takes no payload of its own; the reply is parsed as GetAppInfoResponse.
    public void getAppInfo(final int requestMark, final NetworkConnectListener listener) {
        GetAppInfoRequest request = new GetAppInfoRequest();
        this.execute(request, GetAppInfoResponse.class, requestMark, listener);
    }

    // time_stamp is passed unchanged to GetDictRequest; getArea below has the same shape but
    // parses into GetAreaResponse.
    public void getDict(String time_stamp, final int requestMark, final NetworkConnectListener listener) {
        GetDictRequest request = new GetDictRequest(time_stamp);
        this.execute(request, GetDictResponse.class, requestMark, listener);
    }


    public void getArea(String time_stamp, final int requestMark, final NetworkConnectListener listener) {
        GetAreaRequest request = new GetAreaRequest(time_stamp);
        this.execute(request, GetAreaResponse.class, requestMark, listener);
    }

    // driver_token is forwarded unchanged, and no reply type is requested.
    public void setDriverToken(String driver_token, final int requestMark, final NetworkConnectListener listener) {
        SetDriverTokenRequest request = new SetDriverTokenRequest(driver_token);
        this.execute(request, null, requestMark, listener);
    }

    // type is an int handed straight to SendSmsRequest; no value is checked or mapped here.
    public void sendSms(String phone, int type, final int requestMark, final NetworkConnectListener listener) {
        SendSmsRequest request = new SendSmsRequest(phone, type);
        this.execute(request, null, requestMark, listener);
    }

    // file is a String, not a File or byte array, and is passed as is together with file_type; the
    // reply is parsed as UpLoadResponse.
    public void upLoad(String file, String file_type, final int requestMark, final NetworkConnectListener listener) {
        UpLoadRequest request = new UpLoadRequest(file, file_type);
        this.execute(request, UpLoadResponse.class, requestMark, listener);
    }

    // All three arguments are Strings, so the order into GetHouseRequest (city, last_id,
    // coordinates) is held only by position. Swapping two of them still compiles and sends wrong
    // values.
    public void getHouse(String city_id, String last_id, String latitude_and_longitude, final int requestMark, final NetworkConnectListener listener) {
        GetHouseRequest request = new GetHouseRequest(city_id, last_id, latitude_and_longitude);
        this.execute(request, GetHouseResponse.class, requestMark, listener);
    }

    // Looks up one house by house_id; the reply is parsed as GetHouseDetailsResponse.
    public void getHouseDetails(String house_id, final int requestMark, final NetworkConnectListener listener) {
        GetHouseDetailsRequest request = new GetHouseDetailsRequest(house_id);
        this.execute(request, GetHouseDetailsResponse.class, requestMark, listener);
    }

    // is_sfd is an int passed as is; the reply is parsed as OrderHouseResponse.
    public void orderHouse(String house_id, int  is_sfd,final int requestMark, final NetworkConnectListener listener) {
        OrderHouseRequest request = new OrderHouseRequest(house_id,is_sfd);
        this.execute(request, OrderHouseResponse.class, requestMark, listener);
    }

    // The reply is parsed as MyOrderDetailResponse, the same type myOrderDetail uses, so listeners
    // receive an order detail after this call.
    public void payTradingStreamAndCheck(String order_id, int pay_way, final int requestMark, final NetworkConnectListener listener) {
        PayTradingStreamAndCheckRequest request = new PayTradingStreamAndCheckRequest(order_id,pay_way);
        this.execute(request, MyOrderDetailResponse.class, requestMark, listener);
    }

    // Sends the order id, stream number, payment status and payment way in that order; no reply
    // type is requested.
    public void orderStatus(String order_id, String stream_no, int pay_status, int pay_way, final int requestMark, final NetworkConnectListener listener) {
        OrderStatusRequest request = new OrderStatusRequest(order_id,stream_no,pay_status,pay_way);
        this.execute(request, null, requestMark, listener);
    }

    // Needs only the order id; no reply type is requested.
    public void cancelOrder(String order_id, final int requestMark, final NetworkConnectListener listener) {
        CancelOrderRequest request = new CancelOrderRequest(order_id);
        this.execute(request, null, requestMark, listener);
    }

    // Asks by house_id and parses the reply as CheckHouseMyOrderResponse.
    public void checkHouseMyOrder(String house_id, final int requestMark, final NetworkConnectListener listener) {

        CheckHouseMyOrderRequest request = new CheckHouseMyOrderRequest(house_id);
        this.execute(request, CheckHouseMyOrderResponse.class, requestMark, listener);
    }

    // Takes no payload; the reply is parsed as IndexAdertResponse.
    public void indexAdert(final int requestMark, final NetworkConnectListener listener) {
        IndexAdertRequest request = new IndexAdertRequest();
        this.execute(request, IndexAdertResponse.class, requestMark, listener);
    }

    // Seven String arguments reach ReleaseDemandRequest purely by position, so the parameter order
    // here must match that constructor. The reply is parsed as ReleaseDemandResponse.
    public void releaseDemand(String id,String area_id, String busi_id, String budget, String shape, String characteristic, String note, final int requestMark, final NetworkConnectListener listener) {
        ReleaseDemandRequest request = new ReleaseDemandRequest(id,area_id,busi_id,budget,shape,characteristic, note);
        this.execute(request, ReleaseDemandResponse.class, requestMark, listener);
    }

    // Looks up by demand id and parses into DemandHouseResponse.
    public void demandHouse(String id, final int requestMark, final NetworkConnectListener listener) {

        DemandHouseRequest request = new DemandHouseRequest(id);
        this.execute(request, DemandHouseResponse.class, requestMark, listener);
    }

    // closeDemand and deleteDemand both take only the id and request no reply type; they differ
    // only in the request class they build.
    public void closeDemand(String id, final int requestMark, final NetworkConnectListener listener) {
        CloseDemandRequest request = new CloseDemandRequest(id);
        this.execute(request, null, requestMark, listener);
    }

    public void deleteDemand(String id, final int requestMark, final NetworkConnectListener listener) {
        DeleteDemandRequest request = new DeleteDemandRequest(id);
        this.execute(request, null, requestMark, listener);
    }

    // Sends demand_id and phone in that order; no reply type is requested.
    public void demandPhone(String demand_id, String phone, final int requestMark, final NetworkConnectListener listener) {

        DemandPhoneRequest request = new DemandPhoneRequest(demand_id, phone);
        this.execute(request, null, requestMark, listener);
    }

    // Six Strings pass by position into DemandListRequest, last_id last; reordering parameters
    // here or in that constructor silently mixes up filters.
    public void demandList(String city_id, String area_id, String busi_id, String budget, String shape, String last_id, final int requestMark, final NetworkConnectListener listener) {
        DemandListRequest request = new DemandListRequest(city_id,area_id,busi_id,budget,shape,last_id);
        this.execute(request, DemandListResponse.class, requestMark, listener);
    }

    // last_id is forwarded unchanged; the reply is parsed as SystemMessageResponse.
    public void systemMessage(String last_id, final int requestMark, final NetworkConnectListener listener) {
        SystemMessageRequest request = new SystemMessageRequest(last_id);
        this.execute(request, SystemMessageResponse.class, requestMark, listener);
    }

    // updateMessageReadStatus and deleteMessage both act on one message id and request no reply
    // type.
    public void updateMessageReadStatus(String id, final int requestMark, final NetworkConnectListener listener) {
        UpdateMessageReadStatusRequest request = new UpdateMessageReadStatusRequest(id);
        this.execute(request, null, requestMark, listener);
    }

    public void deleteMessage(String id, final int requestMark, final NetworkConnectListener listener) {
        DeleteMessageRequest request = new DeleteMessageRequest(id);
        this.execute(request, null, requestMark, listener);
    }

    // Takes no payload; the reply is parsed as MyAccountInfoResponse.
    public void myAccountInfo(final int requestMark, final NetworkConnectListener listener) {

        MyAccountInfoRequest request = new MyAccountInfoRequest();
        this.execute(request, MyAccountInfoResponse.class, requestMark, listener);
    }

    // sex is a String here but an int in perfectMyData and wechatPerfectMyData, so callers must
    // convert to match each method.
    public void modifyUserInfo(String nick_name, String name, String sex, final int requestMark, final NetworkConnectListener listener) {
        ModifyUserInfoRequest request = new ModifyUserInfoRequest(nick_name,name,sex);
        this.execute(request, null, requestMark, listener);
    }

    // Sends profile fields plus version_code; no reply type is requested.
    public void perfectMyData(String headpic, String nick_name, int sex, String version_code, final int requestMark, final NetworkConnectListener listener) {
        PerfectMyDataRequest request = new PerfectMyDataRequest(headpic,nick_name,sex,version_code);
        this.execute(request, null, requestMark, listener);
    }

    // Only the phone number is sent; no reply type is requested.
    public void checkPhone(String phone, final int requestMark, final NetworkConnectListener listener) {
        CheckPhoneRequest request = new CheckPhoneRequest(phone);
        this.execute(request, null, requestMark, listener);
    }

    // Eight arguments pass by position into WechatPerfectMyDataRequest. The reply is parsed as
    // LoginResponse, the same type that login, wechatLogin, phoneRegister and authQualification
    // use.
    public void wechatPerfectMyData(String open_id, String headpic, String nick_name, int sex, String phone, String password, String sms_code, String version_code, final int requestMark, final NetworkConnectListener listener) {
        WechatPerfectMyDataRequest request = new WechatPerfectMyDataRequest(open_id,headpic,nick_name,sex,phone,password,sms_code,version_code);
        this.execute(request, LoginResponse.class, requestMark, listener);
    }

    // headpic is a String forwarded unchanged; no reply type is requested.
    public void modifyPortrait(String headpic, final int requestMark, final NetworkConnectListener listener) {
        ModifyPortraitRequest request = new ModifyPortraitRequest(headpic);
        this.execute(request, null, requestMark, listener);
    }

    // Parses the reply as LoginResponse, while artificialAuthQualification below requests no reply
    // type.
    public void authQualification(String name, String qualification_no, String qualification_img, final int requestMark, final NetworkConnectListener listener) {

        AuthQualificationRequest request = new AuthQualificationRequest(name,qualification_no,qualification_img);
        this.execute(request, LoginResponse.class, requestMark, listener);
    }

    public void artificialAuthQualification(String qualification_img, final int requestMark, final NetworkConnectListener listener) {
        ArtificialAuthQualificationRequest request = new ArtificialAuthQualificationRequest(qualification_img);
        this.execute(request, null, requestMark, listener);
    }

    // phone_new, password and sms_code are forwarded in that order without checks.
    public void modifyPhone(String phone_new, String password, String sms_code, final int requestMark, final NetworkConnectListener listener) {
        ModifyPhoneRequest request = new ModifyPhoneRequest(phone_new,password,sms_code);
        this.execute(request, null, requestMark, listener);
    }

    // Same three-String shape as modifyPhone, but the first value is the account phone rather than
    // a new one.
    public void resetPassword(String phone, String password, String sms_code, final int requestMark, final NetworkConnectListener listener) {
        ResetPasswordRequest request = new ResetPasswordRequest(phone,password,sms_code);
        this.execute(request, null, requestMark, listener);
    }

    // The current password comes first and the new one second; both are Strings, so swapping them
    // still compiles.
    public void modifyPassword(String password, String password_new, final int requestMark, final NetworkConnectListener listener) {
        ModifyPasswordRequest request = new ModifyPasswordRequest(password,password_new);
        this.execute(request, null, requestMark, listener);
    }

    // The text is sent unchanged; no reply type is requested.
    public void feedback(String feedback, final int requestMark, final NetworkConnectListener listener) {
        FeedbackRequest request = new FeedbackRequest(feedback);
        this.execute(request, null, requestMark, listener);
    }

    // Takes no payload; the reply is parsed as MyWalletResponse.
    public void myWallet(final int requestMark, final NetworkConnectListener listener) {

        MyWalletRequest request = new MyWalletRequest();
        this.execute(request, MyWalletResponse.class, requestMark, listener);
    }

    // last_id is forwarded unchanged; the reply is parsed as MyWalletListResponse.
    public void myWalletList(String last_id, final int requestMark, final NetworkConnectListener listener) {
        MyWalletListRequest request = new MyWalletListRequest(last_id);
        this.execute(request, MyWalletListResponse.class, requestMark, listener);
    }

    // withdraw_amount is a String, so no numeric check happens before sending; no reply type is
    // requested.
    public void withdrawDeposit(String password, String withdraw_amount, String sms_code, final int requestMark, final NetworkConnectListener listener) {
        WithdrawDepositRequest request = new WithdrawDepositRequest(password,withdraw_amount,sms_code);
        this.execute(request, null, requestMark, listener);
    }

    // myOrder, myOrderList and myOrderDetail each parse into their own response type. myOrderList
    // adds last_id and an int status, and myOrderDetail takes one order id.
    public void myOrder(final int requestMark, final NetworkConnectListener listener) {
        MyOrderRequest request = new MyOrderRequest();
        this.execute(request, MyOrderResponse.class, requestMark, listener);
    }

    public void myOrderList(String last_id, int status, final int requestMark, final NetworkConnectListener listener) {
        MyOrderListRequest request = new MyOrderListRequest(last_id,status);
        this.execute(request, MyOrderListResponse.class, requestMark, listener);
    }

    public void myOrderDetail(String id, final int requestMark, final NetworkConnectListener listener) {
        MyOrderDetailRequest request = new MyOrderDetailRequest(id);
        this.execute(request, MyOrderDetailResponse.class, requestMark, listener);
    }

    // myRefund and myRefundList mirror the order pair above with their own response types.
    public void myRefund(final int requestMark, final NetworkConnectListener listener) {
        MyRefundRequest request = new MyRefundRequest();
        this.execute(request, MyRefundResponse.class, requestMark, listener);
    }

    public void myRefundList(String last_id, int status, final int requestMark, final NetworkConnectListener listener) {
        MyRefundListRequest request = new MyRefundListRequest(last_id,status);
        this.execute(request, MyRefundListResponse.class, requestMark, listener);
    }

    // last_id is forwarded unchanged; the reply is parsed as MyDemandListResponse.
    public void myDemandList(String last_id, final int requestMark, final NetworkConnectListener listener) {
        MyDemandListRequest request = new MyDemandListRequest(last_id);
        this.execute(request, MyDemandListResponse.class, requestMark, listener);
    }

    // Needs only the order id; no reply type is requested.
    public void applyRefund(String order_id, final int requestMark, final NetworkConnectListener listener) {
        ApplyRefundRequest request = new ApplyRefundRequest(order_id);
        this.execute(request, null, requestMark, listener);
    }

    // Three Strings go by position into ModifyBankRequest; no reply type is requested.
    public void modifyBank(String opening_bank, String opening_name, String bank_card_number, final int requestMark, final NetworkConnectListener listener) {
        ModifyBankRequest request = new ModifyBankRequest(opening_bank,opening_name,bank_card_number);
        this.execute(request, null, requestMark, listener);
    }

    // Registration replies share LoginResponse with login, so listeners can handle both the same
    // way.
    public void phoneRegister(String phone, String password, String sms_code,String version_code, final int requestMark, final NetworkConnectListener listener) {
        PhoneRegisterRequest request = new PhoneRegisterRequest(phone,password,sms_code,version_code);
        this.execute(request, LoginResponse.class, requestMark, listener);
    }

    // phone, password and version_code are forwarded in that order; the reply is parsed as
    // LoginResponse.
    public void login(String phone, String password,String version_code, final int requestMark, final NetworkConnectListener listener) {

        LoginRequest request = new LoginRequest(phone,password,version_code);
        this.execute(request, LoginResponse.class, requestMark, listener);
    }


    // Only open_id and version_code are sent; the reply is parsed as LoginResponse.
    public void wechatLogin(String open_id, String version_code, final int requestMark, final NetworkConnectListener listener) {
        WechatLoginRequest request = new WechatLoginRequest(open_id,version_code);
        this.execute(request, LoginResponse.class, requestMark, listener);
    }



    // Shared dispatcher for every public method. requestMark is carried unchanged into each
    // listener call, so a caller with several requests in flight can tell their replies apart.
    protected void execute(final BaseRequest request, final Class<? extends BaseResponse> classR, final int requestMark, final NetworkConnectListener listener) {
        // threadExecute is named by the string "threadExecute" and given an Object array of
        // request, classR and requestMark, in that method's parameter order. Renaming that method
        // or changing its parameters must be mirrored in this call.
        ThreadExecutorUtil.getInstance().executorMethod(new ThreadExecutorMethodCallBack() {

            @Override
            public void callBack(String methodName, Object object) {

                // With no listener the reply is simply dropped, so fire-and-forget calls may pass
                // null.
                if (listener != null) {
                    // The result is cast to BaseResponse, matching the return type of
                    // threadExecute.
                    BaseResponse response = (BaseResponse) object;
                    // A listener that returns true from onRequestIntercept takes over the reply,
                    // and neither onRequestSucceed nor onRequestFailure is called.
                    if (!listener.onRequestIntercept(response, request.getRequestType(), requestMark)) {
                        // Only a code equal to ERROR_NONE counts as success; any other code,
                        // including one the server sends with data, goes to onRequestFailure.
                        if (response.getCode() == ERROR_NONE) {
                            listener.onRequestSucceed(response, request.getRequestType(), requestMark);
                        } else {
                            // The failure path passes only the code and message, not the response
                            // object itself.
                            listener.onRequestFailure(response.getCode(), response.getMsg(), request.getRequestType(), requestMark);
                        }
                    }
                }

            }
        }, this, "threadExecute", new Object[]{request, classR, requestMark});
    }

    @SuppressWarnings("unchecked")
    protected BaseResponse threadExecute(final BaseRequest request, final Class<? extends BaseResponse> cls, final int requestMark) {
        return BaseResponse.setHttpResponse(request, cls, requestMark);
    }


}
