/*
 * A portrait screen that shows the back camera preview, runs on-device text recognition over each
 * frame and puts the last long number it read into txtView1Text, where floating buttons act on it.
 * onCreate builds the camera source and recognizer first. It then reads the Share and AUTO extras,
 * which decide whether the call button shows and whether a tap dials a code at once or hands the
 * number to ManualSimActivity. The camera starts only once the preview surface exists and camera
 * permission is held, either in the surface callback or after the permission result. The flash and
 * focus handlers reach the running Camera through getCamera and do nothing when it yields null.
 * The call and share actions end by loading a full-screen ad that shows as soon as it arrives.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.util.SparseArray
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer

import java.lang.reflect.Field

import kotlin.math.abs
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_manual.*

class ManualActivity : AppCompatActivity() {

    // Replaced with a fresh ad object on each ShowingFullScreenAds call; displayInterstitial reads
    // it, so it may run only after that call has assigned it.
    private lateinit var interstitial: InterstitialAd
    // Set once in startCameraSource, which onCreate calls before any listener is attached; reading
    // it earlier throws IllegalStateException from the notNull delegate.
    private var mCameraSource: CameraSource by  Delegates.notNull()
    // Receives frames from mCameraSource; the processor set on it writes results to the screen.
    private var textRecognizer: TextRecognizer by  Delegates.notNull()
    // Only results carrying this code are handled in onRequestPermissionsResult; codes 0 and 2
    // from the recharge path go to the superclass.
    private val PERMISSION_REQUEST_CAMERA = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs after setContentView because it uses manualCameraView and must register the surface
        // callback before the view's surface is created.
        startCameraSource()

        // getInt returns 0 for a missing key, so an intent without Share or AUTO shows the call
        // button and sends its taps to ManualSimActivity; the extras bundle itself must be
        // present.
        val bundle: Bundle = intent.extras
        val shareMode: Int = bundle.getInt("Share")
        val autoTry: Int = bundle.getInt("AUTO")

        if (shareMode == 1) {
            fab_call.hide()
        } else {
            fab_call.show()
        }

        // autoTry is captured when onCreate runs, so the mode stays fixed for the life of this
        // screen; both paths also start an ad load.
        fab_call.setOnClickListener { view ->
            if (autoTry == 1) {
                RechargeAuto()
            } else {
                val intent = Intent(this, ManualSimActivity::class.java)
                // Passes the number currently shown, as a CharSequence, together with TYPE 1.
                intent.putExtra("PIN_CODE", txtView1Text.text)
                intent.putExtra("TYPE", 1)
                startActivity(intent)
            }
            ShowingFullScreenAds()
        }


        fab_flash.setOnClickListener(View.OnClickListener {
            // A null camera (preview not started yet, or no Camera field found) makes the tap do
            // nothing.
            var camera = getCamera(mCameraSource) ?: return@OnClickListener
            var params: Camera.Parameters = camera.parameters
            var animation: Animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in)
            animation.duration = 3000
            try {
                // The icon is swapped before the mode changes, so ic_flash_on shows while the
                // torch is off and ic_flash_off while it is on; any exception from the camera is
                // only printed.
                if (params.flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    fab_flash.startAnimation(animation)
                    fab_flash.setImageResource(R.drawable.ic_flash_on)
                    params = camera.parameters
                    params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    camera.setParameters(params)
                } else {
                    fab_flash.startAnimation(animation)
                    fab_flash.setImageResource(R.drawable.ic_flash_off)
                    params = camera.parameters
                    params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    camera.setParameters(params)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Shares the on-screen number as plain text through the system chooser, then starts an ad
        // load.
        fab_share.setOnClickListener(View.OnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val txtValue = txtView1Text.text
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, txtValue)
            startActivity(Intent.createChooser(shareIntent, "CHOOSE SHARING METHOD"))

            ShowingFullScreenAds()
        })

        fab_info.setOnClickListener(View.OnClickListener {
            val dashIntent = Intent(this, DashboardActivity::class.java)
            startActivity(dashIntent)
        })

        // Each tap on the preview re-applies a focus mode: continuous picture if the camera lists
        // it, else auto, else the current mode is kept.
        manualCameraView.setOnClickListener(View.OnClickListener {
            var camera = getCamera(mCameraSource) ?: return@OnClickListener
            var params: Camera.Parameters = camera.parameters
            val supportedFocusModes = params.getSupportedFocusModes()
            if(supportedFocusModes!!.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // FOCUS_MODE_AUTO is only the fallback, as it focuses only when autoFocus is called.
            else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params)
        })
    }

    private val mAutoFocus = Camera.AutoFocusCallback { success, camera -> }
    private val FOCUS_AREA_SIZE = 300

    private fun focusOnTouch(event: MotionEvent) {
        val camera = getCamera(mCameraSource) ?: return
        var params: Camera.Parameters = camera.parameters
        if (params.maxNumMeteringAreas > 0) {
            var rect: Rect = calculateFocusArea(event.x, event.y)
            params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            val meteringAreas: MutableList<Camera.Area> = ArrayList<Camera.Area>()
            meteringAreas.add(Camera.Area(rect, 800))
            params.focusAreas = meteringAreas
            camera.setParameters(params)
            camera.autoFocus(mAutoFocus)
        }
    }

    private fun calculateFocusArea(x: Float, y: Float): Rect {
        // Maps a view coordinate onto the camera's -1000..1000 area space: a tap at the horizontal
        // centre gives 0, and one at the right edge gives 1000.
        var left: Int = clamp((x / manualCameraView.width) * 2000 - 1000, FOCUS_AREA_SIZE)
        var top: Int = clamp((y / manualCameraView.height) * 2000 - 1000, FOCUS_AREA_SIZE)
        return Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE)
    }

    private fun clamp(x: Float, focus_area_size: Int): Int {
        return if (abs(x) + focus_area_size / 2 > 1000) {
            1000 - focus_area_size / 2
        } else {
            (focus_area_size / 2) - 1000
        }
    }

    // Each call initializes the ads SDK, builds a new interstitial and loads it. The listener
    // shows it the moment loading finishes, so the ad appears shortly after the action that
    // triggered it.
    private fun ShowingFullScreenAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        val adRequest = AdRequest.Builder().build()
        interstitial = InterstitialAd(this)
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id))
        interstitial.loadAd(adRequest)
        interstitial.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                displayInterstitial()
            }
        })
    }

    private fun displayInterstitial() {
        // Keeps show from being called when no ad is ready.
        if (interstitial.isLoaded) {
            interstitial.show()
        }
    }

    // Needs both CALL_PHONE and READ_PHONE_STATE. If either is missing, it asks for that one only
    // and returns, and results for codes 0 and 2 are not acted on here, so the user has to tap
    // again after granting.
    private fun RechargeAuto() {
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        val permissionPhoneCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 0)
        } else if (permissionPhoneCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 2)
        } else {
            if (txtView1Text.text != null) {
                val tm = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The SIM operator name picks which dial code is built below.
                val carrierName = tm.simOperatorName
                val callIntent = Intent(Intent.ACTION_CALL)
                // FirstActivity is started before the call intent, so the call screen opens on top
                // of it.
                startActivity(Intent(this, FirstActivity::class.java))
                // The SIM operator name must equal one of these strings exactly, case included, or no
                // call is placed.
                // Only the leading code differs per branch; the scanned text always ends with an
                // encoded '#'.
                if (carrierName.equals("Dialog")) {
                    val char = Uri.encode("#")
                    // Uri.encode turns # into %23 so it is not read as a URI fragment; with
                    // scanned text 123456789012 this builds tel:*%23123%23123456789012%23.
                    callIntent.data = Uri.parse("tel:*$char" + "123" + char + txtView1Text.text.toString() + Uri.encode("#"))
                }
                if (carrierName.equals("Mobitel")) {
                    // Here the separator is a literal '*', so 123456789012 gives
                    // tel:*102*123456789012%23.
                    callIntent.data = Uri.parse("tel:*102*" + txtView1Text.text.toString() + Uri.encode("#"))
                }
                if (carrierName.equals("Etisalat")) {
                    val char = Uri.encode("#")
                    callIntent.data = Uri.parse("tel:*336" + char + txtView1Text.text.toString() + Uri.encode("#"))
                }
                if (carrierName.equals("Airtel")) {
                    val char = Uri.encode("#")
                    callIntent.data = Uri.parse("tel:*567" + char + txtView1Text.text.toString() + Uri.encode("#"))
                }
                if (carrierName.equals("Hutch")) {
                    callIntent.data = Uri.parse("tel:*355*" + txtView1Text.text.toString() + Uri.encode("#"))
                }
                // With an unlisted operator name the data stays null and no call starts, but the
                // ad load below still runs.
                if (callIntent.data != null) startActivity(callIntent)
                ShowingFullScreenAds()
            }
        }
    }

    private fun Recharger(simName: Int) {
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        val permissionPhoneCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 0)
        } else if (permissionPhoneCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 2)
        } else {
            if (txtViewText.text != null) {
                val dialIntent = Intent(Intent.ACTION_DIAL)
                startActivity(Intent(this, FirstActivity::class.java))
                if (simName == 1) {
                    val char = Uri.encode("#")
                    dialIntent.data = Uri.parse("tel:*$char" + "123" + char + txtViewText.text.toString() + Uri.encode("#"))
                }
                if (simName == 2) {
                    dialIntent.data = Uri.parse("tel:*102*" + txtViewText.text.toString() + Uri.encode("#"))
                }
                if (simName == 3) {
                    val char = Uri.encode("#")
                    dialIntent.data = Uri.parse("tel:*336" + char + txtViewText.text.toString() + Uri.encode("#"))
                }
                if (simName == 4) {
                    val char = Uri.encode("#")
                    dialIntent.data = Uri.parse("tel:*567" + char + txtViewText.text.toString() + Uri.encode("#"))
                }
                if (simName == 5) {
                    dialIntent.data = Uri.parse("tel:*355*" + txtViewText.text.toString() + Uri.encode("#"))
                }
                startActivity(dialIntent)
            }
        }
    }

    // Reads the private Camera field of CameraSource by reflection
    private fun getCamera(@NonNull cameraSource:CameraSource ): Camera? {
        // Only the first declared field whose type is exactly Camera is used. Before the camera
        // starts it holds null, and if reading it fails, the search stops and null is returned.
        val declaredFields: Array<Field> = CameraSource::class.java.getDeclaredFields()
        for (field in declaredFields) {
            if (field.getType() === Camera::class.java) {
                // Needed because the field is private; without it field.get throws
                // IllegalAccessException.
                field.isAccessible = true
                try {
                    val camera: Camera? = field.get(cameraSource) as Camera?
                    if (camera != null) {
                        return camera
                    }
                    return null
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                break
            }
        }
        return null
    }

    // Builds the recognizer and the camera source and wires them to the preview surface; onCreate
    // calls it once.
    private fun startCameraSource() {
        //Create the TextRecognizer
        textRecognizer = TextRecognizer.Builder(this).build()

        // isOperational is false while the recognizer's dependencies are not yet available on the
        // device; the dialog only informs, and setup continues regardless.
        if (!textRecognizer.isOperational) {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle("PLEASE NOTICE THIS MESSAGE")
            alertDialog.setMessage("Dependencies are not downloading yet...please try after few moment!!")
            alertDialog.setNeutralButton("OK", DialogInterface.OnClickListener { dialog, which -> })
            alertDialog.show()
        }

        manualCameraView.requestFocus()
        manualCameraView.setFocusableInTouchMode(true)

        // Autofocus is enabled here; the tap handler on the preview later sets the focus mode
        // directly on the Camera.
        mCameraSource = CameraSource.Builder(getApplicationContext(), textRecognizer)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1280, 1024).setAutoFocusEnabled(true)
            .setRequestedFps(10f)
            .build()

        manualCameraView.getHolder().addCallback(object : SurfaceHolder.Callback {
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
                try {
                    // Without camera permission the request goes out, and the camera is started
                    // from onRequestPermissionsResult instead.
                    if (isCameraPermissionGranted()) {
                        mCameraSource.start(manualCameraView.getHolder())
                    } else {
                        requestForPermission()
                    }
                } catch (e: Exception) {
                    // A failure to start shows as a toast with the exception message rather than
                    // ending the activity.
                    Toast.makeText(getApplicationContext(), "ERROR : " + e.message, Toast.LENGTH_LONG).show()
                }
            }

            override fun surfaceChanged(p0: SurfaceHolder?, p1: Int, p2: Int, p3: Int) {
            }

            override fun surfaceDestroyed(p0: SurfaceHolder?) {
                // Stopping frees the camera while the surface is gone; surfaceCreated starts it
                // again when a new surface is created.
                mCameraSource.stop()
            }
        })

        textRecognizer.setProcessor(object : Detector.Processor<TextBlock> {
            override fun release() {
            }

            // Called off the UI thread, so the view update is posted to the UI thread below; an
            // empty frame returns early and leaves the text unchanged.
            override fun receiveDetections(p0: Detector.Detections<TextBlock>?) {
                val items: SparseArray<TextBlock> = p0!!.getDetectedItems()
                if (items.size() <= 0) {
                    return
                }

                // Keep only numeric blocks of at least 12 digits (spaces removed)
                txtView1Text.post(Runnable {
                    val stringBuilder:StringBuilder = StringBuilder()
                    for (i in 0 until items.size()) {
                        val textBlock = items.valueAt(i)
                        // Spaces are removed before testing, so a card printed as 1234 5678 9012
                        // passes as 123456789012 (12 digits). The pattern also admits a leading
                        // minus and a decimal part, and those characters count toward the length
                        // of 12.
                        if (textBlock.getValue().replace(" ", "").matches("-?\\d+(\\.\\d+)?".toRegex())) {
                            if (textBlock.value.replace(" ", "").length >=12) {
                                // Several matching blocks in one frame are joined with no
                                // separator, in SparseArray index order.
                                stringBuilder.append(textBlock.value.replace(" ", ""))
                            }
                        }
                    }
                    // A frame with no long number keeps the code already on screen.
                    if (stringBuilder.isNotEmpty()) txtView1Text.setText(stringBuilder.toString())
                })
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the camera source releases the text recognizer too.
        mCameraSource.release()
    }

    private fun isNumber(message: String): Boolean {
        val size = message.length
        for (i in 0 until size) {
            if (!Character.isDigit(message[i])) {
                return false
            }
        }
        return true
    }

    private fun requestForPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
    }

    private fun isCameraPermissionGranted(): Boolean {
        return if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            false
        }
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // After a denial or a cancelled request (no results) nothing else happens, and the preview
        // stays without a camera.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isCameraPermissionGranted()) {
                // Starts the preview here because surfaceCreated skipped starting it while the
                // permission was missing.
                mCameraSource.start(manualCameraView.getHolder())
            } else {
                Toast.makeText(getApplicationContext(), "Permission need to grant", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }
}
