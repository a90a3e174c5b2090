/*
 * Top-level helpers that set up the Robolectric phone for the tests: they register a handler for
 * an intent, grant permissions, and set a SIM operator name.
 */
package com.app.developer.r.rechargecardscanner

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Makes another app (a mail app, a browser) take this intent on the test's phone. */
fun installAppFor(intent: Intent) {
    // Every intent gets the same fixed activity info; only its presence matters when the package
    // manager resolves the intent.
    val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Main" } }
    shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, info)
}

fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** Grants both phone permissions and puts a SIM of this operator in the phone. */
fun simOf(operator: String) {
    grant(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE)
    val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Only the operator name is set; no other SIM state is changed.
    shadowOf(telephony).setSimOperatorName(operator)
}
