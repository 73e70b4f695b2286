/*
 * Holds one plan order as a flat bean: customer, supplier, address, contact and pricing values,
 * plus lists of goods and circulation records, all read and written through paired getters and
 * setters. Every string field starts as "", numeric and boolean fields start at 0 and false, and
 * the two lists start at null, so callers get empty text rather than null until a setter stores
 * null. Two derived getters turn the stateStr and processState codes into fixed display labels and
 * never change any field. No value here is computed from another.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

public class PlanOrder extends BaseEntity {
    /**
     * Each string field is initialised to "" so a freshly built order returns empty text from its
     * getters. The setters store whatever they are given, null included, and only getStateName and
     * getProcessStateName check for null before reading a field.
     */
    private String customerId = "";
    private String customerName = "";
    private String supplier = "";
    private String supplierType = "";
    private String lockOrderId = "";
    private String orderType = "";
    private String stateStr = "";
    private String processState = "";
    private String date = "";
    /**
     * totalMass and totalPrice are kept as text here, while PurchaseOrder stores fields of the
     * same names as doubles, so any sum or comparison on these must parse the strings first.
     */
    private String totalMass = "";
    private String salesman = "";
    private String totalPrice = "";
    private String storage = "";
    private String mainFieldLoginName = "";
    /**
     * The capitalised field is reached through getOperationsLoginName and setOperationsLoginName,
     * which still give the bean property operationsLoginName.
     */
    private String OperationsLoginName = "";
    private String province = "";
    private String city = "";
    private String address = "";
    private String carInfo = "";
    private String contactsName = "";
    private String contactsPhone = "";
    private String remarks = "";
    private String accountId = "";
    private String account = "";



    /**
     * These amounts are plain doubles with no rounding or range checks. freightTotal and
     * discountTotal are not derived from freight, discount or the goods list inside this class;
     * they hold whatever a caller last set.
     */
    private double beforePriceDiscount;
    private double notTenderDiscount;
    private double discount;
    private double freight;
    /**
     * All flags start false. tender and freightTender are booleans here, while PurchaseOrder keeps
     * fields with the same names as strings.
     */
    private boolean beforePrice;
    private boolean lockPrice;
    private boolean send;
    private boolean freightTender;
    private boolean tender;

    private double freightTotal;
    private double discountTotal;

    /**
     * Neither list has an initialiser, so both stay null until set, and callers must check for
     * null before iterating or adding.
     */
    private List<CirculationInfoEntity> orderRecordList;

    private List< Goods> goodsList;
    private boolean hander;
    private boolean read;
    private int customerScore;
    //是否已结算
    private boolean isSettlement;

    // 是否显示在发货清单
    private boolean isToDeliveryList;

    /**
     * The boolean fields isSettlement, isToDeliveryList and isCash have accessors that drop the is
     * prefix on the setter, giving bean properties named settlement, toDeliveryList and cash.
     */
    private boolean isCash;

    private String createrName="";

    //预付款
    private double prepayments;

    //已付运费
    private double paidDelivery;

    /**
     * Maps the status code in stateStr to a fixed label by exact string match: each code from "0"
     * to "9" has its own label, and null or any other value returns "". For example, "3" yields
     * the fourth label, while "10" or " 3" yields "". The label for code "7" is the same text that
     * getProcessStateName returns for "4".
     */
    public String getStateName() {
        return stateStr == null ? "" : stateStr.equals("0") ? "待确认" :
                stateStr.equals("1") ? "驻厂确认" : stateStr.equals("2") ? "已发货" : stateStr.equals("3") ? "已确认收货" :
                        stateStr.equals("4") ? "已结算" : stateStr.equals("5") ? "订单完结" : stateStr.equals("6") ? "取消" :
                                stateStr.equals("7") ? "审核通过":stateStr.equals("8") ? "已退货":stateStr.equals("9") ? "已退款":"";

    }

    /**
     * The label of processState: codes "0" to "4" have labels, and null or anything else gives "".
     */
    public String getProcessStateName() {
        // The null test has to come first, because calling equals on a null processState would
        // throw NullPointerException before any label could be picked.
        return processState == null ? "" : processState.equals("0") ? "正常" :
                processState.equals("1") ? "议价" : processState.equals("2") ? "锁价" : processState.equals("3") ? "款项确认" :
                        processState.equals("4") ? "审核通过" : "";
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalMass() {
        return totalMass;
    }

    public void setTotalMass(String totalMass) {
        this.totalMass = totalMass;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getBeforePriceDiscount() {
        return beforePriceDiscount;
    }

    public void setBeforePriceDiscount(double beforePriceDiscount) {
        this.beforePriceDiscount = beforePriceDiscount;
    }

    public double getNotTenderDiscount() {
        return notTenderDiscount;
    }

    public void setNotTenderDiscount(double notTenderDiscount) {
        this.notTenderDiscount = notTenderDiscount;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public boolean isBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(boolean beforePrice) {
        this.beforePrice = beforePrice;
    }

    public boolean isLockPrice() {
        return lockPrice;
    }

    public void setLockPrice(boolean lockPrice) {
        this.lockPrice = lockPrice;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public boolean isFreightTender() {
        return freightTender;
    }

    public void setFreightTender(boolean freightTender) {
        this.freightTender = freightTender;
    }

    public boolean isTender() {
        return tender;
    }

    public void setTender(boolean tender) {
        this.tender = tender;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    /**
     * Returns the stored list reference itself, so a caller's edits change this order's records.
     * It is null if no list was ever set.
     */
    public List<CirculationInfoEntity> getOrderRecordList() {
        return orderRecordList;
    }

    public void setOrderRecordList(List<CirculationInfoEntity> orderRecordList) {
        this.orderRecordList = orderRecordList;
    }

    public String getLockOrderId() {
        return lockOrderId;
    }

    public void setLockOrderId(String lockOrderId) {
        this.lockOrderId = lockOrderId;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the given reference without copying it, so later changes to the caller's list show
     * through getGoodsList.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public boolean isHander() {
        return hander;
    }

    public void setHander(boolean hander) {
        this.hander = hander;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public double getFreightTotal() {
        return freightTotal;
    }

    public void setFreightTotal(double freightTotal) {
        this.freightTotal = freightTotal;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public int getCustomerScore() {
        return customerScore;
    }

    public void setCustomerScore(int customerScore) {
        this.customerScore = customerScore;
    }

    /**
     * Reads the field isSettlement; together with setSettlement this forms the bean property
     * settlement.
     */
    public boolean isSettlement() {
        return isSettlement;
    }

    public void setSettlement(boolean settlement) {
        isSettlement = settlement;
    }

    /**
     * Reads the field isToDeliveryList; together with setToDeliveryList this forms the bean
     * property toDeliveryList.
     */
    public boolean isToDeliveryList() {
        return isToDeliveryList;
    }

    public void setToDeliveryList(boolean toDeliveryList) {
        isToDeliveryList = toDeliveryList;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Reads the field isCash; together with setCash this forms the bean property cash.
     */
    public boolean isCash() {
        return isCash;
    }

    public void setCash(boolean cash) {
        isCash = cash;
    }

    public String getMainFieldLoginName() {
        return mainFieldLoginName;
    }

    public void setMainFieldLoginName(String mainFieldLoginName) {
        this.mainFieldLoginName = mainFieldLoginName;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public double getPrepayments() {
        return prepayments;
    }

    public void setPrepayments(double prepayments) {
        this.prepayments = prepayments;
    }

    public double getPaidDelivery() {
        return paidDelivery;
    }

    public void setPaidDelivery(double paidDelivery) {
        this.paidDelivery = paidDelivery;
    }

    public String getOperationsLoginName() {
        return OperationsLoginName;
    }

    /**
     * Writes the capitalised field OperationsLoginName. No this. qualifier is needed because the
     * parameter name differs from the field only in its first letter's case.
     */
    public void setOperationsLoginName(String operationsLoginName) {
        OperationsLoginName = operationsLoginName;
    }
}
