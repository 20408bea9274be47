package com.fh.tpl.widget

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules that the widget jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TextRecordingCanvas::class])
class CountdownWidgetRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val day = 86_400_000L
    private fun fromNow(offsetMs: Long) = System.currentTimeMillis() + offsetMs

    @Test
    fun daysLeftCountsAPartDayAndShiftsAfterTheExam() {
        assertEquals(0, CountdownWidgetUtil.calcGaokaoDaysLeft(0L))
        assertTrue(CountdownWidgetUtil.gaokaoBeforeExam(0L))
        assertEquals(2, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(day + day / 2)))
        assertEquals(0, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(-(2 * day + day / 2))))
        assertTrue(CountdownWidgetUtil.gaokaoBeforeExam(fromNow(-(2 * day + day / 2))))
        assertEquals(-2, CountdownWidgetUtil.calcGaokaoDaysLeft(fromNow(-(5 * day + day / 5))))
        assertFalse(CountdownWidgetUtil.gaokaoBeforeExam(fromNow(-(5 * day + day / 5))))
    }

    private fun drawn(slot: Int, snapshot: CountdownWidgetSnapshot): List<String> =
        shadowOf(CountdownWidgetOverlayRenderer.render(context, slot, snapshot)!!).description.lines().drop(1)

    @Test
    fun overlayWordingFollowsBeforeOrAfterForTheSameNumber() {
        // 1.5 days ahead and 5.2 days after both show 2.
        val before = drawn(0, CountdownWidgetSnapshot(fromNow(day + day / 2)))
        val after = drawn(0, CountdownWidgetSnapshot(fromNow(-(5 * day + day / 5))))
        assertEquals("2", before[1])
        assertEquals("2", after[1])
        assertNotEquals(before[0], after[0])
    }

    @Test
    fun digitCharsKeepsTwoDigitsAtLeastAndThousandsInFront() {
        assertEquals(listOf("0", "5"), CountdownWidgetUtil.digitChars(-5))
        assertEquals(listOf("2", "0", "2", "4"), CountdownWidgetUtil.digitChars(2024))
        assertEquals(listOf("12", "3", "4", "5"), CountdownWidgetUtil.digitChars(12345))
    }

    @Test
    fun fromJsonFallsBackAndReadsTheOlderNotesKey() {
        for (raw in listOf(null, "", "  ", "{oops", "[]")) {
            assertEquals(CountdownWidgetSnapshot(), CountdownWidgetSnapshot.fromJson(raw))
        }
        val older = CountdownWidgetSnapshot.fromJson("""{"examTimeMs": 42, "notesJson": "[\"a\"]"}""")
        assertEquals(CountdownWidgetSnapshot(42L, notes8Json = """["a"]"""), older)
    }

    @Test
    fun dataStoreRoundTripsAndFallsBackToTheDefault() {
        assertEquals(CountdownWidgetSnapshot(), CountdownWidgetDataStore.loadSnapshot(context))
        val snapshot = CountdownWidgetSnapshot(123L, """["x", "y"]""", """["z"]""")
        CountdownWidgetDataStore.saveSnapshot(context, snapshot)
        assertEquals(snapshot, CountdownWidgetDataStore.loadSnapshot(context))
    }

    @Test
    fun parseNotesJsonReadsOnlyArrays() {
        assertEquals(listOf("a", "1"), parseNotesJson("""["a", 1]"""))
        assertEquals(emptyList<String>(), parseNotesJson("""{"a": 1}"""))
        assertEquals(emptyList<String>(), parseNotesJson("not json"))
    }

    @Test
    fun notesOverlayDrawsFourNotesAtMostEachCutToItsWidth() {
        val long = "x".repeat(500)
        val notes = """["$long", "b", "c", "d", "e"]"""
        // Slot 8 writes over 409.2px and slot 9 over 363px; Robolectric measures a char as 1px.
        for ((slot, width) in listOf(8 to 409, 9 to 363)) {
            val lines = drawn(slot, CountdownWidgetSnapshot(notes8Json = notes, notes9Json = notes))
            assertEquals(listOf("b", "c", "d"), lines.drop(1))
            assertTrue(lines[0].length <= width)
        }
    }
}
