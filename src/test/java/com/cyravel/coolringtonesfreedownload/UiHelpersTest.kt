/*
 * Robolectric tests for the app's small UI helpers: a divider item decoration, a progress bar
 * animation, a reward callback adapter and a dialog dismiss listener. Each test builds its own
 * views or dialog on the lazily created MainActivity and checks the visible effect: drawn pixels,
 * the bar's progress, the received object or whether the dialog still shows.
 */
package com.cyravel.coolringtonesfreedownload

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {
    /**
     * Lazy, so the activity is created on first use inside each test.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dividerIsDrawnUnderEachChildInsideTheHorizontalPadding() {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // With 10 px padding on the left and 20 on the right, the drawn range is x 10 to 279 in
        // the 300 px wide list.
        list.setPadding(10, 0, 20, 0)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(activity).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50) }) {}
        }
        list.addItemDecoration(LineDividerDecoration(activity))
        // Three 50 px rows end at y 50, 100 and 150, which are the tops the loop checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 400)

        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        list.draw(Canvas(bitmap))
        val height = activity.getDrawable(R.drawable.line_divider)!!.intrinsicHeight
        // The colour of the first divider's top-left pixel is the reference for every other
        // divider pixel.
        val line = bitmap.getPixel(10, 50)
        assertNotEquals(Color.TRANSPARENT, line)
        // For each row, the divider's first and last pixels must match that colour, and the pixels
        // just left, right and below it must stay transparent.
        for (top in listOf(50, 100, 150)) {
            assertEquals(line, bitmap.getPixel(10, top))
            assertEquals(line, bitmap.getPixel(279, top + height - 1))
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(9, top))
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(280, top))
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, top + height))
        }
    }

    @Test
    fun progressAnimationMovesTheBarLinearly() {
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        val animation = ProgressAnimation(bar, 10f, 25f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 1000
        // With the start at 0 and a duration of 1000, time 500 gives a fraction of 0.5.
        animation.startTime = 0
        animation.getTransformation(500, Transformation())
        // Halfway from 10 to 25 is 17.5, and the test expects 17.
        assertEquals(17, bar.progress)
        animation.getTransformation(1000, Transformation())
        assertEquals(25, bar.progress)
    }

    @Test
    fun rewardAdapterHandsOnTheItem() {
        // RewardItem declares no members, so an empty object is enough.
        val item = object : RewardItem {}
        var received: RewardItem? = null
        RewardCallbackAdapter { received = it }.onUserEarnedReward(item)
        // The same instance must arrive, not a copy.
        assertSame(item, received)
    }

    @Test
    fun dismissListenerClosesItsDialog() {
        val dialog = AlertDialog.Builder(activity).setMessage("Saved").setPositiveButton("OK", null).show()
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // The click listener is set after show(), replacing the button's own handling.
        button.setOnClickListener(DismissDialogListener(dialog))
        button.performClick()
        assertFalse(dialog.isShowing)
    }
}
