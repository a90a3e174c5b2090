/*
 * Starts FirstActivity from the manifest's launch intent and checks the welcome screen: header,
 * logo, message and banner are visible, and there is no toast and nothing started on arrival. The
 * scanning button must then open ManualActivity for automatic scanning (AUTO 1, Share 2), and the
 * dashboard button must open DashboardActivity.
 */
package com.app.developer.r.rechargecardscanner

import android.os.Looper
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstActivityTest {
    @Test
    fun welcomeScreenOpensScannerAndDashboard() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val activity = Robolectric.buildActivity(FirstActivity::class.java, launch).setup().get()
        // Runs the work posted during setup before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        for (id in intArrayOf(R.id.welcomeHeader, R.id.welcomeLogo, R.id.welcomeMessage, R.id.adView)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        // The update query finds no Play Store here, so neither of its branches runs.
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<Button>(R.id.scanningButton).performClick()
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(ManualActivity::class.java.name, scan.component!!.className)
        assertEquals(1, scan.getIntExtra("AUTO", 0))
        assertEquals(2, scan.getIntExtra("Share", 0))

        activity.findViewById<Button>(R.id.dashboardButton).performClick()
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
