/*
 * Runs AboutActivity under Robolectric and checks that its phone, mail and web views each start an
 * intent built from the view's own text. The test first makes the shadow application check for
 * handlers, so taps with nothing to take them start nothing. It then registers a handler for each
 * intent with installAppFor and expects every tap to start one with the matching data URI.
 */
package com.app.developer.r.rechargecardscanner

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun contactsOpenTheDialerMailAndBrowser() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        fun view(id: Int) = activity.findViewById<TextView>(id)
        // setup runs the activity through onResume, and by then the header's animation must
        // already be set.
        assertNotNull(view(R.id.firstBigHead).animation)

        // A phone with no dialer, mail app or browser, such as a Wi-Fi tablet: every tap is ignored.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + view(R.id.MobileNo).text))
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + view(R.id.emailAdr).text))
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://" + view(R.id.WebAdr).text))
        view(R.id.MobileNo).performClick()
        view(R.id.emailAdr).performClick()
        view(R.id.WebAdr).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        listOf(dial, mail, web).forEach { installAppFor(it) }
        view(R.id.MobileNo).performClick()
        assertEquals(dial.data, shadowOf(activity).nextStartedActivity.data)
        view(R.id.emailAdr).performClick()
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(mail.data, it.data)
            // Besides the mailto URI, the mail tap must also set this exact subject extra.
            assertEquals("FEEDBACK ABOUT PRAYER SYSTEM", it.getStringExtra(Intent.EXTRA_SUBJECT))
        }
        view(R.id.WebAdr).performClick()
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }
}
