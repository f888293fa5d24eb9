/*
 * Carries a user's current credits and future credits as two BigDecimal amounts.
 */
package com.synonix.client.droid.synonix.entity.dto.user;

import java.math.BigDecimal;

/**
 *
 * 用户当前积分以及可结算积分
 */
public class UserCreditResponseDto {
    /**
     * Neither amount has a default, so both read null until set, unlike the zero-initialised
     * fields of CreditDetailDto.
     */
    private BigDecimal currentCredits;
    private BigDecimal futureCredits;

    public BigDecimal getCurrentCredits() {
        return currentCredits;
    }

    public void setCurrentCredits(BigDecimal currentCredits) {
        this.currentCredits = currentCredits;
    }

    public BigDecimal getFutureCredits() {
        return futureCredits;
    }

    public void setFutureCredits(BigDecimal futureCredits) {
        this.futureCredits = futureCredits;
    }
}
