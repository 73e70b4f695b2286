/*
 * Stores one contact person linked to a customer by CustomerId, as plain fields with getter and
 * setter pairs and no validation.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 详情实体类
 */
public class CustomerContact extends BaseEntity {

	 /**
	  * The link to the owning customer is only this id string; no customer object is held, so
	  * callers must resolve it themselves.
	  */
	 private String  CustomerId;

	  /**
	   * This is a primitive flag, so a contact reads as not deleted until setIsDel(true) is
	   * called.
	   */
	  private boolean   IsDel;

	  private String  ContactPosition;

	  private String  ContactUser;

	  private String  ContactPhone;

	  private String  Remark;

	  public void setCustomerId(String CustomerId) {
	    this.CustomerId = CustomerId;
	  }

	  public String getCustomerId() {
	    return CustomerId;
	  }

	  public void setContactUser(String ContactUser) {
	    this.ContactUser = ContactUser;
	  }

	  public String getContactUser() {
	    return ContactUser;
	  }

	  public void setContactPosition(String ContactPosition) {
	    this.ContactPosition = ContactPosition;
	  }

	  public String getContactPosition() {
	    return ContactPosition;
	  }

	  public void setContactPhone(String ContactPhone) {
	    this.ContactPhone = ContactPhone;
	  }

	  public String getContactPhone() {
	    return ContactPhone;
	  }

	  public void setIsDel(boolean IsDel) {
	    this.IsDel = IsDel;
	  }

	  public boolean getIsDel() {
	    return IsDel;
	  }

	  public void setRemark(String Remark) {
	    this.Remark = Remark;
	  }

	  public String getRemark() {
	    return Remark;
	  }

}
