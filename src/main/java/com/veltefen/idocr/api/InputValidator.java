package com.veltefen.idocr.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of the BAC inputs of a travel document read.
 */
public class InputValidator {

    /**
     * 1 to 9 letters or digits.
     */
    public static boolean isValidDocNumber(String docNumber) {
        return docNumber != null && docNumber.matches("[A-Za-z0-9]{1,9}");
    }

    /**
     * A real calendar date written YYMMDD.
     */
    public static boolean isValidDate(String date) {
        if (date == null || !date.matches("\\d{6}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
