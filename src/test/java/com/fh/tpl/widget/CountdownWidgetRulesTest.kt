/*
 * Robolectric tests for the rules the widget jobs depend on: the day count and its before/after
 * switch, digit splitting, snapshot JSON parsing and storage, and the notes overlay limits. Each
 * test calls CountdownWidgetUtil, CountdownWidgetSnapshot, CountdownWidgetDataStore or
 * CountdownWidgetOverlayRenderer directly, with exam times set relative to the current clock.
 */
package com.fh.tpl.widget

import android.content.Context
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The rules that the widget jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountdownWidgetRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val day = 86_400_000L
    private fun fromNow(offsetMs: Long) = System.currentTimeMillis() + offsetMs

    @Test
    fun daysLeftCountsAPartDayAndShiftsAfterTheExam() {
        // An exam time of 0 gives 0 days and counts as before the exam.
        assertEquals(0, CountdownWidgetUtil.calcGaokaoDaysLeft(0L))
        assertTrue(CountdownWidgetUtil.gaokaoBeforeExam(0L))
        // 1.5 days ahead gives 2, so a part day counts as a whole one.
        assertEquals(2, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(day + day / 2)))
        // 2.5 days past still gives 0 and still counts as before, while 5.2 days past gives -2 and
        // counts as after.
        assertEquals(0, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(-(2 * day + day / 2))))
        assertTrue(CountdownWidgetUtil.gaokaoBeforeExam(fromNow(-(2 * day + day / 2))))
        assertEquals(-2, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(-(5 * day + day / 5))))
        assertFalse(CountdownWidgetUtil.gaokaoBeforeExam(fromNow(-(5 * day + day / 5))))
    }

    @Test
    fun overlayWordingFollowsBeforeOrAfterForTheSameNumber() {
        // 1.5 days ahead and 5.2 days after both show 2.
        val before = CountdownWidgetOverlayRenderer.render(context, 0, CountdownWidgetSnapshot(fromNow(day + day / 2)))!!
        val after = CountdownWidgetOverlayRenderer.render(context, 0, CountdownWidgetSnapshot(fromNow(-(5 * day + day / 5))))!!
        // Both snapshots give the number 2, so the bitmaps can differ only through wording that
        // depends on before or after the exam.
        assertFalse(before.sameAs(after))
    }

    @Test
    fun digitCharsKeepsTwoDigitsAtLeastAndThousandsInFront() {
        // Only the magnitude of -5 is shown, padded to two digits.
        assertEquals(listOf("0", "5"), CountdownWidgetUtil.digitChars(-5))
        assertEquals(listOf("2", "0", "2", "4"), CountdownWidgetUtil.digitChars(2024))
        // Only the last three digits are split one per entry; everything above them stays together
        // in the first entry.
        assertEquals(listOf("12", "3", "4", "5"), CountdownWidgetUtil.digitChars(12345))
    }

    @Test
    fun fromJsonFallsBackAndReadsTheOlderNotesKey() {
        // Null, empty, blank, malformed text and a JSON array instead of an object all fall back
        // to the default snapshot.
        for (raw in listOf(null, "", "  ", "{oops", "[]")) {
            assertEquals(CountdownWidgetSnapshot(), CountdownWidgetSnapshot.fromJson(raw))
        }
        val older = CountdownWidgetSnapshot.fromJson("""{"examTimeMs": 42, "notesJson": "[\"a\"]"}""")
        // When only the older notesJson key is present, its value goes into notes8Json.
        assertEquals(CountdownWidgetSnapshot(42L, notes8Json = """["a"]"""), older)
    }

    @Test
    fun dataStoreRoundTripsAndFallsBackToTheDefault() {
        // Robolectric gives each test a fresh application, so nothing is stored yet and loading
        // returns the default.
        assertEquals(CountdownWidgetSnapshot(), CountdownWidgetDataStore.loadSnapshot(context))
        val snapshot = CountdownWidgetSnapshot(123L, """["x", "y"]""", """["z"]""")
        CountdownWidgetDataStore.saveSnapshot(context, snapshot)
        assertEquals(snapshot, CountdownWidgetDataStore.loadSnapshot(context))
    }

    @Test
    fun parseNotesJsonReadsOnlyArrays() {
        // Non-string elements are turned into text (1 becomes "1"); an object or non-JSON text
        // gives an empty list.
        assertEquals(listOf("a", "1"), parseNotesJson("""["a", 1]"""))
        assertEquals(emptyList<String>(), parseNotesJson("""{"a": 1}"""))
        assertEquals(emptyList<String>(), parseNotesJson("not json"))
    }

    @Test
    fun notesOverlayDrawsFourNotesAtMostEachCutToItsWidth() {
        val long = "x".repeat(200)
        val four = CountdownWidgetSnapshot(notes8Json = """["$long", "b", "c", "d"]""", notes9Json = """["$long"]""")
        val five = four.copy(notes8Json = """["$long", "b", "c", "d", "e"]""")
        val slot8 = CountdownWidgetOverlayRenderer.render(context, 8, four)!!
        // Identical bitmaps for four and five notes show that a fifth note is not drawn.
        assertTrue(slot8.sameAs(CountdownWidgetOverlayRenderer.render(context, 8, five)))
        // Slot 8 writes from x=174 over 409.2px, slot 9 from x=216 over 363px: nothing past x=584.
        val slot9 = CountdownWidgetOverlayRenderer.render(context, 9, four)!!
        // Both limits end before x=584 (174 + 409.2 = 583.2 and 216 + 363 = 579), so every column
        // from 585 to the right edge must be transparent, which shows the 200-character note was
        // cut.
        for (bitmap in listOf(slot8, slot9)) {
            for (x in 585 until bitmap.width) for (y in 0 until bitmap.height) {
                assertEquals(Color.TRANSPARENT, bitmap.getPixel(x, y))
            }
        }
    }
}
