package com.valtezo.view.entity;

/**
 * 首页快捷方式: a home menu or index tile. Lists compare tiles by identity.
 */
public class ShortCut {
	private String type;//key
	private String content;//显示文字
	private String value = "";//数值
	/**
	 * True while the tile is not chosen yet and can still be tapped.
	 */
	private boolean select;

	public ShortCut(String type, String content) {
		this.type = type;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
