/*
 * Plain data holder for a service reply about credit and redemption, with a getter and setter pair
 * for each value. All values are kept as strings, so callers must parse any numbers themselves.
 */
package com.synonix.client.droid.synonix.entity.account;

public class ServiceResponseEntity {
    private String detail;
    //当前费用
    private String currentCredit;
    //剩余总额度
    private String totalCredit;
    //兑换码编号
    private String serialNumber;
    //验证码
    private String verificationCode;
    /**
     * The empty constructor lets an instance be created first and filled through its setters.
     */
    public ServiceResponseEntity() {}

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(String currentCredit) {
        this.currentCredit = currentCredit;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        this.totalCredit = totalCredit;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
