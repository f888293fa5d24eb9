/*
 * Carries a breakdown of awards by source: tasks, left slide, right slide, flip over, invites and
 * other. Each amount is kept as a String, so any parsing, formatting or arithmetic is left to the
 * reader of these values. The class only stores and returns what it is given, and a field that was
 * never set reads as null.
 */
package com.synonix.client.droid.synonix.entity.local.ppmall;

public class IncomeDetailRspEntity {

	private String taskAwards;
	private String leftSlideAwards;
	private String rightSlideAwards;
	private String flipOverAwards;
	private String inviteAwards;
	private String otherAwards;
	
	public String getTaskAwards() {
		return taskAwards;
	}
	public void setTaskAwards(String taskAwards) {
		this.taskAwards = taskAwards;
	}
	public String getLeftSlideAwards() {
		return leftSlideAwards;
	}
	public void setLeftSlideAwards(String leftSlideAwards) {
		this.leftSlideAwards = leftSlideAwards;
	}
	public String getRightSlideAwards() {
		return rightSlideAwards;
	}
	public void setRightSlideAwards(String rightSlideAwards) {
		this.rightSlideAwards = rightSlideAwards;
	}
	public String getFlipOverAwards() {
		return flipOverAwards;
	}
	public void setFlipOverAwards(String flipOverAwards) {
		this.flipOverAwards = flipOverAwards;
	}
	public String getInviteAwards() {
		return inviteAwards;
	}
	public void setInviteAwards(String inviteAwards) {
		this.inviteAwards = inviteAwards;
	}
	public String getOtherAwards() {
		return otherAwards;
	}
	public void setOtherAwards(String otherAwards) {
		this.otherAwards = otherAwards;
	}

}
