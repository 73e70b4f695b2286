package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市实体类: a province with its cities, or a city. The name is shown as the city and
 * parentName as the province.
 */
public class District extends BaseEntity {
	private String fillName = "";//全称
	private int lv;//级别
	private String parentId = "";
	private String parentName = "";//上级名称（省）
	/**
	 * Empty until set, never null: callers add it to their city list without a check.
	 */
	private List<District> districts = new ArrayList<District>();

	public String getFillName() {
		return fillName;
	}

	public void setFillName(String fillName) {
		this.fillName = fillName;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}
}
