/*
 * Measures a FrameLayout whose size is clamped between optional min and max dimensions read from
 * XML, optionally keeping an aspect ratio. readAttributes runs once from init and fills the five
 * bound fields, with UNSET standing for an absent attribute. onMeasure first sizes each
 * wrap_content axis from its children, then clamps each axis on its own, then, if keepAspectRatio
 * is on, recomputes both sides from one shared scale. Finally it passes the results to FrameLayout
 * with the parent's original spec modes.
 */
package com.cyvodex.ad.companion.util

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvodex.ad.companion.R

public class BoundLayout @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
	private var keepAspectRatio: Boolean = false
	/**
	 * Public and writable, but setting it does not request a new layout by itself.
	 */
	var mMaxWidth: Int = UNSET
	var mMaxHeight: Int = UNSET
	private var minWidth: Int = UNSET
	private var minHeight: Int = UNSET

	init {
		this.readAttributes(attributeSet)
	}

	private fun readAttributes(attributeSet: AttributeSet?) {
		// Each lookup falls back to false or UNSET when the attribute is absent; the finally block
		// recycles the array even if a read throws.
		val typedArray: TypedArray = this.context.obtainStyledAttributes(attributeSet, R.styleable.BoundLayout)
		try {
			this.keepAspectRatio = typedArray.getBoolean(R.styleable.BoundLayout_keepAspectRatio, false)
			this.mMaxWidth = typedArray.getDimensionPixelSize(R.styleable.BoundLayout_maxWidth, UNSET)
			this.mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.BoundLayout_maxHeight, UNSET)
			this.minWidth = typedArray.getDimensionPixelSize(R.styleable.BoundLayout_minWidth, UNSET)
			this.minHeight = typedArray.getDimensionPixelSize(R.styleable.BoundLayout_minHeight, UNSET)
			// FrameLayout keeps at least these under an AT_MOST spec (wrap_content)
			this.minimumWidth = this.minWidth
			this.minimumHeight = this.minHeight
		} finally {
			typedArray.recycle()
		}
	}

	protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// A WRAP_CONTENT axis starts at 0 and grows to the widest or tallest child plus margins.
		// Requires layoutParams to be set.
		val isWidthWrapContent: Boolean = this.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
		val isHeightWrapContent: Boolean = this.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
		// A non-wrap axis takes the spec size as its content size without looking at children.
		var measuredContentWidth: Int = if (isWidthWrapContent) 0 else View.MeasureSpec.getSize(widthMeasureSpec)
		var measuredContentHeight: Int = if (isHeightWrapContent) 0 else View.MeasureSpec.getSize(heightMeasureSpec)
		if (isWidthWrapContent || isHeightWrapContent) {
			for (i in 0 until this.childCount) {
				val childAt: View = this.getChildAt(i)
				// Children are measured with the parent's own specs, not with the clamped size
				// computed below.
				this.measureChild(childAt, widthMeasureSpec, heightMeasureSpec)
				// The cast needs each child's params to be MarginLayoutParams, which
				// FrameLayout.LayoutParams are.
				val marginLayoutParams: ViewGroup.MarginLayoutParams = childAt.layoutParams as ViewGroup.MarginLayoutParams
				if (isWidthWrapContent) {
					// Children 100 wide with margins 8 and 8, and 150 wide with none, give
					// max(116, 150) = 150.
					measuredContentWidth = Math.max(measuredContentWidth, marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + childAt.measuredWidth)
				}

				if (isHeightWrapContent) {
					measuredContentHeight = Math.max(measuredContentHeight, marginLayoutParams.bottomMargin + marginLayoutParams.topMargin + childAt.measuredHeight)
				}
			}
		}

		var width: Int = measuredContentWidth
		// Max is checked first, so min applies only when max did not: with max 200 and min 300,
		// content 250 becomes 200 but content 100 becomes 300.
		if (this.mMaxWidth != UNSET && this.mMaxWidth < measuredContentWidth) {
			width = this.mMaxWidth
		} else if (this.minWidth != UNSET && this.minWidth > measuredContentWidth) {
			width = this.minWidth
		}

		var height: Int = measuredContentHeight
		if (this.mMaxHeight != UNSET && this.mMaxHeight < measuredContentHeight) {
			height = this.mMaxHeight
		} else if (this.minHeight != UNSET && this.minHeight > measuredContentHeight) {
			height = this.minHeight
		}

		// Replaces the clamped size with the min size scaled by the smaller ratio. Min 100x50, max
		// 400x200, content 300x100: ratios 3 and 2, so 200x100. With only max set the max size is
		// scaled by content/max instead, and with neither the clamped size stays.
		if (this.keepAspectRatio) {
			var widthRatio: Float = 1.0F
			val heightRatio: Float
			var baseWidth: Int = width
			var baseHeight: Int = height
			// The min branch needs both mins and a positive minHeight; otherwise the max branch is
			// tried with the same kind of checks.
			if (this.minWidth != UNSET && this.minHeight != UNSET && this.minHeight > 0) {
				baseWidth = this.minWidth
				baseHeight = this.minHeight
				if (this.mMaxWidth != UNSET && measuredContentWidth > this.mMaxWidth) {
					// Using the max here caps the scale at max/min, so baseWidth times it never
					// exceeds mMaxWidth.
					widthRatio = this.ratio(this.minWidth, this.mMaxWidth)
				} else {
					widthRatio = this.ratio(this.minWidth, measuredContentWidth)
				}

				if (this.mMaxHeight != UNSET && measuredContentHeight > this.mMaxHeight) {
					heightRatio = this.ratio(this.minHeight, this.mMaxHeight)
				} else {
					heightRatio = this.ratio(this.minHeight, measuredContentHeight)
				}
			} else if (this.mMaxWidth != UNSET && this.mMaxHeight != UNSET && this.mMaxHeight > 0) {
				baseWidth = this.mMaxWidth
				baseHeight = this.mMaxHeight
				// Content 200x50 under max 400x200 gives ratios 0.5 and 0.25, scale 0.25, so
				// 100x50.
				widthRatio = this.ratio(this.mMaxWidth, measuredContentWidth)
				heightRatio = this.ratio(this.mMaxHeight, measuredContentHeight)
			} else {
				// Neither pair is complete: both ratios are 1, so width and height keep their
				// clamped values.
				heightRatio = 1.0F
			}

			// The smaller of the two ratios, so the scaled size fits both axes.
			val maxScale: Float = Math.min(heightRatio, widthRatio)
			// toInt truncates toward zero, so 133.3 becomes 133.
			width = (baseWidth * maxScale).toInt()
			height = (maxScale * baseHeight).toInt()
		}

		// Only the sizes change; the parent's modes are reused, so under EXACTLY FrameLayout takes
		// these sizes as given.
		super.onMeasure(
			View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthMeasureSpec)),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec))
		)
	}

	private fun ratio(baseUnit: Int, compareUnit: Int): Float {
		// Float division of compareUnit by baseUnit, e.g. ratio(100, 300) = 3.0; a zero baseUnit
		// gives infinity or NaN rather than throwing.
		return compareUnit.toFloat() / baseUnit
	}

	companion object {
		// Marks a dimension attribute that was not set.
		private var UNSET: Int = -1
	}
}
