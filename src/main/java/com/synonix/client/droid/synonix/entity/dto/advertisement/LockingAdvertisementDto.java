/*
 * Data holder for one advertisement: its id, name, image and detail URLs, three award amounts and
 * an action type. Each is read and written through a plain getter and setter with no checks.
 */
package com.synonix.client.droid.synonix.entity.dto.advertisement;

import java.math.BigDecimal;

public class LockingAdvertisementDto{
    private Long advId;
    private String advName;
    private String imgUrl;
    private String advInfoUrl;
    /**
     * The three award amounts start as null, unlike the zero defaults in CreditDetailDto, so
     * callers must test for null before doing arithmetic.
     */
    private BigDecimal unlockAwards;
    private BigDecimal slideAwards;
    private BigDecimal actionAwards;
    /**
     * A primitive int, so an unset action type reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int actionType;

    public Long getAdvId() {
        return advId;
    }

    public void setAdvId(Long advId) {
        this.advId = advId;
    }

    public String getAdvName() {
        return advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdvInfoUrl() {
        return advInfoUrl;
    }

    public void setAdvInfoUrl(String advInfoUrl) {
        this.advInfoUrl = advInfoUrl;
    }

    public BigDecimal getUnlockAwards() {
        return unlockAwards;
    }

    public void setUnlockAwards(BigDecimal unlockAwards) {
        this.unlockAwards = unlockAwards;
    }

    public BigDecimal getSlideAwards() {
        return slideAwards;
    }

    public void setSlideAwards(BigDecimal slideAwards) {
        this.slideAwards = slideAwards;
    }

    public BigDecimal getActionAwards() {
        return actionAwards;
    }

    public void setActionAwards(BigDecimal actionAwards) {
        this.actionAwards = actionAwards;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
