/*
 * Checks the email, password and phone rules on sample inputs, including empty, null and near-miss
 * values.
 */
package com.lormerex.homeprise.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the sign-in, sign-up and address screens make before they send anything. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void emailNeedsANameAtADottedDomain() {
        assertTrue(Util.isValidEmail("demo@homeprise.example"));
        // A domain with no dot fails, as does a string with no @; null returns false instead of
        // throwing.
        assertFalse(Util.isValidEmail("demo@homeprise"));
        assertFalse(Util.isValidEmail("demo.homeprise.example"));
        assertFalse(Util.isValidEmail(""));
        assertFalse(Util.isValidEmail(null));
        // sign-up checks the text as typed, log-in and forgot password trim it first
        assertFalse(Validation.validateEmail(" demo@homeprise.example"));
    }

    @Test
    public void passwordNeedsSixCharactersAndPhoneIsAThaiNumber() {
        // Six characters is the minimum: five fails, and null fails without throwing.
        assertTrue(Validation.validatePassword("123456"));
        assertFalse(Validation.validatePassword("12345"));
        assertFalse(Validation.validatePassword(null));
        // Ten digits or nine, both starting with 0, pass; a missing leading 0, an eleventh digit
        // or a dash fails.
        assertTrue(Validation.validatePhone("0812345678"));
        assertTrue(Validation.validatePhone("021234567"));
        assertFalse(Validation.validatePhone("812345678"));
        assertFalse(Validation.validatePhone("08123456789"));
        assertFalse(Validation.validatePhone("08-1234567"));
    }
}
