/*
 * Draws the text layer that lies over each widget's background image, as an ARGB bitmap of 204×204
 * for small variants and 660×330 for medium ones. render picks the drawing by variant index. The
 * day-count variants read the exam time from the snapshot and turn it into an absolute day count
 * plus a before-or-after flag, then place title, number and unit text at positions measured with
 * their paints. The notes variants draw up to four shortened lines parsed from the snapshot's
 * notes JSON. Each call builds new bitmaps and paints, so calls share no state.
 */
package com.fh.tpl.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import kotlin.math.abs
import kotlin.math.max

object CountdownWidgetOverlayRenderer {
    private const val SMALL_W = 204f
    private const val SMALL_H = 204f
    private const val MED_W = 660f
    private const val MED_H = 330f

    /**
     * Only indexes 0–2 (small) and 6–9 (medium) get an overlay. Any other index, such as 3 or 10,
     * returns null, and the caller then hides the overlay view.
     */
    fun render(context: Context, index: Int, snapshot: CountdownWidgetSnapshot): Bitmap? {
        return when (index) {
            in 0..2 -> renderSmall(index, snapshot)
            6, 7, 8, 9 -> renderMedium(context, index, snapshot)
            else -> null
        }
    }

    private fun renderSmall(index: Int, snapshot: CountdownWidgetSnapshot): Bitmap {
        val bitmap = Bitmap.createBitmap(SMALL_W.toInt(), SMALL_H.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // abs keeps the number positive once the exam has passed. The before flag alone chooses
        // the wording that goes with it.
        val days = abs(CountdownWidgetUtil.calcGaokaoDaysLeft(snapshot.examTimeMs))
        val before = CountdownWidgetUtil.gaokaoBeforeExam(snapshot.examTimeMs)
        when (index) {
            0 -> drawCase0(canvas, days, before)
            1 -> drawCase1(canvas, days, before)
            2 -> drawCase2(canvas, days, before)
        }
        return bitmap
    }

    private fun drawCase0(canvas: Canvas, day: Int, before: Boolean) {
        val title = if (before) "距离高考还有" else "高考已结束"
        // left 16 plus half of maxWidth 172 puts the centre at x=102, half of the 204-pixel width.
        // The title is hung from y=48.
        drawFittedText(canvas, title, 16f, 172f, 48f, 27f, Color.WHITE, Paint.Align.CENTER, false)
        // With fromBottom true, 190 is where the digits' descent ends, not where their top sits.
        drawFittedText(canvas, day.toString(), 28f, 148f, 190f, 90f, Color.WHITE, Paint.Align.CENTER, false, true)
    }

    private fun drawCase1(canvas: Canvas, day: Int, before: Boolean) {
        val suffix = if (before) "天以后" else "天前"
        val numPaint = textPaint(88f, Color.parseColor("#333333"), true)
        val suffixPaint = textPaint(22f, Color.parseColor("#333333"), false)
        val daysText = day.toString()
        val numW = numPaint.measureText(daysText)
        val suffixW = suffixPaint.measureText(suffix)
        val gap = 8f
        val total = numW + gap + suffixW
        // Centres the number and suffix as one run. For example, a total width of 150 gives startX
        // = (204 − 150) / 2 = 27.
        val startX = (SMALL_W - total) / 2f
        canvas.drawText(daysText, startX, 190f, numPaint)
        // The suffix baseline of 183 sits 7 pixels above the number's 190, which lifts the small
        // text beside the large digits.
        canvas.drawText(suffix, startX + (numW + gap), 183f, suffixPaint)
    }

    private fun drawCase2(canvas: Canvas, day: Int, before: Boolean) {
        val head = if (before) "高考还有 " else "高考已结束 "
        val headPaint = textPaint(23f, Color.parseColor("#333333"), false)
        val daysPaint = textPaint(58f, Color.parseColor("#333333"), true)
        val tailPaint = textPaint(22f, Color.parseColor("#333333"), false)
        val daysText = day.toString()
        val tail = " 天"
        val headW = headPaint.measureText(head)
        val daysW = daysPaint.measureText(daysText)
        val tailW = tailPaint.measureText(tail)
        val total = headW + daysW + tailW
        val startX = (SMALL_W - total) / 2f
        // 58 + 26 = 84. All three runs share this baseline, so the mixed sizes line up along the
        // bottom.
        val baseline = daysPaint.textSize + 26f
        canvas.drawText(head, startX, baseline, headPaint)
        canvas.drawText(daysText, startX + headW, baseline, daysPaint)
        canvas.drawText(tail, startX + headW + daysW, baseline, tailPaint)
    }

    private fun renderMedium(context: Context, index: Int, snapshot: CountdownWidgetSnapshot): Bitmap {
        val bitmap = Bitmap.createBitmap(MED_W.toInt(), MED_H.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val days = abs(CountdownWidgetUtil.calcGaokaoDaysLeft(snapshot.examTimeMs))
        val before = CountdownWidgetUtil.gaokaoBeforeExam(snapshot.examTimeMs)
        when (index) {
            6 -> drawCase6(canvas, days, before)
            7 -> drawCase7(canvas, days, before)
            8 -> drawCase8(canvas, parseNotesJson(snapshot.notes8Json))
            9 -> drawCase9(canvas, parseNotesJson(snapshot.notes9Json))
        }
        return bitmap
    }

    private fun drawCase6(canvas: Canvas, day: Int, before: Boolean) {
        val title = if (before) "距离高考还有" else "高考已结束"
        val titlePaint = textPaint(64f, Color.WHITE, false)
        // Content is centred inside x=40..660. max(0, …) stops an over-wide run from shifting left
        // of x=40.
        val innerW = MED_W - 40f
        canvas.drawText(title, 40f + max(0f, (innerW - titlePaint.measureText(title)) / 2f), 40f + titlePaint.textSize, titlePaint)

        val suffix = "天"
        val suffixPaint = textPaint(48f, Color.WHITE, false)
        val digitPaint = textPaint(100f, Color.parseColor("#25433F"), true)
        val digits = CountdownWidgetUtil.digitChars(day)
        val blockW = 104f
        val blockH = 132f
        val gap = 8f
        val suffixGap = 8f
        // For three digits this is 3·104 + 2·8 + 8 plus the width of the suffix.
        val totalW = digits.size * blockW + (digits.size - 1) * gap + suffixGap + suffixPaint.measureText(suffix)
        val startY = 40f + titlePaint.textSize + 20f
        val startX = 40f + max(0f, (innerW - totalW) / 2f)
        var x = startX
        for (digit in digits) {
            // Each digit sits on its own white block, 104 by 132 pixels.
            canvas.drawRect(Rect(x.toInt(), startY.toInt(), (x + blockW).toInt(), (startY + blockH).toInt()), Paint().apply { color = Color.WHITE })
            // Centres the digit horizontally in its block, with the baseline a fixed 95.04 pixels
            // below the block's top.
            canvas.drawText(digit, x + (blockW - digitPaint.measureText(digit)) / 2f, startY + 95.04f, digitPaint)
            x += blockW + gap
        }
        // After the loop, x already includes the gap that follows the last block, so the suffix
        // starts 16 pixels right of that block.
        canvas.drawText(suffix, x + suffixGap, startY + blockH - 14f, suffixPaint)
    }

    private fun drawCase7(canvas: Canvas, day: Int, before: Boolean) {
        val title = if (before) "距离高考还有" else "高考已结束"
        val titlePaint = textPaint(60f, Color.parseColor("#333333"), false)
        // Centred within the first 462 pixels. The baseline is 72.6 + 60 = 132.6.
        canvas.drawText(title, (462f - titlePaint.measureText(title)) / 2f, 72.6f + titlePaint.textSize, titlePaint)
        val daysPaint = textPaint(150f, Color.parseColor("#333333"), true)
        val unitPaint = textPaint(48f, Color.parseColor("#333333"), false)
        val daysText = day.toString()
        val unitText = "  天"
        // 72.6 + 60·1.3 + 150 = 300.6, which leaves a line gap below the title.
        val baseline = 72.6f + titlePaint.textSize * 1.3f + daysPaint.textSize
        val total = daysPaint.measureText(daysText) + unitPaint.measureText(unitText)
        val startX = (462f - total) / 2f
        canvas.drawText(daysText, startX, baseline, daysPaint)
        // The unit is raised 12 pixels above the digits' baseline.
        canvas.drawText(unitText, startX + daysPaint.measureText(daysText), baseline - 12f, unitPaint)
    }

    private fun drawCase8(canvas: Canvas, notes: List<String>) {
        // The text spans x=174 to 583.2.
        drawNotes(canvas, notes, 174f, 409.2f)
    }

    private fun drawCase9(canvas: Canvas, notes: List<String>) {
        // The text spans x=216 to 579.
        drawNotes(canvas, notes, 216f, 363f)
    }

    private fun drawNotes(canvas: Canvas, notes: List<String>, left: Float, width: Float) {
        val paint = textPaint(28f, Color.parseColor("#333333"), true)
        // Baselines fall at 54, 122, 190 and 258, each one 28 + 40 below the last, so all four fit
        // in the 330-pixel height.
        var y = 26f + paint.textSize
        // Notes beyond the fourth are dropped, and an empty list draws nothing.
        notes.take(4).forEach { note ->
            val text = TextUtils.ellipsize(note, TextPaint(paint), width, TextUtils.TruncateAt.END).toString()
            canvas.drawText(text, left, y, paint)
            y += paint.textSize + 40f
        }
    }

    private fun drawFittedText(
        canvas: Canvas,
        text: String,
        left: Float,
        maxWidth: Float,
        anchorY: Float,
        textSize: Float,
        color: Int,
        align: Paint.Align,
        bold: Boolean,
        fromBottom: Boolean = false
    ) {
        // Draws one line at textSize or smaller, placed by align inside the band from left to left
        // + maxWidth.
        var size = textSize
        val paint = textPaint(size, color, bold).apply { textAlign = align }
        // Shrink the text until it fits into maxWidth
        while (size > 8f && paint.measureText(text) > maxWidth) {
            size *= 0.9f
            paint.textSize = size
        }
        // drawText reads x according to textAlign, so a centred line gets the band's midpoint and
        // a right-aligned line gets its right edge.
        val start = when (align) {
            Paint.Align.CENTER -> left + maxWidth / 2f
            Paint.Align.RIGHT -> left + maxWidth
            else -> left
        }
        // Without fromBottom, anchorY is treated as the top and the baseline sits one text size
        // below it, using the size after any shrinking.
        val baseline = if (fromBottom) anchorY - paint.fontMetrics.descent else anchorY + paint.textSize
        canvas.drawText(text, start, baseline, paint)
    }

    /**
     * Every paint is anti-aliased and uses either the default typeface or its bold form.
     */
    private fun textPaint(size: Float, color: Int, bold: Boolean): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size
        this.color = color
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
