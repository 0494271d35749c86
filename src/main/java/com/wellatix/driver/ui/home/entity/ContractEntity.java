/*
 * Holds one record of many string, number and flag fields, each with a plain getter and setter. It
 * implements Serializable, so an instance can be written with Java serialization, for example as
 * an Intent extra. Numeric and boolean fields read 0 or false when never set, while String fields
 * read null, which is why the contract list adapter null-checks the strings it shows but compares
 * LineFeeShow directly.
 */
package com.wellatix.driver.ui.home.entity;

import java.io.Serializable;

/**
 * 货源实体类
 */
public class ContractEntity implements Serializable {
    /**
     * OilType is the only int field; every other numeric field here is a long.
     */
    private int OilType;
    /**
     * Radius, distance, fee, price and rate values are held as String, so any arithmetic on them
     * needs parsing first and must handle null or non-numeric text.
     */
    private String UnLoad_Radius;
    private String Load_Radius;
    /**
     * Like the other boolean fields, Baoche reads false until it is set.
     */
    private boolean Baoche;
    private String TransportationDistance;
    private String LineSend;
    /**
     * rowId is the only field starting in lower case, and its setter assigns through this because
     * the parameter and the field share the name.
     */
    private long rowId;
    private long Id;
    private String Contract_Num;
    private String Load_Address;
    private String Load_Street;
    private String UnLoad_Address;
    private String Unload_Street;
    /**
     * The contract adapter shows Load_Date_Start and Load_Date_End joined by 至, putting a space in
     * place of either one that is null.
     */
    private String Load_Date_Start;
    private String Load_Date_End;
    private String Load_Time_Start;
    private String Load_Time_End;
    private String UnLoad_Time_Start;
    private String Unload_Time_End;
    /**
     * The contract adapter passes Person_Send and Person_Receive through
     * CommonUtils.desensitizeName before display, but only when they are non-null.
     */
    private String Person_Send;
    private String Person_Receive;
    private String Person_Owner;
    private String Truck_Type;
    private String Truck_Long;
    private String Goods_Type;
    /**
     * Truck_Fee is text that the adapter prefixes with ¥, so "350.5" shows as "¥350.5" and null
     * shows the sign alone.
     */
    private String Truck_Fee;
    /**
     * The adapter compares this long with the int 1; Java widens the 1, so only exactly 1 masks
     * the fee and the default 0 shows it.
     */
    private long LineFeeShow;
    private String Loss_Rate;
    private String Goods_Price;
    private String Info_Fee;
    private String Load_Fee;
    private String Unload_Fee;
    private String Pay_Type;
    private String Card_Discount;
    private String Remark;
    private long Unit_Id;
    private long User_Id;
    private String Add_Date;
    /**
     * Person_Send_Phone drives the dial tap in the contract adapter: a non-null value becomes a
     * tel: URI, and null clears the click listener.
     */
    private String Person_Send_Phone;
    private String Line_Name;
    private String Person_Receive_Phone;
    private String Plan_Num;
    private String Day_Num;
    private String Contract_State;
    private String YW_Unit;
    private String FH_Unit;
    private long Line_Id;
    private String Unit_Name;
    private String Driver_Ids;
    private String MnyOwner;
    /**
     * IsCancel and IsOk expose the accessors isCancel/setCancel and isOk/setOk, which drop the Is
     * prefix of the field names.
     */
    private boolean IsCancel;
    private boolean IsOk;
    private String Img;
    private String OkPerson;
    private String Reason;
    private long LineStatus;
    private boolean LineIgnoreGrab;
    /**
     * The LCard fields are plain strings with no masking in this class, and neither adapter here
     * displays them.
     */
    private String LCard_Holder;
    private String LCard_Num;
    private String LCard_Bank;
    private long LoadMinute;

    public int getOilType() {
        return OilType;
    }

    public void setOilType(int oilType) {
        OilType = oilType;
    }

    public boolean isBaoche() {
        return Baoche;
    }

    public void setBaoche(boolean baoche) {
        Baoche = baoche;
    }

    /**
     * The two radius accessors drop the underscore of their fields, unlike most accessors here,
     * which keep the field spelling as getLoad_Address does.
     */
    public String getUnLoadRadius() {
        return UnLoad_Radius;
    }

    public void setUnLoadRadius(String unLoadRadius) {
        UnLoad_Radius = unLoadRadius;
    }

    public String getLoadRadius() {
        return Load_Radius;
    }

    public void setLoadRadius(String loadRadius) {
        Load_Radius = loadRadius;
    }

    public String getTransportationDistance() {
        return TransportationDistance;
    }

    public void setTransportationDistance(String transportationDistance) {
        TransportationDistance = transportationDistance;
    }

    public String getLineSend() {
        return LineSend;
    }

    public void setLineSend(String lineSend) {
        LineSend = lineSend;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getId() {
        return Id;
    }

    /**
     * Each setter stores its argument directly, with no validation or null check, so a null String
     * is kept and left for readers to handle.
     */
    public void setId(long id) {
        Id = id;
    }

    public String getContract_Num() {
        return Contract_Num;
    }

    public void setContract_Num(String contract_Num) {
        Contract_Num = contract_Num;
    }

    /**
     * The contract adapter reads this for text_Load_Address and writes an empty string when it is
     * null.
     */
    public String getLoad_Address() {
        return Load_Address;
    }

    public void setLoad_Address(String load_Address) {
        Load_Address = load_Address;
    }

    public String getLoad_Street() {
        return Load_Street;
    }

    public void setLoad_Street(String load_Street) {
        Load_Street = load_Street;
    }

    /**
     * Note the upper-case L in UnLoad here, while Unload_Street and Unload_Time_End use a
     * lower-case l; callers must match each getter's exact spelling.
     */
    public String getUnLoad_Address() {
        return UnLoad_Address;
    }

    public void setUnLoad_Address(String unLoad_Address) {
        UnLoad_Address = unLoad_Address;
    }

    public String getUnload_Street() {
        return Unload_Street;
    }

    public void setUnload_Street(String unload_Street) {
        Unload_Street = unload_Street;
    }

    /**
     * The value is returned as stored text; no date parsing or format check happens in this class.
     */
    public String getLoad_Date_Start() {
        return Load_Date_Start;
    }

    public void setLoad_Date_Start(String load_Date_Start) {
        Load_Date_Start = load_Date_Start;
    }

    public String getLoad_Date_End() {
        return Load_Date_End;
    }

    public void setLoad_Date_End(String load_Date_End) {
        Load_Date_End = load_Date_End;
    }

    public String getLoad_Time_Start() {
        return Load_Time_Start;
    }

    public void setLoad_Time_Start(String load_Time_Start) {
        Load_Time_Start = load_Time_Start;
    }

    public String getLoad_Time_End() {
        return Load_Time_End;
    }

    public void setLoad_Time_End(String load_Time_End) {
        Load_Time_End = load_Time_End;
    }

    public String getUnLoad_Time_Start() {
        return UnLoad_Time_Start;
    }

    public void setUnLoad_Time_Start(String unLoad_Time_Start) {
        UnLoad_Time_Start = unLoad_Time_Start;
    }

    public String getUnload_Time_End() {
        return Unload_Time_End;
    }

    public void setUnload_Time_End(String unload_Time_End) {
        Unload_Time_End = unload_Time_End;
    }

    public String getPerson_Send() {
        return Person_Send;
    }

    public void setPerson_Send(String person_Send) {
        Person_Send = person_Send;
    }

    public String getPerson_Receive() {
        return Person_Receive;
    }

    public void setPerson_Receive(String person_Receive) {
        Person_Receive = person_Receive;
    }

    public String getPerson_Owner() {
        return Person_Owner;
    }

    public void setPerson_Owner(String person_Owner) {
        Person_Owner = person_Owner;
    }

    public String getTruck_Type() {
        return Truck_Type;
    }

    public void setTruck_Type(String truck_Type) {
        Truck_Type = truck_Type;
    }

    public String getTruck_Long() {
        return Truck_Long;
    }

    public void setTruck_Long(String truck_Long) {
        Truck_Long = truck_Long;
    }

    /**
     * The contract adapter shows this in text_Goods_Type, with null written as empty.
     */
    public String getGoods_Type() {
        return Goods_Type;
    }

    public void setGoods_Type(String goods_Type) {
        Goods_Type = goods_Type;
    }

    public String getTruck_Fee() {
        return Truck_Fee;
    }

    public void setTruck_Fee(String truck_Fee) {
        Truck_Fee = truck_Fee;
    }

    /**
     * Returns 0 when the flag was never set, a value the adapter treats as showing the fee.
     */
    public long getLineFeeShow() {
        return LineFeeShow;
    }

    public void setLineFeeShow(long lineFeeShow) {
        LineFeeShow = lineFeeShow;
    }

    public String getLoss_Rate() {
        return Loss_Rate;
    }

    public void setLoss_Rate(String loss_Rate) {
        Loss_Rate = loss_Rate;
    }

    public String getGoods_Price() {
        return Goods_Price;
    }

    public void setGoods_Price(String goods_Price) {
        Goods_Price = goods_Price;
    }

    public String getInfo_Fee() {
        return Info_Fee;
    }

    public void setInfo_Fee(String info_Fee) {
        Info_Fee = info_Fee;
    }

    public String getLoad_Fee() {
        return Load_Fee;
    }

    public void setLoad_Fee(String load_Fee) {
        Load_Fee = load_Fee;
    }

    public String getUnload_Fee() {
        return Unload_Fee;
    }

    public void setUnload_Fee(String unload_Fee) {
        Unload_Fee = unload_Fee;
    }

    public String getPay_Type() {
        return Pay_Type;
    }

    public void setPay_Type(String pay_Type) {
        Pay_Type = pay_Type;
    }

    public String getCard_Discount() {
        return Card_Discount;
    }

    public void setCard_Discount(String card_Discount) {
        Card_Discount = card_Discount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public long getUnit_Id() {
        return Unit_Id;
    }

    public void setUnit_Id(long unit_Id) {
        Unit_Id = unit_Id;
    }

    public long getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(long user_Id) {
        User_Id = user_Id;
    }

    public String getAdd_Date() {
        return Add_Date;
    }

    public void setAdd_Date(String add_Date) {
        Add_Date = add_Date;
    }

    /**
     * May return null; callers that build a dial URI from it must check first, as the contract
     * adapter does.
     */
    public String getPerson_Send_Phone() {
        return Person_Send_Phone;
    }

    public void setPerson_Send_Phone(String person_Send_Phone) {
        Person_Send_Phone = person_Send_Phone;
    }

    /**
     * The contract adapter shows this in text_Line_Name, with null written as empty.
     */
    public String getLine_Name() {
        return Line_Name;
    }

    public void setLine_Name(String line_Name) {
        Line_Name = line_Name;
    }

    public String getPerson_Receive_Phone() {
        return Person_Receive_Phone;
    }

    public void setPerson_Receive_Phone(String person_Receive_Phone) {
        Person_Receive_Phone = person_Receive_Phone;
    }

    public String getPlan_Num() {
        return Plan_Num;
    }

    public void setPlan_Num(String plan_Num) {
        Plan_Num = plan_Num;
    }

    public String getDay_Num() {
        return Day_Num;
    }

    public void setDay_Num(String day_Num) {
        Day_Num = day_Num;
    }

    public String getContract_State() {
        return Contract_State;
    }

    public void setContract_State(String contract_State) {
        Contract_State = contract_State;
    }

    public String getYW_Unit() {
        return YW_Unit;
    }

    /**
     * The parameter name matches the field name, so the assignment needs this to reach the field;
     * FH_Unit and the LCard setters follow the same pattern.
     */
    public void setYW_Unit(String YW_Unit) {
        this.YW_Unit = YW_Unit;
    }

    public String getFH_Unit() {
        return FH_Unit;
    }

    public void setFH_Unit(String FH_Unit) {
        this.FH_Unit = FH_Unit;
    }

    public long getLine_Id() {
        return Line_Id;
    }

    public void setLine_Id(long line_Id) {
        Line_Id = line_Id;
    }

    /**
     * The contract adapter shows this in text_Unit_Name, with null written as empty.
     */
    public String getUnit_Name() {
        return Unit_Name;
    }

    public void setUnit_Name(String unit_Name) {
        Unit_Name = unit_Name;
    }

    public String getDriver_Ids() {
        return Driver_Ids;
    }

    public void setDriver_Ids(String driver_Ids) {
        Driver_Ids = driver_Ids;
    }

    public String getMnyOwner() {
        return MnyOwner;
    }

    public void setMnyOwner(String mnyOwner) {
        MnyOwner = mnyOwner;
    }

    /**
     * Bean-style tools that derive property names from accessors see this as cancel, while the
     * field itself is IsCancel.
     */
    public boolean isCancel() {
        return IsCancel;
    }

    public void setCancel(boolean cancel) {
        IsCancel = cancel;
    }

    public boolean isOk() {
        return IsOk;
    }

    public void setOk(boolean ok) {
        IsOk = ok;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getOkPerson() {
        return OkPerson;
    }

    public void setOkPerson(String okPerson) {
        OkPerson = okPerson;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public long getLineStatus() {
        return LineStatus;
    }

    public void setLineStatus(long lineStatus) {
        LineStatus = lineStatus;
    }

    public boolean isLineIgnoreGrab() {
        return LineIgnoreGrab;
    }

    public void setLineIgnoreGrab(boolean lineIgnoreGrab) {
        LineIgnoreGrab = lineIgnoreGrab;
    }

    public String getLCard_Holder() {
        return LCard_Holder;
    }

    public void setLCard_Holder(String LCard_Holder) {
        this.LCard_Holder = LCard_Holder;
    }

    public String getLCard_Num() {
        return LCard_Num;
    }

    public void setLCard_Num(String LCard_Num) {
        this.LCard_Num = LCard_Num;
    }

    public String getLCard_Bank() {
        return LCard_Bank;
    }

    public void setLCard_Bank(String LCard_Bank) {
        this.LCard_Bank = LCard_Bank;
    }

    /**
     * Returns the stored long unchanged, which is 0 when never set.
     */
    public long getLoadMinute() {
        return LoadMinute;
    }

    public void setLoadMinute(long loadMinute) {
        LoadMinute = loadMinute;
    }
}
