/*
 * Integer result codes for HTTP responses: 200 for success, then business codes, mostly in the
 * 1400s for ordering and car return, the 1800s for payment, the 1900s for stations, and 2100 for
 * the deposit.
 */
package com.dorvafen.frame.http;

public interface HTTPCode {

    /**
     * HTTP_OK reuses the standard HTTP success status, while every other value here is an
     * application-level code in the same int space.
     */
    int HTTP_OK = 200;//成功

    int LOGIN_INVALID = 1003;//登录失效

    int ORDER_CANCEL_FAIL = 1401;//取消订单失败

    int ORDER_NO_UPLOADED_DRIVERSLICENSE = 1402;//未上传驾驶证

    int ORDER_AUDIT_FAILED = 1403;//审核失败

    int ORDER_NO_DEPOSIT = 1404;//没有支付押金

    int ORDER_UNPAID_ORDER = 1405;//存在未支付订单

    int ORDER_UNACCIDENT = 1406;//有未处理事故
    int OEDER_CANCEL_BEYOND_RANGE = 1407;//超出可以取消范围
    int ORDER_NO_SUBMIT = 1408;//订单没有提交不成功

    int ORDER_GETMEMBERINFO_ERRO = 1409;//到获取会员信息失败

    int ORDER_NO_REDPAKING_POINT = 1410;//暂时无可用取车点

    int STATION_ORDER_MORE = 1901;//站点运维人员超过了一个取车点

    int PAY_BALANCE_EMPTY = 1808;//余额不足


    /**
     * The codes from 1460 to 1468 have to do with returning the car, including the photos needed
     * to finish a return.
     */
    int NEED_TAKE_PIC = 1460;//上传还车照片
    int NEED_PIC_BACK_CAR = 1461; //需要补充还车照片
    int RETUR_CAR_SERVER_1 = 1464;
    int RETUR_CAR_SERVER_2 = 1465;
    int RETURN_CAR_FUCK_1 = 1467;
    int RETURN_CAR_FUCK_2 = 1468;

    int RETRUN_CAR_NO_PARKING = 1434; //该站点非停车区，不能完成订单
    int RETURN_CAR_EXCLUSIVE_CAR = 1432; //该用户存在多笔路止订单，不能完成操作
    int RETURN_CAR_FAIL_CAR = 1433;//同一辆车被支付的订单超过1笔,不能操作
    int RETURN_CAR_NO_RAIL_OVER_STOP = 1442;//车辆在轨道外停车，不能完成操作
    int ORDER_BOOKING_FAIL = 1417;//预约失败
    int ORDER_HAS_BEEN_BOOKED = 1415;//该车辆已被预约

    int CHANGE_YYYC_CODE = 1909;//变更网点

    int RETURN_CAR_UNFINISH = 1483;//还车未完成
    int ORDER_HAS_PAYED = 1801;//支付成功


    /**
     * Codes 1430 to 1440 are all car-return failures, with 1442 next; each value must stay
     * distinct, or two outcomes could no longer be told apart when a response code is matched.
     */
    int RETURN_CAR_NO_AREA = 1431;

    int RETURN_CAR_ORDER_FAIL = 1430;

    int RETURN_CAR_WINDOWS_NO = 1439;
    int RETURN_CAR_LIGHTING_NO = 1437;
    /**
     * 还车失败
     */
    int RETURN_CAR_FAIL = 1435;
    /**
     * 获取车辆信息失败
     */
    int RETURN_CAR_GET_CAR_INFO_FAIL = 1440;
    int RETURN_CAR_DOOR_NO = 1438;
    int RETURN_CAR_ACC_NO = 1436;
    /**
     * These two codes split the deposit review into a sent-back state (1424) and a returning state
     * (1425).
     */
    int ORDER_DEPOSIT_RETURN = 1424;  //押金审核退回
    int ORDER_DEPOSIT_RETURN_IN = 1425;  //押金审核返回中
    int ORDER_SHORT_UNPAID_ORDER = 1475; //存在租金或者赔偿费用未结清订单，请支付.
    int ORDER_SHORT_IN_USING = 1476; //订单批量取消.订单进行中或预约中，不能短租.
    int DESPOIT_NEED_BACK = 2100;
}
