/*
 * Entry screen, locked to portrait, that hides the action bar, fades in its views and sends its
 * two buttons to ManualActivity or DashboardActivity. onCreate then initializes Mobile Ads with
 * the app id from resources and loads a banner into the ad view. It also asks Play Core for update
 * info, which arrives asynchronously. When an update is available and the flexible type is
 * allowed, it starts a flexible update flow with request code 2; otherwise it shows a toast.
 */
package com.app.developer.r.rechargecardscanner

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class FirstActivity : AppCompatActivity() {
    /**
     * lateinit, so it must be assigned in onCreate before loadAd is called, or access throws.
     */
    private lateinit var mAdView : AdView

    /*------------------------------------*-------------------------------------------*
     * function which creates the first Activity of this application
     *
     * @param savedInstanceState - BUNDLE type value
     *-------------------------------------------------------------------------------*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs after setContentView, so the window and action bar already exist when they are
        // changed.
        UI_modification()
        animatingLayouts()

        findViewById<Button>(R.id.scanningButton).setOnClickListener {

            val intent = Intent(this ,ManualActivity::class.java)
            // Two integer extras, "AUTO" = 1 and "Share" = 2, go along with the scan request.
            intent.putExtra("AUTO" , 1)
            intent.putExtra("Share" , 2)
            startActivity(intent)
        }

        findViewById<Button>(R.id.dashboardButton).setOnClickListener {
            val intent = Intent(this , DashboardActivity::class.java)
            startActivity(intent)
        }

        MobileAds.initialize(this, getString(R.string.admob_app_id))
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // appUpdateInfo returns a Task, and only a success listener is attached, so a failed
        // lookup shows neither the flow nor the toast.
        val task = appUpdateManager.appUpdateInfo
        task.addOnSuccessListener {result ->
            if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.FLEXIBLE , this , 2)
            }
            else {
                // This branch also covers an available update whose flexible type is not allowed,
                // not only the case with no update.
                Toast.makeText(this , "NO FURTHER UPDATES", Toast.LENGTH_LONG).show()
            }
        }
    }

    /*------------------------------------*-------------------------------------------*
     * private function which provide styles and animation at first layout
     *-------------------------------------------------------------------------------*/
    private fun animatingLayouts() {
        // One fade-in Animation of 3000 ms is shared by all five views so they appear together.
        val welcomeAnimations = AnimationUtils.loadAnimation(this , R.anim.abc_fade_in)
        welcomeAnimations.setDuration(3000)
        findViewById<TextView>(R.id.welcomeHeader).startAnimation(welcomeAnimations)
        findViewById<ImageView>(R.id.welcomeLogo).startAnimation(welcomeAnimations)
        findViewById<TextView>(R.id.welcomeMessage).startAnimation(welcomeAnimations)
        findViewById<Button>(R.id.scanningButton).startAnimation(welcomeAnimations)
        findViewById<Button>(R.id.dashboardButton).startAnimation(welcomeAnimations)
    }

    /*------------------------------------*-------------------------------------------*
     * private function which used to modify APPLICATION FEATURES
     *-------------------------------------------------------------------------------*/
    private fun UI_modification() {
        try {
            // The !! throws NullPointerException when there is no support action bar. The catch
            // below swallows it, which also skips the fullscreen step.
            supportActionBar!!.hide()
            // The fullscreen flag is set only below Jelly Bean, API 16; newer versions keep the
            // status bar.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
        catch (ex : java.lang.NullPointerException) {}
    }



}
