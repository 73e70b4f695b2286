/*
 * Holds a quote's date, state text and salesman for the approval lists, each starting as an empty
 * string instead of null.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 报价审批实体类: a quote in the approval lists (orderNum 5).
 */
public class QuotePrice extends BaseEntity {
	private String date = "";//日期
	/**
	 * Kept as display text; no state code is parsed from it here.
	 */
	private String stateStr = "";//状态
	private String salesman = "";//业务员

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}
}
