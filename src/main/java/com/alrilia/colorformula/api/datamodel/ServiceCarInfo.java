package com.alrilia.colorformula.api.datamodel;

/**
 * A car brand and vendor served by a service station.
 */
public class ServiceCarInfo {
    private String brandName;
    private String vendorName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
