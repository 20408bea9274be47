package com.fh.tpl.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyCanvas

/**
 * Robolectric's legacy canvas draws no pixels (its native one has no Linux Arm library at the
 * pinned nativeruntime), so this shadow adds each text drawn on a bitmap to that bitmap's
 * description, a line each, for the tests to read.
 */
@Implements(Canvas::class)
class TextRecordingCanvas : ShadowLegacyCanvas() {
    private var target: Bitmap? = null

    @Implementation
    override fun __constructor__(bitmap: Bitmap) {
        super.__constructor__(bitmap)
        target = bitmap
    }

    @Implementation
    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        super.drawText(text, x, y, paint)
        target?.let { shadowOf(it).appendDescription("\n$text") }
    }
}
