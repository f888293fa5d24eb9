/*
 * Mutable record of one delivery address with its receiver's name, phone and zip code; every field
 * is null until set.
 */
package com.synonix.client.droid.synonix.entity.dto.user;

public class DeliveryAddressDto {
    /**
     * Boxed Integer, so the id can be null; unboxing a null id into an int throws
     * NullPointerException.
     */
    private Integer id;
    private String deliveryAddress;
    private String receiveUserName;
    private String receiveUserPhone;
    /**
     * A string, so zip codes with leading zeros keep them.
     */
    private String zipCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceiveUserPhone() {
        return receiveUserPhone;
    }

    public void setReceiveUserPhone(String receiveUserPhone) {
        this.receiveUserPhone = receiveUserPhone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
