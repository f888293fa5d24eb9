/*
 * Mutable user record with the same fields and types as UserDto, so values can be copied across
 * one setter at a time.
 */
package com.synonix.client.droid.synonix.entity.local.ppmall;

public class UserInfoRspEntity {
    private String userId;
    private String userName;
    private String phoneNumber;
    /**
     * Primitive long: reads 0 when never set, unlike expiredDate, which reads null.
     */
    private long ppId;
    private String type;
    /**
     * Unboxing a null expiredDate into a long would throw NullPointerException, so keep it as a
     * Long.
     */
    private Long expiredDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getPpId() {
        return ppId;
    }

    public void setPpId(long ppId) {
        this.ppId = ppId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Long expiredDate) {
        this.expiredDate = expiredDate;
    }
}
