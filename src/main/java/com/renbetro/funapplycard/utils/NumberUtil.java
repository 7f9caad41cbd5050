/*
 * Static format checks for a phone number and a bank card number; both return false for null.
 */
package com.renbetro.funapplycard.utils;

public class NumberUtil {

    /**
     * A mainland mobile number: 11 digits, 1 then 3-9.
     */
    public static boolean checkPhoneREX(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * A bank card number of 12 to 19 digits whose last digit is its Luhn check digit.
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            // Walks from the rightmost digit; every second digit is doubled, and 9 is taken off a
            // result above 9 (8 gives 16, then 7). For 4111111111111111 the sum is 8 + 14 + 8 =
            // 30, so it passes.
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
