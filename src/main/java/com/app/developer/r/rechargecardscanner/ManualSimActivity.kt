/*
 * Shows a scanned PIN or a status label, and turns a tap on one of five carrier buttons into the
 * phone dialer, prefilled with a dial string. In onCreate, the extras PIN_CODE, TYPE and
 * Balance_Only decide what is shown and which action every button runs: TYPE 1 goes to Recharger,
 * 3 goes to InternetActivation, and any other value goes to Balance. Each button passes a carrier
 * number from 1 to 5, which the three action methods map to a code. Every action method checks
 * CALL_PHONE and then READ_PHONE_STATE, and it builds and starts the dial intent only when both
 * are granted.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.TextView

class ManualSimActivity : AppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_sim)
        val bundle = intent.extras
        val pinCode: String? = bundle.getString("PIN_CODE")
        // getInt returns 0 when TYPE is absent, so a missing TYPE falls through to the balance
        // branch in every click listener.
        val typeIdentifier: Int = bundle.getInt("TYPE")
        val pinCodeText = findViewById<TextView>(R.id.pincodeText)
        pinCodeText.text = pinCode

        // When Balance_Only is 1 or 2, the PIN just set above is replaced by a fixed string and
        // the small heading is blanked. Any other value, including a missing extra read as 0,
        // leaves the PIN on screen.
        val balanceOnly = bundle.getInt("Balance_Only")
        if (balanceOnly == 1) {
            pinCodeText.text = this.getString(R.string.viewing_bal_Str)
            val headingSmall01 = findViewById<TextView>(R.id.headingSmall01)
            headingSmall01.text = ""
        } else if (balanceOnly == 2) {
            pinCodeText.text = this.getString(R.string.intAct)
            val headingSmall01 = findViewById<TextView>(R.id.headingSmall01)
            headingSmall01.text = ""
        }


        // Unlike the other four carriers, a balance tap on this button calls Balance(1, false)
        // directly, with no prepaid/postpaid prompt, so Balance never receives simName 1 with
        // postpaid true.
        val DialogButton = findViewById<LinearLayout>(R.id.dialog_button)
        DialogButton.setOnClickListener {
            if (typeIdentifier == 1) {
                Recharger(1)
            } else if (typeIdentifier == 3) {
                InternetActivation(1)
            } else {
                Balance(1, false)
            }
        }
        val mobitelCall = findViewById<LinearLayout>(R.id.Mobitel_button)
        mobitelCall.setOnClickListener {


            if (typeIdentifier == 1) {
                Recharger(2)

            } else if (typeIdentifier == 3) {
                InternetActivation(2)

            } else {

                // For balance checks, the user must pick a plan type before any code is chosen.
                // The positive button passes postpaid = true to Balance and the negative button
                // passes false, whatever their labels say.
                val builder = AlertDialog.Builder(this@ManualSimActivity)
                builder.setTitle(this.getString(R.string.app_name))
                builder.setMessage(this.getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(
                    this.getString(R.string.prepaid_str),
                    { dialog, which ->
                        Balance(
                            2,
                            true
                        )
                    })
                builder.setNegativeButton(
                    this.getString(R.string.prepaid_nagative_str),
                    { dialog, which ->
                        Balance(
                            2,
                            false
                        )
                    })

                builder.create()
                // show() builds and displays the dialog itself, so nothing is dialed until one of
                // the two buttons is tapped.
                builder.show()
            }


        }
        // Same routing as the Mobitel listener, with carrier number 3.
        val etisalatCall = findViewById<LinearLayout>(R.id.Etisalat_button)
        etisalatCall.setOnClickListener {
            if (typeIdentifier == 1) {
                Recharger(3)
            } else if (typeIdentifier == 3) {
                InternetActivation(3)

            } else {
                val builder = AlertDialog.Builder(this@ManualSimActivity)
                builder.setTitle(this.getString(R.string.app_name))
                builder.setMessage(this.getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(
                    this.getString(R.string.prepaid_str),
                    { dialog, which ->
                        Balance(
                            3,
                            true
                        )
                    })
                builder.setNegativeButton(
                    this.getString(R.string.prepaid_nagative_str),
                    { dialog, which ->
                        Balance(
                            3,
                            false
                        )
                    })

                builder.create()
                builder.show()

            }
        }

        // Same routing as the Mobitel listener, with carrier number 4.
        val airTel = findViewById<LinearLayout>(R.id.Airtel_button)
        airTel.setOnClickListener {

            if (typeIdentifier == 1) {

                Recharger(4)
            } else if (typeIdentifier == 3) {
                InternetActivation(4)

            } else {

                val builder = AlertDialog.Builder(this@ManualSimActivity)
                builder.setTitle(this.getString(R.string.app_name))
                builder.setMessage(this.getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(
                    this.getString(R.string.prepaid_str),
                    { dialog, which ->
                        Balance(
                            4,
                            true
                        )
                    })
                builder.setNegativeButton(
                    this.getString(R.string.prepaid_nagative_str),
                    { dialog, which ->
                        Balance(
                            4,
                            false
                        )
                    })

                builder.create()
                builder.show()

            }
        }

        // Same routing as the Mobitel listener, with carrier number 5.
        val hutchCall = findViewById<LinearLayout>(R.id.Hutch_button)
        hutchCall.setOnClickListener {
            if (typeIdentifier == 1) {
                Recharger(5)
            } else if (typeIdentifier == 3) {
                InternetActivation(5)

            } else {

                val builder = AlertDialog.Builder(this@ManualSimActivity)
                builder.setTitle(this.getString(R.string.app_name))
                builder.setMessage(this.getString(R.string.BalancePacakgeAlertMsg_str))
                builder.setPositiveButton(
                    this.getString(R.string.prepaid_str),
                    { dialog, which ->
                        Balance(
                            5,
                            true
                        )
                    })
                builder.setNegativeButton(
                    this.getString(R.string.prepaid_nagative_str),
                    { dialog, which ->
                        Balance(
                            5,
                            false
                        )
                    })

                builder.create()
                builder.show()
            }
        }
    }


    // simName: 1 = Dialog, 2 = Mobitel, 3 = Etisalat, 4 = Airtel, 5 = Hutch
    fun Balance(simName: Int, postpaid: Boolean) {
        // Both permissions are checked up front. If either is missing, this call only sends the
        // request for the first missing one (request code 0 or 2) and returns without dialing, so
        // the code is dialed on a later tap once both are granted.
        val callPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
        val readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CALL_PHONE), 0
            )
        } else if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_PHONE_STATE), 2
            )
        } else {

            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // presses call. Uri.encode("#") yields "%23", because a bare '#' in a URI starts the
            // fragment and would be cut from the number.
            val intent = Intent(Intent.ACTION_DIAL)
            // Each prepaid carrier sets the data exactly once. For example, Balance(3, false)
            // produces "tel:*134%23". A simName outside 1 to 5 leaves the data unset, and the
            // dialer opens empty.
            if (postpaid == false) {
                if (simName == 1) intent.data =
                    Uri.parse("tel:" + "*" + Uri.encode("#") + "456" + Uri.encode("#"))
                if (simName == 2) intent.data =
                    Uri.parse("tel:" + Uri.encode("#") + "100" + Uri.encode("#"))
                if (simName == 3) intent.data = Uri.parse("tel:" + "*134" + Uri.encode("#"))
                if (simName == 4) intent.data = Uri.parse("tel:" + "*550" + Uri.encode("#"))
                if (simName == 5) intent.data = Uri.parse("tel:" + "*344" + Uri.encode("#"))
            } else {
                // There is no postpaid branch for simName 1. That combination cannot arise,
                // because the Dialog button always passes false. Carriers 2 and 4 share one dial
                // string here.
                if (simName == 3) intent.data =
                    Uri.parse("tel:" + Uri.encode("#") + "134" + Uri.encode("#"))
                if (simName == 4 || simName == 2) intent.data = Uri.parse("tel:" + "#")
                if (simName == 5) intent.data = Uri.parse("tel:" + "*444" + Uri.encode("#"))
            }
            startActivity(intent)
        }
    }

    fun Recharger(simName: Int) {
        // The PIN is read again from the launching intent's extras on each call rather than kept
        // from onCreate, so it always matches the value that started this screen.
        val bundle = intent.extras
        val pinCode: String? = bundle.getString("PIN_CODE")

        val callPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
        val readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CALL_PHONE), 0
            )
        } else if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_PHONE_STATE), 2
            )
        } else {

            // The PIN is appended without encoding between the carrier prefix and the closing
            // "%23". For example, Recharger(2) with PIN "1234" gives "tel:*102*1234%23". In
            // Kotlin, a null PIN concatenates as the text "null".
            val intent = Intent(Intent.ACTION_DIAL)
            if (simName == 1) intent.data = Uri.parse(
                "tel:" + "*" + Uri.encode("#") + "123" + Uri.encode("#") + pinCode + Uri.encode(
                    "#"
                )
            )
            if (simName == 2)
                intent.data = Uri.parse("tel:" + "*102*" + pinCode + Uri.encode("#"))
            if (simName == 3)
                intent.data =
                    Uri.parse("tel:" + "*336" + Uri.encode("#") + pinCode + Uri.encode("#"))
            if (simName == 4)
                intent.data =
                    Uri.parse("tel:" + "*567" + Uri.encode("#") + pinCode + Uri.encode("#"))
            if (simName == 5)
                intent.data = Uri.parse("tel:" + "*355*" + pinCode + Uri.encode("#"))
            startActivity(intent)

        }
    }

    /**
     * Uses the same two-step permission gate as Balance and Recharger, then maps the carrier
     * number to a fixed dial string that contains no PIN.
     */
    fun InternetActivation(simName: Int) {

        val callPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
        val readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CALL_PHONE), 0
            )
        } else if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_PHONE_STATE), 2
            )
        } else {


            val intent = Intent(Intent.ACTION_DIAL)
            if (simName == 1) {
                // For carrier 1 only, FirstActivity is started before the dialer. Because the dial
                // intent is started afterwards in the same call, the dialer opens above it.
                val activity = Intent(this, FirstActivity::class.java)
                startActivity(activity)

                intent.data =
                    Uri.parse("tel:" + Uri.encode("#") + "678" + Uri.encode("#"))
            }
            if (simName == 2)
                intent.data = Uri.parse("tel:" + Uri.encode("#") + "170" + Uri.encode("#"))
            if (simName == 3)
                intent.data = Uri.parse("tel:" + Uri.encode("#") + "2211" + Uri.encode("#"))
            if (simName == 4)
                intent.data = Uri.parse("tel:" + "*155" + Uri.encode("#"))
            if (simName == 5)
                intent.data = Uri.parse("tel:" + "*131" + Uri.encode("#"))
            // If simName is outside 1 to 5, the intent carries no data and the dialer opens
            // without a number.
            startActivity(intent)
        }
    }
}
