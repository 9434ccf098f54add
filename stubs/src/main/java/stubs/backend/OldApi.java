// Stand-in for the app's own backend, older generation: the endpoints of com.valvavo.ucarselfdrive.utils.ApiUrls
// ("ucar/...") in com.android.applibrary's NetworkManager envelope {"status": "1", "message", "isShow", "data"},
// answered from the same BackendState as the newer API (users, cars, orders, wallet). The user is the one of the
// request's userId and phone parameters (BaseRequestParams).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.backend.BackendServer.Request;
import stubs.backend.BackendState.ApiException;
import stubs.backend.BackendState.Car;
import stubs.backend.BackendState.CarType;
import stubs.backend.BackendState.Claim;
import stubs.backend.BackendState.Order;
import stubs.backend.BackendState.Recharge;
import stubs.backend.BackendState.User;

import static stubs.backend.Api.o;
import static stubs.backend.Api.time;

/** The older generation's endpoints of the backend stand-in, served under "/ucar/". */
class OldApi {
    static final String PREFIX = "/ucar/";

    private final BackendState st;
    private final Map<String, BackendServer.Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> needsLogin = new LinkedHashMap<>();

    OldApi(BackendState state) {
        this.st = state;
        register();
        registerOffersAndApplies();
    }

    private void route(String path, boolean login, BackendServer.Handler handler) {
        routes.put(path, handler);
        needsLogin.put(path, login);
    }

    private void register() {
        // ---- login and the user
        route("verify/token", false, r -> o("signRandom", UUID.randomUUID().toString().replace("-", ""),
                "signValue", UUID.randomUUID().toString().replace("-", "")));
        route("check/phone/registered", false, r -> o("phoneNumber", r.param("phone"),
                "exists", String.valueOf(userByPhone(r.param("phone")) != null)));
        // the code goes to the phone only (printed in the log); phone/login checks the typed one
        route("get/verification/code", false, r -> {
            st.sendSmsCode(r.param("phone"));
            return o();
        });
        route("phone/login", false, r -> userInfo(st.login(r.param("phone"), r.param("code"))));
        route("zhima/login", false, r -> {
            throw new ApiException(1004, "芝麻信用登录不可用，请使用短信验证码登录");
        });
        route("user/info", true, r -> userInfo(r.user));
        route("user/info/edit", true, r -> {
            if (!r.param("nickName").isEmpty()) {
                r.user.memberName = r.param("nickName");
            }
            return userInfo(r.user);
        });
        route("init/operator", false, r -> {
            BackendState.Operator op = st.seed.operators.get(0);
            return o("operatorId", String.valueOf(op.operatorId), "free", "0", "akeyUseCar", "0", "tType", "0");
        });
        route("upload/device/token", true, r -> {
            r.user.pushToken = r.param("deviceToken");
            return null;
        });
        route("emergency/contact/info", true, r -> o("urgentPeople", r.user.contactName, "urgentPhone", r.user.contactPhone));
        route("emergency/contact/modify", true, r -> {
            r.user.contactName = r.param("urgentPeople");
            r.user.contactPhone = r.param("urgentPhone");
            return null;
        });
        // the request to build a station (SettingsActivity -> RushUsBuildStationActivity)
        route("build/station", true, r -> {
            if (r.param("buildingAddress").trim().isEmpty()) {
                throw new ApiException(1000, "请填写建筑地址");
            }
            st.submit("build station at " + r.param("buildingAddress") + " (" + r.param("enclosure") + ") by user " + r.user.id);
            return null;
        });
        for (String p : new String[]{"update/user/settings", "upload/shared/info", "upload/cert/number",
                "cert/driver/license", "cert/id/card/front", "cert/id/card/back", "cert/hand/id/card", "upload/order/image",
                "upload/illegal/handle/image"}) {
            route(p, true, r -> {
                st.submit(r.path + " by user " + r.user.id);
                return null;
            });
        }
        // the user's feedback (text and time), kept in the state; listed newest first as FeedBackResponse's data.list
        route("feedback/submit", true, r -> {
            st.addFeedback(r.user, r.param("idea"));
            return null;
        });
        route("feedback/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Feedback f : st.feedbacksOf(r.user)) {
                out.add(o("idea", f.idea, "time", time(f.time)));
            }
            return o("list", page(out, r.intParam("pageNum"), 10));
        });

        // ---- orders
        route("order/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Order ord : st.ordersOf(r.user)) {
                out.add(orderItem(ord));
            }
            return o("data", page(out, r.intParam("pageNum"), 10));
        });
        route("uncompleted/order", true, r -> {
            Order ord = st.activeOrder(r.user);
            return ord == null ? null : order(ord);
        });
        route("order/detail", true, r -> order(st.order(r.user, r.longParam("orderId"))));

        // ---- wallet and deposit
        route("wallet", true, r -> o("available", r.user.balance.toPlainString(), "deposit", paidDeposit(r.user),
                "acccountdeposit", paidDeposit(r.user), "rebatesBalance", virtualBalance(r.user), "canReturnDesposit",
                r.user.depositPaid && r.user.refundApplyTime == 0));
        route("balance", true, r -> o("balance", r.user.balance.toPlainString()));
        route("charge/deposit/info", true, r -> o("deposit", st.seed.deposit, "accountDeposit", paidDeposit(r.user),
                "operatorDeposit", st.seed.deposit, "residueDeposit", r.user.depositPaid ? "0" : st.seed.deposit,
                "depositExplain", "押金 " + st.seed.deposit + " 元，可申请退还"));
        route("deposit/detail", true, r -> {
            List<Object> records = new ArrayList<>();
            if (r.user.refundApplyTime > 0) {
                records.add(o("applytime", time(r.user.refundApplyTime), "outdeposit", st.seed.deposit,
                        "status", "0", "username", r.user.memberName, "refundAccount", r.user.phone));
            }
            return o("deposit", paidDeposit(r.user), "totalCount", String.valueOf(records.size()), "isoutdeposit",
                    r.user.refundApplyTime > 0 ? "1" : "0", "depositlist", records, "refundDepositExplain",
                    "退还押金将在审核后原路退回");
        });
        route("deposit/refund/reasons", false, r -> o("list", List.of("不再用车", "押金太高", "其他")));
        route("save/deposit/refund", true, r -> {
            if (!r.user.depositPaid) {
                throw new ApiException(1010, "没有可退还的押金");
            }
            r.user.refundApplyTime = System.currentTimeMillis();
            return null;
        });
        route("cancel/deposit/return", true, r -> {
            r.user.refundApplyTime = 0;
            return null;
        });
        route("cancel/deposit/refund", true, r -> {
            r.user.refundApplyTime = 0;
            return null;
        });
        // the balance and its records (the balance recharges, newest first) as MoneyCostInfo
        route("money/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Recharge rc : r.user.recharges) {
                if (rc.rechargeType == 2) {
                    out.add(0, o("time", time(rc.time), "money", rc.price.toPlainString()));
                }
            }
            String balance = r.user.balance.toPlainString();
            return o("balance", balance, "accountBalance", balance, "cashBalance", balance, "fictitiousBalance", "0",
                    "rebatesBalance", virtualBalance(r.user), "list", page(out, r.intParam("pageNum"), 10));
        });
        route("coupon/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Coupon c : st.couponsOf(r.user)) {
                out.add(o("id", String.valueOf(c.id), "couponName", c.name));
            }
            return o("list", out);
        });
        route("available/coupon/count", true, r -> o("sum", String.valueOf(st.couponsOf(r.user).size())));

        // ---- violations, messages, invoices
        route("illegal/drive/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Claim c : st.claimsOf(r.user, BackendState.VIOLATION)) {
                Order ord = st.orders.get(c.orderId);
                String area = c.place != null ? c.place : ord == null ? null
                        : st.station(ord.returnStationId != null ? ord.returnStationId : ord.stationId).railAddress;
                out.add(o("id", String.valueOf(c.id), "act", c.reason, "area", area, "date", time(c.time),
                        "carPlate", ord == null ? null : st.car(ord.carId).plate, "money", c.amount.toPlainString(),
                        "serviceCharge", "0", "hasHandle", c.status == 1));
            }
            return page(out, r.intParam("page"), 10);
        });
        route("message/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Message m : st.messagesOf(r.user)) {
                out.add(o("id", String.valueOf(m.id), "content", m.content, "time", time(m.time)));
            }
            return page(out, r.intParam("pageNum"), 10);
        });
        route("clear/message", true, r -> {
            st.clearMessages(r.user);
            return o("isClear", "1");
        });
        route("max/invoice", true, r -> o("totalAmount", invoiceable(r.user).toPlainString()));
        route("invoice/history", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Invoice inv : st.invoicesOf(r.user)) {
                Map<String, String> form = invoiceForms.getOrDefault(inv.id, Map.of());
                out.add(o("id", String.valueOf(inv.id), "invoiceValue", inv.amount.toPlainString(), "applyTime", time(inv.time),
                        "invoiceStatus", String.valueOf(inv.status), "detailedAddress", form.get("detailedAddress")));
            }
            return page(out, r.intParam("pageNum"), 10);
        });
        route("left/status", true, r -> o("auditStatus", String.valueOf(r.user.auditStatus), "messageStatus", "0",
                "couponStatus", "0", "peccancyStatus", st.claimsOf(r.user, BackendState.VIOLATION).isEmpty() ? "0" : "1",
                "noticeStatus", "0", "editionStatus", "0", "feedbackStatus", "0"));
        route("user/settings", true, r -> o("severPhone", st.seed.operators.get(0).phone));
        route("uncompleted/price/order", true, r -> {
            for (Order ord : st.ordersOf(r.user)) {
                if (ord.status == BackendState.AWAITING_PAYMENT) {
                    return order(ord);
                }
            }
            return null;
        });
        route("pay/balance", true, r -> o("isBalancePay", st.payAttempt(r.user, r.longParam("order_id"), "balance") ? "1" : "0"));

        // ---- cars, stations (parks) and charge points
        for (String p : new String[]{"car/list/type1", "car/list/type2", "car/list/type3", "car/list/type4",
                "car/around/type1", "car/around/type2", "car/around/type3", "car/around/type4"}) {
            route(p, false, r -> {
                List<Object> out = new ArrayList<>();
                for (BackendState.Station sta : st.seed.stations) {
                    for (Car car : st.bookableCars(sta.stationId)) {
                        out.add(car(car));
                    }
                }
                return out;
            });
        }
        route("car/info", false, r -> {
            for (Car car : st.seed.cars) {
                if (car.plate.equals(r.param("plateNum")) || String.valueOf(car.id).equals(r.param("carId"))) {
                    return car(car);
                }
            }
            throw new ApiException(2001, "车辆不存在");
        });
        for (String p : new String[]{"part/sites/type1", "part/sites/type2", "part/sites/type3", "part/sites/type4",
                "part/around/type1", "part/around/type2", "part/around/type3"}) {
            route(p, false, r -> {
                List<Object> out = new ArrayList<>();
                for (BackendState.Station sta : st.seed.stations) {
                    int free = st.bookableCars(sta.stationId).size();
                    out.add(o("id", String.valueOf(sta.stationId), "name", sta.name, "railAddress", sta.railAddress,
                            "latitude", String.valueOf(sta.latitude), "longitude", String.valueOf(sta.longitude),
                            "parkingSpaceNum", String.valueOf(sta.parkingSpaceNum), "parkingSpaceSurplusNum",
                            String.valueOf(Math.max(0, sta.parkingSpaceNum - st.carsAt(sta.stationId).size())),
                            "status", "1", "canUse", free > 0, "returnCarArea", Api.area(sta.latitude, sta.longitude)));
                }
                return out;
            });
        }
        for (String p : new String[]{"charge/sites", "charge/around"}) {
            route(p, false, r -> {
                List<Object> out = new ArrayList<>();
                for (BackendState.Station sta : st.seed.stations) {
                    if (sta.chargeNum > 0) {
                        out.add(o("id", String.valueOf(sta.stationId), "name", sta.name, "stationName", sta.name,
                                "address", sta.railAddress, "latitude", String.valueOf(sta.latitude),
                                "longitude", String.valueOf(sta.longitude), "fastNum", String.valueOf(sta.chargeNum), "slowNum", "0"));
                    }
                }
                return out;
            });
        }
        // door and horn commands: only the user whose order holds the car (its device) may send them
        for (String p : new String[]{"open/door", "close/door", "find/car"}) {
            route(p, true, r -> {
                Car car = carByDevice(r.param("devID"));
                st.holderOrder(r.user, car.id);
                st.submit("car " + car.id + " " + r.path.substring(PREFIX.length()));
                return null;
            });
        }
        route("can/pre/book/car", true, r -> o("canBookCar", st.activeOrder(r.user) == null,
                "message", st.activeOrder(r.user) == null ? null : "您有未完成的订单"));
        route("count/down", true, r -> {
            Order ord = st.activeOrder(r.user);
            long left = ord == null || ord.status != BackendState.BOOKED ? 0 : BackendState.holdSecondsLeft(ord.createTime);
            return o("counttime", String.valueOf(left));
        });
        route("station/areas", false, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Station sta : st.seed.stations) {
                out.add(o("returncararea", List.of(Api.area(sta.latitude, sta.longitude))));
            }
            return out;
        });
        route("invoice/detail", true, r -> {
            BackendState.Invoice inv = st.invoice(r.user, r.longParam("id"));
            // the form an invoice by amount was asked with (add/invoice), then what the state holds
            Map<String, Object> out = new LinkedHashMap<>(invoiceForms.getOrDefault(inv.id, Map.of()));
            out.putAll(o("invoiceStatus", String.valueOf(inv.status), "invoiceValue", inv.amount.toPlainString(),
                    "invoiceHeader", inv.header, "classify", String.valueOf(inv.classify), "taxRecognition", inv.taxRecognition,
                    "receiverPhone", inv.receiverPhone, "sendingTime", inv.status == 1 ? String.valueOf(inv.time) : null));
            return out;
        });
        // the user's virtual-coin records, newest first, as CostMoneyDetail
        route("virtual/icon/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.VirtualRecord rec : r.user.virtualCoins) {
                out.add(o("money", rec.money.toPlainString(), "time", time(rec.time)));
            }
            return o("rebatesBalance", virtualBalance(r.user), "list", page(out, r.intParam("pageNum"), 10));
        });
        // no WeChat payment service here: the request is recorded and refused, the order stays unpaid
        route("wx/prepay", true, r -> {
            st.submit("wechat prepay " + r.params + " by user " + r.user.id);
            throw new ApiException(3001, "微信支付不可用");
        });
        // no Zhima credit service here
        for (String p : new String[]{"zhima/scheme", "zhima/access/token", "zhima/credit/info", "zhima/credit/check",
                "zhima/re/cert", "zmxy/warn"}) {
            route(p, true, r -> {
                throw new ApiException(3002, "芝麻信用不可用");
            });
        }
        // MedalActivity sends the phone and imei only: the user is the one of the phone
        route("medal/scores", false, r -> {
            User u = userByPhone(r.param("phone"));
            if (u == null) {
                throw new ApiException(1401, "请先登录");
            }
            List<Object> out = new ArrayList<>();
            for (BackendState.ScoreRecord rec : u.scores) {
                out.add(o("desc", rec.desc, "exp", rec.exp, "time", time(rec.time)));
            }
            return o("score", String.valueOf(st.expOf(u)), "list", out);
        });
        // the use so far of the order in use: time, price by its rule, the car's battery
        route("use/car/info", true, r -> {
            Order ord = st.activeOrder(r.user);
            if (ord == null || ord.status != BackendState.IN_USE) {
                return null;
            }
            Car car = st.car(ord.carId);
            long used = System.currentTimeMillis() - ord.beginTime;
            return o("orderStatus", oldStatus(ord), "usedTime", String.valueOf(used / 60_000),
                    "price", BackendState.rentPrice(st.priceRule(car.carTypeId), used).toPlainString(),
                    "mileage", String.valueOf(car.mileage), "powerPercent", String.valueOf(car.surplusElectric));
        });
        // no track points are recorded by this stand-in
        route("order/track/point", true, r -> {
            st.order(r.user, r.longParam("orderId"));
            return new ArrayList<>();
        });
        // the result of a command whose answer timed out (ResponseChecker): done once the command was carried out
        for (String p : new String[]{"command/result/check", "find/car/check"}) {
            route(p, true, r -> {
                Car car = carByDevice(r.param("devID"));
                String command = "OPEN_DOOR".equals(r.param("scene")) ? "open/door"
                        : "CLOSE_DOOR".equals(r.param("scene")) ? "close/door" : "find/car";
                if (!st.submissions.contains("car " + car.id + " " + command)) {
                    throw new ApiException(2020, "指令执行中");
                }
                return null;
            });
        }
        // whether the car may be returned where the user stands: "0" inside a station's area, "1" outside
        route("car/in/area", true, r -> {
            st.holderOrder(r.user, carByDevice(r.param("deviceNum")).id);
            double lat = r.doubleParam("latitude");
            double lng = r.doubleParam("longitude");
            for (BackendState.Station sta : st.seed.stations) {
                if (Math.abs(sta.latitude - lat) <= 0.0015 && Math.abs(sta.longitude - lng) <= 0.0015) {
                    return o("result", "0");
                }
            }
            return o("result", "1");
        });

        // ---- charging, facilities refresh, meet points, invoice by amount, update, share, invitation
        // a charge point: "<stationId>-<n>", n from 1 to the station's chargeNum; busy while an order in use charges there
        route("charge/terminal/detail", true, r -> {
            BackendState.Station sta = pileStation(r.param("pileCode"));
            return o("staName", sta.name, "pileCode", r.param("pileCode"), "pileType", "直流快充", "payType", "随订单结算",
                    "pileState", chargingOrder(r.param("pileCode")) != null ? "充电中" : "空闲");
        });
        // a charge of the car of the user's order in use: its battery now and the minutes to full (1% a minute)
        route("start/charge", true, r -> {
            Order ord = st.order(r.user, r.longParam("orderId"));
            pileStation(r.param("pileCode"));
            if (ord.status != BackendState.IN_USE) {
                throw new ApiException(2030, "订单不在用车中，不能充电");
            }
            if (chargingOrder(r.param("pileCode")) != null || ord.chargePile != null) {
                throw new ApiException(2031, "充电桩正在使用中");
            }
            ord.chargePile = r.param("pileCode");
            int electric = st.car(ord.carId).surplusElectric;
            return o("electric", electric + "%", "time", (100 - electric) + "分钟");
        });
        route("end/charge", true, r -> {
            Order ord = chargingOrder(r.param("pileCode"));
            if (ord == null || ord.userId != r.user.id) {
                throw new ApiException(2032, "该充电桩没有您的充电");
            }
            ord.chargePile = null;
            return null;
        });
        // "1" for what changed since the caller's (userId's) last refresh: bookable cars, charging, parked cars
        route("refresh/facilities", false, r -> {
            List<String> now = new ArrayList<>();
            StringBuilder cars = new StringBuilder();
            StringBuilder parked = new StringBuilder();
            for (BackendState.Station sta : st.seed.stations) {
                for (Car car : st.bookableCars(sta.stationId)) {
                    cars.append(car.id).append(',');
                }
                parked.append(st.carsAt(sta.stationId).size()).append(',');
            }
            StringBuilder charging = new StringBuilder();
            synchronized (st) {
                for (Order ord : st.orders.values()) {
                    if (ord.status == BackendState.IN_USE && ord.chargePile != null) {
                        charging.append(ord.chargePile).append(',');
                    }
                }
            }
            now.add(cars.toString());
            now.add(charging.toString());
            now.add(parked.toString());
            List<String> seen = lastRefresh.put(r.param("userId"), now);
            return o("codeNum", changed(seen, now, 0), "chargingPileStatus", changed(seen, now, 1),
                    "parkingSpaceStatus", changed(seen, now, 2));
        });
        // the stations where users are checked face to face, nearest first
        route("part/set/meet", false, r -> {
            double lat = r.doubleParam("latitude");
            double lng = r.doubleParam("longitude");
            List<BackendState.Station> stations = new ArrayList<>(st.seed.stations);
            stations.sort(java.util.Comparator.comparingDouble(sta -> Math.hypot(sta.latitude - lat, sta.longitude - lng)));
            List<Object> out = new ArrayList<>();
            for (BackendState.Station sta : stations) {
                out.add(o("id", sta.stationId, "isMeetSwitch", 1, "name", sta.name, "railAddress", sta.railAddress,
                        "railGps", Api.gps(sta.latitude, sta.longitude), "meetPhone", st.seed.operators.get(0).phone));
            }
            return out;
        });
        // an invoice of an amount of the paid trips not invoiced yet; the form is kept for its detail
        route("add/invoice", true, r -> {
            BigDecimal amount = new BigDecimal(r.param("invoiceValue").isEmpty() ? "0" : r.param("invoiceValue"));
            if (amount.signum() <= 0 || amount.compareTo(invoiceable(r.user)) > 0) {
                throw new ApiException(3010, "开票金额超过可开票金额");
            }
            BackendState.Invoice inv = st.recordInvoice(r.user, new ArrayList<>(), amount, r.param("invoiceHeader"));
            inv.taxRecognition = r.param("taxRecognition");
            inv.receiverPhone = r.param("receiverPhone");
            inv.classify = r.intParam("classify");
            Map<String, String> form = new LinkedHashMap<>();
            for (String k : new String[]{"receiver", "address", "detailedAddress", "invoiceType", "invoiceTypeNew", "company",
                    "companyAddress", "companyPhone", "depoistBank", "acount"}) {
                form.put(k, r.param(k));
            }
            invoiceForms.put(inv.id, form);
            return null;
        });
        // the latest version of the app (seed appVersion), as the newer upgrade check answers it
        route("apk/update", false, r -> o("versionCode", String.valueOf(st.seed.appVersion.versionCode),
                "versionName", st.seed.appVersion.versionName, "updataMessage", st.seed.appVersion.message,
                "downloadUrl", r.base + "api/v1/download-file", "apksize", String.valueOf(Api.DOWNLOAD.getBytes(StandardCharsets.UTF_8).length)));
        // what a share shows: type "1" invites with the user's code, "0" shares a trip
        route("share/config", true, r -> "1".equals(r.param("type"))
                ? o("id", "invite-" + r.user.id, "type", "1", "title", "邀请好友用车", "operatorId", String.valueOf(st.seed.operators.get(0).operatorId),
                        "descStr", "注册时填写我的邀请码 " + Api.inviteCode(r.user) + "，首单立减 " + st.seed.invitePrice + " 元")
                : o("id", "order-" + r.user.id, "type", "0", "title", "我的用车行程", "operatorId", String.valueOf(st.seed.operators.get(0).operatorId),
                        "descStr", st.seed.operators.get(0).name + "：已用车 " + st.ordersOf(r.user).size() + " 次"));
        // the coupon a friend invited with the user's code (user info's inviteCode) gets
        route("get/invitation/info", true, r -> o("price", st.seed.invitePrice));
    }

    private final Map<String, List<String>> lastRefresh = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Long, Map<String, String>> invoiceForms = new java.util.concurrent.ConcurrentHashMap<>();

    private static String changed(List<String> seen, List<String> now, int i) {
        return seen == null || !seen.get(i).equals(now.get(i)) ? "1" : "0";
    }

    /** The station of a charge point's code; an unknown code is refused. */
    private BackendState.Station pileStation(String pileCode) {
        String[] parts = pileCode.split("-");
        if (parts.length == 2) {
            for (BackendState.Station sta : st.seed.stations) {
                if (parts[0].equals(String.valueOf(sta.stationId)) && Request.parseLong(parts[1]) >= 1
                        && Request.parseLong(parts[1]) <= sta.chargeNum) {
                    return sta;
                }
            }
        }
        throw new ApiException(2033, "充电桩不存在");
    }

    /** The order in use charging at the charge point, else null. */
    private Order chargingOrder(String pileCode) {
        synchronized (st) {
            for (Order ord : st.orders.values()) {
                if (ord.status == BackendState.IN_USE && pileCode.equals(ord.chargePile)) {
                    return ord;
                }
            }
        }
        return null;
    }

    /** What the user may still invoice: the paid trips not invoiced, less the invoices by amount. */
    private BigDecimal invoiceable(User u) {
        List<String> invoiced = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (BackendState.Invoice inv : st.invoicesOf(u)) {
            invoiced.addAll(inv.orderNos);
            total = inv.orderNos.isEmpty() ? total.subtract(inv.amount) : total;
        }
        for (Order ord : st.ordersOf(u)) {
            if (ord.status == BackendState.PAID && !invoiced.contains(ord.orderNo)) {
                total = total.add(ord.price);
            }
        }
        return total.max(BigDecimal.ZERO);
    }

    /** Answers one "/ucar/..." request. */
    void serve(HttpExchange exchange) throws IOException {
        Request req;
        try {
            req = BackendServer.readRequest(exchange);
        } catch (RuntimeException e) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "0");
            answer.put("message", "请求格式错误: " + e.getMessage());
            send(exchange, 400, answer);
            return;
        }
        String key = req.path.substring(PREFIX.length()).replaceAll("/+$", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!routes.containsKey(key)) {
            answer.put("status", "404");
            answer.put("message", "no such endpoint: " + req.path);
            send(exchange, 404, answer);
            return;
        }
        User u = st.users.get(Request.parseLong(req.params.get("userId")));
        req.user = u != null && u.phone.equals(req.param("phone")) ? u : null;
        try {
            if (needsLogin.get(key) && req.user == null) {
                throw new ApiException(1401, "请先登录");
            }
            Object data = routes.get(key).handle(req);
            answer.put("status", "1");
            answer.put("message", "ok");
            answer.put("isShow", "0");
            answer.put("data", data);
        } catch (ApiException e) {
            answer.put("status", "0");
            answer.put("message", e.getMessage());
            answer.put("isShow", "1");
        }
        send(exchange, 200, answer);
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = BackendServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User userByPhone(String phone) {
        synchronized (st) {
            for (User u : st.users.values()) {
                if (u.phone.equals(phone)) {
                    return u;
                }
            }
        }
        return null;
    }

    private Car carByDevice(String deviceNum) {
        for (Car car : st.seed.cars) {
            if (car.deviceNum != null && car.deviceNum.equals(deviceNum)) {
                return car;
            }
        }
        throw new ApiException(2001, "车辆不存在");
    }

    /** A car at its station in the fields of the old generation's Car bean. */
    private Map<String, Object> car(Car car) {
        CarType type = st.carType(car.carTypeId);
        BackendState.Station sta = st.station(car.stationId);
        return o("id", String.valueOf(car.id), "carUniqueId", String.valueOf(car.id), "plateNum", car.plate, "deviceNum", car.deviceNum,
                "carName", type.carTypeName, "carTypeName", type.carTypeName, "carTypeCode", String.valueOf(type.id),
                "carImgUrl", type.carTypeImg, "batteryPercentage", String.valueOf(car.surplusElectric),
                "address", sta.railAddress, "latitude", String.valueOf(sta.latitude), "longitude", String.valueOf(sta.longitude),
                "startCharge", st.priceRule(type.id).startCharge, "safePrice", st.priceRule(type.id).safePrice);
    }

    private String virtualBalance(User u) {
        return st.virtualBalanceOf(u).toPlainString();
    }

    private String paidDeposit(User u) {
        return u.depositPaid ? st.seed.deposit : "0";
    }

    /** Page n (from 1; 0 or none: the first) of a list. */
    private static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Map<String, Object> userInfo(User u) {
        boolean certUploaded = u.idCard != null && u.driverLicense != null;
        return o("userId", String.valueOf(u.id), "phone", u.phone, "userName", u.memberName, "realName", u.memberName,
                "nickName", u.memberName, "idverifyStatus", String.valueOf(u.auditStatus),
                "licenseVerifyStatus", String.valueOf(u.auditStatus), "canUseCar", u.auditStatus == 2 ? "1" : "0",
                "operatorId", String.valueOf(st.seed.operators.get(0).operatorId), "integralBalance", String.valueOf(st.expOf(u)),
                "inviteCode", Api.inviteCode(u),
                "rentalCertificationStatusMap", o("bdsj", "true", "smrzycjz", String.valueOf(certUploaded),
                        "smrzwcjz", String.valueOf(u.auditStatus == 2), "yjcz", String.valueOf(u.depositPaid)));
    }

    /** The old generation's order status: as the state's (1 booked, 2 in use, 5 to pay, 6 finished), 3 cancelled. */
    static String oldStatus(Order ord) {
        return ord.status == BackendState.CANCELLED ? "3" : String.valueOf(ord.status);
    }

    private Map<String, Object> orderItem(Order ord) {
        Car car = st.car(ord.carId);
        CarType type = st.carType(car.carTypeId);
        return o("orderID", String.valueOf(ord.id), "orderStatus", oldStatus(ord), "plateNum", car.plate,
                "carBrands", type.carBrands, "carTypeName", type.carTypeName, "carTypeImg", type.carTypeImg,
                "startTime", time(ord.beginTime > 0 ? ord.beginTime : ord.createTime), "endTime", time(ord.endTime),
                "fixedPrice", ord.price.toPlainString());
    }

    /** An order in the fields of the old generation's Order bean. */
    private Map<String, Object> order(Order ord) {
        Car car = st.car(ord.carId);
        BackendState.Station sta = st.station(ord.stationId);
        return withPackage(o("orderID", String.valueOf(ord.id), "orderStatus", oldStatus(ord), "plateNum", car.plate,
                "carID", String.valueOf(car.id), "devID", car.deviceNum, "carName", st.carType(car.carTypeId).carTypeName,
                "carImgUrl", st.carType(car.carTypeId).carTypeImg,
                "batteryPercentage", String.valueOf(car.surplusElectric), "userId", String.valueOf(ord.userId),
                "startTime", time(ord.beginTime > 0 ? ord.beginTime : ord.createTime), "endTime", time(ord.endTime),
                "money", ord.price.toPlainString(), "payStatus", ord.status == BackendState.PAID ? "1" : "0",
                "startAddress", sta.railAddress, "address", sta.name, "latitude", String.valueOf(sta.latitude),
                "longitude", String.valueOf(sta.longitude), "orderFixedPriceType", String.valueOf(ord.orderFixedPriceType),
                "startCharge", st.priceRule(car.carTypeId).startCharge, "safePrice", st.priceRule(car.carTypeId).safePrice), ord);
    }

    // ---- special offers, business-car applies, return-area bookings and fixed-price packages

    /** the special offer each offer order (a short rent booked ahead) was booked on */
    private final Map<Long, Long> offerOrders = new LinkedHashMap<>();
    /** when the return area (the order's returnStationId) was booked, by order in use */
    private final Map<Long, Long> railBooked = new LinkedHashMap<>();
    /** the orders whose fixed-price package the user's company paid */
    private final java.util.Set<Long> companyPaid = new java.util.HashSet<>();

    private void registerOffersAndApplies() {
        // the company's activities are its special offers (imgUrl: the picture's full address); detailPage 1: no page to open
        route("activity/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Activity a : st.seed.activities) {
                out.add(o("imgUrl", r.base + a.img, "link", a.link, "detailPage", a.link == null || a.link.isEmpty() ? "1" : "0"));
            }
            return page(out, r.intParam("pageNum"), 10);
        });
        // each offer: p2 its name; p5 1 not started, 2 running, 3 ended; p8 the user's latest order on it
        route("get/activity/list", true, r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Activity a : st.seed.activities) {
                String last = null;
                for (Map.Entry<Long, Long> e : offerOrders.entrySet()) {
                    if (e.getValue() == a.id && st.shortOrders.get(e.getKey()).userId == r.user.id) {
                        last = String.valueOf(e.getKey());
                    }
                }
                out.add(o("p1", String.valueOf(a.id), "p2", a.name, "p5", offerStatus(a), "p8", last));
            }
            return out;
        });
        route("activity/msg", true, r -> {
            BackendState.Activity a = offer(r.longParam("activityId"));
            List<String> picks = pickTimes(a);
            long pick = Long.parseLong(picks.get(0));
            long back = pick + a.days * BackendState.DAY;
            BackendState.Station sta = st.station(a.stationId);
            List<Object> types = new ArrayList<>();
            for (long typeId : a.carTypeIds) {
                CarType t = st.carType(typeId);
                types.add(o("p7_1", String.valueOf(t.id), "p7_2", t.carTypeName, "p7_3", t.carTypeImg,
                        "p7_4", String.valueOf(st.freeCars(a.stationId, typeId)), "p7_5", t.carBrands));
            }
            Map<String, Object> cost = offerCost(r.user, a, a.carTypeIds.get(0), pick, back, "");
            return o("p2", a.desc, "p3", List.of(o("p3_1", String.valueOf(sta.stationId), "p3_2", sta.name,
                            "p3_3", sta.longitude + "," + sta.latitude, "p3_4", sta.railAddress)),
                    "p4", dateParts(pick), "p5", dateParts(back), "p7", types, "p8", cost.get("specialMoney"),
                    "p9", cost.get("discountList"), "p10", cost.get("p1"), "p11", cost.get("couponList"),
                    "p12", cost.get("p2"), "p13", picks, "p20", cost.get("p20"));
        });
        route("activity/cost", true, r -> offerCost(r.user, offer(r.longParam("activityId")), r.longParam("carTypeId"),
                r.longParam("startTime"), r.longParam("endTime"), r.param("couponId")));
        // an offer is booked as a short rent ahead at the offer's price, to be paid
        route("book/activity", true, r -> {
            BackendState.Activity a = offer(r.longParam("activityId"));
            if (!"2".equals(offerStatus(a))) {
                throw new ApiException(4003, "活动未在进行中");
            }
            if (r.longParam("railId") != a.stationId) {
                throw new ApiException(4004, "该活动不在此网点");
            }
            if (st.activeOrder(r.user) != null || st.activeShortOrder(r.user) != null) {
                throw new ApiException(4005, "[-15]您有未完成或未支付的订单");
            }
            long begin = r.longParam("prebookTimeBegin");
            long end = r.longParam("prebookTimeEnd");
            Map<String, Object> cost = offerCost(r.user, a, r.longParam("carTypeId"), begin, end, r.param("couponId"));
            BackendState.ShortOrder so = st.bookAhead(r.user, r.longParam("carTypeId"), a.stationId, a.stationId, begin, end);
            so.dayPrice = new BigDecimal(a.dayPrice);
            so.price = new BigDecimal((String) cost.get("p1"));
            offerOrders.put(so.id, a.id);
            return o("p1", String.valueOf(so.id));
        });
        for (String p : new String[]{"get/activity/order/status", "activity/order/status"}) {
            route(p, true, r -> offerOrder(r.user, r.longParam("orderId")));
        }

        // the business-car apply of a user, waiting for the company's approval until cancelled
        route("start/apply/car", true, r -> {
            BackendState.Apply last = st.applyOf(r.user);
            if (last != null && last.status == 100) {
                throw new ApiException(4101, "您有待审批的用车申请");
            }
            if (r.longParam("applyUseTime") <= 0 || r.longParam("applyEndTime") <= r.longParam("applyUseTime")) {
                throw new ApiException(4102, "用车时间不正确");
            }
            BackendState.Apply a = new BackendState.Apply();
            a.id = st.applies.size() + 1L;
            a.userId = r.user.id;
            a.type = r.intParam("applyType");
            a.useTime = r.longParam("applyUseTime");
            a.endTime = r.longParam("applyEndTime");
            a.msg = r.param("applyMsg");
            a.startAddress = r.param("startAddress");
            a.endAddress = r.param("endAddress");
            st.applies.put(a.id, a);
            return apply(a);
        });
        route("apply/order/info", true, r -> {
            BackendState.Apply a = st.applyOf(r.user);
            return a == null || a.status == 400 ? null : apply(a);
        });
        route("apply/status", true, r -> {
            BackendState.Apply a = st.applyOf(r.user);
            if (a == null) {
                throw new ApiException(4103, "没有用车申请");
            }
            return o("applyStatus", String.valueOf(a.status));
        });
        route("cancel/apply/car", true, r -> {
            BackendState.Apply a = st.applies.get(r.longParam("applyId"));
            if (a == null || a.userId != r.user.id) {
                throw new ApiException(4104, "用车申请不存在");
            }
            if (a.status != 100) {
                throw new ApiException(4105, "申请当前状态不能取消");
            }
            a.status = 400;
            return o("applyId", String.valueOf(a.id));
        });
        route("company/rail/name", true, r -> {
            List<String> names = new ArrayList<>();
            for (BackendState.Station sta : st.seed.stations) {
                names.add(sta.name);
            }
            return o("result", names);
        });

        // the return area booked for the order in use (of the car of plateNum)
        route("book/rail", true, r -> {
            Order ord = orderInUse(r.user, r.param("plateNum"));
            BackendState.Station sta = st.station(r.longParam("railId"));
            if (ord == null) {
                throw new ApiException(2009, "订单未在用车中");
            }
            if (sta == null) {
                throw new ApiException(2011, "还车网点不存在");
            }
            ord.returnStationId = sta.stationId;
            railBooked.put(ord.id, System.currentTimeMillis());
            return bookedRail(ord);
        });
        route("booked/rail/status", true, r -> bookedRail(orderInUse(r.user, r.param("plateNum"))));

        // the package of an order booked at a fixed price: what is left to pay with a coupon; the company pays it for a
        // user whose business apply it approved
        route("fixed/price/4/type/a", true, r -> {
            Order ord = st.order(r.user, r.longParam("orderId"));
            BackendState.FixedPrice fp = fixedPrice(ord);
            if (fp == null) {
                throw new ApiException(4201, "订单不是套餐订单");
            }
            Map<String, Object> pay = couponPay(r.user, 1, new BigDecimal(fp.price), r.param("couponId"));
            return o("p7", pay.get("p7"), "p9", new ArrayList<>(), "p10", pay.get("p10"));
        });
        route("company/pay", true, r -> {
            Order ord = st.order(r.user, r.longParam("orderId"));
            if (fixedPrice(ord) == null || ord.status != BackendState.BOOKED || companyPaid.contains(ord.id)) {
                throw new ApiException(4202, "订单无需企业支付");
            }
            if (!companyPays(r.user)) {
                throw new ApiException(4203, "没有审批通过的因公用车申请");
            }
            companyPaid.add(ord.id);
            st.submit("company pay of order " + ord.id + " by user " + r.user.id);
            return null;
        });
    }

    private BackendState.Activity offer(long id) {
        for (BackendState.Activity a : st.seed.activities) {
            if (a.id == id) {
                return a;
            }
        }
        throw new ApiException(4001, "活动不存在");
    }

    private static long millis(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String offerStatus(BackendState.Activity a) {
        long now = System.currentTimeMillis();
        return now < millis(a.startTime) ? "1" : now > millis(a.endTime) ? "3" : "2";
    }

    /** The offer's pick-up times (milliseconds): its days from the next one at its start's clock time. */
    private static List<String> pickTimes(BackendState.Activity a) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis(a.startTime));
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.HOUR_OF_DAY, c.get(java.util.Calendar.HOUR_OF_DAY));
        first.set(java.util.Calendar.MINUTE, c.get(java.util.Calendar.MINUTE));
        first.set(java.util.Calendar.SECOND, 0);
        first.set(java.util.Calendar.MILLISECOND, 0);
        while (first.getTimeInMillis() <= Math.max(System.currentTimeMillis(), c.getTimeInMillis())) {
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.days; i++) {
            out.add(String.valueOf(first.getTimeInMillis() + i * BackendState.DAY));
        }
        return out;
    }

    /** year, month, day, hour, minute, second and weekday of a time. */
    private static List<String> dateParts(long millis) {
        List<String> out = new ArrayList<>(List.of(new java.text.SimpleDateFormat("yyyy MM dd HH mm ss").format(millis).split(" ")));
        out.add(weekday(millis));
        return out;
    }

    private static String weekday(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        return "周" + "日一二三四五六".charAt(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
    }

    /** The offer's price for a car type from pick-up to return: the type's day price as base, the offer's as discount,
     *  less the short-rent coupon chosen. */
    private Map<String, Object> offerCost(User u, BackendState.Activity a, long carTypeId, long pick, long back, String couponId) {
        if (!a.carTypeIds.contains(carTypeId)) {
            throw new ApiException(4002, "该活动不含此车型");
        }
        long days = Math.max(1, (back - pick + BackendState.DAY - 1) / BackendState.DAY);
        BigDecimal base = new BigDecimal(st.priceRule(carTypeId).dayTotalMoney).multiply(BigDecimal.valueOf(days));
        BigDecimal special = new BigDecimal(a.dayPrice).multiply(BigDecimal.valueOf(days));
        Map<String, Object> pay = couponPay(u, 2, special, couponId);
        return o("p1", pay.get("p10"), "p2", "确认以 ￥" + pay.get("p10") + " 预订" + a.name + "（" + days + "天）？",
                "p20", days + "天", "specialMoney", base.toPlainString(),
                "discountList", List.of(o("p9_2", "-" + base.subtract(special).toPlainString(), "p9_3", a.name)),
                "couponList", pay.get("p11"));
    }

    /** An offer order in the fields of ActivityOrderBean: p2 0 to pay (p14 seconds left), 1 booked, 2 in use, 8 done. */
    private Map<String, Object> offerOrder(User u, long id) {
        BackendState.ShortOrder so = st.shortOrder(u, id, null);
        if (!offerOrders.containsKey(so.id)) {
            throw new ApiException(2104, "活动订单不存在");
        }
        BackendState.Activity a = offer(offerOrders.get(so.id));
        BackendState.Station sta = st.station(so.takeStationId);
        CarType type = st.carType(so.carTypeId);
        Car car = so.carId == 0 ? null : st.car(so.carId);
        int state = so.orderStatus == 0 ? 0 : so.orderStatus == 1 ? 1 : so.orderStatus == BackendState.SHORT_IN_USE ? 2 : 3;
        long left = so.orderStatus == 0 ? BackendState.holdSecondsLeft(so.createTime) : 0;
        return o("p1", String.valueOf(so.id), "p2", new String[]{"0", "1", "2", "8"}[state],
                "p3", new String[]{"待支付", "预订成功", "用车中", "已完成"}[state], "p4", a.name + " " + so.orderNo,
                "p5", List.of(String.valueOf(sta.longitude), String.valueOf(sta.latitude)), "p6", sta.name,
                "p7", new java.text.SimpleDateFormat("yyyy-MM-dd").format(so.startTime) + " " + weekday(so.startTime) + " "
                        + new java.text.SimpleDateFormat("HH:mm").format(so.startTime),
                "p11", type.carTypeName, "p12", type.carTypeImg, "p13", so.price.toPlainString(), "p14", String.valueOf(left),
                "p15", car == null ? null : car.plate, "p17", null, "p18", dateParts(so.startTime), "p19", dateParts(so.endTime),
                "p20", so.days + "天", "devId", car == null ? null : car.deviceNum);
    }

    private static Map<String, Object> apply(BackendState.Apply a) {
        return o("applyId", String.valueOf(a.id), "applyType", String.valueOf(a.type),
                "applyName", a.type == 100 ? "因公用车" : "因私用车", "applyStatus", String.valueOf(a.status),
                "applyStatusName", a.status == 100 ? "待审批" : a.status == 200 ? "审批通过" : "已取消",
                "applyUseTime", String.valueOf(a.useTime), "applyEndTime", String.valueOf(a.endTime), "applyMsg", a.msg,
                "startAddress", a.startAddress, "endAddress", a.endAddress, "note", null);
    }

    /** The user's order in use of the car of the plate, else null. */
    private Order orderInUse(User u, String plate) {
        Order ord = st.activeOrder(u);
        return ord != null && ord.status == BackendState.IN_USE && st.car(ord.carId).plate.equals(plate) ? ord : null;
    }

    /** The return area booked on the order as BookedRailInfo: held HOLD_MINUTES, then released (isSubscribe 2); null:
     *  none booked. */
    private Map<String, Object> bookedRail(Order ord) {
        Long at = ord == null || ord.returnStationId == null ? null : railBooked.get(ord.id);
        if (at == null) {
            return null;
        }
        long left = BackendState.holdSecondsLeft(at);
        if (left <= 0) {
            railBooked.remove(ord.id);
            Long rail = ord.returnStationId;
            ord.returnStationId = null;
            return o("railId", String.valueOf(rail), "isSubscribe", "2", "remainingTime", "0");
        }
        return o("railId", String.valueOf(ord.returnStationId), "isSubscribe", "1", "remainingTime", String.valueOf(left));
    }

    /** The seed's package of the order's car type and orderFixedPriceType, else null. */
    private BackendState.FixedPrice fixedPrice(Order ord) {
        for (BackendState.FixedPrice fp : st.seed.fixedPrices) {
            if (fp.type == ord.orderFixedPriceType && fp.carTypeId == st.car(ord.carId).carTypeId) {
                return fp;
            }
        }
        return null;
    }

    private boolean companyPays(User u) {
        BackendState.Apply a = st.applyOf(u);
        return a != null && a.type == 100 && a.status == 200;
    }

    /** A price less the coupon chosen of the rent's coupons (useType 1 time-share, 2 short rent): the coupon's money
     *  (p7), what is left to pay (p10), the coupons (p11: id, name, money). */
    private Map<String, Object> couponPay(User u, int useType, BigDecimal price, String couponId) {
        List<Object> coupons = new ArrayList<>();
        BigDecimal off = BigDecimal.ZERO;
        for (BackendState.Coupon c : st.couponsFor(u, useType, price)) {
            coupons.add(o("p11_1", String.valueOf(c.id), "p11_2", c.name, "p11_4", c.price.toPlainString()));
            off = String.valueOf(c.id).equals(couponId) ? c.price : off;
        }
        return o("p7", off.toPlainString(), "p10", price.subtract(off).max(BigDecimal.ZERO).toPlainString(), "p11", coupons);
    }

    /** An order booked at a fixed price with its package (fixedPrice4TypeA), paid by the hold's end; once the
     *  company paid it, booked and paid (12). */
    private Map<String, Object> withPackage(Map<String, Object> m, Order ord) {
        BackendState.FixedPrice fp = fixedPrice(ord);
        if (fp == null) {
            return m;
        }
        User u = st.users.get(ord.userId);
        long end = ord.createTime + fp.hours * 3_600_000L;
        long payBy = ord.createTime + BackendState.HOLD_MINUTES * 60_000L;
        String payByTime = new java.text.SimpleDateFormat("HH:mm").format(payBy);
        Map<String, Object> pay = couponPay(u, 1, new BigDecimal(fp.price), "");
        m.put("fixedPrice4TypeA", o("p1", "请在 " + payByTime + " 前支付", "p5", fp.price, "p6", fp.name, "p7", pay.get("p7"),
                "p8", String.valueOf(ord.id), "p9", new ArrayList<>(), "p10", pay.get("p10"), "p11", pay.get("p11"),
                "p14", dayWeekTime(ord.createTime), "p15", dayWeekTime(end), "p16", "含 " + fp.mileage + " 公里",
                "p17", st.priceRule(st.car(ord.carId).carTypeId).safePrice, "p18", companyPays(u) ? "100" : "0"));
        if (companyPaid.contains(ord.id) && ord.status == BackendState.BOOKED) {
            m.put("orderStatus", "12");
            m.put("msg4A", fp.name + "已由企业支付，请在 " + payByTime + " 前取车");
            m.put("countTime", String.valueOf(Math.max(0, payBy - System.currentTimeMillis())));
        }
        return m;
    }

    private static List<String> dayWeekTime(long millis) {
        return List.of(new java.text.SimpleDateFormat("MM月dd日").format(millis), weekday(millis),
                new java.text.SimpleDateFormat("HH:mm").format(millis));
    }
}
