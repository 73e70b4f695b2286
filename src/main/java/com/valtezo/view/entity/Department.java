/*
 * Describes one node in a department tree: a department lists its child departments as objects and
 * names its parent and manager by id.
 */
package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

/**
 * 详情实体类
 */
public class Department extends BaseEntity {
	 private String ManagerId;

	  /**
	   * Children are held as objects but the parent only as an id, so walking up the tree needs a
	   * lookup outside this class.
	   */
	  private List<Department> Children;

	  private String ParentId;

	  	public void setManagerId(String ManagerId) {
	    this.ManagerId = ManagerId;
	  }

	  public String getManagerId() {
	    return ManagerId;
	  }

	  public void setChildren(List<Department> Children) {
	    this.Children = Children;
	  }

	  public List<Department> getChildren() {
	    return Children;
	  }

	  public void setParentId(String ParentId) {
	    this.ParentId = ParentId;
	  }

	  public String getParentId() {
	    return ParentId;
	  }

}
