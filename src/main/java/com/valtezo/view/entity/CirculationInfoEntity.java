package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 流通信息实体类: one approval/flow record of an order.
 */
public class CirculationInfoEntity extends BaseEntity {
	private String dataTime;//时间
	/**
	 * The description text. Null (or "no data") hides it in CirculationInfoListAdapter.
	 */
	private String operation;

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
