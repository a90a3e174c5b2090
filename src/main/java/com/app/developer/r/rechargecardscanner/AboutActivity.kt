package com.app.developer.r.rechargecardscanner

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // One Animation object is shared by every view below, so all of them slide in together
        // over 10000 ms, which is ten seconds.
        val aboutAnimations = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_top)
        aboutAnimations.setDuration(10000)
        findViewById<TextView>(R.id.firstLittleHead).startAnimation(aboutAnimations)
        findViewById<ImageView>(R.id.Logo).startAnimation(aboutAnimations)
        findViewById<ImageView>(R.id.webIcon).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.WebAttr).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.WebAdr).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.firstBigHead).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.contactHeading).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.description).startAnimation(aboutAnimations)
        findViewById<ImageView>(R.id.emailIcon).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.emailAttr).startAnimation(aboutAnimations)
        // Kept in a local because the click listener below reads its text at tap time.
        var emailAdr = findViewById<TextView>(R.id.emailAdr)
        emailAdr.startAnimation(aboutAnimations)
        findViewById<ImageView>(R.id.callIcon).startAnimation(aboutAnimations)
        findViewById<TextView>(R.id.MobileAttr).startAnimation(aboutAnimations)
        var mobileNo = findViewById<TextView>(R.id.MobileNo)
        mobileNo.startAnimation(aboutAnimations)

        mobileNo.setOnClickListener {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in. It does not place the
            // call. With no dialer, the tap is ignored, as for email and web below.
            dialIntent.data = Uri.parse("tel:" + mobileNo.getText().toString())
            if (dialIntent.resolveActivity(packageManager) != null) {
                startActivity(dialIntent)
            }
        }
        emailAdr.setOnClickListener {
            val sendToIntent = Intent(Intent.ACTION_SENDTO)
            // The address comes from the view's text when it is tapped, so changing the layout
            // text changes the recipient.
            sendToIntent.data = Uri.parse("mailto:" + emailAdr.getText().toString())
            sendToIntent.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK ABOUT PRAYER SYSTEM")
            if (sendToIntent.resolveActivity(packageManager) != null) {
                startActivity(sendToIntent)
            }
        }
        findViewById<TextView>(R.id.WebAdr).setOnClickListener{
            var webAddress = findViewById<TextView>(R.id.WebAdr)
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://" + webAddress.text.toString()))
            if (webIntent.resolveActivity(packageManager) != null) {
                startActivity(webIntent)
            }
        }
    }
}
