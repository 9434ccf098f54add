/*
 * Wraps each backend endpoint in one method with the same steps: start a request with
 * HttpClient.with(context), set the URL from an ApiUrls constant, attach parameters or a JSON
 * body, choose the HTTP verb, and hand the caller's callback to execute or download. The class has
 * no fields and the methods return nothing, so calls may come in any order and results arrive only
 * through the JsonCallback or DownloadListener passed in. Most methods pass their arguments
 * through unchanged. A few build query strings or JSON bodies by hand, add fixed values, or choose
 * parameters from flags. The same shape covers login, location, orders, payment, invoices,
 * identity checks and membership.
 */
package com.pridadex.dorvafen.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.dorvafen.base.http.DownloadListener;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.http.RequestBuilder;
import com.pridadex.dorvafen.bean.AliUrl;
import com.pridadex.dorvafen.bean.AdBean;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.AppConfigBean;
import com.pridadex.dorvafen.bean.Approval;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.BluetoothParamConfigBean;
import com.pridadex.dorvafen.bean.BookCarBean;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.CarBrand;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.CarRemind;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.CommonPayBean;
import com.pridadex.dorvafen.bean.CompanySearchResultBean;
import com.pridadex.dorvafen.bean.CountdownBean;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.bean.FaceAuth;
import com.pridadex.dorvafen.bean.GbCarInfo;
import com.pridadex.dorvafen.bean.InviteShare;
import com.pridadex.dorvafen.bean.MemberAnnounceBean;
import com.pridadex.dorvafen.bean.Occupation;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.bean.InvoiceCancelTips;
import com.pridadex.dorvafen.bean.InvoiceSplitBean;
import com.pridadex.dorvafen.bean.InvoiceTotalAmountBean;
import com.pridadex.dorvafen.bean.InvoiceTripBean;
import com.pridadex.dorvafen.bean.LoginToken;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.MemberInfo;
import com.pridadex.dorvafen.bean.MessageBean;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.MonthCarBean;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.bean.Operator;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.PreCheck;
import com.pridadex.dorvafen.bean.PayDetail;
import com.pridadex.dorvafen.bean.PhoneServiceBean;
import com.pridadex.dorvafen.bean.QuestionBean;
import com.pridadex.dorvafen.bean.RailId;
import com.pridadex.dorvafen.bean.RechargeDepositRecordBean;
import com.pridadex.dorvafen.bean.RechargeRecordBean;
import com.pridadex.dorvafen.bean.RedStationPrice;
import com.pridadex.dorvafen.bean.RedeemCouponBean;
import com.pridadex.dorvafen.bean.SelfServiceBean;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.bean.SmsCodeBean;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationCanBook;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.StopMoney;
import com.pridadex.dorvafen.bean.SuggestQuestionBean;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.Tips;
import com.pridadex.dorvafen.bean.TripTrackBean;
import com.pridadex.dorvafen.bean.UnLockCar;
import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.bean.UpLoad;
import com.pridadex.dorvafen.bean.UserOperatorBean;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.bean.VipInfo;
import com.pridadex.dorvafen.bean.VipUpgradeInfoVo;
import com.pridadex.dorvafen.bean.Exp;
import com.pridadex.dorvafen.bean.ScoreCenterBean;
import com.pridadex.dorvafen.bean.ZMCreditResult;
import com.pridadex.dorvafen.bean.ZMCreditTips;
import com.pridadex.dorvafen.bean.ZMSX;
import com.pridadex.dorvafen.bean.ZhiMa;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求后台的方法
 */

public class HttpApi {
    /**
     * Sends the phone number and the received code as the phone and code parameters with PUT, and
     * the callback is typed to parse the reply as a LoginToken.
     */
    public void loginByCode(Context context, String phone, String code, JsonCallback<LoginToken> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.LOGIN_BY_CODE)
                .param("code", code).param("phone", phone).put().execute(jsonCallback);
    }

    /**
     * Takes no arguments besides the context, so the server decides which member to return; the
     * reply is parsed as MemberInfo.
     */
    public void getMemberInfo(Context context, JsonCallback<MemberInfo> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.MEMBER_INFO).get()
                .execute(jsonCallback);
    }

    //获取运营商信息
    public void getOperator(Context context, JsonCallback<Operator> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.OPERATOR).get()
                .execute(jsonCallback);
    }

    //推送token设置
    public void uploadPushToken(Context context, String pushToken, JsonCallback<CommonBean> callback) {
        // PUTs the push token string as the single pushToken parameter; the reply is parsed as a
        // CommonBean.
        HttpClient.with(context).url(ApiUrls.PUSH_TOKEN).param("pushToken", pushToken).put().execute(callback);
    }

    /**
     * The session key becomes a path segment joined with '/', so a key of "abc" gives
     * SMS_CODE_VERIFY + "/abc", while timestamp and signature travel as separate timestamp and
     * signature parameters.
     */
    public void verifySmsCode(Context context, String sessionKey, String timestamp, String signature, JsonCallback<SmsCodeBean> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.SMS_CODE_VERIFY + "/" + sessionKey).param("timestamp", timestamp)
                .param("signature", signature).execute(jsonCallback);
    }

    /**
     * The key is joined to SMS_CODE_REQUEST with '/' as a path segment, and no parameters are
     * added.
     */
    public void requestSmsCode(Context context, String key, JsonCallback<SmsCodeBean> jsonCallback) {
        HttpClient.with(context).get().post().url(ApiUrls.SMS_CODE_REQUEST + "/" + key).execute(jsonCallback);
    }

    //android账号登录
    public void loginByAuthCode(Context context, String authCode, JsonCallback<LoginToken> jsonCallback) {
        // Exchanges an account auth code, sent as the authCode parameter with POST, for a
        // LoginToken, so it ends in the same result type as loginByCode.
        HttpClient.with(context).url(ApiUrls.LOGIN_BY_AUTH_CODE).param("authCode", authCode).post().execute(jsonCallback);
    }

    //获取用户运营商信息
    public void getUserOperator(Context context, JsonCallback<UserOperatorBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.USER_OPERATOR).get().execute(jsonCallback);
    }

    //获取芝麻信用结果
    public void getZmCreditResult(Context context, String json, JsonCallback<ZMCreditResult> jsonCallback) {
        // The json argument is appended verbatim after '?' with no encoding in this method, so
        // whatever text the caller passes becomes the query string of this POST.
        HttpClient.with(context).url(ApiUrls.ZM_CREDIT_RESULT + "?" + json).post().execute(jsonCallback);
    }

    //获取开通芝麻信用提示语
    public void getZhimaCreditTips(Context context, JsonCallback<ZMCreditTips> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.ZM_CREDIT_TIPS).execute(jsonCallback);
    }

    //获取芝麻分信息
    public void getZmsxByType(Context context, int type, JsonCallback<ZMSX> jsonCallback) {
        // Builds the query by hand, so type 2 gives ZMSX + "?type=2".
        HttpClient.with(context).get().url(ApiUrls.ZMSX + "?type=" + type).execute(jsonCallback);
    }

    public void getZhiMaByType(Context context, int type, JsonCallback<ZhiMa> jsonCallback) {
        // The type is concatenated straight onto ZHIMA_BY_TYPE with no '/' or '?' added here, so
        // that constant supplies whatever separator the path needs.
        HttpClient.with(context).url(ApiUrls.ZHIMA_BY_TYPE + type).get().execute(jsonCallback);
    }

    public void initZhiMa(Context context, String param, JsonCallback<ZhiMa> jsonCallback) {
        // The param string is concatenated directly onto ZHIMA_INIT; the caller's text is not
        // encoded or separated here.
        HttpClient.with(context).url(ApiUrls.ZHIMA_INIT + param).get().execute(jsonCallback);
    }

    public void queryZhiMa(Context context, String param, JsonCallback<ZhiMa> jsonCallback) {
        // Same concatenation as initZhiMa but against ZHIMA_QUERY, and the reply is parsed into
        // the same ZhiMa type.
        HttpClient.with(context).url(ApiUrls.ZHIMA_QUERY + param).get().execute(jsonCallback);
    }

    //获取人脸识别url
    public void getAliUrl(Context context, JsonCallback<AliUrl> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.ALI_URL).execute(jsonCallback);
    }

    //获取信用认证状态
    public void getCommonInfo(Context context, JsonCallback<CommonBean> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.COMMON_INFO).execute(jsonCallback);
    }

    //获取钱包
    public void getWallet(Context context, JsonCallback<WalletBean> jsonCallback) {
        // Plain GET with no parameters; the reply is parsed as a WalletBean.
        HttpClient.with(context).url(ApiUrls.WALLET).get().execute(jsonCallback);
    }

    public void listOrdersByType(Context context, int pageSize, int pageNumber, int type, JsonCallback<List<Order>> jsonCallback) {
        // Takes pageSize before pageNumber and sends them as pageSize and pageNum, plus the type
        // filter, to the same ORDERS endpoint that listOrders uses without a type.
        HttpClient.with(context).get().url(ApiUrls.ORDERS).param("pageSize", pageSize).param("pageNum", pageNumber)
                .param("type", type).execute(jsonCallback);
    }

    public void listShortRentOrders(Context context, int pageNum, int pageSize, int type, JsonCallback<PageInfo<ShortRentOrder>> jsonCallback) {
        // Unlike listOrdersByType, pageNum comes before pageSize in the signature; the query is
        // hand-built, so type 1, pageNum 2, pageSize 10 gives "?type=1&pageNum=2&pageSize=10".
        HttpClient.with(context).url(ApiUrls.SHORT_RENT_ORDERS + "?type=" + type + "&pageNum=" + pageNum + "&pageSize=" + pageSize).get().execute(jsonCallback);
    }

    public void listCarBrands(Context context, JsonCallback<List<CarBrand>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.CAR_BRANDS).get().execute(jsonCallback);
    }

    public void listCities(Context context, JsonCallback<List<CityBean>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.CITIES).get().execute(jsonCallback);
    }

    //根据当前位置获取城市
    public void getCityByLocation(Context context, JsonCallback<CityBean> jsonCallback) {
        // Reads longitude and latitude from the AppConfig singleton at call time, so the request
        // carries whatever position was last stored there, not a freshly measured one.
        HttpClient.with(context).url(ApiUrls.CITY_BY_LOCATION)
                .param("longitude", AppConfig.getInstance().getLongitude())
                .param("latitude", AppConfig.getInstance().getLatitude())
                .get().execute(jsonCallback);
    }

    public void getOrderById(Context context, long id, JsonCallback<Order> jsonCallback) {
        // The numeric id is joined with '/' as the last path segment, so id 42 gives ORDER_BY_ID +
        // "/42".
        HttpClient.with(context).url(ApiUrls.ORDER_BY_ID + "/" + id).get().execute(jsonCallback);
    }

    public void getOrderByPath(Context context, String url, JsonCallback<Order> jsonCallback) {
        // The url argument is a path fragment, not a full address; it is appended after '/' to
        // ORDER_BY_PATH as given.
        HttpClient.with(context).url(ApiUrls.ORDER_BY_PATH + "/" + url).get().execute(jsonCallback);
    }

    /**
     * 车辆解锁
     *
     * @param orderId
     * @param carId
     * @param isStarOrder
     */

    public void unlockCar(Context context, long orderId, long carId, int isStarOrder, JsonCallback<UnLockCar> jsonCallback) {
        // Sends the car id, order id and isStarOrder flag as PUT parameters; no field is optional,
        // so all three always go out.
        HttpClient.with(context).put().url(ApiUrls.UNLOCK_CAR)
                .param("carId", carId)
                .param("orderId", orderId)
                .param("isStarOrder", isStarOrder)
                .execute(jsonCallback);
    }

    public void controlCar(Context context, long carId, ApiKeyConstant.CarCommand command, JsonCallback<CarOperation> jsonCallback) {
        // The command enum is turned into its wire value by getValue(), so command must not be
        // null; the same parameters go to CAR_CONTROL_REMOTE in controlCarRemote.
        HttpClient.with(context).post().url(ApiUrls.CAR_CONTROL)
                .param("carId", carId)
                .param("controlType", command.getValue())
                .execute(jsonCallback);
    }

    //查找附近站点
    public void searchStations(Context context, String leftLon, String leftLat, String rightLon, String rightLat, String tag, JsonCallback<Station> jsonCallback, int flag) {
        // The visible map area is described by two corner points, the left and right longitude and
        // latitude, passed as strings exactly as the caller formatted them, together with tag and
        // flag.
        HttpClient.with(context).url(ApiUrls.STATIONS)
                .param("flag", flag)
                .param("longitudeLeft", leftLon)
                .param("latitudeLeft", leftLat)
                .param("longitudeRight", rightLon)
                .param("latitudeRight", rightLat)
                .param("tag", tag).get().execute(jsonCallback);
    }

    //按车辆查找附近站点
    public void searchStationsByCar(Context context, long carId, String leftLon, String leftLat, String rightLon, String rightLat, String tag, JsonCallback<Station> jsonCallback) {
        // Uses the same corner box and tag as searchStations but adds carId instead of flag and
        // calls the STATIONS_BY_CAR endpoint.
        HttpClient.with(context).url(ApiUrls.STATIONS_BY_CAR)
                .param("carId", carId)
                .param("longitudeLeft", leftLon)
                .param("latitudeLeft", leftLat)
                .param("longitudeRight", rightLon)
                .param("latitudeRight", rightLat)
                .param("tag", tag).get().execute(jsonCallback);
    }

    //查找附近站点 多城市 城市ID
    public void searchStationsByCity(Context context, int cityId, int beforeCityId, String leftLon, String leftLat,
                                     String rightLon, String rightLat, String tag, JsonCallback<Station> jsonCallback) {
        // The cityId argument is sent under cityCode and beforeCityId under userCityCode,
        // alongside the same four corner coordinates and tag used by the other station searches.
        HttpClient.with(context).url(ApiUrls.STATIONS_BY_CITY)
                .param("cityCode", cityId)
                .param("longitudeLeft", leftLon)
                .param("userCityCode", beforeCityId)
                .param("latitudeLeft", leftLat)
                .param("longitudeRight", rightLon)
                .param("latitudeRight", rightLat)
                .param("tag", tag).get().execute(jsonCallback);
    }

    //按城市编码查找附近站点
    public void searchStationsByCityCode(Context context, int cityCode, String leftLon, String leftLat, String rightLon, String rightLat, String tag, JsonCallback<Station> jsonCallback) {
        // Same corner box and tag as the other searches, with one city code and no user city code.
        HttpClient.with(context).url(ApiUrls.STATIONS_BY_CITY_CODE)
                .param("cityCode", cityCode)
                .param("longitudeLeft", leftLon)
                .param("latitudeLeft", leftLat)
                .param("longitudeRight", rightLon)
                .param("latitudeRight", rightLat)
                .param("tag", tag).get().execute(jsonCallback);
    }

    //查询商圈
    public void searchBusinessAreas(Context context, String leftLon, String leftLat, String rightLon, String rightLat, String tag, JsonCallback<BusinessArea> jsonCallback) {
        // Same bounding box and tag parameters as the station searches, but the reply is parsed as
        // BusinessArea.
        HttpClient.with(context).url(ApiUrls.BUSINESS_AREAS)
                .param("longitudeLeft", leftLon)
                .param("latitudeLeft", leftLat)
                .param("longitudeRight", rightLon)
                .param("latitudeRight", rightLat)
                .param("tag", tag)
                .get().execute(jsonCallback);
    }


    //获取站点详情
    public void getStationDetail(Context context, long id, JsonCallback<StationDetail> jsonCallback) {
        // Looks up one station by its id, sent as the id query parameter.
        HttpClient.with(context).url(ApiUrls.STATION_DETAIL)
                .param("id", id)
                .get().execute(jsonCallback);
    }

    //获取车位提醒
    public void getCarRemind(Context context, long stationId, int sort, JsonCallback<CarRemind> jsonCallback) {
        // The sort argument is sent under the type parameter with POST, not GET, although the
        // method only reads data.
        HttpClient.with(context).url(ApiUrls.CAR_REMIND)
                .param("stationId", stationId)
                .param("type", sort)
                .post().execute(jsonCallback);
    }

    //车辆预约
    public void bookCar(Context context, long carId, long orderId, JsonCallback<BookCarBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.BOOK_CAR)
                .param("id", carId)
                .param("stationId", orderId)
                .put().execute(jsonCallback);
    }

    public void submitId(Context context, long id, JsonCallback<CommonBean> jsonCallback) {
        // Single PUT carrying only the id; the reply is parsed as a CommonBean.
        HttpClient.with(context).url(ApiUrls.SUBMIT_ID).put().param("id", id).execute(jsonCallback);
    }

    //获取用户是否可以创建预定
    public void getStationCanBook(Context context, String stationId, JsonCallback<StationCanBook> jsonCallback) {
        // The station id string is appended after '/' as a path segment, so it must already be
        // safe for use in a URL path.
        HttpClient.with(context).get().url(ApiUrls.STATION_CAN_BOOK + "/" + stationId).execute(jsonCallback);
    }

    //预定

    /**
     * @param isRedParking
     * @param orderFixedPriceType
     */
    public void createCarOrderDefault(Context context, long carId, long pointId, int isRedParking, int orderFixedPriceType, JsonCallback<Order> jsonCallback) {
        // Shortcut for a non-short-rent order: passes type 0 and shortDays 0 to createCarOrder, so
        // the type-0 branch there runs and shortDays is never sent.
        createCarOrder(context, carId, pointId, isRedParking, 0, 0, orderFixedPriceType, jsonCallback);
    }

    /**
     * @param type       0否1是短租订单
     * @param shortDays  预订时间长度，只有在短租状态下才需要
     */
    public void createCarOrder(Context context, long carId, long pointId, int isRedParking, int type, int shortDays, int orderFixedPriceType, JsonCallback<Order> jsonCallback) {
        // The builder is kept in a variable because which parameters follow depends on the order
        // type below.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.CREATE_ORDER);

        // These five are sent for every order; isAgreen is always 1, so no caller can create an
        // order without it.
        builder.param("carId", carId)
                .param("pointId", pointId)
                .param("isRedParking", isRedParking)
                .param("orderFixedPriceType", orderFixedPriceType)
                .param("isAgreen", 1);

        // Any nonzero type is sent as type 1 with shortDays; for example type 2 with shortDays 3
        // sends type=1 and shortDays=3, while type 0 sends type=0 and omits shortDays.
        if (type == 0) {
            builder.param("type", 0);
        } else {
            builder.param("type", 1).param("shortDays", shortDays);
        }

        // The verb is chosen only after all parameters are attached, and the request is then
        // executed.
        builder.post().execute(jsonCallback);
    }

    //获取站点提醒
    public void getTipByStation(Context context, long stationId, int carTypeId, int orderType, JsonCallback<Tip> jsonCallback) {
        // Builds the path and query by hand with the fixed segment 15, so orderType 1, stationId
        // 42 and carTypeId 3 give TIP + "/15?orderType=1&stationId=42&carTypeId=3".
        HttpClient.with(context).url(ApiUrls.TIP + "/15?orderType=" + orderType + "&stationId=" + stationId + "&carTypeId=" + carTypeId).get().execute(jsonCallback);
    }

    public void getTipByOrderType(Context context, long carId, int orderType, JsonCallback<Tip> jsonCallback) {
        // Same fixed /15 path as getTipByStation but keyed by carId instead of station and car
        // type.
        HttpClient.with(context).url(ApiUrls.TIP + "/15?orderType=" + orderType + "&carId=" + carId).get().execute(jsonCallback);
    }

    /**
     * 获取提醒
     *
     * @param type 提醒类型
     */
    public void getTipByType(Context context, TipType type, JsonCallback<Tip> jsonCallback) {
        // The tip type's getValue() becomes the path segment, so type must not be null.
        HttpClient.with(context).url(ApiUrls.TIP + "/" + type.getValue()).get().execute(jsonCallback);
    }

    //获取真实路径的轨迹
    public void listTripTracks(Context context, long id, int pageNum, JsonCallback<List<TripTrackBean>> jsonCallback) {
        // Pages through the track points of one trip by id and pageNum; there is no pageSize
        // parameter, so the page length is set by the server.
        HttpClient.with(context).get().url(ApiUrls.TRIP_TRACKS).param("id", id).param("pageNum", pageNum).execute(jsonCallback);
    }

    //获取真实路径的轨迹 new
    public void listTripTracksByType(Context context, long id, int orderType, int pageNum, JsonCallback<List<TripTrackBean>> jsonCallback) {
        // Adds orderType to the listTripTracks parameters and calls a separate endpoint.
        HttpClient.with(context).get().url(ApiUrls.TRIP_TRACKS_BY_TYPE).param("id", id).param("orderType", orderType).param("pageNum", pageNum).execute(jsonCallback);
    }

    //获取车辆位置
    public void getCarLocation(Context context, String carId, JsonCallback<CarLocation> jsonCallback) {
        // The car id is concatenated onto CAR_LOCATION with no separator added here.
        HttpClient.with(context).get().url(ApiUrls.CAR_LOCATION + carId).execute(jsonCallback);
    }

    /**
     * 取消订单
     *
     * @param type    取消原因
     */
    public void cancelOrder(Context context, long orderId, int type, String reason, String img, JsonCallback<CommonBean> callback) {
        // Sends the numeric cancel reason, the free-text reason and the image string together with
        // PUT; none of them is skipped when empty.
        HttpClient.with(context).url(ApiUrls.CANCEL_ORDER)
                .put().param("orderId", orderId).param("cancelRason", type).param("cancelOtherReason", reason)
                .param("file", img).execute(callback);
    }

    //列出优惠券
    public void listCoupons(Context context, JsonCallback<List<CouponBean>> jsonCallback) {
        // Returns the coupon list with no filter; listCouponsById below narrows it by an id
        // appended to the path.
        HttpClient.with(context).url(ApiUrls.COUPONS).get().execute(jsonCallback);
    }

    public void listCouponsById(Context context, long id, JsonCallback<List<CouponBean>> jsonCallback) {
        // The id is appended directly to COUPONS_BY_ID with no '/' added here.
        HttpClient.with(context).url(ApiUrls.COUPONS_BY_ID + id).get().execute(jsonCallback);
    }

    //获取支付页信息
    public void getPayDetail(Context context, String orderId, BigDecimal price, String type, String couponId, String payType, JsonCallback<PayDetail> jsonCallback) {
        // The body is assembled as JSON because this endpoint is sent with json() and body(), not
        // as form parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            // Optional fields are added only when present, so an empty orderId or couponId, or a
            // null price, leaves that key out of the body entirely.
            if (!TextUtils.isEmpty(orderId)) {
                jsonObject.put("carOrderId", orderId);
            }
            if (price != null) {
                // Price is written as its BigDecimal string, keeping scale, so 9.50 is sent as
                // "9.50" and not as a floating-point number.
                jsonObject.put("price", price.toString());
            }

            if (!TextUtils.isEmpty(couponId)) {
                // The couponId argument is stored under the rechargeType key and payType under
                // businessId; callers must pass values in that sense.
                jsonObject.put("rechargeType", couponId);
            }
            if (!TextUtils.isEmpty(payType)) {
                jsonObject.put("businessId", payType);
            }

            // Type is always put; under org.json, putting a null value removes the key, so a null
            // type leaves it out.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below still goes out with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }
        // The finished object is turned into a string and sent as the POST body.
        HttpClient.with(context).url(ApiUrls.PAY_DETAIL).post()
                .json()
                .body(jsonObject.toString())

                .execute(jsonCallback);
    }

    //支付订单
    public void payOrder(Context context, BigDecimal price, String orderId, String paymentNumber, JsonCallback<CommonPayBean> jsonCallback) {
        // Unlike getPayDetail, amount is put as a BigDecimal object, so it is written as a JSON
        // number; a null price removes the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", price);
            jsonObject.put("orderId", orderId);
            // The paymentNumber argument is sent under the orderType key.
            jsonObject.put("orderType", paymentNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON body to PAY_ORDER; payOrderAlt builds the identical body for
        // PAY_ORDER_ALT.
        HttpClient.with(context).post().json()
                .body(jsonObject.toString())
                .url(ApiUrls.PAY_ORDER).execute(jsonCallback);
    }

    //支付订单
    public void payOrderAlt(Context context, BigDecimal price, String orderId, String paymentNumber, JsonCallback<CommonPayBean> jsonCallback) {
        // Same body as payOrder, field for field; only the target URL differs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", price);
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderType", paymentNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.with(context).post().json()
                .body(jsonObject.toString())
                .url(ApiUrls.PAY_ORDER_ALT).execute(jsonCallback);
    }

    //申请支付的订单对象
    public void payBusiness(Context context, String businessType, String businessId, BigDecimal price, String type, JsonCallback<CommonPayBean> callback) {
        // A null businessId is replaced by an empty string so the parameter is always present;
        // price, businessType and type pass through as given.
        HttpClient.with(context).post()
                .url(ApiUrls.PAY_BUSINESS)
                .param("businessId", businessId == null ? "" : businessId)
                .param("payAmount", price)
                .param("businessType", businessType)
                .param("payType", type).execute(callback);
    }

    /**
     * @param businessType 业务类型
     * @param businessId   订单ID，为空时传空字符串
     * @param orderType    订单类型，可为空
     * @param price        支付的金额
     * @param payType      支付方式
     */
    public void payShortOrder(Context context, PayOrderType businessType, String businessId, PayMode orderType, BigDecimal price,
                              PayChannel payType, JsonCallback<CommonPayBean> callback) {
        // businessId and orderType default to empty strings when null, but businessType and
        // payType are dereferenced with getValue(), so they must not be null.
        HttpClient.with(context).post()
                .url(ApiUrls.PAY_SHORT_ORDER)
                .param("businessId", businessId == null ? "" : businessId)
                .param("payAmount", price)
                .param("orderType", orderType != null ? orderType.getValue() : "")
                .param("businessType", businessType.getValue())
                .param("payType", payType.getValue()).execute(callback);
    }

    //下载文件到外部存储根目录
    public void downloadFile(Context context, DownloadListener listener) {
        // The file is saved under the absolute path of the external storage root, and progress and
        // the outcome are reported to the DownloadListener, not a JsonCallback.
        HttpClient.with(context).get().url(ApiUrls.DOWNLOAD_FILE).downloadTo(Environment.getExternalStorageDirectory().getAbsolutePath()).download(listener);
    }


    //checkOut页的车费
    public void getUnPayOrderDetail(Context context, String orderId, String couponId, int isCompanyPay, JsonCallback<UnPayOrderDetail> jsonCallback) {
        // Fetches the unpaid fare for an order with the chosen coupon and the company-pay flag;
        // isCompanyPay is an int flag passed as given.
        HttpClient.with(context).url(ApiUrls.UNPAY_ORDER_DETAIL).get()
                .param("orderId", orderId)
                .param("couponId", couponId)
                .param("isCompanyPay", isCompanyPay)
                .execute(jsonCallback);
    }

    public void getUnPayOrderDetailByOrder(Context context, String orderId, JsonCallback<UnPayOrderDetail> jsonCallback) {
        // Same kind of fare lookup as getUnPayOrderDetail but by order id only, against its own
        // endpoint.
        HttpClient.with(context).url(ApiUrls.UNPAY_ORDER_DETAIL_BY_ORDER).get()
                .param("orderId", orderId)
                .execute(jsonCallback);
    }


    //职业列表
    public void getOccupations(Context context, JsonCallback<List<Occupation>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.OCCUPATIONS).get().execute(jsonCallback);
    }

    //保存职业
    public void commitOccupation(Context context, String code, JsonCallback<CommonBean> jsonCallback) {
        // Stores the selected occupation code with PUT under the occupation parameter.
        HttpClient.with(context).url(ApiUrls.COMMIT_OCCUPATION).put().param("occupation", code).execute(jsonCallback);
    }

    //安全中心公告
    public void getSecurityCenter(Context context, JsonCallback<List<MemberAnnounceBean>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.SECURITY_CENTER).get().execute(jsonCallback);
    }

    //保存紧急联系人
    public void saveContact(Context context, String name, String phone, JsonCallback<CommonBean> jsonCallback) {
        // Saves the emergency contact's name and phone as contactName and contactPhone in one PUT.
        HttpClient.with(context).url(ApiUrls.CONTACT).put().param("contactName", name)
                .param("contactPhone", phone).execute(jsonCallback);
    }

    //提交反馈
    public void submitFeedback(Context context, int type, String content, String img, JsonCallback<BaseResponse> jsonCallback) {
        // The feedback type, text and image string are sent as ideaType, idea and img; the reply
        // is a plain BaseResponse.
        HttpClient.with(context).url(ApiUrls.FEEDBACK)
                .post()
                .param("ideaType", type)
                .param("idea", content)
                .param("img", img)
                .execute(jsonCallback);
    }

    //兑换优惠券
    public void redeemCoupon(Context context, String code, String imgNumber, JsonCallback<List<RedeemCouponBean>> jsonCallback) {
        // Sends the exchange code with the image number under imgNum, and the reply is parsed as a
        // list because one code may yield several coupons.
        HttpClient.with(context).url(ApiUrls.REDEEM_COUPON)
                .param("exchangeCode", code)
                .param("imgNum", imgNumber)
                .put().execute(jsonCallback);
    }

    //列出通知消息
    public void listNotices(Context context, int pageSize, int pageNum, JsonCallback<List<NoticeBean>> jsonCallback) {
        // Paged by pageSize and pageNum; listMessages below uses the same paging against MESSAGES.
        HttpClient.with(context).url(ApiUrls.NOTICES)
                .param("pageSize", pageSize)
                .param("pageNum", pageNum).get().execute(jsonCallback);
    }

    //列出系统消息
    public void listMessages(Context context, int pageSize, int pageNum, JsonCallback<List<MessageBean>> jsonCallback) {
        // Same paging parameters as listNotices, parsed into MessageBean items.
        HttpClient.with(context).url(ApiUrls.MESSAGES)
                .param("pageSize", pageSize)
                .param("pageNum", pageNum).get().execute(jsonCallback);
    }

    //列出全部订单
    public void listOrders(Context context, int pageSize, int pageNumber, JsonCallback<List<Order>> jsonCallback) {
        // Same endpoint and paging as listOrdersByType but without a type filter.
        HttpClient.with(context).get().url(ApiUrls.ORDERS)
                .param("pageSize", pageSize)
                .param("pageNum", pageNumber)
                .execute(jsonCallback);
    }

    /**
     * 还车上报
     *
     * @param isExemption  是否申请豁免
     * @param useImg       是否使用现场照片
     * @param failReason   豁免原因
     * @param failImg      豁免照片
     */
    public void submitReturnReport(Context context, long id, long orderId, int type,
                                   boolean useImg, String locationTitle, JSONObject jsonObject, int isExemption,
                                   String failReason, String failImg, JsonCallback<CommonBean> jsonCallback) {
        // The fixed fields go on first: the isOutStop type, the isPhoto flag turned into 1 or 0,
        // and the isExemption value.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.RETURN_REPORT)
                .post().param("orderId", id).param("pointId", orderId).param("isOutStop", type)
                .param("isPhoto", useImg ? 1 : 0).param("isExemption", isExemption);

        // Position is sent only when the location title is non-empty.
        if (!TextUtils.isEmpty(locationTitle)) {
            builder.param("position", locationTitle);
        }
        // The image JSON is attached only when useImg is false and an object was given, so with
        // useImg true no img key is sent.
        if (!useImg && jsonObject != null) {
            builder.param("img", jsonObject);
        }
        // The exemption reason and image are each added only when non-empty, so an ordinary return
        // sends neither.
        if (!TextUtils.isEmpty(failReason)) {
            builder.param("failReason", failReason);
        }
        if (!TextUtils.isEmpty(failImg) && failImg != null) {
            builder.param("failImg",
                    failImg);
        }

        builder.execute(jsonCallback);
    }

    //申请豁免
    public void submitExemption(Context context, long orderId, long pointId, int isOutStop, int isExemption,
                                String failReason, String failImg, String position, JsonCallback<CommonBean> jsonCallback) {
        // Builds the exemption request with the order, point, isOutStop and exemption values sent
        // as given.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.EXEMPTION)
                .post().param("orderId", orderId).param("pointId", pointId)
                .param("isOutStop", isOutStop).param("IsExemption", isExemption);
        // Unlike submitReturnReport, reason and image are always attached here, even when empty or
        // null.
        builder.param("FailReason", failReason).param("FailImg", failImg);
        // Position is the only optional field and is sent only when non-empty.
        if (!TextUtils.isEmpty(position)) {
            builder.param("position", position);
        }
        builder.execute(jsonCallback);
    }

    //人工提交复核
    public void submitForcedCommit(Context context, String images, int type, int clickType, String id, int orderType, JsonCallback<CommonBean> jsonCallback) {
        // Sends the review images and flags with PUT; clickType is sent under isOutStop and the id
        // string under orderId.
        HttpClient.with(context).url(ApiUrls.FORCED_COMMIT)
                .put().param("afterImages", images)
                .param("forcedCommit", type)
                .param("isOutStop", clickType).param("orderId", id)
                .param("orderType", orderType).execute(jsonCallback);
    }

    //上传单证明
    public void submitOrderInfo(Context context, String orderId, int orderType, JsonCallback<CommonBean> jsonCallback) {
        // Sent with DELETE, carrying the order id and order type as parameters.
        HttpClient.with(context).url(ApiUrls.ORDER_INFO)
                .delete()
                .param("orderId", orderId)
                .param("orderType", orderType)
                .execute(jsonCallback);
    }

    //上传车牌照片
    public void submitPlateImage(Context context, String orderId, int orderType, String plateImage, JsonCallback<CommonBean> jsonCallback) {
        // Sends the plate image string with the order id and type as GET parameters.
        HttpClient.with(context).url(ApiUrls.PLATE_IMAGE).param("orderId", orderId).param("orderType", orderType)
                .param("plateImage", plateImage).get().execute(jsonCallback);
    }

    //用户确认常用车辆
    public void submitMemberCarInfo(Context context, String id, String carTypeId, String cityCode, String cityName, String name, String operator,
                                    String phoneNumber, JsonCallback<BaseResponse> jsonCallback) {
        // The id becomes a path segment after '/', and name, operator and phoneNumber are sent
        // under memberName, operatorId and phone.
        HttpClient.with(context).url(ApiUrls.MEMBER_CAR_INFO + "/" + id)
                .param("carTypeId", carTypeId)
                .param("cityCode", cityCode)
                .param("cityName", cityName)
                .param("memberName", name)
                .param("operatorId", operator)
                .param("phone", phoneNumber)
                .json()
                .post()
                .execute(jsonCallback);
    }

    public void getAuthInfoUploaded(Context context, JsonCallback<AuthenticationInfoUploaded> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.AUTH_INFO_UPLOADED).get().execute(jsonCallback);
    }

    /**
     * @param orderId   订单ID
     * @param img       图片，可为空
     * @param orderType 订单类型
     */

    public void submitImage(Context context, long orderId, JSONObject img, int orderType, JsonCallback<CommonBean> jsonCallback) {
        // The builder is held so the image can be added conditionally before the verb is set.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.SUBMIT_IMAGE).param("orderId", orderId).param("orderType", orderType);
        // A null img is simply not sent, matching the javadoc's note that the image may be absent.
        if (img != null) builder.param("img", img);
        builder.post().execute(jsonCallback);
    }

    public void submitAfterImages(Context context, long orderId, int orderType, String afterImages, JsonCallback<CommonBean> jsonCallback) {
        // Sends the after-use images as one string under afterImages together with the order id
        // and type.
        HttpClient.with(context).url(ApiUrls.AFTER_IMAGES).post().param("orderId", orderId).param("orderType", orderType)
                .param("afterImages", afterImages).execute(jsonCallback);
    }

    //上报操作结果
    public void submitOperationResult(Context context, long orderId, int operateType, int operationResult, String reason, JsonCallback<BaseResponse> jsonCallback) {
        // The order id goes under OrderId with a capital O, and the operation type and result go
        // under operType and operResult.
        HttpClient.with(context).post().url(ApiUrls.OPERATION_RESULT).param("OrderId", orderId)

                .param("operType", operateType)
                .param("operResult", operationResult)
                .param("reason", reason)
                .execute(jsonCallback);
    }

    //请求结果不做处理
    public void loadCommonData(Context context) {
        // Fires a GET for shared data and drops both outcomes: the anonymous callback is built
        // with CommonBean.class for parsing, but its handlers do nothing.
        HttpClient.with(context).url(ApiUrls.COMMON_DATA).get().execute(new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onSuccess(CommonBean commonBean) {

            }
        });
    }

    /**
     * 获取车辆短租信息
     *
     * @param orderId      车辆ID
     * @param type         天数
     */
    public void getCarShortRent(Context context, long orderId, int type, int carFee, JsonCallback<Car.CarShortRent> jsonCallback) {
        // The orderId argument is sent as carId and type as days, matching the javadoc, and carFee
        // is sent as orderFixedPriceType.
        HttpClient.with(context).url(ApiUrls.CAR_SHORT_RENT)
                .get().param("carId", orderId)
                .param("days", type)
                .param("orderFixedPriceType", carFee)
                .execute(jsonCallback);
    }

    public void getCommonByOrder(Context context, long orderId, int type, JsonCallback<CommonBean> jsonCallback) {
        // Looks up common data for one order by its id and type, both sent as query parameters.
        HttpClient.with(context).url(ApiUrls.COMMON_BY_ORDER).get().param("orderId", orderId).param("orderType", type).execute(jsonCallback);
    }

    public void submitPrice(Context context, BigDecimal price, String businessId, String type, JsonCallback<CommonBean> jsonCallback) {
        // Sends price, businessId and type as POST parameters; price is the BigDecimal as given.
        HttpClient.with(context).url(ApiUrls.SUBMIT_PRICE).param("price", price).param("businessId", businessId).param("type", type)


                .post().execute(jsonCallback);
    }

    public void queryRecord(Context context, JsonCallback<BaseResponse> jsonCallback) {
        // A PUT with no parameters; the reply is a plain BaseResponse.
        HttpClient.with(context).url(ApiUrls.QUERY_RECORD).put().execute(jsonCallback);
    }

    public void queryStatus(Context context, JsonCallback<BaseResponse> jsonCallback) {
        // Parameterless PUT to QUERY_STATUS; queryStatusWithType below adds the fixed type 4.
        HttpClient.with(context).put().url(ApiUrls.QUERY_STATUS).execute(jsonCallback);
    }

    public void queryStatusWithType(Context context, JsonCallback<BaseResponse> jsonCallback) {
        // Identical to queryStatus except that type 4 is always attached.
        HttpClient.with(context).put().url(ApiUrls.QUERY_STATUS).param("type", 4).execute(jsonCallback);
    }

    public void queryByPath(Context context, String path, JsonCallback<BaseResponse> jsonCallback) {
        // The path is joined with '/' before it is appended; queryCommonByPath below appends its
        // path with no separator.
        HttpClient.with(context).url(ApiUrls.QUERY_BY_PATH + "/" + path).get().execute(jsonCallback);
    }

    public void queryCommonByPath(Context context, String path, JsonCallback<CommonBean> jsonCallback) {
        // The path is concatenated straight onto COMMON_QUERY and sent with PUT.
        HttpClient.with(context).url(ApiUrls.COMMON_QUERY + path).put().execute(jsonCallback);
    }

    public void submitReason(Context context, String code, JsonCallback<BaseResponse> jsonCallback) {
        // Sends the code under the reason parameter with PUT.
        HttpClient.with(context).url(ApiUrls.SUBMIT_REASON).put().param("reason", code).execute(jsonCallback);
    }

    //申请退押金
    public void requestRefund(Context context, String code, JsonCallback<BaseResponse> jsonCallback) {
        // Same request as requestRefundWithReason but with the fixed type 4 added.
        HttpClient.with(context).url(ApiUrls.REFUND_DEPOSIT).put().param("reason", code).param("type", 4).execute(jsonCallback);
    }

    public void requestRefundWithReason(Context context, String code, JsonCallback<BaseResponse> jsonCallback) {
        // Sends only the reason, so the server's default applies for type.
        HttpClient.with(context).url(ApiUrls.REFUND_DEPOSIT).put().param("reason", code).execute(jsonCallback);
    }

    /**
     * @param orderId   订单ID
     * @param pointId
     * @param isOutStop
     * @param position  位置，可为空
     * @param isPhoto   是否拍照，否时上传图片
     * @param img
     */

    public void submitPhotoUpload(Context context, long orderId, long pointId,
                                  int isOutStop, String position, boolean isPhoto, JSONObject img, JsonCallback<CommonBean> jsonCallback) {
        // The order, point and isOutStop values are always sent; the rest depends on the arguments
        // below.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.PHOTO_UPLOAD)
                .post().param("orderId", orderId)
                .param("pointId", pointId)
                .param("isOutStop", isOutStop);

        // Position is added only when non-empty.
        if (!TextUtils.isEmpty(position)) {
            builder.param("position", position);
        }
        // The boolean is turned into 1 or 0 because the parameter is sent as an int.
        builder.param("isPhoto", isPhoto ? 1 : 0);

        // The image JSON goes with the request only when no photo is taken here, as the javadoc on
        // isPhoto says.
        if (!isPhoto) {
            builder.param("img", img);
        }
        builder.execute(jsonCallback);
    }

    public void getDepositStatus(Context context, JsonCallback<DepositStatusBean> jsonCallback) {
        // Same endpoint as getDepositStatusByType; the two differ only in the fixed type value, 0
        // here and 4 there.
        HttpClient.with(context).url(ApiUrls.DEPOSIT_STATUS).param("type", 0).get().execute(jsonCallback);
    }

    public void getDepositStatusByType(Context context, JsonCallback<DepositStatusBean> jsonCallback) {
        // Fixed type 4 instead of 0; the parameter follows get() here, but the same endpoint and
        // value apply.
        HttpClient.with(context).url(ApiUrls.DEPOSIT_STATUS).get().param("type", 4).execute(jsonCallback);
    }

    @Deprecated
    public void getDepositStatusLegacy(Context context, JsonCallback<DepositStatusBean> jsonCallback) {
        // Queries a separate legacy endpoint with no type parameter.
        HttpClient.with(context).url(ApiUrls.DEPOSIT_STATUS_LEGACY).get().execute(jsonCallback);
    }

    public void fetchStatus(Context context, JsonCallback<BaseResponse> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.FETCH_STATUS).get().execute(jsonCallback);
    }

    //以JSON提交数据
    public void submitData(Context context, String json, JsonCallback<BaseResponse> jsonCallback) {
        // Sends the caller's JSON string unchanged as the POST body, so it must already be valid
        // JSON.
        HttpClient.with(context).post().url(ApiUrls.SUBMIT_DATA).json().body(json).execute(jsonCallback);
    }

    //列出充值记录
    public void listRechargeDepositRecords(Context context, JsonCallback<List<RechargeDepositRecordBean>> jsonCallback) {
        // Parameterless GET parsed as a list of deposit recharge records; getRechargeRecord below
        // returns a single object.
        HttpClient.with(context).url(ApiUrls.RECHARGE_DEPOSIT_RECORDS).get().execute(jsonCallback);
    }

    //普通充值记录
    public void getRechargeRecord(Context context, JsonCallback<RechargeRecordBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.RECHARGE_RECORD).get().execute(jsonCallback);
    }

    public void fetchByIndex(Context context, int index, JsonCallback<BaseResponse> jsonCallback) {
        // The index is concatenated onto QUERY_BY_INDEX with no separator, so index 3 gives
        // QUERY_BY_INDEX + "3".
        HttpClient.with(context).url(ApiUrls.QUERY_BY_INDEX + index).get().execute(jsonCallback);
    }

    public void submitByType(Context context, int type, JsonCallback<CommonBean> jsonCallback) {
        // Here the type is joined with '/', so type 3 gives SUBMIT_BY_TYPE + "/3".
        HttpClient.with(context).post().url(ApiUrls.SUBMIT_BY_TYPE + "/" + type).execute(jsonCallback);
    }


    public void getPhoneService(Context context, JsonCallback<PhoneServiceBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.PHONE_SERVICE).get().execute(jsonCallback);
    }

    public void getFaceAuth(Context context, JsonCallback<FaceAuth> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.FACE_AUTH).get().execute(jsonCallback);
    }

    public void getAppConfig(Context context, JsonCallback<AppConfigBean> callback) {
        HttpClient.with(context).url(ApiUrls.APP_CONFIG).get().execute(callback);
    }

    /**
     * 获取上传图片引导配置信息
     */
    public void getUpload(Context context, JsonCallback<UpLoad> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.UPLOAD_GUIDE).get().execute(jsonCallback);
    }

    public void getBluetoothParamConfig(Context context, String id, JsonCallback<BluetoothParamConfigBean> jsonCallback) {
        // The id becomes a path segment after '/'.
        HttpClient.with(context).get().url(ApiUrls.BLUETOOTH_PARAM_CONFIG + "/" + id).execute(jsonCallback);
    }

    //列出短租车辆
    public void listShortOrderCars(Context context, long start, long end, int endId, JsonCallback<List<ShortOrderCarInfo>> jsonCallback) {
        // The time range goes as beginTime and endTime, both longs passed as given, and endId is
        // sent as stationId.
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_CARS)
                .get().param("beginTime", start)
                .param("endTime", end)
                .param("stationId", endId)
                .execute(jsonCallback);
    }

    public void listShortOrderCarsByType(Context context, long start, long end, int endId, int type, JsonCallback<List<ShortOrderCarInfo>> jsonCallback) {
        // Same request as listShortOrderCars with the type added as carTypeId.
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_CARS)
                .get().param("beginTime", start)
                .param("endTime", end)
                .param("stationId", endId)
                .param("carTypeId", type)
                .execute(jsonCallback);
    }


    //计算短租订单费用
    public void calculateShortOrder(Context context, long start, int end, JsonCallback<ShortRentOrder.ShortOrderCalculateResult> jsonCallback) {
        // This overload PUTs an existing order's id with the isUse value and returns only the
        // calculation result type.
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_CALCULATE)
                .param("shortOrderId", start)
                .param("isUse", end)
                .put().execute(jsonCallback);
    }

    //按下单参数试算短租订单
    public void calculateShortOrder(Context context, String json, JsonCallback<ShortRentOrder> jsonCallback) {
        // The other overload POSTs a full JSON order description to the same URL and returns a
        // whole ShortRentOrder.
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_CALCULATE).json().body(json).post().execute(jsonCallback);
    }

    public void getRailId(Context context, String qr, JsonCallback<RailId> jsonCallback) {
        // The qr string is sent unchanged as a JSON body, so it must already be JSON text.
        HttpClient.with(context).url(ApiUrls.RAIL_ID)
                .body(qr)
                .json()
                .post().execute(jsonCallback);
    }

    public void getRailIdByCode(Context context, String qr, JsonCallback<RailId> jsonCallback) {
        // Same body handling as getRailId but against RAIL_ID_BY_CODE.
        HttpClient.with(context).url(ApiUrls.RAIL_ID_BY_CODE)
                .post()
                .json()
                .body(qr).execute(jsonCallback);
    }

    //短租还车
    public void returnShortOrder(Context context, long start, long end, long orderId, JsonCallback<ShortRentOrder> jsonCallback) {
        // Sends three long values as endTime, shortOrderId and returnStationId with POST.
        HttpClient.with(context).url(ApiUrls.RETURN_SHORT_ORDER)
                .param("endTime", start)
                .param("shortOrderId", end)
                .param("returnStationId", orderId)
                .post().execute(jsonCallback);
    }

    //日租续租: endTime, shortOrderId, returnStationId (和套餐 shortRentPackageId)
    public void renewShortOrder(Context context, Map<String, Object> params, JsonCallback<ShortRentOrder> jsonCallback) {
        // Uses the same endpoint as returnShortOrder, but the parameters come from the map, so
        // callers can add keys such as the package id named in the comment above.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.RETURN_SHORT_ORDER).post();
        // Each map entry becomes one parameter in the map's iteration order; an empty map sends
        // none, and a null map throws before any request is made.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.param(e.getKey(), e.getValue());
        }
        builder.execute(jsonCallback);
    }

    //预定
    public void bookShortOrder(Context context, long start, long end, JsonCallback<BookCarBean> jsonCallback) {
        // Sends the two ids as shortOrderId and stationId with POST.
        HttpClient.with(context).url(ApiUrls.BOOK_SHORT_ORDER)
                .param("shortOrderId", start)
                .param("stationId", end)
                .post().execute(jsonCallback);
    }


    //获取短租订单
    public void getShortRentOrder(Context context, JsonCallback<ShortRentOrder> jsonCallback) {
        // POSTs to the same URL that listShortRentOrderList reads with GET.
        HttpClient.with(context).post().url(ApiUrls.CURRENT_SHORT_RENT_ORDER).execute(jsonCallback);
    }

    //短租订单开锁取车
    public void unlockShortRentOrder(Context context, long id, JsonCallback<CommonBean> jsonCallback) {
        // PUTs the short order id to unlock the car for pickup.
        HttpClient.with(context).put().url(ApiUrls.UNLOCK_SHORT_RENT_ORDER).param("shortOrderId", id).execute(jsonCallback);
    }

    //获取短租订单详情
    public void getShortRentOrderDetail(Context context, String id, JsonCallback<ShortRentOrder> jsonCallback) {
        // The id string is the whole JSON body, not a parameter, so it must be valid JSON text.
        HttpClient.with(context).post().url(ApiUrls.SHORT_RENT_ORDER_DETAIL).json()
                .body(id).execute(jsonCallback);
    }

    //取消短租订单
    public void cancelShortOrder(Context context, long id, JsonCallback<CommonBean> back) {
        // Cancels by id alone; cancelShortOrderWithReason below also sends reason, description and
        // image.
        HttpClient.with(context).post().url(ApiUrls.CANCEL_SHORT_ORDER)
                .param("shortOrderId", id)
                .execute(back);
    }

    //取消短租订单并填写原因
    public void cancelShortOrderWithReason(Context context, long id, String reason, String desc, String img, JsonCallback<CommonBean> back) {
        // Uses PUT and a separate endpoint from cancelShortOrder, sending cancelReason, desc and
        // img as given.
        HttpClient.with(context).url(ApiUrls.CANCEL_SHORT_ORDER_WITH_REASON).put().param("shortOrderId", id)
                .param("cancelReason", reason)
                .param("desc", desc).param("img", img).execute(back);
    }

    public void getShortRentOrderNotice(Context context, String id, JsonCallback<ShortRentOrder> jsonCallback) {
        // The id is joined with '/' as a path segment.
        HttpClient.with(context).url(ApiUrls.SHORT_RENT_ORDER_NOTICE + "/" + id).get().execute(jsonCallback);
    }

    //获取短租订单详情
    public void getShortRentOrderById(Context context, String id, JsonCallback<ShortRentOrder> jsonCallback) {
        // Same JSON-body handling as getShortRentOrderDetail but against SHORT_RENT_ORDER_BY_ID.
        HttpClient.with(context).post().url(ApiUrls.SHORT_RENT_ORDER_BY_ID).json()
                .body(id).execute(jsonCallback);
    }

    public void getShortRentOrderByCode(Context context, String id, JsonCallback<ShortRentOrder> jsonCallback) {
        // Same JSON-body handling again, against SHORT_RENT_ORDER_BY_CODE.
        HttpClient.with(context).url(ApiUrls.SHORT_RENT_ORDER_BY_CODE).post()
                .json().body(id).execute(jsonCallback);
    }


    public void getShortRentOrderByIdPath(Context context, long id, JsonCallback<ShortRentOrder> jsonCallback) {
        // Takes a numeric id and puts it in the path after '/' instead of in a body.
        HttpClient.with(context).url(ApiUrls.SHORT_RENT_ORDER_BY_PATH + "/" + id).get().execute(jsonCallback);
    }

    //获取短租订单
    public void listShortRentOrderList(Context context, JsonCallback<ShortRentOrder> jsonCallback) {
        // Same URL as getShortRentOrder but read with GET.
        HttpClient.with(context).url(ApiUrls.CURRENT_SHORT_RENT_ORDER).get().execute(jsonCallback);
    }

    //获取上传图片配置信息
    public void getUploadConfig(Context context, JsonCallback<UpLoad> jsonCallback) {
        // Returns the same UpLoad type as getUpload but from UPLOAD_CONFIG.
        HttpClient.with(context).url(ApiUrls.UPLOAD_CONFIG).get().execute(jsonCallback);

    }

    public void controlCarRemote(Context context, long id, ApiKeyConstant.CarCommand command, JsonCallback<CarOperation> jsonCallback) {
        // Same parameters as controlCar, including the non-null command, but sent to the remote
        // control endpoint.
        HttpClient.with(context).post().url(ApiUrls.CAR_CONTROL_REMOTE).param("carId", id)
                .param("controlType", command.getValue())
                .execute(jsonCallback);
    }

    public void getCountdownStrategy(Context context, int id, JsonCallback<BaseResponse> jsonCallback) {
        // Sends the id under countdownStrategy with PUT; getCountdown below reads the resulting
        // countdown.
        HttpClient.with(context).url(ApiUrls.COUNTDOWN_STRATEGY).param("countdownStrategy", id).put().execute(jsonCallback);
    }

    //查询订单对应的倒计时
    public void getCountdown(Context context, JsonCallback<CountdownBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.COUNTDOWN).get().execute(jsonCallback);
    }

    //获取全部订单
    public void getAllOrders(Context context, JsonCallback<AllOrder> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.ALL_ORDERS).execute(jsonCallback);
    }

    //获取申请开票总金额
    public void getInvoiceTotalAmount(Context context, JsonCallback<InvoiceTotalAmountBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.INVOICE_TOTAL_AMOUNT).get().execute(jsonCallback);
    }

    //按类型获取发票
    public void getInvoiceByType(Context context, int type, JsonCallback<InvoiceBean> jsonCallback) {
        // Builds the type query by hand, so type 1 gives INVOICE_BY_TYPE + "?type=1".
        HttpClient.with(context).get().url(ApiUrls.INVOICE_BY_TYPE + "?type=" + type).execute(jsonCallback);
    }

    //按年份列出行程
    public void listInvoiceTripsByYear(Context context, int createYear, JsonCallback<List<InvoiceTripBean>> jsonCallback) {
        // The year goes under createYear as an int.
        HttpClient.with(context).url(ApiUrls.INVOICE_TRIPS_BY_YEAR).param("createYear", createYear).get().execute(jsonCallback);
    }

    //获取拆分发票信息
    public void getInvoiceSplit(Context context, String invoiceRelationId, JsonCallback<InvoiceSplitBean> jsonCallback) {
        // The relation id string is the whole JSON body; the two methods below do the same against
        // their own URLs.
        HttpClient.with(context).url(ApiUrls.INVOICE_SPLIT).json().body(invoiceRelationId).post().execute(jsonCallback);
    }

    //获取拆分发票信息
    public void getInvoiceSplitByKey(Context context, String invoiceRelationId, JsonCallback<InvoiceSplitBean> jsonCallback) {
        // Same body handling as getInvoiceSplit, only the endpoint differs.
        HttpClient.with(context).post().url(ApiUrls.INVOICE_SPLIT_BY_KEY).json()
                .body(invoiceRelationId).execute(jsonCallback);
    }

    //获取拆分发票信息
    public void getInvoiceSplitByCode(Context context, String invoiceRelationId, JsonCallback<InvoiceSplitBean> jsonCallback) {
        // Same body handling again, against INVOICE_SPLIT_BY_CODE.
        HttpClient.with(context).post().url(ApiUrls.INVOICE_SPLIT_BY_CODE).json()
                .body(invoiceRelationId).execute(jsonCallback);
    }


    //按订单号获取拆分发票信息
    public void getInvoiceSplitByOrders(Context context, String orders, JsonCallback<InvoiceSplitBean> jsonCallback) {
        // The order numbers go as one string under orderNoList, so any joining of several numbers
        // is left to the caller.
        HttpClient.with(context).url(ApiUrls.INVOICE_SPLIT_BY_ORDERS).param("orderNoList", orders).post().execute(jsonCallback);
    }

    //列出行程单
    public void listInvoiceTrips(Context context, int type, JsonCallback<List<InvoiceTripBean>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.INVOICE_TRIPS).param("createYear", type).get().execute(jsonCallback);
    }

    public void submitApproval(Context context, String invoiceRelationId, String invoiceName, JsonCallback<Approval> jsonCallback) {
        // Sends the two strings as opeOrderId and reason with PUT; the reply is parsed as
        // Approval.
        HttpClient.with(context).url(ApiUrls.APPROVAL).param("opeOrderId", invoiceRelationId)
                .param("reason", invoiceName)
                .put().execute(jsonCallback);
    }

    //列出发票
    public void listInvoices(Context context, int type, int typeId, JsonCallback<PageInfo<InvoiceBean>> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.INVOICES).param("pageSize", type)
                .param("pageNum", typeId).execute(jsonCallback);
    }

    public void getTips(Context context, JsonCallback<Tips> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.TIPS).get().execute(jsonCallback);
    }

    public void listSelfService(Context context, JsonCallback<List<SelfServiceBean>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.SELF_SERVICES).get().execute(jsonCallback);
    }

    public void getShortOrderCancelTip(Context context, long id, JsonCallback<BaseResponse> jsonCallback) {
        // The short order id is put into a hand-built query, so id 7 gives "?shortOrderId=7".
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_CANCEL_TIP + "?shortOrderId=" + id).get().execute(jsonCallback);
    }

    public void getStopMoney(Context context, long id, JsonCallback<StopMoney> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.STOP_MONEY + id).execute(jsonCallback);
    }

    public void getInvoiceCancelTips(Context context, String id, JsonCallback<InvoiceCancelTips> jsonCallback) {
        // The invoice id string is appended after "?invoiceId=" with no encoding here.
        HttpClient.with(context).url(ApiUrls.INVOICE_CANCEL_TIPS + "?invoiceId=" + id).get().execute(jsonCallback);
    }

    //获取发票详情
    public void getInvoiceByInvoiceId(Context context, String id, JsonCallback<InvoiceBean> jsonCallback) {
        // Same invoice lookup by id but passed through param(), not a hand-built query.
        HttpClient.with(context).get().url(ApiUrls.INVOICE_DETAIL).param("invoiceId", id).execute(jsonCallback);
    }

    //获取问题列表
    public void listSuggestQuestions(Context context, JsonCallback<List<SuggestQuestionBean>> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.SUGGEST_QUESTIONS).get().execute(jsonCallback);
    }

    //按分类获取问题
    public void listQuestionsByType(Context context, long id, JsonCallback<List<QuestionBean>> jsonCallback) {
        // The category id goes under typeId.
        HttpClient.with(context).url(ApiUrls.QUESTIONS_BY_TYPE).get().param("typeId", id).execute(jsonCallback);
    }


    //获取分享信息
    public void getInviteShare(Context context, int id, JsonCallback<InviteShare> jsonCallback) {
        // operatorId is fixed at 10 for every call, and only the share type comes from the caller.
        HttpClient.with(context).get().url(ApiUrls.INVITE_SHARE)
                .param("type", id)
                .param("operatorId", 10)
                .execute(jsonCallback);
    }

    //企业查询
    public void searchCompany(Context context, String name, JsonCallback<CompanySearchResultBean> jsonCallback) {
        // The company name is appended to the query as given, with no encoding in this method.
        HttpClient.with(context).get().url(ApiUrls.COMPANY_SEARCH + "?enterpriseName=" + name)
                .execute(jsonCallback);
    }

    //获取短租价格
    public void getShortRentPrice(Context context, long start, long end, int endId, int carId, JsonCallback<ShortRentPriceBean> jsonCallback) {
        // The rental window, station and car type go as beginTime, endTime, stationId and
        // carTypeId.
        HttpClient.with(context).url(ApiUrls.SHORT_RENT_PRICE).get().param("beginTime", start)
                .param("endTime", end).param("stationId", endId).param("carTypeId", carId).execute(jsonCallback);
    }

    public void getIdCardInfo(Context context, String id, JsonCallback<CommonBean> jsonCallback) {
        // Sends the id card number as the idCard query parameter.
        HttpClient.with(context).url(ApiUrls.ID_CARD).get().param("idCard", id).execute(jsonCallback);
    }

    public void getShortOrderStatus(Context context, long id, JsonCallback<CommonBean> jsonCallback) {
        // Reads the status of a short order by id, yet uses PUT.
        HttpClient.with(context).url(ApiUrls.SHORT_ORDER_STATUS).param("shortOrderId", id).put().execute(jsonCallback);
    }

    public void notifyStationArrival(Context context, long id, long endId, JsonCallback<CommonBean> jsonCallback) {
        // Reports arrival by sending the short order id and the station id with PUT.
        HttpClient.with(context).url(ApiUrls.STATION_ARRIVAL).param("shortOrderId", id).param("stationId", endId)
                .put().execute(jsonCallback);
    }

    //获取长租计费规则
    public void listLongLeaseCharges(Context context, String id, JsonCallback<List<LongLeaseChargeBean>> jsonCallback) {
        // The operator id is passed as a string under operatorId.
        HttpClient.with(context).url(ApiUrls.LONG_LEASE_CHARGES).param("operatorId", id)
                .get().execute(jsonCallback);
    }

    public void getRailIdByOrder(Context context, long id, int sort, int start, JsonCallback<RailId> jsonCallback) {
        // POSTs the order id with two int flags to obtain a RailId for the order.
        HttpClient.with(context).url(ApiUrls.RAIL_ID_BY_ORDER).post().param("orderId", id).param("IsExemption", sort)
                .param("isOutStop", start).execute(jsonCallback);
    }

    public void getRedStationPrice(Context context, JsonCallback<RedStationPrice> jsonCallback) {
        HttpClient.with(context).get().url(ApiUrls.RED_STATION_PRICE).execute(jsonCallback);
    }

    public void getGbCarInfo(Context context, String orderId, int orderType, JsonCallback<GbCarInfo> jsonCallback) {
        // The order id string and order type go as query parameters.
        HttpClient.with(context).url(ApiUrls.GB_CAR_INFO).param("orderId", orderId).param("orderType", orderType)
                .get().execute(jsonCallback);
    }

    //绑定账户
    public void bindAccount(Context context, String accountName, String account, int type, JsonCallback<CommonBean> jsonCallback) {
        // Type is set first from the caller, and then the account name and account are added
        // before the POST.
        RequestBuilder builder = HttpClient.with(context).url(ApiUrls.BIND_ACCOUNT);
        builder.param("type", type);
        builder.param("accountName", accountName).param("account", account).post().execute(jsonCallback);
    }

    public void bindAccount(Context context, String accountName, String account, JsonCallback<CommonBean> jsonCallback) {
        // Same request as the other bindAccount overload with type fixed at 4.
        HttpClient.with(context).url(ApiUrls.BIND_ACCOUNT).param("type", 4).param("accountName", accountName)
                .param("account", account).post().execute(jsonCallback);
    }

    //人证合一照片提交 (认证资料一并提交)
    public <T> void submitAuthentication(Context context, String json, JsonCallback<T> jsonCallback) {
        // Generic in the reply type, so the caller's callback decides how the response is parsed;
        // the JSON string is sent unchanged as the body.
        HttpClient.with(context).url(ApiUrls.SUBMIT_AUTH_INFO).json().body(json).post().execute(jsonCallback);
    }

    public void getMessageNumber(Context context, JsonCallback<MessageNumber> jsonCallback) {
        // Parameterless GET for the unread message counts.
        HttpClient.with(context).url(ApiUrls.MESSAGE_NUMBER).get().execute(jsonCallback);
    }


    //会员等级列表
    public void getVipInfoList(Context context, JsonCallback<List<VipInfo>> jsonCallback) {
        // Lists all membership levels; getVipUpgradeInfo below returns the current upgrade tasks.
        HttpClient.with(context).url(ApiUrls.VIP_INFO_LIST).get().execute(jsonCallback);
    }

    //会员升级任务
    public void getVipUpgradeInfo(Context context, JsonCallback<VipUpgradeInfoVo> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.VIP_UPGRADE_INFO).get().execute(jsonCallback);
    }

    //积分明细
    public void getExpList(Context context, JsonCallback<List<Exp>> jsonCallback) {
        // Parameterless GET for the points detail list.
        HttpClient.with(context).url(ApiUrls.EXP_LIST).get().execute(jsonCallback);
    }

    //积分中心
    public void getScoreCenter(Context context, JsonCallback<ScoreCenterBean> jsonCallback) {
        HttpClient.with(context).url(ApiUrls.SCORE_CENTER).get().execute(jsonCallback);
    }

    // the newer home's adverts and notices (NewMainPresenter's DialogPresenter)
    public void getAds(Context context, int pageSize, int pageNum, JsonCallback<AdBean> jsonCallback) {
        // Paged with pageSize and pageNum like the notice and message lists, but parsed into one
        // AdBean rather than a list.
        HttpClient.with(context).url(ApiUrls.ADS).param("pageSize", pageSize).param("pageNum", pageNum).get().execute(jsonCallback);
    }

    // the month-rent car types of a city (NewMainPresenter)
    public void getMonthCars(Context context, String cityCode, JsonCallback<List<MonthCarBean>> jsonCallback) {
        // The city code is a string here, unlike the int codes used by the station searches.
        HttpClient.with(context).url(ApiUrls.MONTH_CARS).param("cityCode", cityCode).get().execute(jsonCallback);
    }

    //用车前检查（拍照、人脸比对、短信验证），orderType 0 分时、1 日租、2 短租
    public void preCheck(Context context, long orderId, String orderType, JsonCallback<PreCheck> jsonCallback) {
        // The order type is a string parameter, so the numeric codes in the comment above must be
        // passed as text, for example "1".
        HttpClient.with(context).url(ApiUrls.PRE_CHECK).param("orderId", orderId).param("orderType", orderType)
                .get().execute(jsonCallback);
    }

    //提交用车前人脸比对照片
    public void submitFacePhoto(Context context, String filePath, long orderId, String orderType, JsonCallback<CommonBean> jsonCallback) {
        // Only the file path string is sent as the filePath parameter; this method does not read
        // or upload the file itself.
        HttpClient.with(context).url(ApiUrls.SUBMIT_FACE_PHOTO).param("filePath", filePath).param("orderId", orderId)
                .param("orderType", orderType).post().execute(jsonCallback);
    }
}
