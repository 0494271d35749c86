/*
 * Holds one user record as a plain object that Gson fills from JSON and writes back to JSON. Each
 * field has a @SerializedName key, and Gson matches keys to fields by that annotation, so the Java
 * field and accessor names do not affect the JSON form. Apart from toString, every method only
 * reads or writes a single field. Every field is a String or a wrapper type with no initial value,
 * so a new instance, or one parsed from JSON that lacks a key, holds null in that field.
 */
package com.wellatix.driver.ui.my.entity;

import com.google.gson.annotations.SerializedName;

/**
 * There is no declared constructor, so both plain new calls and reflective creation use the
 * implicit no-argument one. The class does no validation: setters store any value, including null
 * or empty text, unchanged, and getters return whatever was last stored or parsed.
 */
public class LoginEntity {
    /**
     * Gson matches the key "Id" exactly and case-sensitively, so a payload spelling it differently
     * leaves this null. Because the type is Long rather than long, unboxing a missing id into a
     * long throws NullPointerException.
     */
    @SerializedName("Id")
    private Long id;
    /// <summary>
    /// 名字
    /// </summary>
    @SerializedName("User_Name")
    private String userName;
    /**
     * This field is separate from userPhoneId, which is declared near the end of the class under
     * the key User_PhoneId. Writing one never changes the other.
     */
    @SerializedName("User_Phone")
    private String userPhone;
    /**
     * Held as one String, and this class does not parse or split its content. The field has
     * accessors but is one of the few fields left out of the toString output.
     */
    @SerializedName("AnchoredImgs")
    private String anchoredImgs;

    /**
     * This field and the other Card_ fields are independent Strings. The class keeps no link
     * between them, so setting one leaves the rest as they were.
     */
    @SerializedName("Card_Num")
    private String cardNum;
    /**
     * Numeric codes such as this are Long. No allowed set of values is defined here, so any
     * number, or null when the key is absent, is stored as given.
     */
    @SerializedName("User_Type")
    private Long userType;
    /// <summary>
    /// 头像
    /// </summary>
    @SerializedName("Head_Img")
    private String headImg ;
    @SerializedName("Card_BankDtl")
    private String cardBankDtl;
    /**
     * Ccb keys are mapped exactly as spelled, including the uppercase parts, so the field names
     * must keep their annotations if renamed.
     */
    @SerializedName("CcbPUB")
    private String ccbPUB;
    @SerializedName("Card_Phone")
    private String cardPhone;
    @SerializedName("Card_Holder")
    private String cardHolder;
    /**
     * A Long id like the others in this class. Callers that need a primitive must check for null
     * before unboxing.
     */
    @SerializedName("Reg_Id")
    private Long regId;
    /**
     * A Boolean wrapper can be null as well as true or false. A test such as if (getStatus())
     * throws when the key was missing, while Boolean.TRUE.equals(getStatus()) treats null as
     * false.
     */
    @SerializedName("Status")
    private Boolean status;
    @SerializedName("Card_Bank")
    private String cardBank;
    @SerializedName("Reg_UnitId")
    private Long regUnitId;
    @SerializedName("Card_LineNo")
    private String cardLineNo;
    /**
     * Stored as a binary Double, so a JSON amount like 0.1 is held as the nearest double rather
     * than an exact decimal. A missing key leaves null.
     */
    @SerializedName("G7Mny")
    private Double g7mny;
    @SerializedName("Review_State")
    private Long reviewState;
    /**
     * The value= form is the same as the single-argument form used on the other fields. Unlike
     * most String fields, toString prints this one without surrounding quotes.
     */
    @SerializedName(value="CebCnt")
    private String cebCnt;

    /**
     * The accessors for cebCnt and anchoredImgs come before the other accessors and far from their
     * alphabetical neighbours. Their placement has no effect on behaviour.
     */
    public String getCebCnt() {
        return cebCnt;
    }

    public void setCebCnt(String cebCnt) {
        this.cebCnt = cebCnt;
    }

    public String getAnchoredImgs() {
        return anchoredImgs;
    }

    public void setAnchoredImgs(String anchoredImgs) {
        this.anchoredImgs = anchoredImgs;
    }

    /**
     * The backing field is declared just below and is named with a capital letter. Because the
     * setter parameter differs only in case, the assignment needs no this. qualifier.
     */
    public String getOwnerBusinessCertificate() {
        return OwnerBusinessCertificate;
    }

    public void setOwnerBusinessCertificate(String ownerBusinessCertificate) {
        OwnerBusinessCertificate = ownerBusinessCertificate;
    }

    /**
     * Gson maps by the annotation, so the field's position after its accessors and its capitalised
     * name do not change the JSON key. This field does not appear in toString output.
     */
    @SerializedName("OwnerBusinessCertificate")
    private String OwnerBusinessCertificate;

    /**
     * The getter returns the stored Double, which may be null. Arithmetic on it needs a null check
     * first, since auto-unboxing null throws.
     */
    public Double getG7mny() {
        return g7mny;
    }

    public void setG7mny(Double g7mny) {
        this.g7mny = g7mny;
    }

   /**
    * The accessors are gettType and settType, with a lowercase t after get and set, which follows
    * the field name's own case.
    */
   @SerializedName("T_Type")
   private String tType;
   @SerializedName("UseCharacter")
    private String useCharacter;
    @SerializedName("VehicleEnergyType")
    private String vehicleEnergyType;
    /**
     * Held as a String whose content this class does not interpret. It is printed by toString,
     * unlike its neighbour vehiclePlateColorCode.
     */
    @SerializedName("UploadRes")
    private String uploadRes;

    /**
     * This field is separate from plateColorCode, which maps the key PlateColorCode. Setting one
     * leaves the other untouched, so callers must choose deliberately which key they read or
     * write.
     */
    public String getVehiclePlateColorCode() {
        return vehiclePlateColorCode;
    }

    public void setVehiclePlateColorCode(String vehiclePlateColorCode) {
        this.vehiclePlateColorCode = vehiclePlateColorCode;
    }

    /**
     * A getter and setter pair for a field declared a few lines below. As with the neighbouring
     * pairs, only the annotation on the field decides the JSON key.
     */
    public String getTrailerVehiclePlateNumberG() {
        return trailerVehiclePlateNumberG;
    }

    public void setTrailerVehiclePlateNumberG(String trailerVehiclePlateNumberG) {
        this.trailerVehiclePlateNumberG = trailerVehiclePlateNumberG;
    }

    public String getVehicleIssuingOrganizations() {
        return vehicleIssuingOrganizations;
    }

    public void setVehicleIssuingOrganizations(String vehicleIssuingOrganizations) {
        this.vehicleIssuingOrganizations = vehicleIssuingOrganizations;
    }

    /**
     * This field and the next two have accessors but are not part of the toString output. Logging
     * an instance therefore does not show their values.
     */
    @SerializedName("VehiclePlateColorCode")
    private String vehiclePlateColorCode;
    @SerializedName("TrailerVehiclePlateNumberG")
    private String trailerVehiclePlateNumberG;
    @SerializedName("VehicleIssuingOrganizations")
    private String vehicleIssuingOrganizations;

    /**
     * Held as a String, like grossMass, truckLoad and truckLong. No numeric conversion or unit
     * check happens here, so callers that compute with these values must parse them and handle
     * empty or null text.
     */
    @SerializedName("VehicleTonnage")
    private String vehicleTonnage;
       /**
        * This field is distinct from ywId on the next field, which maps the key Yw_Id. The two
        * keys differ by more than case, so each receives its own value from the JSON.
        */
       @SerializedName("YW_Unit_ID")
    private Long yWUnitID;
        @SerializedName("Yw_Id")
    private Long ywId;
    /**
     * Every date in this class is a String holding the JSON text as it came. No format is enforced
     * or parsed, so comparing or sorting dates requires parsing in the caller.
     */
    @SerializedName("Add_Date")
    private String addDate;
    @SerializedName("Address")
    private String address;
    /**
     * A Long rather than a Boolean, so callers must test it numerically. A null value means the
     * key was absent.
     */
    @SerializedName("Allow_Upload")
    private Long allowUpload;
    @SerializedName("ArcNo")
    private String arcNo;


    @SerializedName("Card_CebNo")
    private String cardCebNo;


    /**
     * A Boolean, so this field can be null as well as true or false. This differs from the
     * flag-like Long and String fields elsewhere in the class.
     */
    @SerializedName("Card_IsCeb")
    private Boolean cardIsCeb;

    @SerializedName("Card_Type")
    private String cardType;
    @SerializedName("CcbMERCHANTID")
    private String ccbMERCHANTID;
    @SerializedName("CcbPOSID")
    private String ccbPOSID;

    /**
     * The key is mapped exactly as Cid_Getui. The value is stored and returned unchanged.
     */
    @SerializedName("Cid_Getui")
    private String cidGetui;
    @SerializedName("DLYS_Num")
    private String dLYSNum;
    @SerializedName("Dev_Bind")
    private String devBind;
    @SerializedName("Dev_Num")
    private String devNum;
    @SerializedName("Direct")
    private String direct;
    @SerializedName("DriverFrom")
    private Long driverFrom;
    /**
     * The From and To values are stored independently. Nothing in this class checks that From is
     * not after To, or that both are present.
     */
    @SerializedName("EmployPeriodFrom")
    private String employPeriodFrom;
    @SerializedName("EmployPeriodTo")
    private String employPeriodTo;
    /**
     * A second Double amount besides g7mny, with the same floating-point and null behaviour.
     */
    @SerializedName("FreightCeb")
    private Double freightCeb;
    /**
     * The accessors are getgPSDate and setgPSDate, keeping the field's lowercase first letter.
     */
    @SerializedName("GPS_Date")
    private String gPSDate;
    @SerializedName("GrossMass")
    private String grossMass;

    @SerializedName("Heart_Date")
    private String heartDate;
    /**
     * Like the other From/To pairs, these two Strings are unrelated as far as this class is
     * concerned.
     */
    @SerializedName("IDCardFrom")
    private String iDCardFrom;
    @SerializedName("IDCardTo")
    private String iDCardTo;
    @SerializedName("ID_Num")
    private String iDNum;

    /**
     * Flag-like fields use three different types: isAble is a String, isLoad and isRealName are
     * Long, and isPartner is Boolean. Callers must test each by its own type; for example,
     * comparing isAble with a number or isLoad with true never matches.
     */
    @SerializedName("Is_Able")
    private String isAble;
    @SerializedName("Is_Load")
    private Long isLoad;
    /**
     * The accessors for this field are getPartner and setPartner, without the is prefix. Only the
     * field and its annotation decide the JSON key IsPartner.
     */
    @SerializedName("IsPartner")
    private Boolean isPartner;
    @SerializedName("IsRealName")
    private Long isRealName;
    @SerializedName("IssueDate")
    private String issueDate;
    @SerializedName("IssuingOrganizations")
    private String issuingOrganizations;
    @SerializedName("LevelStar")
    private Long levelStar;
    /**
     * The License_ fields come in related groups sharing a prefix, such as a value with a matching
     * _No field. Each is an independent String, and no link between them is enforced here.
     */
    @SerializedName("License_CYZGZ")
    private String licenseCYZGZ;
    @SerializedName("License_CYZGZ_No")
    private String licenseCYZGZNo;
    @SerializedName("License_DLYS")
    private String licenseDLYS;
    @SerializedName("License_DLYSFY")
    private String licenseDLYSFY;
    @SerializedName("License_DLYSGC")
    private String licenseDLYSGC;
    @SerializedName("License_DLYS_No")
    private String licenseDLYSNo;
    @SerializedName("License_JS")
    private String licenseJS;
    @SerializedName("License_JS2")
    private String licenseJS2;
    @SerializedName("License_JS_No")
    private String licenseJSNo;
    @SerializedName("License_Reason")
    private String licenseReason;
    @SerializedName("License_SF")
    private String licenseSF;
    @SerializedName("License_SF2")
    private String licenseSF2;
    @SerializedName("License_SF_No")
    private String licenseSFNo;
    @SerializedName("License_TruckHead")
    private String licenseTruckHead;
    @SerializedName("License_XS")
    private String licenseXS;
    @SerializedName("License_XSFY")
    private String licenseXSFY;
    @SerializedName("License_XSGC")
    private String licenseXSGC;
    @SerializedName("License_XSGCFY")
    private String licenseXSGCFY;
    @SerializedName("License_XS_No")
    private String licenseXSNo;
    /**
     * This field and lockNum are Long, while lockMark is Boolean and lockDate is a String. Each
     * must be null-checked separately.
     */
    @SerializedName("Line_Id")
    private Long lineId;
    @SerializedName("Lock_Date")
    private String lockDate;
    @SerializedName("Lock_Mark")
    private Boolean lockMark;
    @SerializedName("Lock_Num")
    private Long lockNum;
    @SerializedName("Owner")
    private String owner;
    @SerializedName("ParentID")
    private Long parentID;
    @SerializedName("PlateColorCode")
    private String plateColorCode;
    /**
     * Held as a String but printed by toString without quotes, so a value of null and the text
     * "null" look alike there.
     */
    @SerializedName("Point")
    private String point;
    @SerializedName("Pwd")
    private String pwd;
    @SerializedName("Real_Name")
    private String realName;

    @SerializedName("Reg_Name")
    private String regName;

    @SerializedName("RegisterDate")
    private String registerDate;
    @SerializedName("Remark")
    private String remark;

    /**
     * Unlike the other id fields, which are Long, roleId is a String. A JSON number under Role_Id
     * is kept as its text, so callers compare it as text.
     */
    @SerializedName("Role_Id")
    private String roleId;
    @SerializedName("Sim_Num")
    private String simNum;
    @SerializedName("Speed")
    private String speed;


    @SerializedName("Trans_Num")
    private Long transNum;
    /**
     * Coordinates are stored as Strings. Converting them to numbers is left to callers, and null
     * or empty text passes through unchanged.
     */
    @SerializedName("Truck_Lat")
    private String truckLat;
    @SerializedName("Truck_Lng")
    private String truckLng;
    @SerializedName("Truck_Load")
    private String truckLoad;
    @SerializedName("Truck_Long")
    private String truckLong;
    @SerializedName("Truck_Num")
    private String truckNum;

    @SerializedName("Truck_Type")
    private String truckType;
    @SerializedName("Unit_Id")
    private Long unitId;
    /**
     * Held as one String. This class does not split it into separate ids.
     */
    @SerializedName("UpdateUserIds")
    private String updateUserIds;
    @SerializedName("Upload_Date")
    private String uploadDate;
    /**
     * This field and uploadTianjinUser are separate Strings under their own keys. Neither is
     * derived from the other.
     */
    @SerializedName("UploadHebeiUser")
    private String uploadHebeiUser;

    @SerializedName("UploadTianjinUser")
    private String uploadTianjinUser;

    /**
     * The accessors are getvIN and setvIN, keeping the field's lowercase first letter. Gson reads
     * the field itself, so renaming the accessors would not change the VIN key.
     */
    @SerializedName("VIN")
    private String vIN;
    @SerializedName("ValidPeriodFrom")
    private String validPeriodFrom;
    @SerializedName("ValidPeriodTo")
    private String validPeriodTo;
    @SerializedName("VehicleClass")
    private String vehicleClass;

    /**
     * This getter returns the Boolean as stored, possibly null. A condition written as if
     * (entity.getPartner()) throws NullPointerException when the IsPartner key was absent.
     */
    public Boolean getPartner() {
        return isPartner;
    }

    public void setPartner(Boolean partner) {
        isPartner = partner;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns a Long, which is null when Allow_Upload was missing. Comparisons should use equals
     * or a null check rather than unboxing.
     */
    public Long getAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(Long allowUpload) {
        this.allowUpload = allowUpload;
    }

    public String getArcNo() {
        return arcNo;
    }

    public void setArcNo(String arcNo) {
        this.arcNo = arcNo;
    }

    public String getCardBank() {
        return cardBank;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public String getCardBankDtl() {
        return cardBankDtl;
    }

    public void setCardBankDtl(String cardBankDtl) {
        this.cardBankDtl = cardBankDtl;
    }

    public String getCardCebNo() {
        return cardCebNo;
    }

    public void setCardCebNo(String cardCebNo) {
        this.cardCebNo = cardCebNo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    /**
     * May return null as well as true or false.
     */
    public Boolean getCardIsCeb() {
        return cardIsCeb;
    }

    public void setCardIsCeb(Boolean cardIsCeb) {
        this.cardIsCeb = cardIsCeb;
    }

    public String getCardLineNo() {
        return cardLineNo;
    }

    public void setCardLineNo(String cardLineNo) {
        this.cardLineNo = cardLineNo;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCcbMERCHANTID() {
        return ccbMERCHANTID;
    }

    public void setCcbMERCHANTID(String ccbMERCHANTID) {
        this.ccbMERCHANTID = ccbMERCHANTID;
    }

    public String getCcbPOSID() {
        return ccbPOSID;
    }

    public void setCcbPOSID(String ccbPOSID) {
        this.ccbPOSID = ccbPOSID;
    }

    public String getCcbPUB() {
        return ccbPUB;
    }

    public void setCcbPUB(String ccbPUB) {
        this.ccbPUB = ccbPUB;
    }

    public String getCidGetui() {
        return cidGetui;
    }

    public void setCidGetui(String cidGetui) {
        this.cidGetui = cidGetui;
    }

    /**
     * Like getgPSDate and getiDNum, this accessor keeps the field's lowercase first letter after
     * get. Serialization does not depend on these names.
     */
    public String getdLYSNum() {
        return dLYSNum;
    }

    public void setdLYSNum(String dLYSNum) {
        this.dLYSNum = dLYSNum;
    }

    public String getDevBind() {
        return devBind;
    }

    public void setDevBind(String devBind) {
        this.devBind = devBind;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public Long getDriverFrom() {
        return driverFrom;
    }

    public void setDriverFrom(Long driverFrom) {
        this.driverFrom = driverFrom;
    }

    public String getEmployPeriodFrom() {
        return employPeriodFrom;
    }

    public void setEmployPeriodFrom(String employPeriodFrom) {
        this.employPeriodFrom = employPeriodFrom;
    }

    public String getEmployPeriodTo() {
        return employPeriodTo;
    }

    public void setEmployPeriodTo(String employPeriodTo) {
        this.employPeriodTo = employPeriodTo;
    }

    /**
     * Returns the stored Double unchanged, with no rounding applied.
     */
    public Double getFreightCeb() {
        return freightCeb;
    }

    public void setFreightCeb(Double freightCeb) {
        this.freightCeb = freightCeb;
    }

    public String getgPSDate() {
        return gPSDate;
    }

    public void setgPSDate(String gPSDate) {
        this.gPSDate = gPSDate;
    }

    public String getGrossMass() {
        return grossMass;
    }

    public void setGrossMass(String grossMass) {
        this.grossMass = grossMass;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeartDate() {
        return heartDate;
    }

    public void setHeartDate(String heartDate) {
        this.heartDate = heartDate;
    }

    public String getiDCardFrom() {
        return iDCardFrom;
    }

    public void setiDCardFrom(String iDCardFrom) {
        this.iDCardFrom = iDCardFrom;
    }

    public String getiDCardTo() {
        return iDCardTo;
    }

    public void setiDCardTo(String iDCardTo) {
        this.iDCardTo = iDCardTo;
    }

    public String getiDNum() {
        return iDNum;
    }

    public void setiDNum(String iDNum) {
        this.iDNum = iDNum;
    }

    /**
     * Returns null for an instance built with new and never given an id, as well as for JSON
     * without an Id key.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsAble() {
        return isAble;
    }

    public void setIsAble(String isAble) {
        this.isAble = isAble;
    }

    public Long getIsLoad() {
        return isLoad;
    }

    public void setIsLoad(Long isLoad) {
        this.isLoad = isLoad;
    }

    public Long getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(Long isRealName) {
        this.isRealName = isRealName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssuingOrganizations() {
        return issuingOrganizations;
    }

    public void setIssuingOrganizations(String issuingOrganizations) {
        this.issuingOrganizations = issuingOrganizations;
    }

    public Long getLevelStar() {
        return levelStar;
    }

    public void setLevelStar(Long levelStar) {
        this.levelStar = levelStar;
    }

    public String getLicenseCYZGZ() {
        return licenseCYZGZ;
    }

    public void setLicenseCYZGZ(String licenseCYZGZ) {
        this.licenseCYZGZ = licenseCYZGZ;
    }

    public String getLicenseCYZGZNo() {
        return licenseCYZGZNo;
    }

    public void setLicenseCYZGZNo(String licenseCYZGZNo) {
        this.licenseCYZGZNo = licenseCYZGZNo;
    }

    public String getLicenseDLYS() {
        return licenseDLYS;
    }

    public void setLicenseDLYS(String licenseDLYS) {
        this.licenseDLYS = licenseDLYS;
    }

    public String getLicenseDLYSFY() {
        return licenseDLYSFY;
    }

    public void setLicenseDLYSFY(String licenseDLYSFY) {
        this.licenseDLYSFY = licenseDLYSFY;
    }

    public String getLicenseDLYSGC() {
        return licenseDLYSGC;
    }

    public void setLicenseDLYSGC(String licenseDLYSGC) {
        this.licenseDLYSGC = licenseDLYSGC;
    }

    public String getLicenseDLYSNo() {
        return licenseDLYSNo;
    }

    public void setLicenseDLYSNo(String licenseDLYSNo) {
        this.licenseDLYSNo = licenseDLYSNo;
    }

    public String getLicenseJS() {
        return licenseJS;
    }

    public void setLicenseJS(String licenseJS) {
        this.licenseJS = licenseJS;
    }

    public String getLicenseJS2() {
        return licenseJS2;
    }

    public void setLicenseJS2(String licenseJS2) {
        this.licenseJS2 = licenseJS2;
    }

    public String getLicenseJSNo() {
        return licenseJSNo;
    }

    public void setLicenseJSNo(String licenseJSNo) {
        this.licenseJSNo = licenseJSNo;
    }

    public String getLicenseReason() {
        return licenseReason;
    }

    public void setLicenseReason(String licenseReason) {
        this.licenseReason = licenseReason;
    }

    public String getLicenseSF() {
        return licenseSF;
    }

    public void setLicenseSF(String licenseSF) {
        this.licenseSF = licenseSF;
    }

    public String getLicenseSF2() {
        return licenseSF2;
    }

    public void setLicenseSF2(String licenseSF2) {
        this.licenseSF2 = licenseSF2;
    }

    public String getLicenseSFNo() {
        return licenseSFNo;
    }

    public void setLicenseSFNo(String licenseSFNo) {
        this.licenseSFNo = licenseSFNo;
    }

    public String getLicenseTruckHead() {
        return licenseTruckHead;
    }

    public void setLicenseTruckHead(String licenseTruckHead) {
        this.licenseTruckHead = licenseTruckHead;
    }

    public String getLicenseXS() {
        return licenseXS;
    }

    public void setLicenseXS(String licenseXS) {
        this.licenseXS = licenseXS;
    }

    public String getLicenseXSFY() {
        return licenseXSFY;
    }

    public void setLicenseXSFY(String licenseXSFY) {
        this.licenseXSFY = licenseXSFY;
    }

    public String getLicenseXSGC() {
        return licenseXSGC;
    }

    public void setLicenseXSGC(String licenseXSGC) {
        this.licenseXSGC = licenseXSGC;
    }

    public String getLicenseXSGCFY() {
        return licenseXSGCFY;
    }

    public void setLicenseXSGCFY(String licenseXSGCFY) {
        this.licenseXSGCFY = licenseXSGCFY;
    }

    public String getLicenseXSNo() {
        return licenseXSNo;
    }

    public void setLicenseXSNo(String licenseXSNo) {
        this.licenseXSNo = licenseXSNo;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public String getLockDate() {
        return lockDate;
    }

    public void setLockDate(String lockDate) {
        this.lockDate = lockDate;
    }

    /**
     * A Boolean that may be null, unlike lockNum, which is a Long.
     */
    public Boolean getLockMark() {
        return lockMark;
    }

    public void setLockMark(Boolean lockMark) {
        this.lockMark = lockMark;
    }

    public Long getLockNum() {
        return lockNum;
    }

    public void setLockNum(Long lockNum) {
        this.lockNum = lockNum;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Long getParentID() {
        return parentID;
    }

    public void setParentID(Long parentID) {
        this.parentID = parentID;
    }

    public String getPlateColorCode() {
        return plateColorCode;
    }

    public void setPlateColorCode(String plateColorCode) {
        this.plateColorCode = plateColorCode;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Long getRegId() {
        return regId;
    }

    public void setRegId(Long regId) {
        this.regId = regId;
    }

    public String getRegName() {
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

    public Long getRegUnitId() {
        return regUnitId;
    }

    public void setRegUnitId(Long regUnitId) {
        this.regUnitId = regUnitId;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getReviewState() {
        return reviewState;
    }

    public void setReviewState(Long reviewState) {
        this.reviewState = reviewState;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSimNum() {
        return simNum;
    }

    public void setSimNum(String simNum) {
        this.simNum = simNum;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Returns the Status field as stored. Null means the key was absent, which is distinct from
     * false.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * The getter name uses a lowercase t, which matches the field tType declared near the top of
     * the class.
     */
    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public Long getTransNum() {
        return transNum;
    }

    public void setTransNum(Long transNum) {
        this.transNum = transNum;
    }

    public String getTruckLat() {
        return truckLat;
    }

    public void setTruckLat(String truckLat) {
        this.truckLat = truckLat;
    }

    public String getTruckLng() {
        return truckLng;
    }

    public void setTruckLng(String truckLng) {
        this.truckLng = truckLng;
    }

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getTruckLong() {
        return truckLong;
    }

    public void setTruckLong(String truckLong) {
        this.truckLong = truckLong;
    }

    public String getTruckNum() {
        return truckNum;
    }

    public void setTruckNum(String truckNum) {
        this.truckNum = truckNum;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getUpdateUserIds() {
        return updateUserIds;
    }

    public void setUpdateUserIds(String updateUserIds) {
        this.updateUserIds = updateUserIds;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getUploadHebeiUser() {
        return uploadHebeiUser;
    }

    public void setUploadHebeiUser(String uploadHebeiUser) {
        this.uploadHebeiUser = uploadHebeiUser;
    }

    public String getUploadRes() {
        return uploadRes;
    }

    public void setUploadRes(String uploadRes) {
        this.uploadRes = uploadRes;
    }

    public String getUploadTianjinUser() {
        return uploadTianjinUser;
    }

    public void setUploadTianjinUser(String uploadTianjinUser) {
        this.uploadTianjinUser = uploadTianjinUser;
    }

    public String getUseCharacter() {
        return useCharacter;
    }

    public void setUseCharacter(String useCharacter) {
        this.useCharacter = useCharacter;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * This field is declared further down, after the getyWUnitID accessors. Its value is
     * independent of userPhone.
     */
    public String getUserPhoneId() {
        return userPhoneId;
    }

    public void setUserPhoneId(String userPhoneId) {
        this.userPhoneId = userPhoneId;
    }

    public Long getUserType() {
        return userType;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
    }

    public String getvIN() {
        return vIN;
    }

    public void setvIN(String vIN) {
        this.vIN = vIN;
    }

    public String getValidPeriodFrom() {
        return validPeriodFrom;
    }

    public void setValidPeriodFrom(String validPeriodFrom) {
        this.validPeriodFrom = validPeriodFrom;
    }

    public String getValidPeriodTo() {
        return validPeriodTo;
    }

    public void setValidPeriodTo(String validPeriodTo) {
        this.validPeriodTo = validPeriodTo;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    public String getVehicleEnergyType() {
        return vehicleEnergyType;
    }

    public void setVehicleEnergyType(String vehicleEnergyType) {
        this.vehicleEnergyType = vehicleEnergyType;
    }

    public String getVehicleTonnage() {
        return vehicleTonnage;
    }

    public void setVehicleTonnage(String vehicleTonnage) {
        this.vehicleTonnage = vehicleTonnage;
    }

    /**
     * The getter for the field under the key YW_Unit_ID. The similarly named getYwId below reads
     * the separate field mapped to Yw_Id.
     */
    public Long getyWUnitID() {
        return yWUnitID;
    }

    public void setyWUnitID(Long yWUnitID) {
        this.yWUnitID = yWUnitID;
    }

    /**
     * Under the key User_PhoneId, this field is distinct from userPhone, which maps User_Phone.
     * The two values are read and written separately.
     */
    @SerializedName("User_PhoneId")
    private String userPhoneId ;

    /**
     * The getter for the field mapped to Yw_Id. It returns null when that key was absent, even if
     * YW_Unit_ID was present.
     */
    public Long getYwId() {
        return ywId;
    }

    public void setYwId(Long ywId) {
        this.ywId = ywId;
    }

    /**
     * Builds one line of the form LoginEntity{name=value, ...}. It lists most fields in roughly
     * alphabetical order, with g7mny and cebCnt appended at the end. The output leaves out
     * anchoredImgs, OwnerBusinessCertificate, vehiclePlateColorCode, trailerVehiclePlateNumberG
     * and vehicleIssuingOrganizations.
     */
    @Override
    public String toString() {
        // Most String fields are wrapped in single quotes, while point, cebCnt and all Long,
        // Boolean and Double fields are not. A null String therefore prints as 'null', and an
        // empty one prints as ''. For example, a fresh instance with only setId(7L) called gives
        // LoginEntity{addDate='null', address='null', allowUpload=null, ... , id=7, ... ,
        // g7mny=null, cebCnt=null}.
        return "LoginEntity{" +
                "addDate='" + addDate + '\'' +
                ", address='" + address + '\'' +
                ", allowUpload=" + allowUpload +
                ", arcNo='" + arcNo + '\'' +
                ", cardBank='" + cardBank + '\'' +
                ", cardBankDtl='" + cardBankDtl + '\'' +
                ", cardCebNo='" + cardCebNo + '\'' +
                ", cardHolder='" + cardHolder + '\'' +
                ", cardIsCeb=" + cardIsCeb +
                ", cardLineNo='" + cardLineNo + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", cardPhone='" + cardPhone + '\'' +
                ", cardType='" + cardType + '\'' +
                ", ccbMERCHANTID='" + ccbMERCHANTID + '\'' +
                ", ccbPOSID='" + ccbPOSID + '\'' +
                ", ccbPUB='" + ccbPUB + '\'' +
                ", cidGetui='" + cidGetui + '\'' +
                ", dLYSNum='" + dLYSNum + '\'' +
                ", devBind='" + devBind + '\'' +
                ", devNum='" + devNum + '\'' +
                ", direct='" + direct + '\'' +
                ", driverFrom=" + driverFrom +
                ", employPeriodFrom='" + employPeriodFrom + '\'' +
                ", employPeriodTo='" + employPeriodTo + '\'' +
                ", freightCeb=" + freightCeb +
                ", gPSDate='" + gPSDate + '\'' +
                ", grossMass='" + grossMass + '\'' +
                ", headImg='" + headImg + '\'' +
                ", heartDate='" + heartDate + '\'' +
                ", iDCardFrom='" + iDCardFrom + '\'' +
                ", iDCardTo='" + iDCardTo + '\'' +
                ", iDNum='" + iDNum + '\'' +
                ", id=" + id +
                ", isAble='" + isAble + '\'' +
                ", isLoad=" + isLoad +
                ", isPartner=" + isPartner +
                ", isRealName=" + isRealName +
                ", issueDate='" + issueDate + '\'' +
                ", issuingOrganizations='" + issuingOrganizations + '\'' +
                ", levelStar=" + levelStar +
                ", licenseCYZGZ='" + licenseCYZGZ + '\'' +
                ", licenseCYZGZNo='" + licenseCYZGZNo + '\'' +
                ", licenseDLYS='" + licenseDLYS + '\'' +
                ", licenseDLYSFY='" + licenseDLYSFY + '\'' +
                ", licenseDLYSGC='" + licenseDLYSGC + '\'' +
                ", licenseDLYSNo='" + licenseDLYSNo + '\'' +
                ", licenseJS='" + licenseJS + '\'' +
                ", licenseJS2='" + licenseJS2 + '\'' +
                ", licenseJSNo='" + licenseJSNo + '\'' +
                ", licenseReason='" + licenseReason + '\'' +
                ", licenseSF='" + licenseSF + '\'' +
                ", licenseSF2='" + licenseSF2 + '\'' +
                ", licenseSFNo='" + licenseSFNo + '\'' +
                ", licenseTruckHead='" + licenseTruckHead + '\'' +
                ", licenseXS='" + licenseXS + '\'' +
                ", licenseXSFY='" + licenseXSFY + '\'' +
                ", licenseXSGC='" + licenseXSGC + '\'' +
                ", licenseXSGCFY='" + licenseXSGCFY + '\'' +
                ", licenseXSNo='" + licenseXSNo + '\'' +
                ", lineId=" + lineId +
                ", lockDate='" + lockDate + '\'' +
                ", lockMark=" + lockMark +
                ", lockNum=" + lockNum +
                ", owner='" + owner + '\'' +
                ", parentID=" + parentID +
                ", plateColorCode='" + plateColorCode + '\'' +
                ", point=" + point +
                ", pwd='" + pwd + '\'' +
                ", realName='" + realName + '\'' +
                ", regId=" + regId +
                ", regName='" + regName + '\'' +
                ", regUnitId=" + regUnitId +
                ", registerDate='" + registerDate + '\'' +
                ", remark='" + remark + '\'' +
                ", reviewState=" + reviewState +
                ", roleId='" + roleId + '\'' +
                ", simNum='" + simNum + '\'' +
                ", speed='" + speed + '\'' +
                ", status=" + status +
                ", tType='" + tType + '\'' +
                ", transNum=" + transNum +
                ", truckLat='" + truckLat + '\'' +
                ", truckLng='" + truckLng + '\'' +
                ", truckLoad='" + truckLoad + '\'' +
                ", truckLong='" + truckLong + '\'' +
                ", truckNum='" + truckNum + '\'' +
                ", truckType='" + truckType + '\'' +
                ", unitId=" + unitId +
                ", updateUserIds='" + updateUserIds + '\'' +
                ", uploadDate='" + uploadDate + '\'' +
                ", uploadHebeiUser='" + uploadHebeiUser + '\'' +
                ", uploadRes='" + uploadRes + '\'' +
                ", uploadTianjinUser='" + uploadTianjinUser + '\'' +
                ", useCharacter='" + useCharacter + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userPhoneId='" + userPhoneId + '\'' +
                ", userType=" + userType +
                ", vIN='" + vIN + '\'' +
                ", validPeriodFrom='" + validPeriodFrom + '\'' +
                ", validPeriodTo='" + validPeriodTo + '\'' +
                ", vehicleClass='" + vehicleClass + '\'' +
                ", vehicleEnergyType='" + vehicleEnergyType + '\'' +
                ", vehicleTonnage='" + vehicleTonnage + '\'' +
                ", yWUnitID=" + yWUnitID +
                ", ywId=" + ywId +
                ", g7mny=" + g7mny +
                ", cebCnt=" + cebCnt +
                '}';
    }
}
