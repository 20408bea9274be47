/*
 * Robolectric tests that place widgets through the shadow AppWidgetManager and check what each
 * slot's RemoteViews show. Helpers place a widget with its slot's layout, fetch the inflated
 * ImageViews, and compare the overlay bitmap with what CountdownWidgetOverlayRenderer draws for a
 * given snapshot. Each test saves its snapshot through CountdownWidgetDataStore before placing,
 * because placing a widget runs the provider's update, which draws from the stored data. The
 * refresh test also reads the broadcasts the shadow application records, and the image test passes
 * file paths to HomeWidgetProvider9 through SharedPreferences.
 */
package com.fh.tpl.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.fh.tpl.MainActivity
import com.fh.tpl.R
import com.welretor.gaokao.HomeWidgetProvider9
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each job of shared/jobs.md, with Robolectric's AppWidgetManager as the host. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountdownWidgetJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The shadow application records started activities and sent broadcasts, which the tap and
     * refresh tests read back.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * The shadow manager creates widgets, runs their provider's update, and inflates the resulting
     * RemoteViews for inspection.
     */
    private val host = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000).
     */
    private val day = 86_400_000L

    /**
     * asSubclass throws if the named class is not an AppWidgetProvider, so a wrong provider name
     * fails here rather than later.
     */
    private fun providerClass(slot: Int) =
        Class.forName(CountdownWidgetUtil.qualifiedProviderName(slot)).asSubclass(AppWidgetProvider::class.java)

    /**
     * Slots 0 to 5 get the small layout and 6 to 11 the medium one; the returned widget id is what
     * every later lookup uses.
     */
    private fun place(slot: Int): Int = host.createWidget(
        providerClass(slot),
        if (slot <= 5) R.layout.countdown_widget_layout_small else R.layout.countdown_widget_layout_medium
    )

    private fun image(widgetId: Int, viewId: Int): ImageView = host.getViewFor(widgetId).findViewById(viewId)!!

    private fun overlayBitmap(widgetId: Int): Bitmap =
        (image(widgetId, R.id.countdown_widget_overlay).drawable as BitmapDrawable).bitmap

    /**
     * The background is identified by the resource it was made from, so slot 3 must show the
     * resource entry named xzj_bg_3.
     */
    private fun assertBackground(slot: Int, widgetId: Int) {
        val bg = image(widgetId, R.id.countdown_widget_bg).drawable
        assertEquals("xzj_bg_$slot", context.resources.getResourceEntryName(shadowOf(bg).createdFromResId))
    }

    /**
     * performClick fires whatever PendingIntent the provider set on the root view;
     * nextStartedActivity removes the start it returns, so each tap is checked on its own start.
     */
    private fun assertTapOpensMainActivity(widgetId: Int, rootId: Int) {
        host.getViewFor(widgetId).findViewById<View>(rootId)!!.performClick()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    /** The overlay shows what the renderer draws from expected, not from the default snapshot. */
    private fun assertOverlayDrawnFrom(slot: Int, widgetId: Int, expected: CountdownWidgetSnapshot) {
        assertEquals(View.VISIBLE, image(widgetId, R.id.countdown_widget_overlay).visibility)
        val shown = overlayBitmap(widgetId)
        assertTrue(shown.sameAs(CountdownWidgetOverlayRenderer.render(context, slot, expected)))
        // Comparing against the default snapshot's drawing shows the provider read the stored
        // snapshot rather than drawing defaults.
        assertFalse(shown.sameAs(CountdownWidgetOverlayRenderer.render(context, slot, CountdownWidgetSnapshot())))
    }

    @Test
    fun countdownSlotsShowBackgroundAndDaysOverlay() {
        // The exam is 10.5 days ahead, so the overlay has a nonzero count that differs from the
        // default drawing.
        val snapshot = CountdownWidgetSnapshot(System.currentTimeMillis() + 10 * day + day / 2)
        CountdownWidgetDataStore.saveSnapshot(context, snapshot)
        for (slot in listOf(0, 1, 2, 6, 7)) {
            val id = place(slot)
            assertBackground(slot, id)
            assertOverlayDrawnFrom(slot, id, snapshot)
            // Slots 0 to 2 expect a square 204 by 204 overlay; slots 6 and 7 expect 660 by 330.
            assertEquals(if (slot <= 2) 204 else 660, overlayBitmap(id).width)
            assertEquals(if (slot <= 2) 204 else 330, overlayBitmap(id).height)
        }
    }

    @Test
    fun notesSlotsListTheirOwnNotes() {
        val notes8 = """["maths", "english"]"""
        val notes9 = """["physics"]"""
        CountdownWidgetDataStore.saveSnapshot(context, CountdownWidgetSnapshot(notes8Json = notes8, notes9Json = notes9))
        // Each slot is compared with a snapshot holding only its own list, so slot 8 must ignore
        // notes9Json and slot 9 must ignore notes8Json.
        for ((slot, own) in listOf(8 to CountdownWidgetSnapshot(notes8Json = notes8), 9 to CountdownWidgetSnapshot(notes9Json = notes9))) {
            val id = place(slot)
            assertBackground(slot, id)
            assertOverlayDrawnFrom(slot, id, own)
        }
    }

    @Test
    fun backgroundOnlySlotsHideTheOverlay() {
        // These slots must still show their background, but the overlay view must be GONE, not
        // just empty.
        for (slot in listOf(3, 4, 5, 10, 11)) {
            val id = place(slot)
            assertBackground(slot, id)
            assertEquals(View.GONE, image(id, R.id.countdown_widget_overlay).visibility)
        }
    }

    @Test
    fun tapOpensMainActivityWithOnePendingIntentPerWidget() {
        // Two widgets of the same slot share a provider, so they can only get separate
        // PendingIntents through separate request codes.
        val ids = listOf(place(0), place(0), place(4))
        ids.forEach { assertTapOpensMainActivity(it, R.id.countdown_widget_root) }
        val intents = ids.map {
            // FLAG_NO_CREATE returns only an existing PendingIntent. A non-null result means the
            // provider made one for MainActivity with the widget id as request code.
            PendingIntent.getActivity(context, it, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        }
        intents.forEach { assertNotNull(it) }
        // Three distinct PendingIntents prove no two widgets share one, so one widget's tap setup
        // cannot overwrite another's.
        assertEquals(ids.size, intents.toSet().size)
    }

    @Test
    fun refreshRedrawsEveryPlacedProviderFromTheNewSnapshot() {
        // The widgets are first drawn from a snapshot 3.5 days ahead. The 150.5-day snapshot is
        // then saved without telling them, so only the refresh can bring it onto the screen.
        CountdownWidgetDataStore.saveSnapshot(context, CountdownWidgetSnapshot(System.currentTimeMillis() + 3 * day + day / 2))
        val placed = mapOf(0 to place(0), 7 to place(7))
        val newer = CountdownWidgetSnapshot(System.currentTimeMillis() + 150 * day + day / 2)
        CountdownWidgetDataStore.saveSnapshot(context, newer)

        // Android hands an explicit broadcast to the receiver that it names alone; Robolectric also hands
        // it to every receiver whose filter has the action. Emptied filters leave only the named one.
        app.registeredReceivers.forEach { it.intentFilter = IntentFilter() }
        CountdownWidgetProviderBase.refreshAllWidgets(context)
        // Idling the main looper delivers the queued update broadcasts before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        val updated = app.broadcastIntents
            .filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
            .map { it.component!!.className }
        // List equality requires exactly one update broadcast per placed provider, in the order
        // slot 0 then slot 7, and none for unplaced slots.
        assertEquals(placed.keys.map { CountdownWidgetUtil.qualifiedProviderName(it) }, updated)
        placed.forEach { (slot, id) -> assertOverlayDrawnFrom(slot, id, newer) }
    }

    @Test
    fun imageWidgetShowsStoredImagesAndHidesMissingOnes() {
        fun pngFile(name: String, width: Int): String {
            val file = File(context.filesDir, name)
            // The widths 3 and 5 differ, so the check below can tell which file landed in which
            // ImageView.
            file.outputStream().use { Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.path
        }
        // This is the preferences name the HomeWidgetProvider base reads and passes to
        // HomeWidgetProvider9.
        val widgetData = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        widgetData.edit().putString("homeWidgetImage9", pngFile("a.png", 3))
            .putString("homeWidgetImageFront9", pngFile("b.png", 5)).commit()

        val id = host.createWidget(HomeWidgetProvider9::class.java, R.layout.home_widget_layout_big)
        for ((viewId, width) in listOf(R.id.widget_img to 3, R.id.widget_img_front to 5)) {
            assertEquals(View.VISIBLE, image(id, viewId).visibility)
            assertEquals(width, (image(id, viewId).drawable as BitmapDrawable).bitmap.width)
        }
        assertTapOpensMainActivity(id, R.id.widget_container)

        // commit writes synchronously, so the second widget's update already sees the front image
        // key gone.
        widgetData.edit().remove("homeWidgetImageFront9").commit()
        val second = host.createWidget(HomeWidgetProvider9::class.java, R.layout.home_widget_layout_big)
        assertEquals(View.VISIBLE, image(second, R.id.widget_img).visibility)
        assertEquals(View.GONE, image(second, R.id.widget_img_front).visibility)
    }

    @Test
    fun everySlotNamesAManifestReceiver() {
        // Only receivers in this package that declare the widget update action are listed.
        val receivers = context.packageManager
            .queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName), 0)
            .map { it.activityInfo.name }
        for (slot in 0..11) {
            assertTrue(CountdownWidgetUtil.qualifiedProviderName(slot) in receivers)
        }
    }
}
