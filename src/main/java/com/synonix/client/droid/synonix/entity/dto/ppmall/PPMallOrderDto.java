/*
 * Mutable order record of number, status, total and details, every field nullable.
 */
package com.synonix.client.droid.synonix.entity.dto.ppmall;

public class PPMallOrderDto {
    private String orderNumber;
    private String status;
    /**
     * Boxed Double, so null means no total was given; as a binary float it may not hold cent
     * amounts exactly.
     */
    private Double totalAmount;
    /**
     * The details are kept as a single string rather than a collection; nothing here parses them.
     */
    private String orderDetailDtoList;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOrderDetailDtoList() {
        return orderDetailDtoList;
    }

    public void setOrderDetailDtoList(String orderDetailDtoList) {
        this.orderDetailDtoList = orderDetailDtoList;
    }
}
