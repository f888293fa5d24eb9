/*
 * Breaks a credit amount into six BigDecimal award categories, each exposed through a plain getter
 * and setter with no validation or totalling.
 */
package com.synonix.client.droid.synonix.entity.dto.credit;

import java.math.BigDecimal;

public class CreditDetailDto {
    /**
     * Each field starts as its own zero from new BigDecimal(0.0). So a DTO where only taskAwards
     * was set to 5 still reports 0 for the other five, and they can be added without null checks.
     */
    private BigDecimal taskAwards = new BigDecimal(0.0);
    private BigDecimal leftSlideAwards = new BigDecimal(0.0);
    private BigDecimal rightSlideAwards = new BigDecimal(0.0);
    private BigDecimal flipOverAwards = new BigDecimal(0.0);
    private BigDecimal inviteAwards = new BigDecimal(0.0);
    private BigDecimal otherAwards = new BigDecimal(0.0);

    public BigDecimal getTaskAwards() {
        return taskAwards;
    }

    public void setTaskAwards(BigDecimal taskAwards) {
        this.taskAwards = taskAwards;
    }

    public BigDecimal getLeftSlideAwards() {
        return leftSlideAwards;
    }

    public void setLeftSlideAwards(BigDecimal leftSlideAwards) {
        this.leftSlideAwards = leftSlideAwards;
    }

    public BigDecimal getRightSlideAwards() {
        return rightSlideAwards;
    }

    public void setRightSlideAwards(BigDecimal rightSlideAwards) {
        this.rightSlideAwards = rightSlideAwards;
    }

    public BigDecimal getFlipOverAwards() {
        return flipOverAwards;
    }

    public void setFlipOverAwards(BigDecimal flipOverAwards) {
        this.flipOverAwards = flipOverAwards;
    }

    public BigDecimal getInviteAwards() {
        return inviteAwards;
    }

    public void setInviteAwards(BigDecimal inviteAwards) {
        this.inviteAwards = inviteAwards;
    }

    public BigDecimal getOtherAwards() {
        return otherAwards;
    }

    /**
     * Passing null to any setter undoes that default, and later arithmetic on the getter's result
     * would then throw NullPointerException.
     */
    public void setOtherAwards(BigDecimal otherAwards) {
        this.otherAwards = otherAwards;
    }
}
