/*
 * Lets the user pick a star rating, shows it as a number with a word label, and offers to send
 * that result by email. The RatingBar listener rewrites both text views on every change. The
 * button then reads the percentage view's current text into the message body, so the mail reflects
 * the last rating shown.
 */
package com.app.developer.r.rechargecardscanner

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView

class RatngActivity : AppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ratng)

        val ratingSystem = findViewById<RatingBar>(R.id.prayerRating)
        val ratingPercentage = findViewById<TextView>(R.id.ratingPercentage)
        val ratingMessage = findViewById<TextView>(R.id.ratingMessage)
        val ratingEmail = findViewById<Button>(R.id.ratingButton)


        // The listener is attached only if the RatingBar exists in the layout. The email button is
        // used without this check.
        if (ratingSystem != null) {

            ratingSystem.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, _, _ ->
                    val rating = ratingBar.rating
                    ratingPercentage.text = "YOUR RATING : $rating / 5.0"

                    // The branches are tested in order against a float. For example, 2.5 fails "<=
                    // 2" and matches "<= 3", giving "OK". A rating of 0 counts as "Very Poor".
                    ratingMessage.text =
                        when {
                            rating <= 1 -> "Very Poor"
                            rating <= 2 -> "Poor"
                            rating <= 3 -> "OK"
                            rating <= 4 -> "Good"
                            rating <= 5 -> "Very Good"
                            else -> ""
                        }
                }
        }

        ratingEmail.setOnClickListener {

            // SENDTO with a mailto URI targets only email apps. The resolveActivity check skips
            // startActivity when no app can handle the intent, which would otherwise throw. Before
            // any rating change, the body holds the layout's initial text.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:rating@feedback.example")
            intent.putExtra(Intent.EXTRA_SUBJECT, "RATING APP")
            intent.putExtra(Intent.EXTRA_TEXT, "RATING STARS : ${ratingPercentage.text}")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }
}
