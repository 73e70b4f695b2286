/*
 * Holds an employee's profile, status flags, session token and department, each as a plain field
 * with a getter and setter and no logic.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 详情实体类
 */
public class Employee extends BaseEntity {
	/**
	 * Token is stored and returned as given; this class does not create, check or expire it.
	 */
	private String Token;

	  private String CreateTime;

	  /**
	   * Birthday and CreateTime are strings, so any date parsing or formatting is up to the
	   * caller.
	   */
	  private String Birthday;

	  /**
	   * IsConfirm, IsLock and IsLeave are primitive booleans, so each reads false on a new object
	   * until it is set.
	   */
	  private boolean IsConfirm;

	  private boolean IsLock;

	  /**
	   * Roles and Offices are single strings; any splitting into several entries happens outside
	   * this class.
	   */
	  private String Roles;

	  /**
	   * Holds the whole Department object, so its parent id and child list can be reached directly
	   * from the employee.
	   */
	  private Department Department;

	  private String Phone;

	  private String IDCard;

	  private String Offices;

	  private boolean IsLeave;

	  public void setCreateTime(String CreateTime) {
	    this.CreateTime = CreateTime;
	  }

	  public String getCreateTime() {
	    return CreateTime;
	  }

	  public void setIsConfirm(boolean IsConfirm) {
	    this.IsConfirm = IsConfirm;
	  }

	  public boolean getIsConfirm() {
	    return IsConfirm;
	  }

	  public void setRoles(String Roles) {
	    this.Roles = Roles;
	  }

	  public String getRoles() {
	    return Roles;
	  }

	  public void setIDCard(String IDCard) {
	    this.IDCard = IDCard;
	  }

	  public String getIDCard() {
	    return IDCard;
	  }

	  public void setBirthday(String Birthday) {
	    this.Birthday = Birthday;
	  }

	  public String getBirthday() {
	    return Birthday;
	  }

	  public void setPhone(String Phone) {
	    this.Phone = Phone;
	  }

	  public String getPhone() {
	    return Phone;
	  }

	  public void setIsLeave(boolean IsLeave) {
	    this.IsLeave = IsLeave;
	  }

	  public boolean getIsLeave() {
	    return IsLeave;
	  }

	  public void setIsLock(boolean IsLock) {
	    this.IsLock = IsLock;
	  }

	  public boolean getIsLock() {
	    return IsLock;
	  }

	  public void setDepartment(Department Department) {
	    this.Department = Department;
	  }

	  public Department getDepartment() {
	    return Department;
	  }

	  public void setOffices(String Offices) {
	    this.Offices = Offices;
	  }

	  public String getOffices() {
	    return Offices;
	  }

	  public void setToken(String Token) {
	    this.Token = Token;
	  }

	  public String getToken() {
	    return Token;
	  }

}
