/*
 * Checks RatngActivity's rating screen. Setting the RatingBar must update a word label and a score
 * line, and the rating button must mail that score line when a mail app can take it.
 */
package com.app.developer.r.rechargecardscanner

import android.content.Intent
import android.net.Uri
import android.widget.RatingBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatngActivityTest {
    private val activity = Robolectric.buildActivity(RatngActivity::class.java).setup().get()

    /**
     * Setting the rating in code still fires the bar's change listener, so the labels read back
     * reflect the new value.
     */
    private fun rate(stars: Float): String {
        activity.findViewById<RatingBar>(R.id.prayerRating).rating = stars
        return activity.findViewById<TextView>(R.id.ratingMessage).text.toString()
    }

    @Test
    fun ratingShowsItsLabel() {
        assertEquals("Very Poor", rate(1f))
        assertEquals("OK", rate(2.5f))
        assertEquals("Very Good", rate(5f))
        assertEquals("Good", rate(3.5f))
        assertEquals("YOUR RATING : 3.5 / 5.0", activity.findViewById<TextView>(R.id.ratingPercentage).text.toString())
    }

    @Test
    fun ratingButtonMailsTheRatingWhenAMailAppIsThere() {
        rate(3.5f)
        activity.findViewById<TextView>(R.id.ratingButton).performClick()
        // With no mail handler installed, the button starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        installAppFor(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:rating@feedback.example")))
        activity.findViewById<TextView>(R.id.ratingButton).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:rating@feedback.example", mail.dataString)
        // The mail body is the score line behind a fixed prefix.
        assertEquals("RATING STARS : YOUR RATING : 3.5 / 5.0", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
