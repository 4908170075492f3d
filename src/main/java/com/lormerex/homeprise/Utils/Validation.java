package com.lormerex.homeprise.Utils;

/**
 * Checks for the register and address forms. Each returns true when the value is valid.
 */
public class Validation {

    public static final int PASSWORD_MIN_LENGTH = 6;

    public static boolean validateEmail(String email) {
        return Util.isValidEmail(email);
    }

    /**
     * False means too short: fewer than PASSWORD_MIN_LENGTH characters.
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * A Thai phone number: 9 or 10 digits starting with 0 (02xxxxxxx landline, 08xxxxxxxx mobile).
     */
    public static boolean validatePhone(String phone) {
        return phone != null && phone.matches("0[0-9]{8,9}");
    }
}
