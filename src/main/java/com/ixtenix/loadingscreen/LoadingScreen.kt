/*
 * Builds a full-screen overlay whose vertical column sits at the bottom, with the progress text
 * above the bar and the tip below it. show attaches the overlay to the activity once and makes it
 * visible, and hide hides and detaches it. The setters change only the child views, so they work
 * before or after show.
 */
package com.ixtenix.loadingscreen

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.ixtenix.funnetworks.ui.OutlineTextView

/**
 * The splash over the activity while the engine starts: a progress bar with its text and a tip,
 * each in its colour with an outline colour.
 */
class LoadingScreen(context: Context) {

    val view = FrameLayout(context).apply { setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E)) }
    /**
     * The bar counts in whole percent, so setProgress scales its fraction into this range of 0 to
     * 100.
     */
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    val progressText = OutlineTextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
    val tip = OutlineTextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(progressText)
        column.addView(progressBar)
        column.addView(tip)
        // -1 and -2 are match-parent width and wrap-content height, so the column spans the screen
        // and takes only the height of its three children.
        view.addView(column, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    /**
     * True only while the view is both attached and visible; hide does both undoings, so this
     * turns false after hide.
     */
    val isShowing: Boolean
        get() = view.parent != null && view.visibility == View.VISIBLE

    fun show(activity: Activity) {
        // Prevents adding the same view twice, which Android rejects with an exception because the
        // view already has a parent.
        if (view.parent == null) {
            activity.addContentView(view, ViewGroup.LayoutParams(-1, -1))
        }
        view.visibility = View.VISIBLE
    }

    /** progress from 0 to 1. */
    fun setProgress(progress: Float) {
        // toInt truncates, so a progress of 0.375 shows as 37.
        progressBar.progress = (progress * 100).toInt()
    }

    fun setProgressText(text: String, color: Int, outlineColor: Int) {
        progressText.text = text
        progressText.setTextColor(color)
        progressText.setOutlineColor(outlineColor)
    }

    fun setTip(text: String, color: Int? = null, outlineColor: Int? = null) {
        tip.text = text
        // A null colour keeps the tip's current one, unlike setProgressText, which always sets
        // both colours.
        color?.let { tip.setTextColor(it) }
        outlineColor?.let { tip.setOutlineColor(it) }
    }

    fun hide() {
        view.visibility = View.GONE
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
