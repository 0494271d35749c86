/*
 * Models one station record received from the server as private fields with getters and setters
 * and no other logic. No field has @SerializedName, so Gson fills a field only when a JSON key
 * matches its name exactly, capitals included. Keys with no matching field are ignored, and fields
 * with no matching key stay null. Every field is a reference type, so a missing or null value
 * reads as null rather than a default.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

/**
 * As a Serializable object it can be passed whole through Java serialization. The Object fields
 * then hold whatever Gson produced, and Gson's strings, numbers, lists and maps are all
 * serializable.
 */
public class GdOilData implements Serializable {

    /**
     * String fields also accept JSON numbers and booleans, which Gson turns into their text: an
     * AreaId of 110 arrives as "110".
     */
    private String Address;
    private String AreaId;
    private String AreaName;
    private String BusinessLicenseUrl;
    private String BusinessType;
    /**
     * Object-typed fields take any JSON shape: Gson gives a String, a Double for any number, a
     * Boolean, a List for an array or a map for an object, so check the type before casting.
     */
    private Object ChannelLabel;
    private Object ChemicalLicenseUrl;
    private String CityId;
    private String CityName;
    private String ConfirmMode;
    private String ContactMobile;
    private String EnterpriseNo;
    private Object GasBusinessLicense;
    private String HighSpeedLabel;
    /**
     * Parsing an Integer fails the whole response when the value is fractional or outside int
     * range, for example 1.5 or 3000000000.
     */
    private Integer Id;
    private String KeepAccounts;
    /**
     * Latitude, Longitude and Meter are boxed Doubles; unboxing one into a double when its key was
     * missing throws NullPointerException, so check for null first.
     */
    private Double Latitude;
    private Double Longitude;
    private Double Meter;
    private String OilBrand;
    private String OilLevel;
    private String OilStationLogoUrl;
    private String OilStationName;
    private String OilStationNo;
    /**
     * OilStationPicUrl is an Object while OilStationLogoUrl and BusinessLicenseUrl are Strings, so
     * only the latter two can be used as text without a type check.
     */
    private Object OilStationPicUrl;
    private String OilStationStatus;
    /**
     * OpenTime and UpdateTime stay raw strings; nothing here parses them into times.
     */
    private String OpenTime;
    private String ProvinceId;
    private String ProvinceName;
    private String RefuelRemind;
    private Object RetailLicenseUrl;
    private Object StationLineTag;
    private String StationType;
    private String UpdateTime;

    public Double getMeter() {
        return Meter;
    }

    public void setMeter(Double meter) {
        Meter = meter;
    }

    public String getOilStationName() {
        return OilStationName;
    }

    public void setOilStationName(String oilStationName) {
        OilStationName = oilStationName;
    }

    public String getKeepAccounts() {
        return KeepAccounts;
    }

    public void setKeepAccounts(String keepAccounts) {
        KeepAccounts = keepAccounts;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public String getConfirmMode() {
        return ConfirmMode;
    }

    public void setConfirmMode(String confirmMode) {
        ConfirmMode = confirmMode;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    /**
     * Returns whatever runtime type Gson produced for this key, possibly null.
     */
    public Object getOilStationPicUrl() {
        return OilStationPicUrl;
    }

    public void setOilStationPicUrl(Object oilStationPicUrl) {
        OilStationPicUrl = oilStationPicUrl;
    }

    public String getEnterpriseNo() {
        return EnterpriseNo;
    }

    public void setEnterpriseNo(String enterpriseNo) {
        EnterpriseNo = enterpriseNo;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public Object getChemicalLicenseUrl() {
        return ChemicalLicenseUrl;
    }

    public void setChemicalLicenseUrl(Object chemicalLicenseUrl) {
        ChemicalLicenseUrl = chemicalLicenseUrl;
    }

    public Object getStationLineTag() {
        return StationLineTag;
    }

    public void setStationLineTag(Object stationLineTag) {
        StationLineTag = stationLineTag;
    }

    public String getStationType() {
        return StationType;
    }

    public void setStationType(String stationType) {
        StationType = stationType;
    }

    public String getContactMobile() {
        return ContactMobile;
    }

    public void setContactMobile(String contactMobile) {
        ContactMobile = contactMobile;
    }

    public String getHighSpeedLabel() {
        return HighSpeedLabel;
    }

    public void setHighSpeedLabel(String highSpeedLabel) {
        HighSpeedLabel = highSpeedLabel;
    }

    public String getBusinessLicenseUrl() {
        return BusinessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        BusinessLicenseUrl = businessLicenseUrl;
    }

    public String getOilStationStatus() {
        return OilStationStatus;
    }

    public void setOilStationStatus(String oilStationStatus) {
        OilStationStatus = oilStationStatus;
    }

    public Object getGasBusinessLicense() {
        return GasBusinessLicense;
    }

    public void setGasBusinessLicense(Object gasBusinessLicense) {
        GasBusinessLicense = gasBusinessLicense;
    }

    public String getOilLevel() {
        return OilLevel;
    }

    public void setOilLevel(String oilLevel) {
        OilLevel = oilLevel;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Object getChannelLabel() {
        return ChannelLabel;
    }

    public void setChannelLabel(Object channelLabel) {
        ChannelLabel = channelLabel;
    }

    public String getOilStationLogoUrl() {
        return OilStationLogoUrl;
    }

    public void setOilStationLogoUrl(String oilStationLogoUrl) {
        OilStationLogoUrl = oilStationLogoUrl;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getOilBrand() {
        return OilBrand;
    }

    public void setOilBrand(String oilBrand) {
        OilBrand = oilBrand;
    }

    public Object getRetailLicenseUrl() {
        return RetailLicenseUrl;
    }

    public void setRetailLicenseUrl(Object retailLicenseUrl) {
        RetailLicenseUrl = retailLicenseUrl;
    }

    /**
     * Returns null when the record had no Id; comparing two of these with == tests identity, so
     * use equals for values outside the small cached Integer range.
     */
    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getRefuelRemind() {
        return RefuelRemind;
    }

    public void setRefuelRemind(String refuelRemind) {
        RefuelRemind = refuelRemind;
    }

    public String getOilStationNo() {
        return OilStationNo;
    }

    public void setOilStationNo(String oilStationNo) {
        OilStationNo = oilStationNo;
    }
}
