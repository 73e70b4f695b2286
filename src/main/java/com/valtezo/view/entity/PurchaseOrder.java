/*
 * Holds one purchase order as a flat bean: supplier, store house, date, applicant, contacts,
 * remarks, a planId string, numeric totals, goods and circulation record lists, and two flags.
 * String fields start as "", doubles start at 0, booleans at false and lists at null, and the
 * setters store values without checks. Two getters turn the stateStr and processState codes into
 * fixed display labels without changing state.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

public class PurchaseOrder extends BaseEntity {

    private String supplier = "";
    private String storeHouse = "";
    private String stateStr = "";
    private String processState = "";
    private String orderType = "";
    private String date = "";
    private String applicant = "";
    private String account = "";
    private String contacts = "";
    /**
     * tender and freightTender are strings here, while PlanOrder stores fields with the same names
     * as booleans, so code copying between the two types must convert them.
     */
    private String tender = "";
    private String freightTender = "";
    private String planId = "";
    private String remarks = "";
    private String createrName= "";

    /**
     * The totals are doubles here, unlike the string totalMass and totalPrice in PlanOrder. None
     * of them is computed from goodsList or freight inside this class.
     */
    private double totalMass;
    private double totalPrice;
    private double freightTotal;
    private double freight;

    private List<Goods> goodsList;
    private List<CirculationInfoEntity> orderRecordList;
    private boolean hander;
    private boolean read;

    /**
     * Maps stateStr to a label by exact match: each code from "0" to "8" has its own label, and
     * anything else gives "". For example, "6" yields the seventh label and "9" yields "". This
     * table differs from PlanOrder.getStateName, so the same code, such as "3", produces a
     * different label in each class. There is no null test, so a stateStr set to null makes the
     * first equals call throw NullPointerException.
     */
    public String getStateStrName(){
        return stateStr.equals("0")?"待确认":
        stateStr.equals("1")?"审批中":
        stateStr.equals("2")?"采购中":
        stateStr.equals("3")?"取消":
        stateStr.equals("4")?"完成采购":
        stateStr.equals("5")?"入库审批":
        stateStr.equals("6")?"已入库":
        stateStr.equals("7")?"已发货":stateStr.equals("8")?"已完结":"";
    }

    /**
     * This uses the same table as PlanOrder.getProcessStateName, keyed on processState.
     */
    public String getProcessStateName() {
        // Matching is exact, so "2" returns the third label while " 2" or "02" returns "". As in
        // getStateStrName, equals is called directly on the field, so a null processState throws
        // NullPointerException.
        return processState.equals("0") ? "正常" :
                processState.equals("1") ? "议价" : processState.equals("2") ? "锁价" : processState.equals("3") ? "款项确认" :
                        processState.equals("4") ? "审核通过" : "";
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getStoreHouse() {
        return storeHouse;
    }

    public void setStoreHouse(String storeHouse) {
        this.storeHouse = storeHouse;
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

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public double getTotalMass() {
        return totalMass;
    }

    public void setTotalMass(double totalMass) {
        this.totalMass = totalMass;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTender() {
        return tender;
    }

    public void setTender(String tender) {
        this.tender = tender;
    }

    public String getFreightTender() {
        return freightTender;
    }

    public void setFreightTender(String freightTender) {
        this.freightTender = freightTender;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }


    /**
     * Returns the stored list reference, not a copy, and it is null until setGoodsList is called.
     */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns the stored record list reference, not a copy; it is null until setOrderRecordList is
     * called.
     */
    public List<CirculationInfoEntity> getOrderRecordList() {
        return orderRecordList;
    }

    public void setOrderRecordList(List<CirculationInfoEntity> orderRecordList) {
        this.orderRecordList = orderRecordList;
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

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
