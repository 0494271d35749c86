/*
 * Holds filters for a contract search. The six String fields are nullable, and Gson leaves them
 * out while unset. IsCancel is an int, so it defaults to 0 and is always sent.
 */
package com.wellatix.driver.http.entity;

import java.io.Serializable;

public class ContractQuery implements Serializable {
    private String Contract_Num;
    private String Line_Name;
    /**
     * The JSON key stays Line_Id$EQ even though its accessors are named getLine_Id and setLine_Id.
     */
    private String Line_Id$EQ;
    private String Person_Send;
    /**
     * Being primitive, it can never be absent: an object built without setIsCancel serializes
     * IsCancel as 0.
     */
    private int IsCancel;
    private String UnLoad_Address;
    private String Load_Address;

    public int getIsCancel() {
        return IsCancel;
    }

    public void setIsCancel(int isCancel) {
        IsCancel = isCancel;
    }

    public String getUnLoad_Address() {
        return UnLoad_Address;
    }

    public void setUnLoad_Address(String unLoad_Address) {
        UnLoad_Address = unLoad_Address;
    }

    public String getLoad_Address() {
        return Load_Address;
    }

    public void setLoad_Address(String load_Address) {
        Load_Address = load_Address;
    }

    public String getContract_Num() {
        return Contract_Num;
    }

    public void setContract_Num(String contract_Num) {
        Contract_Num = contract_Num;
    }

    public String getLine_Name() {
        return Line_Name;
    }

    public void setLine_Name(String line_Name) {
        Line_Name = line_Name;
    }

    public String getLine_Id() {
        return Line_Id$EQ;
    }

    public void setLine_Id(String line_Id) {
        Line_Id$EQ = line_Id;
    }

    public String getPerson_Send() {
        return Person_Send;
    }

    public void setPerson_Send(String person_Send) {
        Person_Send = person_Send;
    }

    /**
     * Prints four fields only, leaving out IsCancel and both addresses, and shows Line_Id$EQ under
     * the label Line_Id.
     */
    @Override
    public String toString() {
        return "ContractQuery{" +
                "Contract_Num='" + Contract_Num + '\'' +
                ", Line_Name='" + Line_Name + '\'' +
                ", Line_Id='" + Line_Id$EQ + '\'' +
                ", Person_Send='" + Person_Send + '\'' +
                '}';
    }
}
