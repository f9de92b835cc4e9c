/*
 * Holds one bank card record as six strings: card number, card type, bank code, bank name, phone
 * number and token id. All values arrive through the constructor, and a setter can replace any
 * field one at a time. The snake_case field names match the keys in the sample comment, so
 * accessors such as getBank_card_no keep that underscore form. The class does no checks or
 * formatting of its own; a getter returns exactly what was last stored.
 */
package com.pellanex.paimai.bean;

public class Bankcards {
    /**
     * bank_card_no : 20312090392342349
     * bank_card_type : 储蓄卡
     * bank_code : xx899
     * bank_name : 建设银行
     * phone_num : 12345678945
     * token_id : dsflkasdfsadf
     */

    private String bank_card_no;
    private String bank_card_type;
    private String bank_code;
    private String bank_name;
    /**
     * phone_num and token_id are stored as given, with no length, format or null check.
     */
    private String phone_num;
    private String token_id;

    /**
     * Parameters follow the field order. All six are String, so passing two of them in the wrong
     * order still compiles and quietly stores them in the wrong fields.
     */
    public Bankcards(String bank_card_no, String bank_card_type, String bank_code, String bank_name, String phone_num, String token_id) {
        this.bank_card_no = bank_card_no;
        this.bank_card_type = bank_card_type;
        this.bank_code = bank_code;
        this.bank_name = bank_name;
        this.phone_num = phone_num;
        this.token_id = token_id;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getBank_card_no() {
        return bank_card_no;
    }

    public void setBank_card_no(String bank_card_no) {
        this.bank_card_no = bank_card_no;
    }

    public String getBank_card_type() {
        return bank_card_type;
    }

    public void setBank_card_type(String bank_card_type) {
        this.bank_card_type = bank_card_type;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }


}
