/*
 * Holds a URL and a product name as plain strings, both null until set.
 */
package com.synonix.client.droid.synonix.entity.dto.ppmall;

public class PPMallOrderChildDto {
    private String url;
    private String productName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
