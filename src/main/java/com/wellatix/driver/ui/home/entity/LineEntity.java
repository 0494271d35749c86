/*
 * Holds one line record made of an id, a name and load and unload address parts, with plain
 * getters and setters. It implements Serializable so instances can be written with Java
 * serialization, and toString prints every field in one readable string.
 */
package com.wellatix.driver.ui.home.entity;

import java.io.Serializable;

public class LineEntity implements Serializable {

    /**
     * The fields have package-private access, so other classes in this package can read and write
     * them without the accessors.
     */
    long rowId;
    long Id;        //    线路Id
    String Line_Name;	//	线路名称
    String Load_Address;
    String Load_Street;
    String Unload_Address;
    String Unload_Street;

    @Override
    public String toString() {
        // A null string field prints as null inside the quotes, for example Line_Name='null'.
        return "LineEntity{" +
                "rowId=" + rowId +
                ", Id=" + Id +
                ", Line_Name='" + Line_Name + '\'' +
                ", Load_Address='" + Load_Address + '\'' +
                ", Load_Street='" + Load_Street + '\'' +
                ", Unload_Address='" + Unload_Address + '\'' +
                ", Unload_Street='" + Unload_Street + '\'' +
                '}';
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

    public void setId(long id) {
        Id = id;
    }

    public String getLine_Name() {
        return Line_Name;
    }

    public void setLine_Name(String line_Name) {
        Line_Name = line_Name;
    }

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
     * LineRecyclerAdapter shows this in text_Unload_Address, with null written as empty; note the
     * lower-case l, unlike ContractEntity's getUnLoad_Address.
     */
    public String getUnload_Address() {
        return Unload_Address;
    }

    public void setUnload_Address(String unload_Address) {
        Unload_Address = unload_Address;
    }

    public String getUnload_Street() {
        return Unload_Street;
    }

    public void setUnload_Street(String unload_Street) {
        Unload_Street = unload_Street;
    }
}
