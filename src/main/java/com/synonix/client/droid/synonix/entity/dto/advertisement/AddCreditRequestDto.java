/*
 * Pairs an awards type code with an awards amount held as BigDecimal, so the amount keeps its
 * exact decimal digits.
 */
package com.synonix.client.droid.synonix.entity.dto.advertisement;

import java.math.BigDecimal;

public class AddCreditRequestDto  {
    /**
     * An unset request carries awardsType 0 with awards null.
     */
    private int awardsType;
    private BigDecimal awards;

    public int getAwardsType() {
        return awardsType;
    }

    public void setAwardsType(int awardsType) {
        this.awardsType = awardsType;
    }

    public BigDecimal getAwards() {
        return awards;
    }

    public void setAwards(BigDecimal awards) {
        this.awards = awards;
    }
}
