/*
 * Carries one rental order's details, mostly as strings, and derives display values and flags from
 * them at call time. The order-type checks compare orderUseType with fixed codes, the violation
 * checks parse the two count strings as integers, the pay-type descriptions map a one-digit code
 * to a label, and getSafePrice reformats safePrice to two decimals. Nothing is cached, so each
 * check sees whatever the fields hold when it runs. A field that is never set stays null, or 0 for
 * the numeric ones, except day24hLimit and safePrice, which start with defaults.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail {
    private String couponNum;//优惠券个数
    private String discount;//折扣
    private String totalCost;//租车费用综合
    private String finalCost;//用车花费金额
    private String timeCost;//租车时长费用
    private String kilometreCost;//租车公里数费用
    private String plateNum;//车牌号
    private String violationCount;//违章未处理个数
    private String violationAllCount;//全部违章个数
    private String carTypeImg;//车型图片
    private String carUseType;//车辆使用类型
    private String carBrands;//汽车品牌
    private String kilometre;//行驶公里数
    private String chargeamount;//超额免赔额租车费用
    private String startCharge;//起步价
    /**
     * Starts as "0" so the getter yields "0" rather than null when no value was ever set.
     */
    private String day24hLimit = "0";//24小时限公里
    private String carTypeName;//车辆类型
    /**
     * Starts empty so getSafePrice takes its empty branch and skips number parsing when no value
     * was set.
     */
    private String safePrice = "";//日均出险金额
    private int status;//订单状态
    private String payStatus;//支付状态
    private long startUseTime;//车辆使用的开始时间
    private long endUseTime;//车辆停止使用的时间
    private long totalTime;//使用时长
    private String orderUseType;//用车类型
    private String orderUseTypeName;//用车类型名称
    /**
     * isSpecialOffer reads this field.
     */
    private String  orderFixedPriceType;//订单活动类型 500为特殊活动
    private int totalDays;//租用天数
    private int fixedPriceRecordId;//套餐消费记录id
    private int opeExpense;//运营费
    private String prePayPrice;//B2B 账户预扣费用
    /**
     * Held as a plain Object and passed through untouched by its accessors, so callers must check
     * its runtime type themselves.
     */
    private Object planEndUseTime;
    private String companyDiscount;//b2b企业折扣

    private List<OverTopChargeMstBean> overtopChargeMsg;

    private ArrayList<Coupon> list;
    /**
     * getPayTypeDescription also maps codes 7, 8 and 9, and any other code gives an empty label.
     * No setter for this field is declared in the class.
     */
    private String payType;//支付方式 0：支付宝 1:信用卡 2：银行卡 3:微信支付 4：账户余额 5：免单 6：扣押金加余额
    /**
     * Supplies the pay-type code for getPayTypeSencondDescription; no setter for it is declared in
     * the class.
     */
    private FixedPriceMap fixedPriceMap;
    private List<DisCountBean> disCountMap;//优惠使用情况
    private String beginKilometre;//开始公里数
    private PlanStartUseTimeBean planStartUseTime;//计划开始用车时间

    public int getOpeExpense() {
        return opeExpense;
    }

    public void setOpeExpense(int opeExpense) {
        this.opeExpense = opeExpense;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Declared below its accessors; where a field sits in the class body has no effect on
     * behavior.
     */
    private String totalAmount;

    private String fixedPrice;
    private String companyDiscountMoney;

    public String getKilometre() {
        return kilometre;
    }

    public void setKilometre(String kilometre) {
        this.kilometre = kilometre;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public long getStartUseTime() {
        return startUseTime;
    }

    public void setStartUseTime(long startUseTime) {
        this.startUseTime = startUseTime;
    }

    public String getFinalCost() {
        return finalCost;
    }

    public void setFinalCost(String finalCost) {
        this.finalCost = finalCost;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public String getKilometreCost() {
        return kilometreCost;
    }

    public void setKilometreCost(String kilometreCost) {
        this.kilometreCost = kilometreCost;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public long getEndUseTime() {
        return endUseTime;
    }

    public void setEndUseTime(long endUseTime) {
        this.endUseTime = endUseTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public ArrayList<Coupon> getList() {
        return list;
    }

    public void setList(ArrayList<Coupon> list) {
        this.list = list;
    }

    public String getChargeamount() {
        return chargeamount;
    }

    public void setChargeamount(String chargeamount) {
        this.chargeamount = chargeamount;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public String getDay24hLimit() {
        return day24hLimit;
    }

    public void setDay24hLimit(String day24hLimit) {
        this.day24hLimit = day24hLimit;
    }

    public String getSafePrice() {
        // An empty value is returned unchanged. Otherwise it is parsed with Double.valueOf and
        // printed with at least one integer digit and exactly two decimals, e.g. "12.5" gives
        // "12.50", ".5" gives "0.50" and "3.456" gives "3.46". A non-numeric value makes
        // Double.valueOf throw NumberFormatException, and the decimal separator follows the
        // default locale.
        return StringUtils.isEmpty(safePrice)?safePrice:new DecimalFormat("######0.00").format(Double.valueOf(safePrice));
    }

    public void setSafePrice(String safePrice) {
        this.safePrice = safePrice;
    }

    public String getOrderUseType() {
        return orderUseType;
    }

    public void setOrderUseType(String orderUseType) {
        this.orderUseType = orderUseType;
    }

    public String getOrderUseTypeName() {
        return orderUseTypeName;
    }

    public void setOrderUseTypeName(String orderUseTypeName) {
        this.orderUseTypeName = orderUseTypeName;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public List<DisCountBean> getDisCountMap() {
        return disCountMap;
    }

    public void setDisCountMap(List<DisCountBean> disCountMap) {
        this.disCountMap = disCountMap;
    }

    public String getBeginKilometre() {
        return beginKilometre;
    }

    public void setBeginKilometre(String beginKilometre) {
        this.beginKilometre = beginKilometre;
    }

    public PlanStartUseTimeBean getPlanStartUseTime() {
        return planStartUseTime;
    }

    public void setPlanStartUseTime(PlanStartUseTimeBean planStartUseTime) {
        this.planStartUseTime = planStartUseTime;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public String getCompanyDiscountMoney() {
        return companyDiscountMoney;
    }

    public void setCompanyDiscountMoney(String companyDiscountMoney) {
        this.companyDiscountMoney = companyDiscountMoney;
    }

    public int getFixedPriceRecordId() {
        return fixedPriceRecordId;
    }

    public void setFixedPriceRecordId(int fixedPriceRecordId) {
        this.fixedPriceRecordId = fixedPriceRecordId;
    }

    public String getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(String fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public Object getPlanEndUseTime() {
        return planEndUseTime;
    }

    public void setPlanEndUseTime(Object planEndUseTime) {
        this.planEndUseTime = planEndUseTime;
    }

    public String getCompanyDiscount() {
        return companyDiscount;
    }

    public void setCompanyDiscount(String companyDiscount) {
        this.companyDiscount = companyDiscount;
    }

    public String getPrePayPrice() {
        return prePayPrice;
    }

    public void setPrePayPrice(String prePayPrice) {
        this.prePayPrice = prePayPrice;
    }

    public List<OverTopChargeMstBean> getOvertopChargeMsg() {
        return overtopChargeMsg;
    }

    public void setOvertopChargeMsg(List<OverTopChargeMstBean> overtopChargeMsg) {
        this.overtopChargeMsg = overtopChargeMsg;
    }

    public boolean isB2COrder(){
        // The literal is the receiver of equals, so a null orderUseType gives false instead of
        // throwing; the same holds for the other three type checks.
        return "200".equals(orderUseType);
    }
    //B2B
    public boolean isB2BOrder(){
        return "100".equals(orderUseType);
    }

    //B端
    public boolean isBCOrder(){
        return "400".equals(orderUseType);
    }

    /**
     * Matches code "300". The four checks use distinct codes, so at most one of them is true for
     * an order.
     */
    public boolean isC2COrder(){
        return "300".equals(orderUseType);
    }

    public String getPayType() {
        return payType;
    }

    public String getViolationCount() {
        return violationCount;
    }

    public String getViolationAllCount() {
        return violationAllCount;
    }

    public boolean hasViolation(){
        // Both parts of the && short-circuit, so an empty total count gives false without parsing.
        // Otherwise the string must be a plain integer, e.g. "3" gives true and "0" false, while
        // "1.0" makes Integer.valueOf throw NumberFormatException.
        return !StringUtils.isEmpty(getViolationAllCount()) && Integer.valueOf(getViolationAllCount()) >0;
    }

    public boolean hasNotHandleViolation(){
        // True only when the total count and the unhandled count both parse above zero, e.g. total
        // "2" with unhandled "1".
        return hasViolation()&& !StringUtils.isEmpty(getViolationCount()) && Integer.valueOf(getViolationCount()) >0;
    }

    public boolean hasViolationHandleFinished(){
        // Needs a positive total and an unhandled count of zero or less, e.g. total "2" with
        // unhandled "0". An empty unhandled count makes both this and hasNotHandleViolation false,
        // so such an order falls into neither group.
        return hasViolation()&&!StringUtils.isEmpty(getViolationCount()) && Integer.valueOf(getViolationCount()) <=0;
    }

    public String getPayTypeDescription() {
        // The nested conditional tests the codes "0" through "9" in turn and stops at the first
        // match; null or any other value falls through to an empty string.
        return "0".equals(payType)? "支付宝":"1".equals(payType)? "信用卡":"2".equals(payType)? "银行卡":"3".equals(payType)? "微信支付":"4".equals(payType)? "账户余额":
                "5".equals(payType) ? "免单":"6".equals(payType) ? "扣押金加余额":"7".equals(payType) ? "扣押金":"8".equals(payType) ? "企业支付":"9".equals(payType) ? "京东支付":"";
    }
    /**
     * 套餐订单的支付方式描述
     * @return 无套餐或无支付方式时为空串
     */
    public String getPayTypeSencondDescription() {

        // Uses the same code-to-label table as getPayTypeDescription but reads the code from
        // fixedPriceMap, fetching it again for each comparison. A new code has to be added to both
        // tables to be described in both places.
        return fixedPriceMap != null && !StringUtils.isEmpty(fixedPriceMap.getPayType())? "0".equals(fixedPriceMap.getPayType())? "支付宝":"1".equals(fixedPriceMap.getPayType())? "信用卡":"2".equals(fixedPriceMap.getPayType())? "银行卡":
                "3".equals(fixedPriceMap.getPayType())? "微信支付":"4".equals(fixedPriceMap.getPayType())? "账户余额":
                "5".equals(fixedPriceMap.getPayType()) ? "免单":"6".equals(fixedPriceMap.getPayType()) ? "扣押金加余额":"7".equals(fixedPriceMap.getPayType()) ? "扣押金":"8".equals(fixedPriceMap.getPayType()) ? "企业支付":"9".equals(fixedPriceMap.getPayType()) ? "京东支付":""
                : "";
    }

    public boolean isSpecialOffer() {
        // True only when the code is exactly "500"; other codes such as "501" give false.
        return !StringUtils.isEmpty(orderFixedPriceType) && "500".equals(orderFixedPriceType);
    }

    public FixedPriceMap getFixedPriceMap() {
        return fixedPriceMap;
    }

    /**
     * These car fields have getters only; the class declares no setters for them.
     */
    public String getCarBrands() {
        return carBrands;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarUseType() {
        return carUseType;
    }

    public String getCarTypeImg() {
        return carTypeImg;
    }
}
