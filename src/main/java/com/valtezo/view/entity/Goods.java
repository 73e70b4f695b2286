package com.valtezo.view.entity;

import com.melmevio.projectlib.entity.BaseEntity;

/**
 * 商品实体类: a stock item, an order line or a quote line. Id, name and orderNum (0 header,
 * 1 goods row in GoodsListAdapter) come from BaseEntity.
 */
public class Goods extends BaseEntity {
	private String brand = "";//品牌
	private String standard = "";//材质
	private String format = "";//规格
	private double price;//单价（元/t）
	private double lowPrice;//最低售价
	/**
	 * The final price after discounts on the plan-order screens, and the quote's old price on the
	 * quote detail screen.
	 */
	private double lastPrice;
	private int count;//件数
	private double weight;//单件重量（t）
	private double totalWeight;//本行重量（t）
	/**
	 * Stock tonnage (库存), despite the name.
	 */
	private double totalCount;
	private int selectState;//0 未选 1 已选

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public double getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(double totalCount) {
		this.totalCount = totalCount;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}
}
