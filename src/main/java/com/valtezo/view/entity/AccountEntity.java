/*
 * Holds one customer account record as plain fields with paired getters and setters and no logic
 * of its own. Every value, Amount included, is stored exactly as given, with no parsing or checks.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 详情实体类
 */
public class AccountEntity extends BaseEntity {
	  private String CustomerId;

	  /**
	   * Amount is a String, so callers must parse it before any arithmetic; null and non-numeric
	   * text are both stored unchanged.
	   */
	  private String Amount;

	  /**
	   * This is a primitive boolean, so an account whose cash flag was never set reads false.
	   */
	  private boolean IsCash;

	  private String BankName;

	  private String BankNumber;

	  private String Receivables;

	  private String Remark;

	  /**
	   * RowVersion is only stored and returned here; nothing in this class compares or updates it.
	   */
	  private String RowVersion;

	  public void setCustomerId(String CustomerId) {
	    this.CustomerId = CustomerId;
	  }

	  public String getCustomerId() {
	    return CustomerId;
	  }

	  public void setAmount(String Amount) {
	    this.Amount = Amount;
	  }

	  public String getAmount() {
	    return Amount;
	  }

	  public void setIsCash(boolean IsCash) {
	    this.IsCash = IsCash;
	  }

	  public boolean getIsCash() {
	    return IsCash;
	  }

	  public void setBankName(String BankName) {
	    this.BankName = BankName;
	  }

	  public String getBankName() {
	    return BankName;
	  }

	  public void setBankNumber(String BankNumber) {
	    this.BankNumber = BankNumber;
	  }

	  public String getBankNumber() {
	    return BankNumber;
	  }

	  public void setReceivables(String Receivables) {
	    this.Receivables = Receivables;
	  }

	  public String getReceivables() {
	    return Receivables;
	  }

	  public void setRemark(String Remark) {
	    this.Remark = Remark;
	  }

	  public String getRemark() {
	    return Remark;
	  }

	  public void setRowVersion(String RowVersion) {
	    this.RowVersion = RowVersion;
	  }

	  public String getRowVersion() {
	    return RowVersion;
	  }

	}
