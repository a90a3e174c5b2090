/*
 * Tests ManualActivity's camera and OCR screen without a real camera or recognizer. open registers
 * a back camera and builds the activity with int extras. The camera source and recognizer sit in
 * Kotlin delegated properties, so the tests reach them by reflection: delegated reads the property
 * and field finds a Camera or processor inside it by type. Surface callbacks and permission
 * results are fired by hand, since nothing on this JVM does so.
 */
package com.app.developer.r.rechargecardscanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.util.SparseArray
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.ScannedBlock
import com.google.android.gms.vision.text.TextBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ManualActivityTest {
    private fun open(vararg extras: Pair<String, Int>): ManualActivity {
        // Registers camera 0 as back-facing, so the activity finds a camera when it opens one.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), ManualActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(ManualActivity::class.java, intent).setup().get()
    }

    /**
     * Searches the declared fields of the owner's class and then of each superclass. It returns
     * the first field whose type is the given type or a subtype. first throws if nothing matches,
     * and the result is null while the field is unset.
     */
    private fun <T> field(owner: Any, type: Class<T>): T? = generateSequence<Class<*>>(owner.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }.first { type.isAssignableFrom(it.type) }
        .apply { isAccessible = true }.get(owner) as T?

    private fun delegated(activity: ManualActivity, name: String): Any {
        // Kotlin keeps a delegated property's delegate in a field named after the property with a
        // $delegate suffix. This reads that object's own value field, and the !! fails while it is
        // null.
        val delegate = ManualActivity::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(activity)
        return delegate.javaClass.getDeclaredField("value").apply { isAccessible = true }.get(delegate)!!
    }

    /**
     * The SurfaceView's holder is Robolectric's fake one, and its callbacks list holds what the
     * activity registered on it.
     */
    private fun surface(activity: ManualActivity) = shadowOf(activity.findViewById<SurfaceView>(R.id.manualCameraView)).fakeSurfaceHolder

    private fun camera(activity: ManualActivity) = field(delegated(activity, "mCameraSource"), Camera::class.java)

    private fun startedCamera(): Pair<ManualActivity, Camera> {
        // Granting before the activity is built lets surfaceCreated open the camera at once, with
        // no permission round trip.
        grant(Manifest.permission.CAMERA)
        val activity = open("AUTO" to 2, "Share" to 2)
        surface(activity).callbacks.forEach { it.surfaceCreated(surface(activity)) }
        return activity to camera(activity)!!
    }

    private fun text(activity: ManualActivity) = activity.findViewById<TextView>(R.id.txtView1Text)

    private fun started(activity: ManualActivity) = shadowOf(activity).nextStartedActivity

    @Test
    fun setupWarnsOfMissingOcrAndStartsTheCameraOnceAllowed() {
        val activity = open("AUTO" to 1, "Share" to 2)
        // The recognizer cannot run here, so setup must already have shown this notice dialog.
        val notice = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertTrue(notice.text.startsWith("Dependencies are not downloading yet"))
        val holder = surface(activity)
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // Without the camera permission, surfaceCreated asks for it with request code 100 and
        // opens no camera.
        assertEquals(100, shadowOf(activity).lastRequestedPermission.requestCode)
        assertNull(camera(activity))

        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(camera(activity))
        // With no camera yet, flash and tap-to-focus do nothing.
        listOf(R.id.fab_flash, R.id.manualCameraView).forEach { activity.findViewById<View>(it).performClick() }
        grant(Manifest.permission.CAMERA)
        // The permission is granted on the shadow application before the GRANTED result arrives,
        // so any permission check the activity makes agrees with the result it is handed.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = camera(activity)!!
        assertTrue(shadowOf(camera).isPreviewing)

        holder.callbacks.forEach { it.surfaceDestroyed(holder) }
        assertTrue(shadowOf(camera).isReleased)
    }

    @Test
    fun recognizerShowsOnlyLongNumbers() {
        val activity = open("AUTO" to 2, "Share" to 2)
        val recognizer = delegated(activity, "textRecognizer")
        // The processor is taken straight from the recognizer, so detections can be fed in without
        // a camera frame.
        val processor = field(recognizer, Detector.Processor::class.java) as Detector.Processor<TextBlock>
        fun detect(vararg blocks: String) {
            val items = SparseArray<TextBlock>().apply { blocks.forEachIndexed { i, b -> put(i, ScannedBlock(b)) } }
            processor.receiveDetections(Detector.Detections(items, null, true))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Spaces are dropped from the 12-digit block, while the word and the five-digit number are
        // left out of what is shown.
        detect("1234 5678 9012", "hello", "12345")
        assertEquals("123456789012", text(activity).text.toString())
        // An empty detection leaves the last number on screen instead of clearing it.
        detect()
        assertEquals("123456789012", text(activity).text.toString())
    }

    @Test
    fun callButtonRechargesWithThePinOnScreen() {
        assertFalse(open("Share" to 1).findViewById<View>(R.id.fab_call).isShown)

        val activity = open("AUTO" to 1, "Share" to 2)
        text(activity).text = "123456789012"
        activity.findViewById<View>(R.id.fab_call).performClick()
        // With AUTO 1 the button calls directly. Holding no phone permission gives request code 0,
        // and holding CALL_PHONE alone gives code 2.
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)
        grant(Manifest.permission.CALL_PHONE)
        activity.findViewById<View>(R.id.fab_call).performClick()
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        // An operator with no known code places no call.
        simOf("Lanka Bell")
        activity.findViewById<View>(R.id.fab_call).performClick()
        assertTrue(generateSequence { started(activity) }.none { it.action == Intent.ACTION_CALL })

        simOf("Etisalat")
        activity.findViewById<View>(R.id.fab_call).performClick()
        // The call puts the on-screen digits between the operator's prefix and an encoded #, and a
        // FirstActivity intent is started as well.
        started(activity).let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:*336%23123456789012%23", it.dataString) }
        assertEquals(FirstActivity::class.java.name, started(activity).component!!.className)
    }

    @Test
    fun manualCallOpensTheOperatorListWithThePin() {
        val activity = open("AUTO" to 2, "Share" to 2)
        text(activity).text = "123456789012"
        activity.findViewById<View>(R.id.fab_call).performClick()
        val list = started(activity)
        // With AUTO 2 the call button opens the operator list as TYPE 1, and that activity shows
        // the pin from the intent it was given.
        assertEquals(1, list.getIntExtra("TYPE", 0))
        val sim = Robolectric.buildActivity(ManualSimActivity::class.java, list).setup().get()
        assertEquals("123456789012", sim.findViewById<TextView>(R.id.pincodeText).text.toString())
    }

    @Test
    fun flashAndFocusDriveTheCamera() {
        val (activity, camera) = startedCamera()
        val flash = activity.findViewById<android.widget.ImageView>(R.id.fab_flash)
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        // The flash icon shows the next action: with the torch on it shows the off icon, and the
        // reverse.
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.drawable).createdFromResId)

        val params = camera.parameters
        shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO)
        // The supported modes are set back on the camera before the tap, and with continuous
        // picture among them the tap picks that mode.
        camera.parameters = params
        activity.findViewById<View>(R.id.manualCameraView).performClick()
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.parameters.focusMode)
    }

    @Test
    fun shareSendsThePinAndInfoOpensTheDashboard() {
        val activity = open("AUTO" to 2, "Share" to 2)
        text(activity).text = "123456789012"
        activity.findViewById<View>(R.id.fab_share).performClick()
        // The share button starts a chooser whose wrapped intent carries the pin as text and the
        // app name as subject.
        val share = started(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("123456789012", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        activity.findViewById<View>(R.id.fab_info).performClick()
        assertEquals(DashboardActivity::class.java.name, started(activity).component!!.className)
    }
}
