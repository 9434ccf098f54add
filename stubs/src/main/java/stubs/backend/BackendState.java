// Stand-in for the app's own backend (its data): cities, stations, cars and price rules seeded from
// stubs/src/main/resources/stubs/backend/seed.json, plus users, SMS codes and orders kept in memory.
package stubs.backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/** The in-memory state of the backend stand-in and the rules of its order flow. */
public class BackendState {

    /** Time-share order states, as the app reads Order.status: booked (the home's count-down card), in use (the home
     *  hands it to UsingCarActivity; the app names no other state for an emergency use), awaiting payment, paid. */
    public static final int BOOKED = 1;
    public static final int IN_USE = 2;
    public static final int PAID = 6; // paid and finished: the trip list opens its detail
    public static final int CANCELLED = 4;
    public static final int AWAITING_PAYMENT = 5;

    /** Minutes a booked car is held before it must be unlocked. */
    public static final int HOLD_MINUTES = 15;

    /** Seconds left of a hold of HOLD_MINUTES begun at the time; 0 once it is over. */
    public static long holdSecondsLeft(long since) {
        return Math.max(0, since + HOLD_MINUTES * 60_000L - System.currentTimeMillis()) / 1000;
    }
    /** Minutes an SMS code stays valid. */
    public static final int SMS_MINUTES = 5;

    public static class Operator {
        public long operatorId;
        public String name;
        public String phone;
        /** CAN_ORDER as the app reads it: 0 lets a user book the return station during a use */
        public int canOrder;
    }

    public static class City {
        public long cityCode;
        public String name;
        public String cityLetter;
        public double latitude;
        public double longitude;
        public long operatorId;
    }

    public static class Station {
        public long stationId;
        public long cityCode;
        public String name;
        public String railAddress;
        public double latitude;
        public double longitude;
        public int parkingSpaceNum;
        public int chargeNum;
        /** 1: a car is returned here with photos of it (the app's photo step) */
        public int photoReturn;
        /** 1: a trip taken here starts with photos of the car (the pre-check's forced photo) */
        public int photoTake;
    }

    public static class CarType {
        public long id;
        public String carTypeName;
        public String carBrands;
        public int carSeatNum;
        public int carEngineType;
        public String carEngineTypeDesc;
        public String tankVolume;
        public String carTypeImg;
        public long operatorId;
    }

    public static class PriceRule {
        public long carTypeId;
        public String timeNormalPriceMin;
        public String mileageNormalPrice;
        public String startCharge;
        public String dayChargeUpLimit;
        public String nightChargeUpLimit;
        public String safePrice;
        public String dayMinMoney;
        public String dayTotalMoney;
        public int minRentDays;
        public int maxRentDays;
        /** long rent: least period, deposit per car */
        public String longMinRentTime;
        public String longPledgePrice;
        /** the 优享/尊享 services: a day in a short rent, an order in a time-share */
        public String insurancePriorityPrice;
        public String insuranceHonorPrice;
    }

    public static class Car {
        public long id;
        public String plate;
        public long carTypeId;
        public long stationId;
        public int surplusElectric;
        public long mileage;
        public String deviceNum;
        /** A fault reported on the car, else null: its user may return it abnormally (with a reason). */
        public String fault;
        /** the car's Bluetooth box: its address and pairing pin */
        public String bluetoothAddress;
        public String pin;
        /** The order holding the car (booked or in use), else null. */
        public transient Long orderId;
    }

    public static class Tip {
        public int type;
        public String title;
        public String content;
    }

    public static class Notice {
        public long id;
        public String title;
        public String content;
        public String url;
        public int isMain;
        /** end of the notice's run, "yyyy-MM-dd HH:mm:ss" */
        public String sendTimeEnd;
    }

    public static class Seed {
        public List<Operator> operators = new ArrayList<>();
        public List<City> cities = new ArrayList<>();
        public List<Station> stations = new ArrayList<>();
        public List<CarType> carTypes = new ArrayList<>();
        public List<PriceRule> priceRules = new ArrayList<>();
        public List<Car> cars = new ArrayList<>();
        public List<Tip> tips = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public String deposit = "0";
        public String shortDeposit = "0";
        /** Time-share bookings a user may cancel a day. */
        public int cancelLimit;
        public AppVersion appVersion = new AppVersion();
        /** the coupon (yuan) a friend invited with a user's code gets */
        public String invitePrice = "0";
        public List<VipLevel> vipLevels = new ArrayList<>();
        public Map<String, Integer> scoreRules = new LinkedHashMap<>();
        /** the older generation's special offers and fixed-price packages */
        public List<Activity> activities = new ArrayList<>();
        public List<FixedPrice> fixedPrices = new ArrayList<>();
    }

    /** The latest version of the app; force 1 makes the upgrade compulsory. */
    public static class AppVersion {
        public int versionCode;
        public String versionName;
        public int force;
        public String message;
    }

    /** A VIP level: reached from minExp growth, with its privileges (name, desc, detail). */
    public static class VipLevel {
        public int level;
        public String levelName;
        public int minExp;
        public int maxExp;
        public List<Map<String, String>> privileges = new ArrayList<>();
    }

    /** A score (growth) record of a user: what earned it, the points, when. */
    public static class ScoreRecord {
        public String desc;
        public int exp;
        public long time;
    }

    public static class User {
        public long id;
        public String phone;
        public String token;
        public String memberName;
        public String idCard;
        public String driverLicense;
        /** 0 not submitted, 1 under review. */
        public int auditStatus;
        public boolean depositPaid;
        public long refundApplyTime;
        public String pushToken;
        public String occupation;
        public String contactName;
        public String contactPhone;
        public BigDecimal balance = BigDecimal.ZERO;
        /** the user's face is compared with the one on file before each trip (pre-check); set by a test */
        public boolean faceCheck;
        /** Score records, newest first; the growth (exp) is their sum. */
        public final List<ScoreRecord> scores = new ArrayList<>();
        /** Paid recharges (balance and deposit), oldest first. */
        public final List<Recharge> recharges = new ArrayList<>();
        /** Virtual-coin (虚拟币) records, newest first; the virtual balance is their sum. */
        public final List<VirtualRecord> virtualCoins = new ArrayList<>();
    }

    /** A virtual-coin record of a user: the money and when. */
    public static class VirtualRecord {
        public BigDecimal money;
        public long time;
    }

    /** A recharge the payment service confirmed: rechargeType 1 deposit, 2 balance. */
    public static class Recharge {
        public int rechargeType;
        public long time;
        public BigDecimal price;
    }

    public static class Order {
        public long id;
        public String orderNo;
        public long userId;
        public long carId;
        public long stationId;
        public Long returnStationId;
        public int status;
        public int orderFixedPriceType;
        public int isRedParking;
        public long createTime;
        public long beginTime;
        public long endTime;
        public BigDecimal price = BigDecimal.ZERO;
        public BigDecimal safePrice = BigDecimal.ZERO;
        /** Payment attempts: channel names; the order stays unpaid until markPaid(). */
        public final List<String> payAttempts = new ArrayList<>();
        /** the charge point (pile code "<stationId>-<n>") charging the car while the order is in use, else null */
        public String chargePile;
        /** The coupon the app last priced the order with (unpay-order-detail), used up once the order is paid; else null. */
        public Long couponId;
    }

    /** A short-rent order: a car type taken at a station for some days; booked ahead and paid (orderStatus 1) or with
     *  a car in use (SHORT_IN_USE); a renewal awaits payment. */
    public static class ShortOrder {
        public long id;
        public String orderNo;
        public long userId;
        public long carId;
        public long carTypeId;
        /** 1 whole days (全日租), 2 within the day or booked ahead. */
        public int type = 2;
        public long takeStationId;
        public long returnStationId;
        public int days;
        public int orderStatus;
        public long createTime;
        public long startTime;
        public long endTime;
        /** End time of a renewal asked for and not paid yet, else 0. */
        public long renewEndTime;
        public BigDecimal dayPrice = BigDecimal.ZERO;
        public BigDecimal price = BigDecimal.ZERO;
        /** Paid only by a test's markShortPaid (no payment service here). */
        public boolean paid;
    }

    /** What a user owes after a trip: an accident's repair (ACCIDENT), another payout (PAYOUT) or a traffic fine (VIOLATION). */
    public static final int ACCIDENT = 1;
    public static final int PAYOUT = 2;
    public static final int VIOLATION = 3;

    /** A claim on one of the user's trips; status 0 to pay, 1 settled, 2 being handled. */
    public static class Claim {
        public long id;
        public int kind;
        public long userId;
        public long orderId;
        public String typeName;
        public String reason;
        public String desc;
        public BigDecimal amount = BigDecimal.ZERO;
        /** licence points a violation costs */
        public int points;
        /** where it happened, as a test sets it; null: at the trip's station */
        public String place;
        public int status;
        public long time;
    }

    /** A business error: answered as {"code": code, "msg": msg}. */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Sms {
        String code;
        long expires;
    }

    public final Seed seed;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<Long, ShortOrder> shortOrders = new LinkedHashMap<>();
    public final Map<Long, Claim> claims = new LinkedHashMap<>();
    public final List<String> submissions = new ArrayList<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** the key of each order that asked for its Bluetooth parameters: 32 hex digits, made when first asked */
    public final Map<Long, String> bluetoothKeys = new LinkedHashMap<>();
    private long nextUserId = 1;
    private long nextOrderId = 90001;
    private Consumer<String> log = System.out::println;

    public BackendState(Seed seed) {
        this.seed = seed;
    }

    /** The state seeded from seed.json. */
    public static BackendState loadSeed() {
        try (InputStream in = BackendState.class.getResourceAsStream("/stubs/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json missing");
            }
            return new BackendState(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void setLog(Consumer<String> log) {
        this.log = log;
    }

    // ---- login

    /** Makes a new code for the phone, valid SMS_MINUTES, and writes it to the log (the "SMS"). */
    public synchronized String sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiException(1001, "手机号码格式不正确");
        }
        Sms s = new Sms();
        s.code = String.format("%04d", random.nextInt(10000));
        s.expires = System.currentTimeMillis() + SMS_MINUTES * 60_000L;
        sms.put(phone, s);
        log.accept("SMS code for " + phone + ": " + s.code);
        return s.code;
    }

    /** Checks the code sent to the phone (once), then finds or creates the user and gives it a new token. */
    public synchronized User login(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || code == null || !s.code.equals(code.trim())) {
            throw new ApiException(1002, "验证码错误");
        }
        if (s.expires < System.currentTimeMillis()) {
            sms.remove(phone);
            throw new ApiException(1003, "验证码已过期");
        }
        sms.remove(phone);
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            users.put(user.id, user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        log.accept("login " + phone + " -> user " + user.id);
        return user;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    // ---- lookups

    public City city(long cityCode) {
        for (City c : seed.cities) {
            if (c.cityCode == cityCode) {
                return c;
            }
        }
        return null;
    }

    public Station station(long id) {
        for (Station s : seed.stations) {
            if (s.stationId == id) {
                return s;
            }
        }
        return null;
    }

    public Car car(long id) {
        for (Car c : seed.cars) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public CarType carType(long id) {
        for (CarType t : seed.carTypes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public PriceRule priceRule(long carTypeId) {
        for (PriceRule p : seed.priceRules) {
            if (p.carTypeId == carTypeId) {
                return p;
            }
        }
        throw new ApiException(2010, "车型无计价规则");
    }

    /** Cars standing at the station that nobody holds. */
    public synchronized List<Car> bookableCars(long stationId) {
        List<Car> out = new ArrayList<>();
        for (Car c : seed.cars) {
            if (c.stationId == stationId && c.orderId == null) {
                out.add(c);
            }
        }
        return out;
    }

    /** How many cars of the type stand free at the station. */
    public synchronized int freeCars(long stationId, long carTypeId) {
        int free = 0;
        for (Car c : bookableCars(stationId)) {
            free += c.carTypeId == carTypeId ? 1 : 0;
        }
        return free;
    }

    public synchronized List<Car> carsAt(long stationId) {
        List<Car> out = new ArrayList<>();
        for (Car c : seed.cars) {
            if (c.stationId == stationId) {
                out.add(c);
            }
        }
        return out;
    }

    /** The city nearest to a point. */
    public City nearestCity(double lat, double lng) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : seed.cities) {
            double d = (c.latitude - lat) * (c.latitude - lat) + (c.longitude - lng) * (c.longitude - lng);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    // ---- orders

    /** The user's order that is not finished (booked, in use or awaiting payment), else null. */
    public synchronized Order activeOrder(User user) {
        for (Order o : orders.values()) {
            if (o.userId == user.id && (o.status == BOOKED || o.status == IN_USE || o.status == AWAITING_PAYMENT)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<Order> ordersOf(User user) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == user.id) {
                out.add(0, o);
            }
        }
        return out;
    }

    public synchronized Order order(User user, long id) {
        Order o = orders.get(id);
        if (o == null || o.userId != user.id) {
            throw new ApiException(2004, "订单不存在");
        }
        return o;
    }

    /** Books a car standing at a station: the car is held by the new order until it is cancelled or returned. */
    public synchronized Order book(User user, long carId, long stationId, int isRedParking, int orderFixedPriceType) {
        Car car = car(carId);
        if (car == null) {
            throw new ApiException(2001, "车辆不存在");
        }
        if (stationId > 0 && car.stationId != stationId) {
            throw new ApiException(2002, "车辆不在该网点");
        }
        if (car.orderId != null) {
            throw new ApiException(2003, "车辆已被预订");
        }
        if (activeOrder(user) != null) {
            throw new ApiException(2005, "您有未完成的订单");
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderNo = "TS" + o.id;
        o.userId = user.id;
        o.carId = carId;
        o.stationId = car.stationId;
        o.status = BOOKED;
        o.isRedParking = isRedParking;
        o.orderFixedPriceType = orderFixedPriceType;
        o.createTime = System.currentTimeMillis();
        orders.put(o.id, o);
        car.orderId = o.id;
        log.accept("order " + o.id + " booked: car " + car.plate + " at station " + car.stationId + " by user " + user.id);
        return o;
    }

    /** Books a car type at a station for some days at the type's day price (orderStatus 1: paid, car not yet taken). */
    public synchronized ShortOrder bookShort(User user, long carTypeId, long stationId, int days) {
        PriceRule p = priceRule(carTypeId);
        if (days < p.minRentDays || days > p.maxRentDays) {
            throw new ApiException(2101, "租期需在 " + p.minRentDays + " 至 " + p.maxRentDays + " 天之间");
        }
        if (station(stationId) == null) {
            throw new ApiException(2102, "网点不存在");
        }
        ShortOrder o = new ShortOrder();
        o.id = nextOrderId++;
        o.orderNo = "SR" + o.id;
        o.userId = user.id;
        o.carTypeId = carTypeId;
        o.takeStationId = stationId;
        o.returnStationId = stationId;
        o.days = days;
        o.orderStatus = 1;
        o.createTime = System.currentTimeMillis();
        o.dayPrice = new BigDecimal(p.dayTotalMoney);
        o.price = o.dayPrice.multiply(BigDecimal.valueOf(days));
        shortOrders.put(o.id, o);
        log.accept("short order " + o.id + " booked: car type " + carTypeId + " at station " + stationId + " by user " + user.id);
        return o;
    }

    /** For tests: marks a short-rent order paid: one awaiting payment is booked (1), a renewal moves its end. */
    public synchronized void markShortPaid(long id) {
        ShortOrder o = shortOrders.get(id);
        o.paid = true;
        if (o.orderStatus == 0) {
            o.orderStatus = 1;
        }
        if (o.renewEndTime > 0) {
            o.endTime = o.renewEndTime;
            o.renewEndTime = 0;
        }
        log.accept("short order " + id + " marked paid");
    }

    /** The user's short-rent orders, newest first. */
    public synchronized List<ShortOrder> shortOrdersOf(User user) {
        List<ShortOrder> out = new ArrayList<>();
        for (ShortOrder o : shortOrders.values()) {
            if (o.userId == user.id) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** The user's short-rent order by id, or by order number when id is 0. */
    public synchronized ShortOrder shortOrder(User user, long id, String orderNo) {
        for (ShortOrder o : shortOrders.values()) {
            if (o.userId == user.id && (id > 0 ? o.id == id : o.orderNo.equals(orderNo))) {
                return o;
            }
        }
        throw new ApiException(2104, "短租订单不存在");
    }

    /** Records a claim on one of the user's trips, to be paid (status 0), dated at the trip's end. */
    public synchronized Claim addClaim(User user, long orderId, int kind, String typeName, String reason, BigDecimal amount) {
        Order o = order(user, orderId);
        Claim c = new Claim();
        c.id = claims.size() + 1L;
        c.kind = kind;
        c.userId = user.id;
        c.orderId = o.id;
        c.typeName = typeName;
        c.reason = reason;
        c.amount = amount;
        c.time = o.endTime > 0 ? o.endTime : o.createTime;
        claims.put(c.id, c);
        log.accept((kind == ACCIDENT ? "accident " : kind == PAYOUT ? "payout " : "violation ") + c.id + " on order " + o.id + ": " + amount);
        return c;
    }

    /** The user's claims of a kind, newest first. */
    public synchronized List<Claim> claimsOf(User user, int kind) {
        List<Claim> out = new ArrayList<>();
        for (Claim c : claims.values()) {
            if (c.userId == user.id && c.kind == kind) {
                out.add(0, c);
            }
        }
        return out;
    }

    public synchronized Claim claim(User user, int kind, long id) {
        Claim c = claims.get(id);
        if (c == null || c.userId != user.id || c.kind != kind) {
            throw new ApiException(3006, "记录不存在");
        }
        return c;
    }

    public synchronized void cancel(User user, long orderId) {
        Order o = order(user, orderId);
        if (o.status != BOOKED) {
            throw new ApiException(2006, "订单当前状态不能取消");
        }
        o.status = CANCELLED;
        o.endTime = System.currentTimeMillis();
        release(o);
        log.accept("order " + o.id + " cancelled");
    }

    /** The user's time-share orders cancelled since midnight. */
    public synchronized int cancelledToday(User user) {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        int n = 0;
        for (Order o : orders.values()) {
            if (o.userId == user.id && o.status == CANCELLED && o.endTime >= midnight.getTimeInMillis()) {
                n++;
            }
        }
        return n;
    }

    /** Unlocking the booked car starts the use. */
    public synchronized Order startUse(User user, long orderId, long carId) {
        Order o = orderId > 0 ? order(user, orderId) : activeOrder(user);
        if (o == null || (carId > 0 && o.carId != carId)) {
            throw new ApiException(2007, "无权操作该车辆");
        }
        if (o.status == BOOKED) {
            o.status = IN_USE;
            o.beginTime = System.currentTimeMillis();
            log.accept("order " + o.id + " in use");
        } else if (o.status != IN_USE) {
            throw new ApiException(2008, "订单当前状态不能用车");
        }
        return o;
    }

    /** The order of the user holding the car (booked or in use): the one allowed to command it; null for a
     *  day-rent order holding it. */
    public synchronized Order holderOrder(User user, long carId) {
        Car car = car(carId);
        if (car == null || car.orderId == null) {
            throw new ApiException(2007, "无权操作该车辆");
        }
        Order o = orders.get(car.orderId);
        ShortOrder so = shortOrders.get(car.orderId);
        if (o != null ? o.userId != user.id : so.userId != user.id) {
            throw new ApiException(2007, "无权操作该车辆");
        }
        return o;
    }

    /** Where an order in use is returned: the station given, else the one booked for it, else where the car stands. */
    public synchronized Station returnStation(Order o, long pointId) {
        return station(pointId > 0 ? pointId : o.returnStationId != null ? o.returnStationId : car(o.carId).stationId);
    }

    /**
     * The user's return report: at a station that asks for photos the car is returned with them (1461 until they
     * come); an abnormal return (with a reason) is accepted only for a car with a reported fault.
     */
    public synchronized Order returnReport(User user, long orderId, long pointId, boolean photos, boolean abnormal) {
        Order o = order(user, orderId);
        Station station = returnStation(o, pointId);
        if (abnormal && car(o.carId).fault == null) {
            throw new ApiException(2013, "车辆无故障上报，不符合异常还车条件");
        }
        if (!abnormal && station != null && station.photoReturn == 1 && !photos) {
            throw new ApiException(1461, "该网点还车需拍摄车辆照片");
        }
        return returnCar(user, orderId, pointId);
    }

    /** The car the user's order holds (booked or in use), for commanding it over Bluetooth. */
    public synchronized Car orderCar(User user, long orderId) {
        for (Car c : seed.cars) {
            if (c.orderId != null && c.orderId == orderId) {
                holderOrder(user, c.id);
                return c;
            }
        }
        throw new ApiException(2004, "订单不存在");
    }

    public synchronized String bluetoothKey(long orderId) {
        return bluetoothKeys.computeIfAbsent(orderId, id -> {
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte k : key) {
                hex.append(String.format("%02X", k & 0xff));
            }
            return hex.toString();
        });
    }

    /** Ends the use: the car stands at the return station, the order awaits payment of its computed price. */
    public synchronized Order returnCar(User user, long orderId, long pointId) {
        Order o = order(user, orderId);
        if (o.status != IN_USE) {
            throw new ApiException(2009, "订单未在用车中");
        }
        Station returned = returnStation(o, pointId);
        if (returned == null) {
            throw new ApiException(2011, "还车网点不存在");
        }
        long station = returned.stationId;
        o.returnStationId = station;
        o.endTime = System.currentTimeMillis();
        Car car = car(o.carId);
        PriceRule rule = priceRule(car.carTypeId);
        o.safePrice = new BigDecimal(rule.safePrice);
        o.price = rentPrice(rule, o.endTime - o.beginTime).add(o.safePrice);
        o.status = AWAITING_PAYMENT;
        car.stationId = station;
        release(o);
        log.accept("order " + o.id + " returned at station " + station + ", to pay " + o.price);
        return o;
    }

    /**
     * Rent of a use of the given length: per started minute, at least the start charge, at most the day cap for
     * each started day.
     */
    public static BigDecimal rentPrice(PriceRule rule, long millis) {
        long minutes = Math.max(1, (millis + 59_999) / 60_000);
        BigDecimal time = new BigDecimal(rule.timeNormalPriceMin).multiply(BigDecimal.valueOf(minutes));
        BigDecimal start = new BigDecimal(rule.startCharge);
        if (time.compareTo(start) < 0) {
            time = start;
        }
        long days = (minutes + 1439) / 1440;
        BigDecimal cap = new BigDecimal(rule.dayChargeUpLimit).multiply(BigDecimal.valueOf(days));
        if (time.compareTo(cap) > 0) {
            time = cap;
        }
        return time.setScale(2, RoundingMode.HALF_UP);
    }

    /** Records a payment request; true when the order is already paid (by a test's markPaid). */
    public synchronized boolean payAttempt(User user, long orderId, String channel) {
        Order o = order(user, orderId);
        if (o.status == PAID) {
            return true;
        }
        if (o.status != AWAITING_PAYMENT) {
            throw new ApiException(2012, "订单无需支付");
        }
        o.payAttempts.add(channel);
        log.accept("order " + o.id + " payment requested via " + channel + ": left unpaid");
        return false;
    }

    /** For tests: marks an order awaiting payment as paid. */
    public synchronized void markPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != AWAITING_PAYMENT) {
            throw new IllegalStateException("order " + orderId + " is not awaiting payment");
        }
        o.status = PAID;
        if (o.couponId != null) {
            coupons.get(o.couponId).usedByOrder = o.id;
        }
        // the trip earns the seed's "order" points a yuan of its price
        addScore(users.get(o.userId), "完成用车 " + o.orderNo, o.price.intValue() * seed.scoreRules.get("order"));
        log.accept("order " + o.id + " marked paid");
    }

    /**
     * A recharge confirmed by the payment service. Payments here answer unpaid, so only a test's own call
     * credits one: type 1 pays the deposit, type 2 adds to the balance.
     */
    public synchronized Recharge markRechargePaid(User user, int rechargeType, BigDecimal amount) {
        Recharge r = new Recharge();
        r.rechargeType = rechargeType;
        r.time = System.currentTimeMillis();
        r.price = amount;
        if (rechargeType == 1) {
            user.depositPaid = true;
            user.refundApplyTime = 0;
        } else if (rechargeType == 2) {
            user.balance = user.balance.add(amount);
        } else {
            throw new IllegalArgumentException("recharge type " + rechargeType);
        }
        user.recharges.add(r);
        log.accept("recharge " + rechargeType + " of " + amount + " for user " + user.id + " marked paid");
        return r;
    }

    private void release(Order o) {
        Car car = car(o.carId);
        if (car != null && Long.valueOf(o.id).equals(car.orderId)) {
            car.orderId = null;
        }
    }

    /** Short-rent order states, as the app reads ShortRentOrder.orderStatus. */
    public static final int SHORT_IN_USE = 2;

    /** Hands a free car of the type at the station to the user for whole days: the order is in use at once. */
    public synchronized ShortOrder bookShortInUse(User user, long carTypeId, long stationId, int days) {
        for (Car c : bookableCars(stationId)) {
            if (c.carTypeId == carTypeId) {
                ShortOrder o = new ShortOrder();
                o.id = nextOrderId++;
                o.userId = user.id;
                o.carId = c.id;
                o.carTypeId = carTypeId;
                o.takeStationId = stationId;
                o.returnStationId = stationId;
                o.orderNo = "SR" + o.id;
                o.type = 1;
                o.days = days;
                o.dayPrice = new BigDecimal(priceRule(carTypeId).dayTotalMoney);
                o.price = o.dayPrice.multiply(BigDecimal.valueOf(days));
                o.orderStatus = SHORT_IN_USE;
                o.createTime = o.startTime = System.currentTimeMillis();
                o.endTime = o.startTime + days * 86_400_000L;
                shortOrders.put(o.id, o);
                c.orderId = o.id;
                return o;
            }
        }
        throw new ApiException(2003, "该车型暂无可用车辆");
    }

    /** The user's short-rent order in use, else the one awaiting payment or booked (the home shows it), else null. */
    public synchronized ShortOrder activeShortOrder(User user) {
        ShortOrder found = null;
        for (ShortOrder o : shortOrders.values()) {
            if (o.userId == user.id && o.orderStatus == SHORT_IN_USE) {
                return o;
            }
            if (o.userId == user.id && (o.orderStatus == 0 || o.orderStatus == 1) && found == null) {
                found = o;
            }
        }
        return found;
    }

    /** Whole days from the order's end to the new end, at least one; the price of those days. */
    public BigDecimal renewalPrice(ShortOrder o, long newEnd) {
        long days = Math.max(1, (newEnd - o.endTime + 86_399_999L) / 86_400_000L);
        return new BigDecimal(priceRule(o.carTypeId).dayTotalMoney).multiply(BigDecimal.valueOf(days));
    }

    /** A renewal to newEnd asked for: it waits for payment before the order's end moves. */
    public synchronized ShortOrder renewShort(User user, long id, long newEnd) {
        ShortOrder o = shortOrder(user, id, null);
        if (o.orderStatus != SHORT_IN_USE) {
            throw new ApiException(2106, "订单当前状态不能续租");
        }
        if (newEnd <= o.endTime) {
            throw new ApiException(2107, "续租时间须晚于当前还车时间");
        }
        o.renewEndTime = newEnd;
        o.paid = false;
        log.accept("short order " + o.id + " renewal to " + newEnd + " awaits payment");
        return o;
    }

    public static final long DAY = 86_400_000L;
    /** Short-rent order state: returned and settled (paid ahead). */
    public static final int SHORT_FINISHED = 3;

    /** Holds a car standing at the station for whole days (全日租, type 1), booked (1) until it is unlocked within
     *  HOLD_MINUTES; the days run from the unlocking. */
    public synchronized ShortOrder bookAllDay(User user, long carId, long stationId, int days) {
        Car car = car(carId);
        if (car == null || car.stationId != stationId) {
            throw new ApiException(2002, "车辆不在该网点");
        }
        if (car.orderId != null) {
            throw new ApiException(2003, "车辆已被预订");
        }
        if (activeOrder(user) != null || activeShortOrder(user) != null) {
            throw new ApiException(2005, "您有未完成的订单");
        }
        ShortOrder o = bookShort(user, car.carTypeId, stationId, days);
        o.type = 1;
        o.carId = carId;
        car.orderId = o.id;
        return o;
    }

    /** A car type booked ahead (type 2), priced from what is asked (quoteShort); it awaits payment (0). */
    public synchronized ShortOrder bookAhead(User user, long carTypeId, long takeStationId, long returnStationId, long start, long end) {
        ShortOrder q = quoteShort(carTypeId, takeStationId, returnStationId, start, end);
        ShortOrder o = bookShort(user, carTypeId, takeStationId, q.days);
        o.returnStationId = q.returnStationId;
        o.startTime = q.startTime;
        o.endTime = q.endTime;
        o.orderStatus = 0;
        return o;
    }

    /** A short rent priced before it exists: whole days from start to end (at least the type's least), at the
     *  type's day price. */
    public ShortOrder quoteShort(long carTypeId, long takeStationId, long returnStationId, long start, long end) {
        PriceRule p = priceRule(carTypeId);
        int days = (int) Math.max(p.minRentDays, (end - start + DAY - 1) / DAY);
        if (days > p.maxRentDays) {
            throw new ApiException(2101, "租期需在 " + p.minRentDays + " 至 " + p.maxRentDays + " 天之间");
        }
        if (station(takeStationId) == null || station(returnStationId) == null) {
            throw new ApiException(2102, "网点不存在");
        }
        ShortOrder o = new ShortOrder();
        o.carTypeId = carTypeId;
        o.takeStationId = takeStationId;
        o.returnStationId = returnStationId;
        o.days = days;
        o.startTime = start;
        o.endTime = start + days * DAY;
        o.dayPrice = new BigDecimal(p.dayTotalMoney);
        o.price = o.dayPrice.multiply(BigDecimal.valueOf(days));
        return o;
    }

    /** Unlocking a booked short rent starts its use: a booked-ahead one takes a free car of its type at the station;
     *  a whole-days one runs its days from now. */
    public synchronized ShortOrder startShortUse(User user, long id) {
        ShortOrder o = shortOrder(user, id, null);
        if (o.orderStatus != 1) {
            throw new ApiException(2108, o.orderStatus == 0 ? "订单未支付" : "订单当前状态不能用车");
        }
        if (o.carId == 0) {
            for (Car c : bookableCars(o.takeStationId)) {
                if (c.carTypeId == o.carTypeId && o.carId == 0) {
                    o.carId = c.id;
                    c.orderId = o.id;
                }
            }
            if (o.carId == 0) {
                throw new ApiException(2003, "该车型暂无可用车辆");
            }
        }
        if (o.type == 1) {
            o.startTime = System.currentTimeMillis();
            o.endTime = o.startTime + o.days * DAY;
        }
        o.orderStatus = SHORT_IN_USE;
        log.accept("short order " + o.id + " in use: car " + car(o.carId).plate);
        return o;
    }

    /** Returning the car of a short rent in use: it stands at the order's return station, the order is settled. */
    public synchronized ShortOrder returnShort(User user, long id) {
        ShortOrder o = shortOrder(user, id, null);
        if (o.orderStatus != SHORT_IN_USE) {
            throw new ApiException(2009, "订单未在用车中");
        }
        Car car = car(o.carId);
        car.stationId = o.returnStationId;
        car.orderId = null;
        o.orderStatus = SHORT_FINISHED;
        log.accept("short order " + o.id + " returned at station " + o.returnStationId);
        return o;
    }

    /** Records a payment request of a short rent awaiting payment (or its renewal); true once a test marked it paid
     *  (markShortPaid settled it). */
    public synchronized boolean shortPayAttempt(User user, long id, String channel) {
        ShortOrder o = shortOrder(user, id, null);
        if (!o.paid && o.orderStatus != 0 && o.renewEndTime == 0) {
            throw new ApiException(2012, "订单无需支付");
        }
        log.accept("short order " + o.id + " payment requested via " + channel + (o.paid ? ": paid" : ": left unpaid"));
        return o.paid;
    }

    public synchronized void submit(String what) {
        submissions.add(what);
        log.accept("submitted " + what);
    }

    // ---- uploads, coupons, invoices and messages

    /** A file a multipart request carried, kept in memory. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A coupon of a user: price off an order of at least consumptionLimit, valid from start to end. */
    public static class Coupon {
        public long id;
        public long userId;
        public String name;
        public BigDecimal price;
        public BigDecimal consumptionLimit = BigDecimal.ZERO;
        /** the rent it applies to: 1 time-share, 2 short rent */
        public int useType = 1;
        public long startTime;
        public long endTime;
        /** the paid order that used it up, else null */
        public Long usedByOrder;
    }

    /** A code that redeems once into a coupon of the given name, price and days. */
    public static class CouponCode {
        public String code;
        public String name;
        public BigDecimal price;
        public int days;
        public Long redeemedBy;
    }

    /** An invoice asked for: the trips (order numbers) and amount the app named, sent to the receiver. */
    public static class Invoice {
        public long id;
        public long userId;
        public String header;
        public String taxRecognition;
        public String receiverPhone;
        public String receiverEmail;
        /** 0 personal, 1 company */
        public int classify;
        public int sendItinerary;
        public BigDecimal amount;
        public List<String> orderNos = new ArrayList<>();
        public long time;
        /** as bean.InvoiceBean reads it: 2 submitted; 1 issued (the operator's work: only a test's own call sets it) */
        public int status = 2;
    }

    public static class Message {
        public long id;
        public long userId;
        public String content;
        public long time;
        public boolean read;
    }

    /** Uploaded files by the path they were answered with. */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final Map<Long, Coupon> coupons = new LinkedHashMap<>();
    public final Map<String, CouponCode> couponCodes = new LinkedHashMap<>();
    public final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    private long nextMessageId = 1;

    /** Keeps an uploaded file; the path it is found under (relative to the server, as the app shows it). */
    public synchronized String keepUpload(User user, Upload file) {
        String name = file.fileName.replaceAll("[^A-Za-z0-9_.-]", "_");
        String path = "api/v1/uploaded/" + user.id + "/" + (uploads.size() + 1) + "-" + name;
        uploads.put(path, file);
        log.accept("upload " + path + " (" + file.bytes.length + " bytes) by user " + user.id);
        return path;
    }

    /** Gives the user a coupon of the price, valid for the days from now. */
    public synchronized Coupon giveCoupon(User user, String name, BigDecimal price, int days) {
        Coupon c = new Coupon();
        c.id = coupons.size() + 1L;
        c.userId = user.id;
        c.name = name;
        c.price = price;
        c.startTime = System.currentTimeMillis();
        c.endTime = c.startTime + days * 86_400_000L;
        coupons.put(c.id, c);
        log.accept("coupon " + c.id + " " + name + " (" + price + ") for user " + user.id);
        return c;
    }

    /** Adds a code that redeems once into a coupon of the name, price and days. */
    public synchronized CouponCode addCouponCode(String code, String name, BigDecimal price, int days) {
        CouponCode c = new CouponCode();
        c.code = code;
        c.name = name;
        c.price = price;
        c.days = days;
        couponCodes.put(code, c);
        return c;
    }

    /** Redeems a code into a coupon of the user; a code redeems once. */
    public synchronized Coupon redeemCoupon(User user, String code) {
        if (code == null || code.trim().isEmpty()) {
            throw new ApiException(1701, "兑换码不能为空");
        }
        CouponCode c = couponCodes.get(code.trim());
        if (c == null) {
            throw new ApiException(1705, "此兑换码不存在");
        }
        if (c.redeemedBy != null) {
            throw new ApiException(1704, "此兑换码已被兑换");
        }
        c.redeemedBy = user.id;
        return giveCoupon(user, c.name, c.price, c.days);
    }

    /** The user's coupons still valid, newest first. */
    public synchronized List<Coupon> couponsOf(User user) {
        List<Coupon> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Coupon c : coupons.values()) {
            if (c.userId == user.id && c.endTime > now && c.usedByOrder == null) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** The user's valid coupons of a rent (useType 1 time-share, 2 short rent) that a price reaches. */
    public synchronized List<Coupon> couponsFor(User user, int useType, BigDecimal price) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : couponsOf(user)) {
            if (c.useType == useType && price.compareTo(c.consumptionLimit) >= 0) {
                out.add(c);
            }
        }
        return out;
    }

    /** Prices an order awaiting payment with the user's valid time-share coupon couponId (0: none); the order keeps it
     *  for its payment. */
    public synchronized Order priceWithCoupon(User user, long orderId, long couponId) {
        Order o = order(user, orderId);
        Coupon c = coupons.get(couponId);
        if (o.status != AWAITING_PAYMENT) {
            throw new ApiException(2012, "订单无需支付");
        }
        if (couponId > 0 && !couponsFor(user, 1, o.price).contains(c)) {
            throw new ApiException(1706, "优惠券不可用");
        }
        o.couponId = couponId > 0 ? couponId : null;
        return o;
    }

    /** The money an order's coupon takes off, at most its price. */
    public synchronized BigDecimal couponMoney(Order o) {
        return o.couponId == null ? BigDecimal.ZERO : coupons.get(o.couponId).price.min(o.price);
    }

    /** The user's paid orders of the given numbers; an unknown or unpaid one is refused. */
    public synchronized List<Order> paidOrders(User user, List<String> orderNos) {
        List<Order> out = new ArrayList<>();
        for (String no : orderNos) {
            Order found = null;
            for (Order o : orders.values()) {
                if (o.userId == user.id && o.orderNo.equals(no.trim()) && o.status == PAID) {
                    found = o;
                }
            }
            if (found == null) {
                throw new ApiException(3008, "订单不可开票: " + no);
            }
            out.add(found);
        }
        return out;
    }

    /** Records an invoice asked for on the user's paid trips, for the amount named. */
    public synchronized Invoice recordInvoice(User user, List<String> orderNos, BigDecimal amount, String header) {
        paidOrders(user, orderNos);
        if (header == null || header.trim().isEmpty()) {
            throw new ApiException(3009, "请填写发票抬头");
        }
        Invoice i = new Invoice();
        i.id = invoices.size() + 1L;
        i.userId = user.id;
        i.orderNos.addAll(orderNos);
        i.amount = amount;
        i.header = header.trim();
        i.time = System.currentTimeMillis();
        invoices.put(i.id, i);
        log.accept("invoice " + i.id + " of " + amount + " for " + orderNos + " by user " + user.id);
        return i;
    }

    /** The user's invoices, newest first. */
    public synchronized List<Invoice> invoicesOf(User user) {
        List<Invoice> out = new ArrayList<>();
        for (Invoice i : invoices.values()) {
            if (i.userId == user.id) {
                out.add(0, i);
            }
        }
        return out;
    }

    public synchronized Invoice invoice(User user, long id) {
        Invoice i = invoices.get(id);
        if (i == null || i.userId != user.id) {
            throw new ApiException(3005, "发票不存在");
        }
        return i;
    }

    /** Adds an unread message for the user. */
    public synchronized Message addMessage(User user, String content) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = user.id;
        m.content = content;
        m.time = System.currentTimeMillis();
        messages.put(m.id, m);
        return m;
    }

    /** The user's messages, newest first. */
    public synchronized List<Message> messagesOf(User user) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.userId == user.id) {
                out.add(0, m);
            }
        }
        return out;
    }

    /** Deletes the user's messages (the old message centre's 清空). */
    public synchronized void clearMessages(User user) {
        messages.values().removeIf(m -> m.userId == user.id);
    }

    public synchronized int unreadMessages(User user) {
        int n = 0;
        for (Message m : messagesOf(user)) {
            n += m.read ? 0 : 1;
        }
        return n;
    }

    // ---- VIP and score

    /** Records points earned (or spent, when negative) by the user; the growth and the VIP level follow. */
    public synchronized ScoreRecord addScore(User user, String desc, int exp) {
        ScoreRecord r = new ScoreRecord();
        r.desc = desc;
        r.exp = exp;
        r.time = System.currentTimeMillis();
        user.scores.add(0, r);
        log.accept("score " + exp + " (" + desc + ") for user " + user.id);
        return r;
    }

    public synchronized int expOf(User user) {
        int sum = 0;
        for (ScoreRecord r : user.scores) {
            sum += r.exp;
        }
        return sum;
    }

    /** The highest level whose minExp the user's growth reaches. */
    public synchronized VipLevel levelOf(User user) {
        VipLevel out = seed.vipLevels.get(0);
        int exp = expOf(user);
        for (VipLevel l : seed.vipLevels) {
            if (exp >= l.minExp) {
                out = l;
            }
        }
        return out;
    }

    // ---- virtual coins

    /** Records virtual coins given to (or spent by, when negative) the user. */
    public synchronized VirtualRecord addVirtualCoins(User user, BigDecimal money) {
        VirtualRecord r = new VirtualRecord();
        r.money = money;
        r.time = System.currentTimeMillis();
        user.virtualCoins.add(0, r);
        log.accept("virtual coins " + money + " for user " + user.id);
        return r;
    }

    public synchronized BigDecimal virtualBalanceOf(User user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (VirtualRecord r : user.virtualCoins) {
            sum = sum.add(r.money);
        }
        return sum;
    }

    // ---- feedback

    /** A feedback a user sent: the text and when. */
    public static class Feedback {
        public long userId;
        public String idea;
        public long time;
    }

    public final List<Feedback> feedbacks = new ArrayList<>();

    public synchronized void addFeedback(User user, String idea) {
        Feedback f = new Feedback();
        f.userId = user.id;
        f.idea = idea;
        f.time = System.currentTimeMillis();
        feedbacks.add(f);
        log.accept("feedback from user " + user.id + ": " + idea);
    }

    /** The user's feedback, newest first. */
    public synchronized List<Feedback> feedbacksOf(User user) {
        List<Feedback> out = new ArrayList<>();
        for (Feedback f : feedbacks) {
            if (f.userId == user.id) {
                out.add(0, f);
            }
        }
        return out;
    }

    // ---- checks before a trip (pre-check)

    /** orders whose photos before use came (submit-image), and whose driver's face photo came (submit-face-photo) */
    public final java.util.Set<Long> photosBeforeUse = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    public final java.util.Set<Long> facesCompared = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** The station where the user's order (orderType "0" time-share, else short or all-day rent) is taken. */
    public synchronized Station takeStation(User user, long orderId, String orderType) {
        return station("0".equals(orderType) ? order(user, orderId).stationId : shortOrder(user, orderId, "").takeStationId);
    }

    // ---- the older generation's special offers, fixed-price packages and business-car applies

    /** A special offer: a car type of carTypeIds at the station for its days at dayPrice a day, picked up at the clock
     *  time of startTime; it can be booked from startTime to endTime ("yyyy-MM-dd HH:mm:ss"); link: its page, if any. */
    public static class Activity {
        public long id;
        public String name;
        public String desc;
        public String img;
        public String link;
        public String startTime;
        public String endTime;
        public long stationId;
        public List<Long> carTypeIds = new ArrayList<>();
        public String dayPrice;
        public int days;
    }

    /** A fixed-price package of a car type, booked as the order's orderFixedPriceType (100 to 400). */
    public static class FixedPrice {
        public long carTypeId;
        public int type;
        public String name;
        public int hours;
        public int mileage;
        public String price;
    }

    /** A business-car apply: type 100 for the company's business, 200 private; status 100 waiting, 200 approved (the
     *  company's work: only a test's own call sets it), 400 cancelled. Times in milliseconds. */
    public static class Apply {
        public long id;
        public long userId;
        public int type;
        public long useTime;
        public long endTime;
        public String msg;
        public String startAddress;
        public String endAddress;
        public int status = 100;
    }

    public final Map<Long, Apply> applies = new LinkedHashMap<>();

    /** The user's latest apply, else null. */
    public synchronized Apply applyOf(User user) {
        Apply out = null;
        for (Apply a : applies.values()) {
            if (a.userId == user.id) {
                out = a;
            }
        }
        return out;
    }
}
