/*
 * Describes one service station: its site name, address parts and the list of car brands and
 * vendors it serves. Callers fill it through setters, and they can also add car entries straight
 * to the list the getter returns.
 */
package com.alrilia.colorformula.api.datamodel;

import java.util.ArrayList;

/**
 * One service station of an account, with the car brands and vendors it serves.
 */
public class ServiceInfo {
    private String siteName;
    private String companyProvince;
    private String companyCity;
    private String companyDistrict;
    private String companyAddress;
    /**
     * Starts as an empty list, so the getter returns non-null unless the setter is given null.
     */
    private ArrayList<ServiceCarInfo> serviceCarInfos = new ArrayList<ServiceCarInfo>();

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCompanyProvince() {
        return companyProvince;
    }

    public void setCompanyProvince(String companyProvince) {
        this.companyProvince = companyProvince;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyDistrict() {
        return companyDistrict;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public ArrayList<ServiceCarInfo> getServiceCarInfos() {
        return serviceCarInfos;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show here
     * too.
     */
    public void setServiceCarInfos(ArrayList<ServiceCarInfo> serviceCarInfos) {
        this.serviceCarInfos = serviceCarInfos;
    }
}
