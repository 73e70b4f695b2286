/*
 * Gathers a customer's profile for display: its accounts, two contact lists, three assigned
 * employees, its district and its discount values. Each is held as set and returned as the same
 * reference, not a copy. getApprovalState is the only method that computes: it turns the integer
 * ApprovalState into a status label, while getState returns the raw number.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

/**
 * 详情实体类
 */
public class CustomerOrder extends BaseEntity {
	  private String CreateTime;

	  /**
	   * The list passed to setAccounts is stored directly, so later changes the caller makes to
	   * that list show through getAccounts.
	   */
	  private List<AccountEntity> Accounts;

	  /**
	   * Both contact lists use the CustomerContact type; only the field they are stored in
	   * separates ordinary contacts from accountant contacts.
	   */
	  private List<CustomerContact> CustomerContacts;

	  private List<CustomerContact> AccountantContacts;

	  private String IDCode;

	  private String CreditID;

	  /**
	   * Kept as an int. setApprovalState writes it, getState reads it back as a number, and
	   * getApprovalState reads it as a label, so no getter has the setter's type under the same
	   * name.
	   */
	  private int ApprovalState;

	  private String Remarks;

	  private String Record;

	  private int CreditScore;

	  private boolean IsDelete;
	  private boolean IsPersonal;
	  /**
	   * ClientManager, Manager and MainFieldMan are separate Employee references; setting one
	   * leaves the others unchanged.
	   */
	  private Employee ClientManager;

	  private boolean read;
	  private boolean hander;

	  private String ShortName;

	  private District District;

	  private String Address;

	  private boolean IsNonStandard;
	  /**
	   * Both discounts are primitive doubles that default to 0.0 and are stored without any range
	   * check.
	   */
	  private double FullPaymentDiscount;
	  private double NonstandardDiscount;

	  private Employee Manager;
	  private Employee MainFieldMan;

	  public void setIsPersonal(boolean IsPersonal) {
	    this.IsPersonal = IsPersonal;
	  }

	  public boolean getIsPersonal() {
	    return IsPersonal;
	  }
	  public void setShortName(String ShortName) {
	    this.ShortName = ShortName;
	  }

	  public String getShortName() {
	    return ShortName;
	  }
	  public void setDistrict(District District) {
	    this.District = District;
	  }

	  public District getDistrict() {
	    return District;
	  }

	  public void setAddress(String Address) {
	    this.Address = Address;
	  }

	  public String getAddress() {
	    return Address;
	  }

	  public boolean isRead() {
		    return read;
		  }

		  public void setRead(boolean read) {
		    this.read = read;
		  }

		  public boolean isHander() {
		    return hander;
		  }

		  public void setHander(boolean hander) {
		    this.hander = hander;
		  }

  public void setCreateTime(String CreateTime) {
    this.CreateTime = CreateTime;
  }

  public String getCreateTime() {
    return CreateTime;
  }

  public void setClientManager(Employee ClientManager) {
    this.ClientManager = ClientManager;
  }

  public Employee getClientManager() {
    return ClientManager;
  }


  public void setAccounts(List<AccountEntity> Accounts) {
    this.Accounts = Accounts;
  }

  public List<AccountEntity> getAccounts() {
    return Accounts;
  }

  public void setCustomerContacts(List<CustomerContact> CustomerContacts) {
    this.CustomerContacts = CustomerContacts;
  }

  public List<CustomerContact> getCustomerContacts() {
    return CustomerContacts;
  }

  public void setAccountantContacts(List<CustomerContact> AccountantContacts) {
    this.AccountantContacts = AccountantContacts;
  }

  public List<CustomerContact> getAccountantContacts() {
    return AccountantContacts;
  }

  public void setIDCode(String IDCode) {
    this.IDCode = IDCode;
  }

  public String getIDCode() {
    return IDCode;
  }

  public void setCreditID(String CreditID) {
    this.CreditID = CreditID;
  }

  public String getCreditID() {
    return CreditID;
  }

  public void setApprovalState(int ApprovalState) {
    this.ApprovalState = ApprovalState;
  }

  /**
   * Returns the raw code; for example, after setApprovalState(3) this gives 3, while
   * getApprovalState gives its label.
   */
  public int getState() {
    return ApprovalState;
  }

	  /**
	   * Maps the code to a label: 0 and 1 both give 待确认 (awaiting confirmation), 2 gives 已确认
	   * (confirmed) and 3 gives 已驳回 (rejected). Any other value, such as 5 or -1, matches no case
	   * and yields the empty string.
	   */
	  public String getApprovalState() {
	    String state = "";
		    switch (ApprovalState) {
			case 0:
				state = "待确认";
				break;
			case 1:
				state = "待确认";
				break;
			case 2:
				state = "已确认";
				break;
			case 3:
				state = "已驳回";
				break;
		}
		return state;
	}

  public void setRemarks(String Remarks) {
    this.Remarks = Remarks;
  }

  public String getRemarks() {
    return Remarks;
  }

  public void setRecord(String Record) {
    this.Record = Record;
  }

  public String getRecord() {
    return Record;
  }

  public void setCreditScore(int CreditScore) {
    this.CreditScore = CreditScore;
  }

  public int getCreditScore() {
    return CreditScore;
  }

  public void setIsDelete(boolean IsDelete) {
    this.IsDelete = IsDelete;
  }

  public boolean getIsDelete() {
    return IsDelete;
  }

public boolean isNonStandard() {
	return IsNonStandard;
}

public void setNonStandard(boolean nonStandard) {
	IsNonStandard = nonStandard;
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

public Employee getManager() {
	return Manager;
}

public void setManager(Employee manager) {
	Manager = manager;
}

public Employee getMainFieldMan() {
	return MainFieldMan;
}

public void setMainFieldMan(Employee mainFieldMan) {
	MainFieldMan = mainFieldMan;
}
}
