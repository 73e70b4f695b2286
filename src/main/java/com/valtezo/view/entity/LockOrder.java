/*
 * Models an order with its goods, plan orders, circulation records and pricing values, and turns
 * its coded string fields into display labels. getStateStrName builds the combined status from
 * isApproval, isPause, processState and stateStr, while getProcessStateName and getOrderTypeName
 * each map a single code. Most String fields start as the empty string, so these label methods
 * return text rather than failing on an order whose codes were never set, as long as no setter has
 * stored null.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

/**
 * 详情实体类
 */
public class LockOrder extends BaseEntity {
	/**
	 * Holds the order state code as a string; getStateStrName recognises only "0", "6", "7" and
	 * "9".
	 */
	private String stateStr = "";//订单状态
	private String processState = "";  //流程状态
	/**
	 * getOrderTypeName translates exactly the codes listed here; any other code produces an empty
	 * type name.
	 */
	private String orderType = "";//订单类型 0:普通类型   1商品锁价  2基价锁定  3自采订单  4仓库销售
	private String date = "";//日期
	private List<Goods> goodsList;//商品集合
	private double totalPrice;//总价格
	/**
	 * hander and read are plain flags and have no effect on the labels this class computes.
	 */
	private boolean hander;//该单据是否可以处理
	private boolean read;//该单据是否被阅读
	private boolean IsGoodsLock;//是否是商品锁定
	/**
	 * Both lists start as null, not empty, so callers must check them before iterating unless a
	 * setter has supplied a list.
	 */
	private List<CirculationInfoEntity> orderRecordList;
	private List<PlanOrder> planOrderList;
	/**
	 * In getStateStrName, isApproval and then isPause take priority over both processState and
	 * stateStr.
	 */
	private boolean isApproval;
	private boolean isPause;
	private boolean isStandard = false;
	private double refund;
	private String salesman = "";//业务员
	private String type = "";//自采类型
	private String supplier = "";//供应商
	private String createrName = "";
	/**
	 * Supplier account, freight and the three discount fields are kept as text and must be parsed
	 * before any arithmetic.
	 */
	private String account = "";//供应商账号
	private String freight = "";//运费
	private String firstDiscount = "";//首付款折扣
	private String unitPriceDiscount = "";//单价折扣
	private String remarks = "";//备注
	private String unitTonDiscount = "";//单吨折扣
	private String supplierType = "";//供应商类型
	private String customerId = "";
	private String accountId = "";
	private String supplierId = "";
	private boolean isCash;
	/**
	 * These amounts are primitive doubles that default to 0.0; nothing here derives one from
	 * another.
	 */
	private double NonstandardDiscount;
	private double FullPaymentDiscount;
	private double FloatingSurplus;
	private double Surplus;


	/**
	 * Picks a label in priority order: a pending approval gives 审批中, otherwise a pause gives 已暂停,
	 * and otherwise the process name is followed by "/" and the state name. For example,
	 * processState "2" with stateStr "7" gives 锁价/审核通过, while isApproval true gives 审批中 whatever
	 * the codes are.
	 */
	public String getStateStrName() {
		String name = "" ;
		if(isApproval){
			name = "审批中" ;
		}else if(isPause){
			name = "已暂停" ;
		} else {
			// An unknown process code leaves name empty, so the result can begin with a slash; for
			// example, processState "8" with stateStr "6" gives "/取消".
			if(processState.equals("0")){
				name = "正常" ;
			}else if(processState.equals("1")){
				name = "议价" ;
			}else if(processState.equals("2")){
				name = "锁价" ;
			}else if(processState.equals("3")){
				name = "款项确认" ;
			}else if(processState.equals("4")){
				name = "完结" ;
			}


			// A state code other than 0, 6, 7 or 9 appends nothing, so the process label stands
			// alone; for example, processState "0" with stateStr "3" gives "正常".
			if (stateStr.equals("0")) {
				name = name + "/待确认" ;
			} else if (stateStr.equals("6")) {
				name = name + "/取消" ;
			} else if (stateStr.equals("7")) {
				name = name + "/审核通过";
			}else if(stateStr.equals("9")){
				name = name + "/已退款" ;
			}
		}
		return name ;
	}

	/**
	 * Uses the same comparisons as getStateStrName, but code "4" yields 审核通过 here instead of 完结;
	 * unmatched codes return "".
	 */
	public String getProcessStateName() {
		return processState.equals("0") ? "正常" :
				processState.equals("1") ? "议价" :
						processState.equals("2") ? "锁价" :
								processState.equals("3") ? "款项确认" :
										processState.equals("4") ? "审核通过" : "";
	}

	/**
	 * Maps codes "0" to "4" to type labels; for example, "3" gives 自采订单, and any other value,
	 * including "", gives "".
	 */
	public String getOrderTypeName() {
		return orderType.equals("0") ? "普通订单" :
				orderType.equals("1") ? "商品锁价" :
						orderType.equals("2") ? "基价锁定" :
								orderType.equals("3") ? "自采订单" :
										orderType.equals("4") ? "仓库销售" : "";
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

	public boolean isStandard() {
		return isStandard;
	}

	public void setStandard(boolean standard) {
		isStandard = standard;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getFirstDiscount() {
		return firstDiscount;
	}

	public void setFirstDiscount(String firstDiscount) {
		this.firstDiscount = firstDiscount;
	}

	public String getUnitPriceDiscount() {
		return unitPriceDiscount;
	}

	public void setUnitPriceDiscount(String unitPriceDiscount) {
		this.unitPriceDiscount = unitPriceDiscount;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getUnitTonDiscount() {
		return unitTonDiscount;
	}

	public void setUnitTonDiscount(String unitTonDiscount) {
		this.unitTonDiscount = unitTonDiscount;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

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

	public boolean isGoodsLock() {
		return IsGoodsLock;
	}

	public void setGoodsLock(boolean goodsLock) {
		IsGoodsLock = goodsLock;
	}

	public List<PlanOrder> getPlanOrderList() {
		return planOrderList;
	}

	public void setPlanOrderList(List<PlanOrder> planOrderList) {
		this.planOrderList = planOrderList;
	}

	public boolean isApproval() {
		return isApproval;
	}

	public void setApproval(boolean approval) {
		isApproval = approval;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean pause) {
		isPause = pause;
	}

	public double getRefund() {
		return refund;
	}

	public void setRefund(double refund) {
		this.refund = refund;
	}

	public String getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(String supplierType) {
		this.supplierType = supplierType;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public boolean isCash() {
		return isCash;
	}

	public void setCash(boolean cash) {
		isCash = cash;
	}

	public double getFullPaymentDiscount() {
		return FullPaymentDiscount;
	}

	public void setFullPaymentDiscount(double fullPaymentDiscount) {
		FullPaymentDiscount = fullPaymentDiscount;
	}

	public double getNonstandardDiscount() {
		return NonstandardDiscount;
	}

	public void setNonstandardDiscount(double nonstandardDiscount) {
		NonstandardDiscount = nonstandardDiscount;
	}

	public double getFloatingSurplus() {
		return FloatingSurplus;
	}

	public void setFloatingSurplus(double floatingSurplus) {
		FloatingSurplus = floatingSurplus;
	}

	public double getSurplus() {
		return Surplus;
	}

	public void setSurplus(double surplus) {
		Surplus = surplus;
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

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
}
