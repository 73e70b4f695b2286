/*
 * Serializable base for list entities carrying an id, a name, a numeric category and sort and
 * filter strings.
 */
package com.melmevio.projectlib.entity;

import java.io.Serializable;

/**
 * 实体基类：编号、名称及列表用到的公共字段
 */
public class BaseEntity implements Serializable {

    /**
     * Declared explicitly, so Java serialization does not derive the version from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 未设编号时为空串，如商品列表的分组标题行，比较编号时视为未选中
     */
    private String id = "";
    private String name;
    /**
     * 类别序号，列表适配器直接用作item类型，默认0
     */
    private int orderNum;
    /**
     * 筛选类型(供应商的ProviderType)
     */
    private String filterType;
    /**
     * 名称的拼音缩写及其首字母，供排序使用
     */
    private String abbr;
    private String firstAbbr;

    public BaseEntity() {
    }

    /**
     * Passing null for id replaces the empty-string default, so getId can return null after this
     * constructor or setId.
     */
    public BaseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getFirstAbbr() {
        return firstAbbr;
    }
}
