/*
 * Runs the app's home screen. onCreate wires the dashboard buttons, the floating language buttons
 * and the navigation drawer, and each click either starts another activity with integer extras,
 * toggles a panel's visibility, or builds an ACTION_DIAL intent. The balance and SIM-service
 * dialogs lead into checkingAutomatically and checkingAutomaticallyInternet. Those two methods ask
 * for phone permissions one at a time, then pick a dial code from the SIM operator name. Language
 * buttons change the resources' locale and relaunch this activity so its strings reload, and a
 * banner ad is loaded at the end of onCreate.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_dashboard.*
import java.util.Locale

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
class DashboardActivity :  AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Lateinit and assigned only inside ShowingFullScreenAds, so reading it in displayInterstitial
     * before that runs would throw.
     */
    private lateinit var interstitial:InterstitialAd
    /**
     * Bound to the ad_dashboard view in onCreate, after MobileAds has been initialized.
     */
    private lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Raises the drawer layout above its siblings in drawing and touch order, so the opened
        // drawer is not covered by the dashboard views.
        drawer_layout1.bringToFront()
        scanning_manual_camera_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(this@DashboardActivity, ManualActivity::class.java)
                // Three buttons open ManualActivity and differ only in extras: AUTO 2 and Share 2
                // here, AUTO 1 and Share 2 on the automatic button, and Share 1 alone on the share
                // button.
                intent.putExtra("AUTO",2)
                intent.putExtra("Share",2)
                startActivity(intent)
            }
        })

        scanning_automatically_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(this@DashboardActivity, ManualActivity::class.java)
                intent.putExtra("AUTO",1)
                intent.putExtra("Share",2)
                startActivity(intent)
            }
        })
        viewing_balance_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                     // Offers two routes. The positive button runs checkingAutomatically, and the
                     // negative opens ManualSimActivity with Balance_Only 1 and TYPE 2.
                     var builder= android.support.v7.app.AlertDialog.Builder(this@DashboardActivity)
                    builder.setTitle(getString(R.string.app_name))
                    builder.setMessage(getString(R.string.balance_msg))
                    builder.setPositiveButton(getString(R.string.checkingAutomatically_Str),object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                         checkingAutomatically()
                        }
                    })
                builder.setNegativeButton(getString(R.string.checkingManually_Str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        val intent= Intent(this@DashboardActivity,ManualSimActivity::class.java)
                        intent.putExtra("Balance_Only",1)
                        intent.putExtra("TYPE",2)
                        startActivity(intent)

                    }
                })
                builder.create()
                 builder.show()
            }

        })
        viewing_sim_service_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                    var builder= android.support.v7.app.AlertDialog.Builder(this@DashboardActivity)
                    builder.setTitle(getString(R.string.app_name))
                    // Reuses the balance dialog's message and changes only the actions:
                    // checkingAutomaticallyInternet, or ManualSimActivity with Balance_Only 2 and
                    // TYPE 3.
                    builder.setMessage(getString(R.string.balance_msg))
                    builder.setPositiveButton(getString(R.string.checkingAutomatically_Str),object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            checkingAutomaticallyInternet()

                        }
                    })
                    builder.setNegativeButton(getString(R.string.checkingManually_Str),object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            val intent= Intent(this@DashboardActivity,ManualSimActivity::class.java)
                            intent.putExtra("Balance_Only",2)
                            intent.putExtra("TYPE",3)
                            startActivity(intent)

                        }
                    })
                    builder.create()
                    builder.show()

            }
        })
        sharing_app.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(this@DashboardActivity, ManualActivity::class.java)
                intent.putExtra("Share",1)
                startActivity(intent)
            }
        })

        rating_us_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent= Intent(this@DashboardActivity,RatngActivity::class.java)
                startActivity(intent)
            }
        })




        fab_language.setOnClickListener(object : View.OnClickListener {




            override fun onClick(v: View?) {
                // `and` evaluates all three checks. The menu counts as open only when all three
                // buttons are visible, so a mixed state (for example only English visible) takes
                // the else branch and shows all three.
                if ((fab_English.visibility == View.VISIBLE) and (fab_Sinhala.visibility == View.VISIBLE) and (fab_Tamil.visibility == View.VISIBLE)) {
                    val closeAnimation = AnimationUtils.loadAnimation(this@DashboardActivity, R.anim.fab_close)
                    // One Animation object is shared by the three buttons so they move in step,
                    // and the 300 ms set here overrides whatever duration the XML gives.
                    closeAnimation.duration = 300
                    fab_English.startAnimation(closeAnimation)
                    fab_Sinhala.startAnimation(closeAnimation)
                    fab_Tamil.startAnimation(closeAnimation)

                    // INVISIBLE keeps each button's layout space, unlike GONE, so the surrounding
                    // layout does not shift when the menu closes.
                    fab_English.visibility = View.INVISIBLE
                    fab_Sinhala.visibility = View.INVISIBLE
                    fab_Tamil.visibility = View.INVISIBLE
                } else {
                    val openAnimation = AnimationUtils.loadAnimation(this@DashboardActivity, R.anim.fab_open)
                    openAnimation.duration = 300
                    fab_English.startAnimation(openAnimation)
                    fab_Sinhala.startAnimation(openAnimation)
                    fab_Tamil.startAnimation(openAnimation)

                    fab_English.visibility = View.VISIBLE
                    fab_Sinhala.visibility = View.VISIBLE
                    fab_Tamil.visibility = View.VISIBLE
                }
            }
        })




      // Tapping the panel itself hides it; the drawer's language item toggles the same panel.
      language_linear.setOnClickListener(object : View.OnClickListener {




                override fun onClick(v: View?) {
                    if (language_linear.visibility == View.VISIBLE) {
                        language_linear.visibility = View.INVISIBLE
                    } else {
                        language_linear.visibility = View.VISIBLE
                    }
                }
            })



        submitButton.setOnClickListener(object : View.OnClickListener {




            override fun onClick(v: View?) {
                // Uses the same show/hide toggle as the drawer's help item, so either control can
                // open or close the guide.
                if (GuideDashboard.visibility == View.VISIBLE) {
                    GuideDashboard.visibility = View.INVISIBLE
                } else {
                    GuideDashboard.visibility = View.VISIBLE
                }
            }
        })

       fab_English.setOnClickListener(object : View.OnClickListener {




            override fun onClick(v: View?) {
                // Locale lower-cases its language argument, so this becomes "english". The Tamil
                // and Sinhala handlers yield "ta" and "si", which select resources by those
                // language qualifiers.
                val locale = Locale("ENGLISH")
                val res = resources
                val dm = res.displayMetrics
                val conf = res.configuration
                // updateConfiguration changes the locale on the app's Resources, not only on this
                // screen, so strings loaded afterwards use this language.
                conf.locale = locale
                res.updateConfiguration(conf, dm)

                val intent = Intent(this@DashboardActivity, DashboardActivity::class.java)
                startActivity(intent)
                // A new instance loads its strings in the new locale and replaces this one.
                this@DashboardActivity.finish()

            }
        })

        fab_Tamil.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                // Takes the same steps as the English handler; only the language passed to Locale
                // differs.
                val locale = Locale("TA")
                val res = resources
                val dm = res.displayMetrics
                val conf = res.configuration
                conf.locale = locale
                res.updateConfiguration(conf, dm)

                val intent = Intent(this@DashboardActivity, DashboardActivity::class.java)
                startActivity(intent)
                this@DashboardActivity.finish()

            }
        })

        fab_Sinhala.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                val locale = Locale("SI")
                val res = resources
                val dm = res.displayMetrics
                val conf = res.configuration
                conf.locale = locale
                res.updateConfiguration(conf, dm)

                val intent = Intent(this@DashboardActivity,
                        DashboardActivity::class.java)
                startActivity(intent)
                this@DashboardActivity.finish()

            }
        })

        




       dashBoard_Nav_View.setNavigationItemSelectedListener(this)

        // The SDK is initialized with the app id before the banner's first load request.
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        mAdView =findViewById(R.id.ad_dashboard)
        var adRequest = AdRequest.Builder().build()
       mAdView.loadAd(adRequest)

    }
    /**
     * Requests only one permission per call: CALL_PHONE (request code 0) first, then
     * READ_PHONE_STATE (request code 2) on a later call once the first is granted. This class
     * overrides no permission-result callback, so the user taps the option again to reach the dial
     * step.
     */
    private fun checkingAutomaticallyInternet() {
        var callPhonePermissionCheck: Int = ContextCompat.checkSelfPermission(this@DashboardActivity,
                Manifest.permission.CALL_PHONE)

        val readPhoneStatusCheck=ContextCompat.checkSelfPermission(this@DashboardActivity,Manifest.permission.READ_PHONE_STATE)
        if (callPhonePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@DashboardActivity,
                    arrayOf(Manifest.permission.CALL_PHONE), 0)

        }
        else if(readPhoneStatusCheck != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this@DashboardActivity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE), 2)
        }
        else {
        // simOperatorName is compared against exact, case-sensitive strings. The branches are
        // separate ifs, but a name can equal only one of them, so at most one sets the intent
        // data.
        var telephoneManager: TelephonyManager=getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var sim1NetWorkOperator=telephoneManager.simOperatorName
        var intent= Intent(Intent.ACTION_DIAL)

            // Pick the dial code that matches the SIM operator
            if(sim1NetWorkOperator=="Dialog"){
                startActivity(Intent(this,FirstActivity::class.java))
                // Uri.encode turns each # into %23, which a tel: URI needs because a raw # would
                // begin a fragment; the digits pass through unchanged.
                intent.data= Uri.parse("tel:" + Uri.encode("#") + Uri.encode("678") + Uri.encode("#"))
            }

            if(sim1NetWorkOperator=="Mobitel"){
                intent.data= Uri.parse("tel:" + Uri.encode("#") + Uri.encode("170") + Uri.encode("#"))
            }
            if(sim1NetWorkOperator=="Etisalat") {
                intent.data= Uri.parse("tel:" + Uri.encode("#") + Uri.encode("2211") + Uri.encode("#"))
            }
            if(sim1NetWorkOperator=="Airtel") {
                // The leading * is allowed in a URI and is left as is; only the trailing # is
                // escaped.
                intent.data= Uri.parse("tel:" + "*155" + Uri.encode("#"))
            }
            if(sim1NetWorkOperator=="Hutch") {
                intent.data= Uri.parse("tel:" + "*131" + Uri.encode("#"))
            }
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
        // call.
        startActivity(intent)
        }
    }

    /**
     * Uses the same permission sequence as checkingAutomaticallyInternet. The difference is that
     * four operator branches ask in a dialog which code to dial, instead of dialing straight away.
     */
    private fun checkingAutomatically() {
        var callPhonePermissionCheck: Int = ContextCompat.checkSelfPermission(this@DashboardActivity,
                Manifest.permission.CALL_PHONE)

        val readPhoneStatusCheck=ContextCompat.checkSelfPermission(this@DashboardActivity,Manifest.permission.READ_PHONE_STATE)
        if (callPhonePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@DashboardActivity,
                    arrayOf(Manifest.permission.CALL_PHONE), 0)

        }
        else if(readPhoneStatusCheck != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this@DashboardActivity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE), 2)
        }
        else {
            var telephoneManager: TelephonyManager=getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var sim1NetWorkOperator=telephoneManager.simOperatorName
            // Created once and captured by the dialog button listeners below, which set its data
            // just before starting it.
            var intent= Intent(Intent.ACTION_DIAL)
            // Pick the dial code that matches the SIM operator
            if(sim1NetWorkOperator=="Dialog"){
                startActivity(Intent(this,FirstActivity::class.java))
                intent.data= Uri.parse("tel:*" + Uri.encode("#") + Uri.encode("456") + Uri.encode("#"))
            }
            if(sim1NetWorkOperator=="Mobitel"){

                    // show() returns at once, so the dial happens only when a button is pressed.
                    // Dismissing the dialog dials nothing, since no cancel listener is set.
                    var builder= android.support.v7.app.AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.app_name))
                    builder.setMessage(getString(R.string.BalancePacakgeAlertMsg_str))
                    builder.setPositiveButton(getString(R.string.prepaid_str),object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            intent.data= Uri.parse("tel:" + Uri.encode("#") + Uri.encode("100") + Uri.encode("#"))
                            startActivity(intent)
                        }
                    })
                    builder.setNegativeButton(getString(R.string.prepaid_nagative_str),object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            intent.data= Uri.parse("tel:#")
                            startActivity(intent)
                        }
                    })
                    builder.create()
                    builder.show()
            }
            if(sim1NetWorkOperator=="Etisalat") {
                // Builds the same dialog as the previous branch, with the same dial codes on both
                // buttons.
                var builder= android.support.v7.app.AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.app_name))
                builder.setMessage(getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(getString(R.string.prepaid_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:" + Uri.encode("#") + Uri.encode("100") + Uri.encode("#"))
                        startActivity(intent)
                    }
                })
                builder.setNegativeButton(getString(R.string.prepaid_nagative_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:#")
                        startActivity(intent)
                    }
                })
                builder.create()
                builder.show()
            }
            if(sim1NetWorkOperator=="Airtel") {

                // In this branch and the next, codes start with a plain *, so only the # is
                // encoded.
                var builder= android.support.v7.app.AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.app_name))
                builder.setMessage(getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(getString(R.string.prepaid_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:" + "*550" + Uri.encode("#"))
                        startActivity(intent)
                    }
                })
                builder.setNegativeButton(getString(R.string.prepaid_nagative_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:#")
                        startActivity(intent)
                    }
                })
                builder.create()
                builder.show()
            }
            if(sim1NetWorkOperator=="Hutch") {

                var builder= android.support.v7.app.AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.app_name))
                builder.setMessage(getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(getString(R.string.prepaid_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:" + "*344" + Uri.encode("#"))
                        startActivity(intent)
                    }
                })
                builder.setNegativeButton(getString(R.string.prepaid_nagative_str),object : DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        intent.data= Uri.parse("tel:*444" + Uri.encode("#"))
                        startActivity(intent)
                    }
                })
                builder.create()
                builder.show()

            }
            // The four operators that ask in a dialog dial from its buttons, once the code is chosen.
            if (sim1NetWorkOperator !in arrayOf("Mobitel", "Etisalat", "Airtel", "Hutch")) startActivity(intent)
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    override fun onBackPressed() {
        if (drawer_layout1.isDrawerOpen(GravityCompat.START)) {
            drawer_layout1.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // The settings item is consumed with no action, and any other id falls to the default
        // handling.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * Every branch falls through to closing the drawer, and returning true marks the tapped item
     * as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_help ->{
                if (GuideDashboard.visibility == View.VISIBLE) {
                    GuideDashboard.visibility = View.INVISIBLE
                } else {
                    GuideDashboard.visibility = View.VISIBLE
                }

            }
            // Toggles the same panel that language_linear's own click listener hides.
            R.id.nav_language ->{

                if (language_linear.visibility == View.VISIBLE) {
                    language_linear.visibility = View.INVISIBLE
                } else {
                    language_linear.visibility = View.VISIBLE
                }

            }
            R.id.nav_about ->{
                val intent= Intent(this@DashboardActivity,AboutActivity::class.java)
                startActivity(intent)


            }


            R.id.nav_share -> {

                // createChooser shows the picker each time with the given title, instead of going
                // to a remembered default app.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                val shareMessage = "PLEASE DOWNLOAD THIS APP"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, "CHOOSE SHARING METHOD"))

            }
            R.id.nav_send ->{
                val email = Intent(Intent.ACTION_SENDTO)
                email.data=Uri.parse("mailto:feedback@mail.example")
                email.putExtra(Intent.EXTRA_SUBJECT, "SENDING FEEDBACK")

                // resolveActivity returns null when no app handles mailto:, so the tap then does
                // nothing instead of throwing ActivityNotFoundException.
                if (email.resolveActivity(packageManager) != null) {
                    startActivity(email)
                }

            }
            R.id.nav_update ->{
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                    // The market: scheme needs a store app. Without one, startActivity throws
                    // ActivityNotFoundException and the catch opens the same listing as a web
                    // page.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }

            }

        }

        drawer_layout1.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * Receives only the configuration changes the manifest lists for this activity, and the body
     * does nothing with them.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    /**
     * Hides the action bar, and below API 16 it also sets the window's fullscreen flag.
     * supportActionBar!! throws NullPointerException when the theme has no action bar, and the
     * catch swallows it, so the method then does nothing.
     */
    private fun UI_modification() {

        try {
            supportActionBar!!.hide()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Creates a fresh interstitial and starts its load, then attaches a listener whose onAdLoaded
     * shows the ad through displayInterstitial.
     */
    private fun ShowingFullScreenAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        val adRequest = AdRequest.Builder().build()
        interstitial= InterstitialAd(this)
        interstitial.adUnitId=  getString(R.string.admob_interstitial_id)
        interstitial.loadAd(adRequest)
        interstitial.adListener=object : AdListener(){
            override fun onAdLoaded() {
                displayInterstitial()
            }
        }

    }
    private fun displayInterstitial(){
        // Because of the isLoaded guard, a call made before the ad finishes loading shows nothing.
        if(interstitial.isLoaded){
            interstitial.show()

        }
    }



}
