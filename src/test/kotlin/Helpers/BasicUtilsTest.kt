/*
 * Checks that BasicUtils.isNumber accepts any run of digits, even an empty one, and rejects digits
 * split by a space.
 */
package Helpers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BasicUtilsTest {
    @Test
    fun onlyDigitsMakeANumber() {
        assertTrue(BasicUtils().isNumber("0123456789"))
        assertFalse(BasicUtils().isNumber("1234 5678"))
        assertTrue(BasicUtils().isNumber(""))
    }
}
