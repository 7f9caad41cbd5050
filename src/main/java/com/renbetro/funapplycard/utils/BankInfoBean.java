/*
 * Resolves a bank name once, in the constructor, by matching the card number's leading digits
 * against a fixed prefix table. getBankName then only returns that result.
 */
package com.renbetro.funapplycard.utils;

/**
 * Names the issuing bank of a card number from its leading digits (BIN).
 */
public class BankInfoBean {

    /**
     * A few BINs of the main banks; the longest matching prefix wins.
     */
    private static final String[][] BINS = {
            {"622202", "中国工商银行"}, {"622208", "中国工商银行"}, {"621226", "中国工商银行"},
            {"622848", "中国农业银行"}, {"622845", "中国农业银行"}, {"621282", "中国农业银行"},
            {"621661", "中国银行"}, {"621785", "中国银行"}, {"456351", "中国银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"436742", "中国建设银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"}, {"621486", "招商银行"},
            {"621799", "中国邮政储蓄银行"}, {"622188", "中国邮政储蓄银行"},
            {"622690", "中信银行"}, {"621771", "中信银行"},
            {"622660", "中国光大银行"}, {"622662", "中国光大银行"},
            {"622622", "中国民生银行"}, {"621691", "中国民生银行"},
            {"622521", "浦发银行"}, {"622522", "浦发银行"},
            {"622908", "兴业银行"}, {"622909", "兴业银行"},
            {"622630", "华夏银行"}, {"622568", "广发银行"},
            {"622155", "平安银行"}, {"621626", "平安银行"},
    };

    /**
     * Returned unchanged when no prefix in the table matches.
     */
    private String bankName = "未知银行";

    public BankInfoBean(String cardNumber) {
        int matched = 0;
        for (String[] bin : BINS) {
            // Because the test is a strict >, a later prefix of the same length never replaces an
            // earlier one. Every prefix here has six digits, so the first matching row wins: a
            // card starting 622588 stops at matched 6 with that row's name.
            if (cardNumber.startsWith(bin[0]) && bin[0].length() > matched) {
                matched = bin[0].length();
                bankName = bin[1];
            }
        }
    }

    public String getBankName() {
        return bankName;
    }
}
