/*
 * Groups a list of ActivityDetailEntity items under a category name. The list is stored and
 * returned by reference, so a caller's changes to the returned list show up here, and it stays
 * null until it is set.
 */
package com.synonix.client.droid.synonix.entity.local.ppmall;

import java.util.List;

public class UserActivityRspEntity {

	private String categotryName;
	private List<ActivityDetailEntity> activityEntityList;
	
	public List<ActivityDetailEntity> getActivityEntityList() {
		return activityEntityList;
	}
	public void setActivityEntityList(List<ActivityDetailEntity> activityEntityList) {
		this.activityEntityList = activityEntityList;
	}
	public String getCategotryName() {
		return categotryName;
	}
	public void setCategotryName(String categotryName) {
		this.categotryName = categotryName;
	}
	
}
