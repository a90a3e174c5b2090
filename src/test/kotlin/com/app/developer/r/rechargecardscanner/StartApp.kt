/*
 * Builds the activity named by the manifest's launch intent and lets five seconds of main-looper
 * time pass. It then clears any view animations still attached and draws the decor view into an
 * ARGB bitmap, which it saves as a PNG.
 */
package com.app.developer.r.rechargecardscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command. Robolectric launches the manifest's launcher activity as
 * a phone would and saves what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The !! fails if the manifest declares no launcher activity for this package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<out android.app.Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val screen = activity.window.decorView
        // The welcome animations have run their 3 s by now; a direct draw would replay them from 0.
        settle(screen)
        // Uses the laid-out size of the decor view; createBitmap throws if either side is zero.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Opening the stream fails if the target folder is missing. PNG is lossless, so the
        // quality of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png: ${activity.javaClass.simpleName}")
    }

    /**
     * Clears the animation on this view and then, depth first, on every descendant.
     */
    private fun settle(view: android.view.View) {
        view.clearAnimation()
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { settle(view.getChildAt(it)) }
    }
}
