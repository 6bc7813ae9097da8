package com.sk.weichat.util;

import java.math.BigDecimal;

/**
 * Amounts as the wallet screens show them.
 */
public class NumUtils {

    /**
     * The number in plain decimal notation without trailing zeros ("1E+2" is "100", "1.50" is
     * "1.5"); "0" when the text is no number.
     */
    public static String big(String number) {
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NullPointerException | NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Drops the zeros after the decimal point that carry no value, and then a bare point: "10.00"
     * is "10", "1.50" is "1.5".
     */
    public static String remorePointUnuseZero(String number) {
        if (number != null && number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return number;
    }

    /**
     * A phone number with its middle four digits hidden: "13800001234" is "138****1234"; a number
     * shorter than 11 digits is shown as it is.
     */
    public static String settingphone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Whether the text reads as a decimal number; "." and "" do not.
     */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The number rounded to that many decimals ("3" gives 1.235 for 1.2345).
     */
    public static String formateData(double number, String decimals) {
        return BigDecimal.valueOf(number).setScale(Integer.parseInt(decimals), BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
