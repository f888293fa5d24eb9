/*
 * Mutable listing record of one product; the numbers are primitives, so an unset id, price,
 * inventory or sales count reads as zero rather than null, while the strings stay null.
 */
package com.synonix.client.droid.synonix.entity.dto.ppmall;

public class PPMallProductDto {
    private int id;
    private String productName;
    private String productThumbnailUrl;
    /**
     * A double, so a price such as 0.1 is held only approximately; round it before showing or
     * summing.
     */
    private double price;
    /**
     * Stored as given with no range check, like salesCount.
     */
    private int inventory;
    private int salesCount;
    private String recommendedReason;
    private String deliveryInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductThumbnailUrl() {
        return productThumbnailUrl;
    }

    public void setProductThumbnailUrl(String productThumbnailUrl) {
        this.productThumbnailUrl = productThumbnailUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public String getRecommendedReason() {
        return recommendedReason;
    }

    public void setRecommendedReason(String recommendedReason) {
        this.recommendedReason = recommendedReason;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }
}
