/*
 * Reports a user's credit account: total and current credit as BigDecimal, plus a CreditDetailDto
 * breakdown.
 */
package com.synonix.client.droid.synonix.entity.dto.user;

import com.synonix.client.droid.synonix.entity.dto.credit.CreditDetailDto;

import java.math.BigDecimal;

/**
 *
 * 用户积分账户信息
 */
public class UserCrAccInfoResponseDto {
    private BigDecimal totalCredit;
    private BigDecimal currentCredit;
    /**
     * Null until set. The zero defaults exist only inside a CreditDetailDto, so a reader must
     * check this reference before reaching them.
     */
    private CreditDetailDto detail;

    public BigDecimal getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(BigDecimal totalCredit) {
        this.totalCredit = totalCredit;
    }

    public BigDecimal getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(BigDecimal currentCredit) {
        this.currentCredit = currentCredit;
    }

    public CreditDetailDto getDetail() {
        return detail;
    }

    public void setDetail(CreditDetailDto detail) {
        this.detail = detail;
    }
}
