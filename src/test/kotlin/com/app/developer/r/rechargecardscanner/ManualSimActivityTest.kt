/*
 * Builds ManualSimActivity from an intent holding PIN_CODE, TYPE and an optional Balance_Only,
 * then taps operator buttons and reads the intents it starts. TYPE 1 dials a recharge code that
 * contains the pin, TYPE 2 a balance code and TYPE 3 a data code.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ManualSimActivityTest {
    private lateinit var activity: ManualSimActivity

    /**
     * Balance_Only is left out when it is 0, so tests without it see the activity's default.
     */
    private fun open(type: Int, balanceOnly: Int = 0) {
        val intent = Intent(RuntimeEnvironment.getApplication(), ManualSimActivity::class.java)
            .putExtra("PIN_CODE", "1234").putExtra("TYPE", type)
        if (balanceOnly != 0) intent.putExtra("Balance_Only", balanceOnly)
        activity = Robolectric.buildActivity(ManualSimActivity::class.java, intent).setup().get()
    }

    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Takes the next started intent, fails unless it is a dial, and returns its URI. If no intent
     * was started, this fails with a NullPointerException.
     */
    private fun dialled(): String? = shadowOf(activity).nextStartedActivity.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString

    private fun shown(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun headingShowsThePinOrTheTask() {
        open(1)
        assertEquals("1234", shown(R.id.pincodeText))
        open(2, balanceOnly = 1)
        assertEquals(activity.getString(R.string.viewing_bal_Str), shown(R.id.pincodeText))
        // For the balance and data tasks, the heading shows the task string in place of the pin
        // and the small heading is cleared.
        assertEquals("", shown(R.id.headingSmall01))
        open(3, balanceOnly = 2)
        assertEquals(activity.getString(R.string.intAct), shown(R.id.pincodeText))
        assertEquals("", shown(R.id.headingSmall01))
    }

    @Test
    fun operatorButtonsAskForPhonePermissionsFirst() {
        open(1)
        tap(R.id.Mobitel_button)
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)
        grant(Manifest.permission.CALL_PHONE)
        tap(R.id.Mobitel_button)
        // As on the dashboard, holding no phone permission asks with code 0 and holding CALL_PHONE
        // alone asks with code 2, and neither case dials.
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
    }

    @Test
    fun rechargerDialsThePinWithTheOperatorsCode() {
        // simOf is used here only for both permissions; the operator whose code is dialled comes
        // from the button tapped.
        simOf("")
        open(1)
        tap(R.id.Mobitel_button)
        assertEquals("tel:*102*1234%23", dialled())
        tap(R.id.dialog_button)
        // The pin sits between the operator's prefix and a final encoded #.
        assertEquals("tel:*%23123%231234%23", dialled())
    }

    @Test
    fun internetActivationDialsTheDataCode() {
        simOf("")
        open(3)
        tap(R.id.dialog_button)
        assertEquals("tel:%23678%23", dialled())
        // A data activation dial is followed by a FirstActivity intent.
        assertEquals(FirstActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tap(R.id.Hutch_button)
        assertEquals("tel:*131%23", dialled())
    }

    @Test
    fun balanceAsksPrepaidOrPostpaidExceptForDialog() {
        simOf("")
        open(2)
        tap(R.id.dialog_button)
        assertEquals("tel:*%23456%23", dialled())
        // One operator's button dials at once. The other opens a dialog whose positive and
        // negative buttons dial different codes, so the loop taps that button again for each
        // dialog button.
        for ((button, code) in listOf(AlertDialog.BUTTON_POSITIVE to "tel:%23134%23", AlertDialog.BUTTON_NEGATIVE to "tel:*134%23")) {
            tap(R.id.Etisalat_button)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(code, dialled())
        }
    }
}
