/*
 * Holds one order record as Gson reads it from JSON, with each field bound to a payload key by
 * @SerializedName. Java names can change freely, but the annotation strings must keep matching the
 * keys sent. Nothing is computed here: setters store, getters return, and toString joins the
 * values into one line. Most values, including those named for fees, weights, dates and images,
 * are kept as String, so callers parse them before arithmetic or formatting. The integer
 * orderState is the code that OrderState.getOrderStateString turns into a label, and the class is
 * Serializable so a whole instance can go through Java serialization.
 */
package com.wellatix.driver.ui.home.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every declared field is a primitive or a String, so Java serialization needs no extra work. With
 * no explicit serialVersionUID, the runtime derives one from the class shape, so adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class OrderEntity implements Serializable {
    /**
     * Gson matches keys case-sensitively and exactly as written, so "rowId" here in camel case and
     * the capitalized, underscored keys below must each agree with the payload letter for letter;
     * a mismatched key leaves the field at its default.
     */
    @SerializedName("rowId")
    private long rowId;
    /**
     * Gson builds the object through the implicit no-argument constructor and assigns only fields
     * whose keys are present, so an absent key leaves a long or int at 0, a boolean at false and a
     * String at null; an explicit JSON null for a primitive field also leaves its default.
     */
    @SerializedName("User_Id")
    private long userId;
    @SerializedName("User_Name")
    private String userName;
    @SerializedName("Truck_Num")
    private String truckNum;
    @SerializedName("Contract_Id")
    private long contractId;
    /**
     * Filled from the "Id" key independently of rowId; nothing in this class relates the two
     * values.
     */
    @SerializedName("Id")
    private long id;
    /**
     * Gson does no date handling for String fields, so this and the other date-named fields keep
     * whatever text the payload sent.
     */
    @SerializedName("Add_Date")
    private String addDate;
    /**
     * A missing or null "Order_State" key leaves 0 here, which is also a real code that OrderState
     * labels, so callers cannot tell the two cases apart.
     */
    @SerializedName("Order_State")
    private int orderState;
    /**
     * Address and street arrive under separate keys and are stored separately; nothing here joins
     * them.
     */
    @SerializedName("Load_Address")
    private String loadAddress;
    @SerializedName("Load_Street")
    private String loadStreet;
    @SerializedName("UnLoad_Address")
    private String unLoadAddress;
    @SerializedName("UnLoad_Street")
    private String unLoadStreet;
    @SerializedName("Order_Num")
    private String orderNum;
    /**
     * Gson's String reading accepts a JSON string or number and stores a number as its text, so
     * 30.5 and "30.5" both arrive as "30.5". Callers that parse this or other numeric-looking
     * String fields must allow for null and for text that isn't a number.
     */
    @SerializedName("Weight_Send")
    private String weightSend;
    @SerializedName("Weight_Receive")
    private String weightReceive;
    @SerializedName("Pound_Bill")
    private String poundBill;
    @SerializedName("Loss_Rate")
    private String lossRate;
    @SerializedName("Truck_Fee")
    private String truckFee;
    @SerializedName("Goods_Price")
    private String goodsPrice;
    @SerializedName("Info_Fee")
    private String infoFee;
    /**
     * Bound to "Goods_Type", a different key from the "GoodsType" that fills goodsType further
     * down. Gson rejects a class where two fields declare the same serialized name, so the two
     * annotations must stay distinct.
     */
    @SerializedName("Goods_Type")
    private String goods_Type;
    @SerializedName("Truck_Bill")
    private String truckBill;
    @SerializedName("Agree_State")
    private int agreeState;
    /**
     * Unlike the String price fields, this is an int, so the JSON value must be a whole number
     * within int range; a fractional or oversized value makes Gson throw and the whole order fails
     * to parse.
     */
    @SerializedName("Agree_Price")
    private int agreePrice;
    @SerializedName("CarryFee")
    private String carryFee;
    @SerializedName("Load_Date")
    private String loadDate;
    @SerializedName("AuthStatus")
    private int authStatus;
    @SerializedName("FH_Unit")
    private String fHUnit;
    @SerializedName("YW_Unit")
    private String yWUnit;
    @SerializedName("Person_Send")
    private String personSend;
    @SerializedName("JsMny")
    private String jsMny;
    @SerializedName("JsMnyAll")
    private String jsMnyAll;
    @SerializedName("FeeOut")
    private String feeOut;
    @SerializedName("Pay_Date")
    private String payDate;
    @SerializedName("Pay_UserName")
    private String payUserName;
    /**
     * Gson reads a JSON true or false directly and a JSON string through Boolean.parseBoolean, so
     * any text but "true" in any letter case gives false, while a JSON number fails parsing.
     */
    @SerializedName("IsInvoice")
    private boolean isInvoice;
    @SerializedName("WithdrawFee")
    private String withdrawFee;
    @SerializedName("Unit_Name")
    private String unitName;
    @SerializedName("Load_Code")
    private String loadCode;
    @SerializedName("Load_Radius")
    private String loadRadius;
    @SerializedName("Unload_Code")
    private String unloadCode;
    @SerializedName("UnLoad_Radius")
    private String unLoadRadius;
    @SerializedName("Line_Name")
    private String lineName;
    @SerializedName("CustomerPhone")
    private String customerPhone;
    @SerializedName("Line_Id")
    private long lineId;
    @SerializedName("TransportationDistance")
    private String transportationDistance;
    @SerializedName("Card_Bank")
    private String cardBank;
    @SerializedName("Card_Num")
    private String cardNum;
    @SerializedName("Card_Holder")
    private String cardHolder;
    /**
     * Image-named fields hold whatever text the payload sends; nothing here loads or checks it.
     */
    @SerializedName("Load_Img")
    private String loadImg;
    @SerializedName("UnLoad_Img")
    private String unLoadImg;
    @SerializedName("Mancar_Img")
    private String mancarImg;
    @SerializedName("Cargood_Img")
    private String cargoodImg;
    /**
     * cpyType and orderCpyType come from two separate keys and are stored independently.
     */
    @SerializedName("CpyType")
    private int cpyType;
    @SerializedName("OrderCpyType")
    private int orderCpyType;
    @SerializedName("Unit_Id")
    private long unitId;
    @SerializedName("DriverName")
    private String driverName;
    @SerializedName("VehicleNumber")
    private String vehicleNumber;
    @SerializedName("Truck_Fee_TZ")
    private String truckFeeTZ;
    @SerializedName("User_Phone")
    private String userPhone;
    @SerializedName("Withdraw_Date")
    private String withdrawDate;
    @SerializedName("ContractPath")
    private String contractPath;
    @SerializedName("UnLoadCar_Date")
    private String unLoadCarDate;
    @SerializedName("LoadCar_Date")
    private String loadCarDate;
    @SerializedName("License_SF_No")
    private String licenseSFNo;
    @SerializedName("OrderFrom")
    private int orderFrom;
    @SerializedName("BeforePrice")
    private String beforePrice;
    @SerializedName("GoodsType")
    private String goodsType;
    @SerializedName("BankImg")
    private String bankImg;

    /**
     * Unlike the long id fields, this is a String, so comparisons against numeric ids need a
     * conversion, and a numeric JSON value is stored as its text.
     */
    @SerializedName("ParentID")
    private String parentID;

    @SerializedName("OilMny")
    private String oilMny;

    /**
     * These field names start with a capital letter, so their setters assign them without this.
     * Java names are case-sensitive, so the setter parameters must keep a different spelling or
     * the assignment would write the parameter to itself.
     */
    @SerializedName("InsuranceCustomerPhone")
    private String InsuranceCustomerPhone;//保险电话

    @SerializedName("InsuranceFee")
    private String InsuranceFee;//保险费用

    /**
     * Stored as a long; the class has a getter but no setter for it, so within this class it is
     * set only by deserialization, and a missing key leaves 0.
     */
    @SerializedName("LineFeeShow")
    private long LineFeeShow;//运费账单是否显示

    public String getInsuranceCustomerPhone() {
        return InsuranceCustomerPhone;
    }

    public void setInsuranceCustomerPhone(String insuranceCustomerPhone) {
        InsuranceCustomerPhone = insuranceCustomerPhone;
    }

    public String getInsuranceFee() {
        return InsuranceFee;
    }

    public void setInsuranceFee(String insuranceFee) {
        InsuranceFee = insuranceFee;
    }

    public long getLineFeeShow() {
        return LineFeeShow;
    }

    @Expose(deserialize = false, serialize = false)
    private boolean isChecked;

    public long getRowId() {
        return rowId;
    }

    /**
     * Setters store the argument as given without checks, so null Strings and zero or negative ids
     * are accepted.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTruckNum() {
        return truckNum;
    }

    public void setTruckNum(String truckNum) {
        this.truckNum = truckNum;
    }

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    /**
     * Returns the raw code; OrderState.getOrderStateString turns it into a display label and
     * returns an empty string for codes it does not list.
     */
    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getLoadAddress() {
        return loadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public String getLoadStreet() {
        return loadStreet;
    }

    public void setLoadStreet(String loadStreet) {
        this.loadStreet = loadStreet;
    }

    public String getUnLoadAddress() {
        return unLoadAddress;
    }

    public void setUnLoadAddress(String unLoadAddress) {
        this.unLoadAddress = unLoadAddress;
    }

    public String getUnLoadStreet() {
        return unLoadStreet;
    }

    public void setUnLoadStreet(String unLoadStreet) {
        this.unLoadStreet = unLoadStreet;
    }

    /**
     * orderNum is a String separate from the numeric id and rowId, so any letters or leading zeros
     * in a string value survive unchanged.
     */
    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getWeightSend() {
        return weightSend;
    }

    public void setWeightSend(String weightSend) {
        this.weightSend = weightSend;
    }

    public String getWeightReceive() {
        return weightReceive;
    }

    public void setWeightReceive(String weightReceive) {
        this.weightReceive = weightReceive;
    }

    public String getPoundBill() {
        return poundBill;
    }

    public void setPoundBill(String poundBill) {
        this.poundBill = poundBill;
    }

    public String getLossRate() {
        return lossRate;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }

    public String getTruckFee() {
        return truckFee;
    }

    public void setTruckFee(String truckFee) {
        this.truckFee = truckFee;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getInfoFee() {
        return infoFee;
    }

    public void setInfoFee(String infoFee) {
        this.infoFee = infoFee;
    }

    /**
     * Reads the "Goods_Type" value; getGoodsType below reads the separate "GoodsType" value, and
     * either can be null while the other is set.
     */
    public String getGoods_Type() {
        return goods_Type;
    }

    public void setGoods_Type(String goods_Type) {
        this.goods_Type = goods_Type;
    }

    public String getTruckBill() {
        return truckBill;
    }

    public void setTruckBill(String truckBill) {
        this.truckBill = truckBill;
    }

    public int getAgreeState() {
        return agreeState;
    }

    public void setAgreeState(int agreeState) {
        this.agreeState = agreeState;
    }

    public int getAgreePrice() {
        return agreePrice;
    }

    public void setAgreePrice(int agreePrice) {
        this.agreePrice = agreePrice;
    }

    public String getCarryFee() {
        return carryFee;
    }

    public void setCarryFee(String carryFee) {
        this.carryFee = carryFee;
    }

    public String getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Accessor names keep the field's lowercase first letter; Gson reads and writes the field
     * directly, so renaming accessors does not change the JSON mapping.
     */
    public String getfHUnit() {
        return fHUnit;
    }

    public void setfHUnit(String fHUnit) {
        this.fHUnit = fHUnit;
    }

    public String getyWUnit() {
        return yWUnit;
    }

    public void setyWUnit(String yWUnit) {
        this.yWUnit = yWUnit;
    }

    public String getPersonSend() {
        return personSend;
    }

    public void setPersonSend(String personSend) {
        this.personSend = personSend;
    }

    public String getJsMny() {
        return jsMny;
    }

    public void setJsMny(String jsMny) {
        this.jsMny = jsMny;
    }

    public String getJsMnyAll() {
        return jsMnyAll;
    }

    public void setJsMnyAll(String jsMnyAll) {
        this.jsMnyAll = jsMnyAll;
    }

    public String getFeeOut() {
        return feeOut;
    }

    public void setFeeOut(String feeOut) {
        this.feeOut = feeOut;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayUserName() {
        return payUserName;
    }

    public void setPayUserName(String payUserName) {
        this.payUserName = payUserName;
    }

    /**
     * Gson binds the isInvoice field itself, not this accessor pair, so the setter's shorter name
     * has no effect on the "IsInvoice" key.
     */
    public boolean isInvoice() {
        return isInvoice;
    }

    public void setInvoice(boolean invoice) {
        isInvoice = invoice;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getLoadCode() {
        return loadCode;
    }

    public void setLoadCode(String loadCode) {
        this.loadCode = loadCode;
    }

    public String getLoadRadius() {
        return loadRadius;
    }

    public void setLoadRadius(String loadRadius) {
        this.loadRadius = loadRadius;
    }

    public String getUnloadCode() {
        return unloadCode;
    }

    public void setUnloadCode(String unloadCode) {
        this.unloadCode = unloadCode;
    }

    public String getUnLoadRadius() {
        return unLoadRadius;
    }

    public void setUnLoadRadius(String unLoadRadius) {
        this.unLoadRadius = unLoadRadius;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public String getTransportationDistance() {
        return transportationDistance;
    }

    public void setTransportationDistance(String transportationDistance) {
        this.transportationDistance = transportationDistance;
    }

    public String getCardBank() {
        return cardBank;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getLoadImg() {
        return loadImg;
    }

    public void setLoadImg(String loadImg) {
        this.loadImg = loadImg;
    }

    public String getUnLoadImg() {
        return unLoadImg;
    }

    public void setUnLoadImg(String unLoadImg) {
        this.unLoadImg = unLoadImg;
    }

    public String getMancarImg() {
        return mancarImg;
    }

    public void setMancarImg(String mancarImg) {
        this.mancarImg = mancarImg;
    }

    public String getCargoodImg() {
        return cargoodImg;
    }

    public void setCargoodImg(String cargoodImg) {
        this.cargoodImg = cargoodImg;
    }

    public int getCpyType() {
        return cpyType;
    }

    public void setCpyType(int cpyType) {
        this.cpyType = cpyType;
    }

    public int getOrderCpyType() {
        return orderCpyType;
    }

    public void setOrderCpyType(int orderCpyType) {
        this.orderCpyType = orderCpyType;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getTruckFeeTZ() {
        return truckFeeTZ;
    }

    public void setTruckFeeTZ(String truckFeeTZ) {
        this.truckFeeTZ = truckFeeTZ;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getWithdrawDate() {
        return withdrawDate;
    }

    public void setWithdrawDate(String withdrawDate) {
        this.withdrawDate = withdrawDate;
    }

    public String getContractPath() {
        return contractPath;
    }

    public void setContractPath(String contractPath) {
        this.contractPath = contractPath;
    }

    public String getUnLoadCarDate() {
        return unLoadCarDate;
    }

    public void setUnLoadCarDate(String unLoadCarDate) {
        this.unLoadCarDate = unLoadCarDate;
    }

    public String getLoadCarDate() {
        return loadCarDate;
    }

    public void setLoadCarDate(String loadCarDate) {
        this.loadCarDate = loadCarDate;
    }

    public String getLicenseSFNo() {
        return licenseSFNo;
    }

    public void setLicenseSFNo(String licenseSFNo) {
        this.licenseSFNo = licenseSFNo;
    }

    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    /**
     * Returns the value of the "GoodsType" key, not "Goods_Type".
     */
    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getBankImg() {
        return bankImg;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }

    /**
     * Returns the text as received, or null when the key was absent.
     */
    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only this instance; the field isn't transient, so the flag is kept when the object
     * passes through Java serialization.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns the raw text or null; like the other amount-named Strings, it needs parsing before
     * any sum.
     */
    public String getOilMny() {
        return oilMny;
    }

    public void setOilMny(String oilMny) {
        this.oilMny = oilMny;
    }

    /**
     * Lists most fields but leaves out InsuranceCustomerPhone, InsuranceFee and LineFeeShow, so
     * those values never appear in this text.
     */
    @Override
    public String toString() {
        // String concatenation prints a null String as null, so an absent String field shows as
        // 'null' inside the quotes; truckFeeTZ is printed without surrounding quotes, unlike the
        // other Strings.
        return "OrderEntity{" +
                "rowId=" + rowId +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", truckNum='" + truckNum + '\'' +
                ", contractId=" + contractId +
                ", id=" + id +
                ", addDate='" + addDate + '\'' +
                ", orderState=" + orderState +
                ", loadAddress='" + loadAddress + '\'' +
                ", loadStreet='" + loadStreet + '\'' +
                ", unLoadAddress='" + unLoadAddress + '\'' +
                ", unLoadStreet='" + unLoadStreet + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", weightSend='" + weightSend + '\'' +
                ", weightReceive='" + weightReceive + '\'' +
                ", poundBill='" + poundBill + '\'' +
                ", lossRate='" + lossRate + '\'' +
                ", truckFee='" + truckFee + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", infoFee='" + infoFee + '\'' +
                ", goods_Type='" + goods_Type + '\'' +
                ", truckBill='" + truckBill + '\'' +
                ", agreeState=" + agreeState +
                ", agreePrice=" + agreePrice +
                ", carryFee='" + carryFee + '\'' +
                ", loadDate='" + loadDate + '\'' +
                ", authStatus=" + authStatus +
                ", fHUnit='" + fHUnit + '\'' +
                ", yWUnit='" + yWUnit + '\'' +
                ", personSend='" + personSend + '\'' +
                ", jsMny='" + jsMny + '\'' +
                ", jsMnyAll='" + jsMnyAll + '\'' +
                ", feeOut='" + feeOut + '\'' +
                ", payDate='" + payDate + '\'' +
                ", payUserName='" + payUserName + '\'' +
                ", isInvoice=" + isInvoice +
                ", withdrawFee='" + withdrawFee + '\'' +
                ", unitName='" + unitName + '\'' +
                ", loadCode='" + loadCode + '\'' +
                ", loadRadius='" + loadRadius + '\'' +
                ", unloadCode='" + unloadCode + '\'' +
                ", unLoadRadius='" + unLoadRadius + '\'' +
                ", lineName='" + lineName + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", lineId=" + lineId +
                ", transportationDistance='" + transportationDistance + '\'' +
                ", cardBank='" + cardBank + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", cardHolder='" + cardHolder + '\'' +
                ", loadImg='" + loadImg + '\'' +
                ", unLoadImg='" + unLoadImg + '\'' +
                ", mancarImg='" + mancarImg + '\'' +
                ", cargoodImg='" + cargoodImg + '\'' +
                ", cpyType=" + cpyType +
                ", orderCpyType=" + orderCpyType +
                ", unitId=" + unitId +
                ", driverName='" + driverName + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", truckFeeTZ=" + truckFeeTZ +
                ", userPhone='" + userPhone + '\'' +
                ", withdrawDate='" + withdrawDate + '\'' +
                ", contractPath='" + contractPath + '\'' +
                ", unLoadCarDate='" + unLoadCarDate + '\'' +
                ", loadCarDate='" + loadCarDate + '\'' +
                ", licenseSFNo='" + licenseSFNo + '\'' +
                ", orderFrom=" + orderFrom +
                ", beforePrice='" + beforePrice + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", bankImg='" + bankImg + '\'' +
                ", parentID='" + parentID + '\'' +
                ", isChecked=" + isChecked +
                ", oilMny='" + oilMny + '\'' +
                '}';
    }

}
