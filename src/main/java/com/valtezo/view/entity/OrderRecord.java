/*
 * Holds a record's creation time and tag as strings that start empty rather than null, with plain
 * accessors.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 详情实体类
 */
public class OrderRecord extends BaseEntity {
	private String CreateTime = "";
	private String Tag = "";

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}
}
