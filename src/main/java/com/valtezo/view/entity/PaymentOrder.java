/*
 * Describes a payment entry with its account, its amount as text, approval details and creator
 * name, and turns two coded fields into labels. getState returns a label computed from the int
 * State rather than the number itself, and getPaymentStatusName does the same for the
 * paymentStatus string. Most string fields start empty, so these getters return "" for values that
 * were never set.
 */
package com.valtezo.view.entity;

import android.text.TextUtils;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 详情实体类
 */
public class PaymentOrder extends BaseEntity {
	  private String PaymentTime = "";

	  private String CreateTime = "";

	  private int State ;

	  private String Remark = "";

	  /**
	   * Holds the full AccountEntity reference as passed in, not a copy.
	   */
	  private AccountEntity Account;

	  private String Sum = "";

	  /**
	   * ApprovalTime has no initialiser, so unlike the other time strings it stays null until it
	   * is set.
	   */
	  private String ApprovalTime;

	  private String ApprovalRemark = "";

	  private String toAccount = "";

	  public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	private String paymentStatus = "";

	private String empName = ""; //创建者

	  private boolean hander;
	  private boolean read;

	  /**
	   * Returns 报款 for "0", 退款 for "1" and "" for any other value; the TextUtils.isEmpty check
	   * returns "" for a null or empty paymentStatus before equals is ever called.
	   */
	  public String getPaymentStatusName() {
		  return !TextUtils.isEmpty(paymentStatus) ? (paymentStatus.equals("0")? "报款" :paymentStatus.equals("1")? "退款" : "") : "";
	  }

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Codes 0 and 1 both give 待确认, 2 and 4 both give 驳回, and 3 gives 已通过; any other value, such as
	 * 7, yields "". No getter returns the raw int.
	 */
	public String getState() {
		String stateStr = "" ;
		switch (State){
			case 0 :
				stateStr =  "待确认" ;
				break;
			case 1 :
				stateStr =  "待确认" ;
				break;
			case 2 :
				stateStr =  "驳回" ;
				break;
			case 3 :
				stateStr =  "已通过" ;
				break;
			case 4 :
				stateStr =  "驳回" ;
				break;
		}
		return stateStr ;
	}

	public void setState(int state) {
		State = state;
	}

	public String getPaymentTime() {
		return PaymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		PaymentTime = paymentTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getApprovalRemark() {
		return ApprovalRemark;
	}

	public void setApprovalRemark(String approvalRemark) {
		ApprovalRemark = approvalRemark;
	}

	public AccountEntity getAccount() {
		return Account;
	}

	public void setAccount(AccountEntity account) {
		Account = account;
	}

	public String getSum() {
		return Sum;
	}

	public void setSum(String sum) {
		Sum = sum;
	}

	public String getApprovalTime() {
		return ApprovalTime;
	}

	public void setApprovalTime(String approvalTime) {
		ApprovalTime = approvalTime;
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

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}
}
