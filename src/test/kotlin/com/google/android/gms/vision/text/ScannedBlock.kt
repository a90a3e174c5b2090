/*
 * A TextBlock with no lines whose getValue returns the given text.
 */
package com.google.android.gms.vision.text

import android.util.SparseArray

/** A text block as the on-device OCR would detect it, which this machine lacks. */
class ScannedBlock(private val text: String) : TextBlock(SparseArray()) {
    override fun getValue() = text
}
