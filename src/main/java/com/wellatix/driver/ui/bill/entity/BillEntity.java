package com.wellatix.driver.ui.bill.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 账单列表的一行，类型见BillMultipleItemQuickAdapter（汇总、日合计、收入、支出）。
 */
public class BillEntity implements MultiItemEntity {

    private final int itemType;
    private String dateBegin;
    private String dateEnd;
    private String income;
    private String expenditure;
    private String balance;
    private String date;

    public BillEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
