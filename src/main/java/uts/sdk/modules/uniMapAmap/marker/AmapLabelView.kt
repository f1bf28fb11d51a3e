/*
 * Draws a marker's static text label as a rounded, shadowed box with an optional border around one
 * TextView, styled by a LabelModel. apply() measures the text with a StaticLayout and caches the
 * label and view sizes in pixels. onMeasure, onLayout and onDraw only reuse those sizes and the
 * stored model. It sizes its text like AmapCalloutView but has no arrow, sets no click listener
 * and marks itself and its text as non-clickable.
 */
package uts.sdk.modules.uniMapAmap.marker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import kotlin.math.ceil

internal class AmapLabelView : FrameLayout {
	private val textView = TextView(context)
	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val bodyPath = Path()
	private val arcRect = RectF()

	/**
	 * The last model given to apply; onDraw reads its fill, border and radius from here.
	 */
	private var model = LabelModel()
	private var density = 1f
	/**
	 * Padding plus border width in pixels, kept clear around the text on all four sides.
	 */
	private var contentInset = 0f
	private var labelWidth = 0
	private var labelHeight = 0
	private var viewWidth = 0
	private var viewHeight = 0

	constructor(context: Context) : super(context) {
		setWillNotDraw(false)
		// The software layer lets the shadow layer on the filled path render when hardware
		// acceleration would drop it.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		setBackgroundColor(Color.TRANSPARENT)
		isClickable = false
		textView.isClickable = false
		addView(textView)
	}

	/**
	 * Must run before the view has a size. At density 3 on a 720px screen the width cap is
	 * min(900, 576) = 576, and the default padding of 5 leaves 566 for text.
	 */
	fun apply(model: LabelModel, density: Float) {
		this.model = model
		this.density = density

		val fontSize = maxOf(1f, model.fontSize)
		contentInset = maxOf(0f, model.padding) + maxOf(0f, model.borderWidth)
		val screenWidth = resources.displayMetrics.widthPixels.toFloat()
		val maximumWidth = minOf(
			MAXIMUM_WIDTH_DP * density,
			maxOf(1f, screenWidth - HORIZONTAL_SCREEN_INSET_DP * 2f * density)
		)
		// The text width floor is 1px, so StaticLayout always gets a positive width even when the
		// insets exceed the cap.
		val targetLabelWidth = maxOf(1f, maximumWidth - contentInset * 2f)

		textView.text = model.content
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
		textView.setTextColor(model.color)
		textView.gravity = textGravity(model.textAlign)
		textView.breakStrategy = android.text.Layout.BREAK_STRATEGY_SIMPLE

		val measuredPaint = TextPaint(textView.paint)
		val alignment = textAlignment(model.textAlign)
		val layout = StaticLayout.Builder.obtain(
			model.content,
			0,
			model.content.length,
			measuredPaint,
			targetLabelWidth.toInt()
		)
			.setAlignment(alignment)
			.build()

		var measuredLabelWidth = 0f
		for (index in 0 until layout.lineCount) {
			measuredLabelWidth = maxOf(measuredLabelWidth, layout.getLineWidth(index))
		}
		// The width shrinks to the widest wrapped line without exceeding the target; the height is
		// at least fontSize plus 2dp, so empty text still has one line's height.
		val labelWidthValue = maxOf(1f, minOf(targetLabelWidth, ceil(measuredLabelWidth)))
		val labelHeightValue = maxOf(fontSize + density * 2f, ceil(layout.height.toFloat()))
		labelWidth = labelWidthValue.toInt()
		labelHeight = labelHeightValue.toInt()

		// The view is the label plus the inset on both sides; a 40x20 label with inset 5 gives
		// 50x30.
		viewWidth = ceil(labelWidthValue + contentInset * 2f).toInt()
		viewHeight = ceil(labelHeightValue + contentInset * 2f).toInt()
		// Measuring here makes the measured size available as soon as apply returns.
		measure(
			MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
		)
		requestLayout()
		invalidate()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The parent's specs are ignored; the size comes only from apply.
		setMeasuredDimension(viewWidth, viewHeight)
		textView.measure(
			MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY)
		)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		// The same offset on both axes centres the label within the padding and border.
		val offset = contentInset.toInt()
		textView.layout(offset, offset, offset + labelWidth, offset + labelHeight)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		val strokeWidth = maxOf(0f, model.borderWidth)
		// Half the stroke, and at least 0.5px, keeps the border and anti-aliased edges inside the
		// view.
		val inset = maxOf(0.5f, strokeWidth / 2f)
		val left = inset
		val top = inset
		val right = width.toFloat() - inset
		val bottom = height.toFloat() - inset
		val boxWidth = right - left
		val boxHeight = bottom - top
		if (boxWidth <= 0f || boxHeight <= 0f) {
			return
		}

		// The radius is capped at half the shorter side; on a 49x29 box a radius of 20 becomes
		// 14.5.
		val radius = minOf(maxOf(0f, model.borderRadius), minOf(boxWidth, boxHeight) / 2f)
		bodyPath.reset()
		arcRect.set(left, top, right, bottom)
		bodyPath.addRoundRect(arcRect, radius, radius, Path.Direction.CW)

		fillPaint.style = Paint.Style.FILL
		fillPaint.color = model.bgColor
		// The shadow radius and downward offset scale with density, so they look the same on any
		// screen.
		fillPaint.setShadowLayer(
			SHADOW_RADIUS_DP * density,
			0f,
			SHADOW_OFFSET_Y_DP * density,
			SHADOW_COLOR
		)
		canvas.drawPath(bodyPath, fillPaint)

		// The border is stroked only when the width is positive, along the same rounded rectangle
		// as the fill.
		if (strokeWidth > 0f) {
			strokePaint.style = Paint.Style.STROKE
			strokePaint.color = model.borderColor
			strokePaint.strokeWidth = strokeWidth
			canvas.drawPath(bodyPath, strokePaint)
		}
	}

	/**
	 * Matching ignores case; any value other than center or right aligns to the start.
	 */
	private fun textGravity(align: String): Int {
		return when (align.lowercase()) {
			"center" -> Gravity.CENTER
			"right" -> Gravity.END or Gravity.CENTER_VERTICAL
			else -> Gravity.START or Gravity.CENTER_VERTICAL
		}
	}

	/**
	 * Uses the same mapping as textGravity so the measured wrapping matches the displayed text.
	 */
	private fun textAlignment(align: String): android.text.Layout.Alignment {
		return when (align.lowercase()) {
			"center" -> android.text.Layout.Alignment.ALIGN_CENTER
			"right" -> android.text.Layout.Alignment.ALIGN_OPPOSITE
			else -> android.text.Layout.Alignment.ALIGN_NORMAL
		}
	}

	companion object {
		private const val HORIZONTAL_SCREEN_INSET_DP = 24f
		private const val MAXIMUM_WIDTH_DP = 300f
		private const val SHADOW_RADIUS_DP = 4f
		private const val SHADOW_OFFSET_Y_DP = 2f
		private const val SHADOW_COLOR = 0x2E000000
	}
}
