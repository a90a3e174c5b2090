/*
 * Drives DashboardActivity through its buttons, dialogs, floating language buttons, drawer and
 * options menu, and reads the intents it starts from the activity's shadow. Dialog choices are
 * made by clicking a button on the latest AlertDialog and then idling the main looper, so the
 * click's handler runs before the asserts. Permissions, the SIM operator and installed handlers
 * are set with the helpers in TestApps.kt.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty queue of started intents.
     */
    private val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    // Robolectric hands back the latest started activity first.
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    // Permission requests show up as started activities too: none of them may dial.
    private fun assertNothingDialled() =
        assertTrue(generateSequence { started() }.none { it.action == Intent.ACTION_DIAL })

    /**
     * The cast fails if no dialog has been shown yet or if the newest one is not a support-library
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun choose(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonsStartTheScannerAndRating() {
        click(R.id.scanning_manual_camera_button)
        // getIntExtra falls back to 0, so a missing extra fails these checks instead of passing.
        // Manual camera scanning sends AUTO 2 and automatic scanning sends AUTO 1, both with Share
        // 2.
        started()!!.let { assertEquals(2, it.getIntExtra("AUTO", 0)); assertEquals(2, it.getIntExtra("Share", 0)) }
        click(R.id.scanning_automatically_button)
        started()!!.let { assertEquals(1, it.getIntExtra("AUTO", 0)); assertEquals(2, it.getIntExtra("Share", 0)) }
        click(R.id.sharing_app)
        started()!!.let {
            assertEquals(ManualActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("Share", 0))
            assertFalse(it.hasExtra("AUTO"))
        }
        click(R.id.rating_us_button)
        assertEquals(RatngActivity::class.java.name, started()!!.component!!.className)
        assertTrue(activity.findViewById<View>(R.id.ad_dashboard) is AdView)
    }

    @Test
    fun balanceDialogPicksManualOrDialsTheSimOperator() {
        // The balance button first shows a dialog whose message is balance_msg. Its negative
        // button opens ManualSimActivity to pick an operator by hand (TYPE 2, Balance_Only 1), and
        // its positive button dials.
        click(R.id.viewing_balance_button)
        assertEquals(activity.getString(R.string.balance_msg),
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        choose(AlertDialog.BUTTON_NEGATIVE)
        started()!!.let {
            assertEquals(ManualSimActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("Balance_Only", 0))
            assertEquals(2, it.getIntExtra("TYPE", 0))
        }

        click(R.id.viewing_balance_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        val shadow = shadowOf(activity)
        // With neither phone permission held, the positive button asks for permissions with
        // request code 0 and places no call.
        assertEquals(0, shadow.lastRequestedPermission.requestCode)
        grant(Manifest.permission.CALL_PHONE)
        click(R.id.viewing_balance_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        // Holding CALL_PHONE alone moves the request to code 2 and still dials nothing.
        // assertNothingDialled drains the whole queue, including the permission-request
        // activities.
        assertEquals(2, shadow.lastRequestedPermission.requestCode)
        assertNothingDialled()

        simOf("Dialog")
        click(R.id.viewing_balance_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        // Once simOf grants both permissions and sets the operator, the dial carries that
        // operator's code, with each # encoded as %23. A FirstActivity intent is started as well.
        assertEquals("tel:*%23456%23", started()!!.dataString)
        assertEquals(FirstActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun balanceDialsOnlyAfterTheCodeIsChosen() {
        simOf("Airtel")
        click(R.id.viewing_balance_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        // For this operator the first positive button only opens a second dialog and starts
        // nothing; the dial comes from that second dialog's positive button.
        assertNull(started())
        choose(AlertDialog.BUTTON_POSITIVE)
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:*550%23", it.dataString) }
    }

    @Test
    fun simServiceDialogPicksManualOrDialsDataCode() {
        click(R.id.viewing_sim_service_button)
        choose(AlertDialog.BUTTON_NEGATIVE)
        started()!!.let { assertEquals(2, it.getIntExtra("Balance_Only", 0)); assertEquals(3, it.getIntExtra("TYPE", 0)) }

        click(R.id.viewing_sim_service_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)
        assertNothingDialled()

        simOf("Etisalat")
        click(R.id.viewing_sim_service_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        assertEquals("tel:%232211%23", started()!!.dataString)
        simOf("Unknown")
        click(R.id.viewing_sim_service_button)
        choose(AlertDialog.BUTTON_POSITIVE)
        // An operator name the app has no code for still opens the dialer, but with no number in
        // it.
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertNull(it.data) }
    }

    @Test
    fun languageButtonsSwitchTheStrings() {
        val languages = intArrayOf(R.id.fab_English, R.id.fab_Sinhala, R.id.fab_Tamil)
        click(R.id.fab_language)
        languages.forEach { assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility) }
        click(R.id.fab_language)
        languages.forEach { assertEquals(View.INVISIBLE, activity.findViewById<View>(it).visibility) }

        click(R.id.fab_Tamil)
        // After a language tap, the same activity's getString returns that language's text, and a
        // DashboardActivity intent is started.
        assertEquals("உதவி", activity.getString(R.string.help))
        assertEquals(DashboardActivity::class.java.name, started()!!.component!!.className)
        click(R.id.fab_Sinhala)
        assertEquals("උදව්", activity.getString(R.string.help))
        click(R.id.fab_English)
        assertEquals("HELP", activity.getString(R.string.help))
    }

    @Test
    fun helpAndLanguagePanelsToggle() {
        val guide = activity.findViewById<View>(R.id.GuideDashboard)
        val languages = activity.findViewById<View>(R.id.language_linear)
        val menu = activity.findViewById<NavigationView>(R.id.dashBoard_Nav_View).menu
        click(R.id.submitButton)
        // Each control flips its panel instead of setting it, so nav_help hides the guide that
        // submitButton just showed, and nav_language shows the language row again. The expected
        // states depend on this order.
        assertEquals(View.VISIBLE, guide.visibility)
        menu.performIdentifierAction(R.id.nav_help, 0)
        assertEquals(View.INVISIBLE, guide.visibility)
        click(R.id.language_linear)
        assertEquals(View.INVISIBLE, languages.visibility)
        menu.performIdentifierAction(R.id.nav_language, 0)
        assertEquals(View.VISIBLE, languages.visibility)
    }

    @Test
    fun drawerItemsOpenScreensAndCloseTheDrawer() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout1)
        val menu = activity.findViewById<NavigationView>(R.id.dashBoard_Nav_View).menu
        // idleFor moves the paused looper clock past the drawer's slide, computeScroll lets the
        // drawer catch up with that time, and idle runs whatever that posts.
        fun settle() {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun select(id: Int) {
            // Opening without animation puts the drawer fully open at once, so every select starts
            // from the same state and must end with the drawer closed.
            drawer.openDrawer(GravityCompat.START, false)
            menu.performIdentifierAction(id, 0)
            settle()
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        select(R.id.nav_about)
        assertEquals(AboutActivity::class.java.name, started()!!.component!!.className)
        select(R.id.nav_share)
        started()!!.let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            val share = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("text/plain", share.type)
            assertEquals("PLEASE DOWNLOAD THIS APP", share.getStringExtra(Intent.EXTRA_TEXT))
        }
        select(R.id.nav_send)
        // Nothing starts here even though checkActivities is still off, so with no mail handler
        // the send item itself declines to start an intent.
        assertNull(started())
        installAppFor(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")))
        select(R.id.nav_send)
        assertEquals(Uri.parse("mailto:feedback@mail.example"), started()!!.data)
        select(R.id.nav_update)
        assertEquals("market://details?id=${activity.packageName}", started()!!.dataString)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val store = "https://play.google.com/store/apps/details?id=${activity.packageName}"
        installAppFor(Intent(Intent.ACTION_VIEW, Uri.parse(store)))
        select(R.id.nav_update)
        // Once unresolved intents are refused, the update item falls back to the store's web page
        // in place of the market link.
        assertEquals(store, started()!!.dataString)

        drawer.openDrawer(GravityCompat.START, false)
        // The first back press closes the open drawer and keeps the activity; only the second one
        // finishes it.
        activity.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun optionsMenuShowsSettings() {
        // The PopupMenu only supplies an empty Menu to inflate the options into; it is never
        // shown.
        val menu = PopupMenu(activity, null).menu
        assertTrue(activity.onCreateOptionsMenu(menu))
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)))
    }
}
