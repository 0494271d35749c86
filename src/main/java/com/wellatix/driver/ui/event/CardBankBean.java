/*
 * Mutable holder for one bank card record: three numeric ids and three text fields (bank, card
 * number, holder), all set together by the constructor and then read or replaced one at a time. No
 * field is checked, so null strings and any long value, including zero or negative ones, are
 * stored as given.
 */
package com.wellatix.driver.ui.event;

/**
 * Description：银行卡数据类<br>
 */
public class CardBankBean {

    /**
     * Id of the card record itself, separate from the owning user id and the unit id below.
     */
    private long param_id;
    private long param_user_id;
    private long param_unit_id;
    private String param_card_bank;
    /**
     * The card number is held as text, so leading zeros and any non-digit characters are kept
     * exactly as given.
     */
    private String param_card_num;
    private String param_card_holder;

    /**
     * Arguments map to fields in declaration order: the three ids first, then bank, number and
     * holder.
     */
    public CardBankBean(long param_id, long param_user_id, long param_unit_id, String param_card_bank,
                        String param_card_num, String param_card_holder) {
        this.param_id = param_id;
        this.param_user_id = param_user_id;
        this.param_unit_id = param_unit_id;
        this.param_card_bank = param_card_bank;
        this.param_card_num = param_card_num;
        this.param_card_holder = param_card_holder;
    }

    public long getParam_id() {
        return param_id;
    }

    public void setParam_id(long param_id) {
        this.param_id = param_id;
    }

    public long getParam_user_id() {
        return param_user_id;
    }

    public void setParam_user_id(long param_user_id) {
        this.param_user_id = param_user_id;
    }

    public long getParam_unit_id() {
        return param_unit_id;
    }

    public void setParam_unit_id(long param_unit_id) {
        this.param_unit_id = param_unit_id;
    }

    public String getParam_card_bank() {
        return param_card_bank;
    }

    public void setParam_card_bank(String param_card_bank) {
        this.param_card_bank = param_card_bank;
    }

    public String getParam_card_num() {
        return param_card_num;
    }

    public void setParam_card_num(String param_card_num) {
        this.param_card_num = param_card_num;
    }

    public String getParam_card_holder() {
        return param_card_holder;
    }

    public void setParam_card_holder(String param_card_holder) {
        this.param_card_holder = param_card_holder;
    }
}
