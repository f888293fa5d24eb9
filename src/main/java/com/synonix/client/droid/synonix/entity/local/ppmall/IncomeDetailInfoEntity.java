package com.synonix.client.droid.synonix.entity.local.ppmall;

/**
 * One row of the income list: icon and title resources and the figure shown.
 */
public class IncomeDetailInfoEntity {

	private int iconId;
	private int titleId;
	private String value;

	public IncomeDetailInfoEntity(int iconId, int titleId, String value) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.value = value;
	}

	public int getIconId() {
		return iconId;
	}

	public int getTitleId() {
		return titleId;
	}

	public String getValue() {
		return value;
	}
}
