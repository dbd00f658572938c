/*
 * Pins the rules of the string helpers: what counts as a mobile number and as a password, and how
 * a mobile is masked. It also covers blank checks, numeric parsing that yields null on failure,
 * and cutting long text with an ellipsis.
 */
package feezu.wcz_lib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrUtilTest {

    @Test
    public void mobileNumberIsElevenDigitsStartingWith13To19() {
        // Both ends of the 13–19 prefix range pass. 12 fails, as do ten or twelve digits, a
        // letter, and null.
        assertTrue(StrUtil.isMobileNumber("13812345678"));
        assertTrue(StrUtil.isMobileNumber("19912345678"));
        assertFalse(StrUtil.isMobileNumber("12812345678"));
        assertFalse(StrUtil.isMobileNumber("1381234567"));
        assertFalse(StrUtil.isMobileNumber("138123456789"));
        assertFalse(StrUtil.isMobileNumber("1381234567a"));
        assertFalse(StrUtil.isMobileNumber(null));
    }

    @Test
    public void passwordIsEightToSixteenLettersOrDigits() {
        // Exactly 8 and exactly 16 characters pass, while 7 and 17 fail. A space or eight Chinese
        // characters fail even at a valid length.
        assertTrue(StrUtil.isPwd("abcd1234"));
        assertTrue(StrUtil.isPwd("ABCDEFGH12345678"));
        assertFalse(StrUtil.isPwd("abc1234"));
        assertFalse(StrUtil.isPwd("ABCDEFGH123456789"));
        assertFalse(StrUtil.isPwd("abcd 1234"));
        assertFalse(StrUtil.isPwd("密码密码密码密码"));
    }

    @Test
    public void mobileIsMaskedInTheMiddle() {
        // The middle four digits become stars, keeping the first three and the last four; a
        // five-digit string comes back unchanged.
        assertEquals("138****5678", StrUtil.hiddenMobile("13812345678"));
        assertEquals("12345", StrUtil.hiddenMobile("12345"));
    }

    @Test
    public void blankTextIsEmptyAndNumbersParseOrGiveNull() {
        assertTrue(StrUtil.isEmpty(null));
        // Whitespace-only text counts as empty, but "0" does not.
        assertTrue(StrUtil.isEmpty(" "));
        assertFalse(StrUtil.isEmpty("0"));
        assertEquals(Integer.valueOf(3), StrUtil.getInteger("3"));
        // A decimal string is not an integer and gives null rather than 3.
        assertNull(StrUtil.getInteger("3.5"));
        assertNull(StrUtil.getInteger(null));
        assertEquals(39.91, StrUtil.getNumber("39.91"), 0);
        assertNull(StrUtil.getNumber("北京"));
    }

    @Test
    public void longTextEndsWithEllipsis() {
        // The limit counts characters: four characters over a limit of three keep three and add
        // "...". Text at the limit is returned as it is.
        assertEquals("哈尔滨...", StrUtil.endStringWithEllip("哈尔滨市", 3));
        assertEquals("北京市", StrUtil.endStringWithEllip("北京市", 3));
    }
}
