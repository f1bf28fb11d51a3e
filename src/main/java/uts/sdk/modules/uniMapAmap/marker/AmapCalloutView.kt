/*
 * Draws a map marker's speech-bubble callout: a rounded, shadowed body with a centred arrow and an
 * optional border, wrapped around one TextView. apply() stores a CalloutModel, measures the text
 * with a StaticLayout and caches the label and view sizes in pixels. onMeasure and onLayout only
 * reuse those cached sizes, and onDraw builds the outline path from them, so apply must run before
 * the view has a non-zero size. A click anywhere on the view reports markerId through onTapped.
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

internal class AmapCalloutView : FrameLayout {
	/**
	 * Receives markerId on each click; while null, clicks do nothing.
	 */
	var onTapped: ((Int) -> Unit)? = null

	private val textView = TextView(context)
	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val bodyPath = Path()
	private val arcRect = RectF()

	/**
	 * The last model given to apply; onDraw reads its colors, border width and radius from here.
	 */
	private var model = CalloutModel()
	private var density = 1f
	/**
	 * Padding plus border width, in pixels, kept clear between the body edge and the label on
	 * every side.
	 */
	private var contentInset = 0f
	/**
	 * Size of the text box in pixels, computed by apply and forced onto the TextView in onMeasure.
	 */
	private var labelWidth = 0
	private var labelHeight = 0
	/**
	 * Total view size including the arrow; onMeasure reports exactly this and ignores the parent's
	 * specs.
	 */
	private var viewWidth = 0
	private var viewHeight = 0
	/**
	 * Starts as raw dp values and holds pixels only after apply multiplies it by density.
	 */
	private var arrowHeight = ARROW_HEIGHT_DP
	private var arrowHalfWidth = ARROW_HALF_WIDTH_DP
	var markerId = -1
	/**
	 * Flipping the direction moves the label by arrowHeight and rotates the drawing, so both
	 * layout and draw are requested.
	 */
	var arrowDown = true
		set(value) {
			if (field != value) {
				field = value
				requestLayout()
				invalidate()
			}
		}

	constructor(context: Context) : super(context) {
		// A ViewGroup skips onDraw by default; this turns it on so the bubble outline is painted.
		setWillNotDraw(false)
		// A software layer lets setShadowLayer on the filled path render; older
		// hardware-accelerated Android versions ignore shadow layers on shapes.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		setBackgroundColor(Color.TRANSPARENT)
		// The label must not consume clicks, so they reach this view's own listener.
		textView.isClickable = false
		addView(textView)
		setOnClickListener {
			viewTap()
		}
	}

	fun apply(model: CalloutModel, density: Float) {
		this.model = model
		this.density = density
		this.arrowHeight = ARROW_HEIGHT_DP * density
		this.arrowHalfWidth = ARROW_HALF_WIDTH_DP * density

		// fontSize and padding are used as pixels without density scaling; the clamps keep zero or
		// negative values drawable.
		val fontSize = maxOf(1f, model.fontSize)
		contentInset = maxOf(0f, model.padding) + maxOf(0f, model.borderWidth)
		// The width cap is the smaller of 300dp and the screen minus 24dp on each side, and at
		// least 1px; at density 2 on a 1080px screen, min(600, 984) gives 600, and the default
		// inset of 10 leaves 580 for text.
		val screenWidth = resources.displayMetrics.widthPixels.toFloat()
		val maximumWidth = minOf(
			MAXIMUM_WIDTH_DP * density,
			maxOf(1f, screenWidth - HORIZONTAL_SCREEN_INSET_DP * 2f * density)
		)
		val targetLabelWidth = maxOf(1f, maximumWidth - contentInset * 2f)

		textView.text = model.content
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
		textView.setTextColor(model.color)
		textView.gravity = textGravity(model.textAlign)
		// Simple line breaking keeps the TextView's wrapping close to the StaticLayout measurement
		// below.
		textView.breakStrategy = android.text.Layout.BREAK_STRATEGY_SIMPLE

		// A copy of the paint that already carries the new font size, so measuring does not change
		// the view's own paint.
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

		// Uses the widest line rather than the layout width, so short text gives a narrow bubble;
		// a 30.4px line becomes a 31px label instead of 580.
		var measuredLabelWidth = 0f
		for (index in 0 until layout.lineCount) {
			measuredLabelWidth = maxOf(measuredLabelWidth, layout.getLineWidth(index))
		}
		val labelWidthValue = maxOf(1f, minOf(targetLabelWidth, ceil(measuredLabelWidth)))
		// The height is at least fontSize plus 2dp, so empty content still gets a one-line body;
		// fontSize 14 at density 2 gives at least 18px.
		val labelHeightValue = maxOf(fontSize + density * 2f, ceil(layout.height.toFloat()))
		labelWidth = labelWidthValue.toInt()
		labelHeight = labelHeightValue.toInt()

		// Adds the inset on both sides; a 31x18 label with inset 10 gives a 51x38 body, and a 16px
		// arrow at density 2 makes the view 54px tall.
		val wrappedWidth = ceil(labelWidthValue + contentInset * 2f).toFloat()
		val bodyHeight = ceil(labelHeightValue + contentInset * 2f).toFloat()
		viewWidth = wrappedWidth.toInt()
		viewHeight = ceil(bodyHeight + arrowHeight).toInt()
		// Measuring right away makes the measured width and height valid as soon as apply returns,
		// before any layout pass.
		measure(
			MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
		)
		requestLayout()
		invalidate()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		setMeasuredDimension(viewWidth, viewHeight)
		textView.measure(
			MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY)
		)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		val left = contentInset.toInt()
		// An upward arrow takes the top arrowHeight pixels, so the label moves down by that
		// amount; a downward arrow sits below the body.
		val top = if (arrowDown) contentInset.toInt() else (contentInset + arrowHeight).toInt()
		textView.layout(left, top, left + labelWidth, top + labelHeight)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// An upward arrow is drawn by rotating the downward shape
		if (!arrowDown) {
			canvas.save()
			// The 180° turn about the centre also mirrors left and right, which leaves the centred
			// arrow unchanged.
			canvas.rotate(180f, width / 2f, height / 2f)
		}
		val strokeWidth = maxOf(0f, model.borderWidth)
		// Half the stroke is inset so the border stays inside the view, and at least 0.5px so
		// anti-aliased edges are not clipped.
		val inset = maxOf(0.5f, strokeWidth / 2f)
		val left = inset
		val top = inset
		val right = width.toFloat() - inset
		// The body ends arrowHeight above the bottom, and the arrow tip reaches height minus
		// inset.
		val bodyBottom = height.toFloat() - arrowHeight - inset
		val bodyWidth = right - left
		val bodyHeight = bodyBottom - top
		if (bodyWidth <= 0f || bodyHeight <= 0f) {
			return
		}

		// The radius is capped at half the shorter side so opposite corner arcs never overlap; on
		// a 50x40 body a radius of 30 becomes 20.
		val radius = minOf(maxOf(0f, model.borderRadius), minOf(bodyWidth, bodyHeight) / 2f)
		val arrowCenterX = (left + right) / 2f
		// The arrow base shrinks to stay between the bottom corner arcs; with a body width of 50
		// and radius 10 the limit is 15.
		val halfArrow = minOf(arrowHalfWidth, maxOf(0f, bodyWidth / 2f - radius))

		// The outline runs clockwise: top edge, top-right arc, right edge, bottom-right arc,
		// arrow, bottom edge, bottom-left arc, left edge, top-left arc.
		bodyPath.reset()
		bodyPath.moveTo(left + radius, top)
		bodyPath.lineTo(right - radius, top)
		arcRect.set(right - radius * 2f, top, right, top + radius * 2f)
		// With forceMoveTo false, each arc joins the previous point with a straight segment, so
		// the outline stays one closed contour.
		bodyPath.arcTo(arcRect, -90f, 90f, false)
		bodyPath.lineTo(right, bodyBottom - radius)
		arcRect.set(right - radius * 2f, bodyBottom - radius * 2f, right, bodyBottom)
		bodyPath.arcTo(arcRect, 0f, 90f, false)
		bodyPath.lineTo(arrowCenterX + halfArrow, bodyBottom)
		bodyPath.lineTo(arrowCenterX, height.toFloat() - inset)
		bodyPath.lineTo(arrowCenterX - halfArrow, bodyBottom)
		bodyPath.lineTo(left + radius, bodyBottom)
		arcRect.set(left, bodyBottom - radius * 2f, left + radius * 2f, bodyBottom)
		bodyPath.arcTo(arcRect, 90f, 90f, false)
		bodyPath.lineTo(left, top + radius)
		arcRect.set(left, top, left + radius * 2f, top + radius * 2f)
		bodyPath.arcTo(arcRect, 180f, 90f, false)
		bodyPath.close()

		fillPaint.style = Paint.Style.FILL
		fillPaint.color = model.bgColor
		// The shadow is drawn inside the rotation, so when the arrow points up its downward offset
		// shows upward on screen.
		fillPaint.setShadowLayer(
			SHADOW_RADIUS_DP * density,
			0f,
			SHADOW_OFFSET_Y_DP * density,
			SHADOW_COLOR
		)
		canvas.drawPath(bodyPath, fillPaint)

		// The stroke is centred on the path, and the half-stroke inset keeps its outer half inside
		// the view.
		if (strokeWidth > 0f) {
			strokePaint.style = Paint.Style.STROKE
			strokePaint.color = model.borderColor
			strokePaint.strokeWidth = strokeWidth
			canvas.drawPath(bodyPath, strokePaint)
		}
		if (!arrowDown) {
			canvas.restore()
		}
	}

	fun viewTap() {
		onTapped?.invoke(markerId)
	}

	/**
	 * Matching ignores case; anything except center or right, including an empty string, aligns to
	 * the start, centred vertically.
	 */
	private fun textGravity(align: String): Int {
		return when (align.lowercase()) {
			"center" -> Gravity.CENTER
			"right" -> Gravity.END or Gravity.CENTER_VERTICAL
			else -> Gravity.START or Gravity.CENTER_VERTICAL
		}
	}

	/**
	 * Mirrors textGravity for the measuring layout; ALIGN_OPPOSITE is right-aligned for
	 * left-to-right text.
	 */
	private fun textAlignment(align: String): android.text.Layout.Alignment {
		return when (align.lowercase()) {
			"center" -> android.text.Layout.Alignment.ALIGN_CENTER
			"right" -> android.text.Layout.Alignment.ALIGN_OPPOSITE
			else -> android.text.Layout.Alignment.ALIGN_NORMAL
		}
	}

	/**
	 * The dp constants are multiplied by density where they are used; SHADOW_COLOR is a
	 * translucent black ARGB value.
	 */
	companion object {
		private const val HORIZONTAL_SCREEN_INSET_DP = 24f
		private const val MAXIMUM_WIDTH_DP = 300f
		private const val ARROW_HEIGHT_DP = 8f
		private const val ARROW_HALF_WIDTH_DP = 7f
		private const val SHADOW_RADIUS_DP = 4f
		private const val SHADOW_OFFSET_Y_DP = 2f
		private const val SHADOW_COLOR = 0x2E000000
	}
}
