/*
 * Wraps one AMap marker together with two optional Android views, a callout bubble and a text
 * label. Both views sit in a container above the map and are repositioned from the marker's screen
 * projection. Construction and updateMarkerOptions load the icon asynchronously through
 * FrescoImageLoader, and only add or change the native marker once the bitmap or fallback arrives;
 * the overlays are built first and placed after the marker exists. Rotation is kept in markerModel
 * as clockwise-from-north degrees and is negated only when handed to AMap. translateMarker and
 * moveAlong share one ValueAnimator, refresh the overlays every frame and write the end state back
 * into markerModel.
 */
package uts.sdk.modules.uniMapAmap.marker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt

import uts.sdk.modules.uniMapAmap.FrescoImageLoader
import uts.sdk.modules.uniMapAmap.ICallBack
import uts.sdk.modules.uniMapAmap.latlng.LatLngModel

class AmapMarker {
    val context: Context
    var markerModel: MarkerModel
    /**
     * Null until the first icon load finishes; overlay placement returns early and animations
     * report false while it is null.
     */
    private var mMarker: Marker? = null
    val aMap: AMap
    /**
     * Only one movement animation runs at a time; each new translateMarker or moveAlong cancels
     * this one first.
     */
    private var moveAnimator: ValueAnimator? = null
    /**
     * Handle of the in-flight icon load, cancelled before a new load starts so an older bitmap
     * cannot overwrite a newer one.
     */
    private var iconLoadHandle: FrescoImageLoader.LoadHandle? = null
    private var errorBitmap: Bitmap? = null
    /**
     * Set by destroy and checked by each async callback, so nothing is added to the map after
     * teardown.
     */
    private var destroyed = false

    // ===== Callout 覆盖层 =====
    private var containerView: ViewGroup? = null
    private var calloutView: AmapCalloutView? = null
    /**
     * Kept so a callout view created later still receives a handler set earlier through
     * setCalloutTapHandler.
     */
    private var mCalloutTapHandler: ((markerId: Int) -> Unit)? = null
    /**
     * Whether the user has opened a BYCLICK callout; ignored when the display mode is ALWAYS.
     */
    private var calloutByClickVisible = false
    /**
     * True while the marker point lies more than one icon size outside the container; it keeps the
     * callout invisible in every mode.
     */
    private var calloutOffscreen = false

    constructor(markerModel: MarkerModel, aMap: AMap, context: Context, containerView: ViewGroup?) {
        this.context = context
        this.aMap = aMap
        this.markerModel = markerModel
        this.containerView = containerView
        // The overlays are set up before the marker exists, so their first refresh returns early
        // on the null marker; the callback below places them after addMarker.
        this.setupCallout(this.markerModel)
        this.setupLabel(this.markerModel)
        createMarkerOptions(this.markerModel, object : ICallBack {
            override fun callback(param: Any?) {
                // The icon may arrive after destroy; returning here keeps a destroyed marker from
                // being added to the map.
                if (destroyed) return
                if (param is MarkerOptions) {
                    mMarker = aMap.addMarker(param)
                    // addMarker 后立刻算一次覆盖层位置
                    refreshCalloutPosition()
                    refreshLabelPosition()
                }
            }
        })
    }

    /**
     * Builds the options only after the icon load reports back, so the caller receives fully
     * populated options; anchor must hold at least two values.
     */
    private fun createMarkerOptions(markerModel: MarkerModel, completeCallback: ICallBack) {
        createBitmapDescriptor(markerModel.iconPath, markerModel.width?.toInt(), markerModel.height?.toInt(), object : ICallBack {
            override fun callback(param: Any?) {
                if (destroyed) return
                // 模型记录的是顺时针角度，高德是逆时针，这里取反一下
                val markerOptions = MarkerOptions()
                                .position(LatLng(markerModel.latitude, markerModel.longitude))
                                .title(markerModel.title)
                                .rotateAngle(amapAngleFromClockwise(markerModel.rotate.toFloat()))
                                .alpha(markerModel.alpha)
                                .anchor(markerModel.anchor[0], markerModel.anchor[1])
                // A failed load with no fallback drawable passes null, so no icon is set and AMap
                // draws its default icon.
                if (param is Bitmap) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(param))
                }
                completeCallback.callback(markerOptions)
            }
        })
    }

    /**
     * Applies a new model to the existing marker in place; the icon load below cancels any load
     * still pending, including the constructor's.
     */
    fun updateMarkerOptions(markerModel: MarkerModel) {
        this.markerModel = markerModel
        this.setupCallout(markerModel)
        this.setupLabel(markerModel)
        createBitmapDescriptor(markerModel.iconPath, markerModel.width?.toInt(), markerModel.height?.toInt(), object : ICallBack {
            override fun callback(param: Any?) {
                if (destroyed) return
                // This load cancelled the first one while it was pending, so the marker is added here.
                if (mMarker == null) mMarker = aMap.addMarker(MarkerOptions().position(LatLng(markerModel.latitude, markerModel.longitude)))
                mMarker?.position = LatLng(markerModel.latitude, markerModel.longitude)
                mMarker?.title = markerModel.title
                // 模型记录的是顺时针角度，高德是逆时针，需要取反
                mMarker?.setRotateAngle(amapAngleFromClockwise(markerModel.rotate.toFloat()))
                mMarker?.alpha = markerModel.alpha
                mMarker?.setAnchor(markerModel.anchor[0], markerModel.anchor[1])
                if (param is Bitmap) {
                    mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(param))
                }
                refreshCalloutPosition()
                refreshLabelPosition()
            }
        })
    }

    // ========================= Callout 覆盖层 =========================

    /// 解析生效的 callout 模型：callout 字段优先，其次 title；空则无 callout
    private fun resolveCalloutModel(markerModel: MarkerModel): CalloutModel? {
        var model = markerModel.callout
        if (model == null) {
            val title = markerModel.title
            if (title != null && title.isNotEmpty()) {
                model = CalloutModel()
                model.content = title
            }
        }
        if (model == null) {
            return null
        }
        // An explicit callout with empty content gives no callout even when a title is set,
        // because the title fallback applies only when callout is null.
        if (model.content.isEmpty()) {
            return null
        }
        return model
    }

    /// 创建/更新覆盖层 callout；无 callout 时移除
    private fun setupCallout(markerModel: MarkerModel) {
        val model = this.resolveCalloutModel(markerModel)
        if (model == null) {
            this.removeCalloutView()
            return
        }
        // Without a container the callout is never created, so the callout methods all return
        // early.
        val container = this.containerView ?: return
        var view = this.calloutView
        if (view == null) {
            view = AmapCalloutView(this.context)
            view.markerId = markerModel.id
            view.onTapped = this.mCalloutTapHandler
            // 先移到视口外用于测量
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The far-off margins keep the new view out of sight until the container's next layout
            // pass measures it; refreshCalloutPosition returns early while the measured size is
            // still 0.
            lp.leftMargin = -10000
            lp.topMargin = -10000
            container.addView(view, lp)
            this.calloutView = view
        }
        view.apply(model, this.context.resources.displayMetrics.density)
        // 切换显示类型时重置点击显示态
        this.calloutByClickVisible = this.isAlwaysCallout()
        this.refreshCalloutPosition()
    }

    private fun applyCalloutVisibility() {
        val view = this.calloutView ?: return
        // INVISIBLE rather than GONE keeps the view in the container's layout passes, so it is
        // still measured while hidden.
        view.visibility = if (!this.calloutOffscreen && (this.isAlwaysCallout() || this.calloutByClickVisible)) View.VISIBLE else View.INVISIBLE
    }

    private fun removeCalloutView() {
        val view = this.calloutView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // Clearing the handler releases the caller's lambda from the detached view.
        view.onTapped = null
        this.calloutView = null
    }

    /// 根据 marker 当前屏幕位置摆放覆盖层
    /// 覆盖层放在图标的正上方（尖角指向下方的图标）；上方放不下时自动翻到图标下方（尖角朝上）
    fun refreshCalloutPosition() {
        val view = this.calloutView ?: return
        val marker = this.mMarker ?: return
        val pt = this.aMap.getProjection().toScreenLocation(marker.position)
        // 用和 marker 渲染一致的图标尺寸与锚点（与 Fresco 原生加载尺寸一致）
        val markerWidth = if (this.markerModel.width != null) this.markerModel.width!!.toInt() else this.mLoadedIconWidth
        val markerHeight = if (this.markerModel.height != null) this.markerModel.height!!.toInt() else this.mLoadedIconHeight
        val anchorX = this.markerModel.anchor[0]
        val anchorY = this.markerModel.anchor[1]
        val calloutW = view.measuredWidth
        val calloutH = view.measuredHeight
        // A view not yet measured by a layout pass cannot be placed yet.
        if (calloutW <= 0 || calloutH <= 0) return

        // 图标整体滑出屏幕时隐藏覆盖层
        val containerW = this.containerView?.width ?: 0
        val containerH = this.containerView?.height ?: 0
        // Example: in a 1080-wide container with a 40-wide icon, the callout hides when pt.x is
        // below -40 or above 1120. An unknown container size of 0 never counts as offscreen.
        val offscreen = containerW > 0 && containerH > 0 &&
            (pt.x < -markerWidth || pt.x > containerW + markerWidth ||
                pt.y < -markerHeight || pt.y > containerH + markerHeight)
        this.calloutOffscreen = offscreen
        if (offscreen) {
            this.applyCalloutVisibility()
            return
        }

        // 图标中心（anchor=(0.5,0.5) 为图标中心）
        val iconCenterX = pt.x.toInt() + ((0.5f - anchorX) * markerWidth).toInt()
        val iconTop = pt.y.toInt() - (anchorY * markerHeight).toInt()
        val iconBottom = pt.y.toInt() + ((1.0f - anchorY) * markerHeight).toInt()

        // 默认放到图标上方；上方放不下且下方放得下时翻到图标下方（尖角朝上）
        var top: Int
        var arrowDown: Boolean
        // Stays above when it fits above, or when it would not fit below either: with iconTop 260
        // and calloutH 50 the top is 210 and the arrow points down. It flips below only when
        // iconTop < calloutH and the space below is large enough.
        if (iconTop >= calloutH || containerH - iconBottom < calloutH) {
            top = iconTop - calloutH
            arrowDown = true
        } else {
            top = iconBottom
            arrowDown = false
        }
        // 水平居中于图标；靠边时夹紧
        var left = iconCenterX - calloutW / 2
        // 只在容器尺寸已知（>0）时夹紧
        if (containerW > 0) {
            if (left < 0) left = 0
            if (left + calloutW > containerW) left = containerW - calloutW
        }
        // When neither side fits, these clamps push the bubble inside the container, where it may
        // cover the icon.
        if (containerH > 0 && top + calloutH > containerH) top = containerH - calloutH
        if (top < 0) top = 0

        view.arrowDown = arrowDown
        // Writing the margins as well makes the container's next layout pass keep this spot
        // instead of returning to the measuring offset; the direct layout call moves the view at
        // once.
        val lp = view.layoutParams as? FrameLayout.LayoutParams
        if (lp != null) {
            lp.width = calloutW
            lp.height = calloutH
            lp.leftMargin = left
            lp.topMargin = top
        }
        view.layout(left, top, left + calloutW, top + calloutH)
        this.applyCalloutVisibility()
    }

    private fun isAlwaysCallout(): Boolean {
        val callout = this.markerModel.callout ?: return false
        // Case-insensitive, so "always" also matches; a callout built only from the title has no
        // callout field and so is never ALWAYS.
        return callout.display.uppercase() == "ALWAYS"
    }

    /// 点击 marker：切换 BYCLICK 类型的覆盖层显示/隐藏
    fun toggleByClickCallout() {
        if (this.calloutView == null) return
        if (this.isAlwaysCallout()) return
        this.calloutByClickVisible = !this.calloutByClickVisible
        this.applyCalloutVisibility()
    }

    /// 点地图空白：隐藏 BYCLICK 类型的覆盖层
    fun hideByClickCallout() {
        if (this.calloutView == null) return
        if (this.isAlwaysCallout()) return
        this.calloutByClickVisible = false
        this.applyCalloutVisibility()
    }

    /// 让 callout 浮在最上层（地图容器内兄弟视图之间按添加顺序叠放）
    fun bringCalloutToFront() {
        this.calloutView?.bringToFront()
    }

    fun setCalloutTapHandler(handler: ((markerId: Int) -> Unit)?) {
        this.mCalloutTapHandler = handler
        // Also updates the live view, so the new handler takes effect without recreating the
        // callout.
        this.calloutView?.onTapped = handler
    }

    private fun createBitmapDescriptor(iconPath: String?, width: Int?, height: Int?, callback: ICallBack) {
        // Cancelling first means only the latest request's callbacks can fire.
        this.clearIconLoad()
        // 用 Fresco 加载图标
        this.iconLoadHandle = FrescoImageLoader.loadBitmap(this.context, iconPath, width, height, { bitmap ->
            if (destroyed) return@loadBitmap
            // 记录实际渲染的图标尺寸，供 refreshCalloutPosition 使用
            mLoadedIconWidth = bitmap.width
            mLoadedIconHeight = bitmap.height
            callback.callback(bitmap)
        }, {
            if (destroyed) return@loadBitmap
            // 如果图标加载失败，则使用默认图标
            val errorIconId = this.context.resources.getIdentifier("uni_app_map_marker_ic", "drawable", this.context.packageName)
            this.errorBitmap = if (errorIconId != 0) getBitmapFromDrawable(errorIconId, width, height) else null
            // 同步记录默认图标的绘制尺寸
            this.errorBitmap?.let {
                this.mLoadedIconWidth = it.width
                this.mLoadedIconHeight = it.height
            }
	        // Passes null when the fallback is missing, which leaves the marker without a custom
	        // icon.
	        callback.callback(this.errorBitmap)
        })
    }

    private fun clearIconLoad() {
        // Clearing the field makes a second call a no-op.
        val handle = this.iconLoadHandle ?: return
        this.iconLoadHandle = null
        handle.cancel()
    }

    /*
    * 从Drawable获取Bitmap
    */
    @SuppressLint("UseCompatLoadingForDrawables")
   private fun getBitmapFromDrawable(drawableId: Int, width: Int?, height: Int?): Bitmap? {
        val drawable = this.context.getDrawable(drawableId) ?: return null
        // A null width or height falls back to the drawable's intrinsic size; the drawable is then
        // stretched to fill the whole bitmap.
        val bitmap = Bitmap.createBitmap(width ?: drawable.intrinsicWidth, height ?: drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width ?: canvas.width, height ?: canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    public fun getRealMarker() : Marker?{
        return mMarker
    }

    /** 取消所有正在进行的移动动画 */
    public fun cancelMoveAnimations() {
        moveAnimator?.cancel()
        moveAnimator = null
    }

    /**
     * 位移动画：按最短方向转向到目标朝向并平移（moveWithRotate 为 false 时先转向再平移）
     * @param callback success=true 表示动画完成，false 表示失败
     */
    public fun translateMarker(
        destination: LatLngModel,
        rotate: Double?,
        moveWithRotate: Boolean?,
        autoRotate: Boolean,
        duration: Double?,
        callback: ICallBack
    ) {
        // Animation needs the native marker, so before the icon has loaded the call reports false
        // at once.
        val marker = mMarker ?: run {
            callback.callback(false)
            return
        }

        // A cancelled ValueAnimator still delivers onAnimationEnd, so the previous animation snaps
        // to its end state and reports true before this one starts.
        cancelMoveAnimations()

        // A missing duration defaults to 1000 ms; fractions are truncated and the result is at
        // least 1 ms, so 0.4 becomes 1.
        val durationMs = (duration ?: 1000.0).toLong().coerceAtLeast(1L)
        val endPos = LatLng(destination.latitude, destination.longitude)
        val startPos = marker.position

        // 起/终朝向按"顺时针"语义处理（对外统一），到高德 setRotateAngle 时再取反
        val startRotation = this.normalizeClockwise(this.markerModel.rotate.toFloat())
        val endRotation = when {
            rotate != null -> this.normalizeClockwise(rotate.toFloat())
            autoRotate -> {
                val dlng = endPos.longitude - startPos.longitude
                val dlat = endPos.latitude - startPos.latitude
                if (dlng == 0.0 && dlat == 0.0) startRotation
                else this.normalizeClockwise(Math.toDegrees(atan2(dlng, dlat)).toFloat())
            }
            else -> startRotation
        }

        // 锚点偏移按图标尺寸而不是视图占用区域计算
        val iconWidth = (this.markerModel.width ?: this.mLoadedIconWidth.toDouble())
        val iconHeight = (this.markerModel.height ?: this.mLoadedIconHeight.toDouble())
        // Pixel offset from the icon center to the anchor: a 40x60 icon with anchor (0.5, 1) gives
        // vx 0 and vy 30, while a centered anchor gives 0 so rotation does not shift the position.
        val vx = ((this.markerModel.anchor[0] - 0.5f) * iconWidth).toFloat()
        val vy = ((this.markerModel.anchor[1] - 0.5f) * iconHeight).toFloat()

        // 判断是否需要转向阶段（仅 moveWithRotate == false 且角度实际有变化）
        val needsRotatePhase = endRotation != startRotation && (moveWithRotate == false)
        val noMove = (startPos.latitude == endPos.latitude && startPos.longitude == endPos.longitude)

        // With no movement and no separate turn, the marker jumps straight to its end state, which
        // still applies any new rotation.
        if (durationMs <= 0L || (noMove && !needsRotatePhase)) {
            this.applyTranslateEndState(marker, endPos, endRotation, vx, vy)
            callback.callback(true)
            return
        }

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = durationMs
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            val thetaFrac: Float
            val moveFrac: Float
            // Example: at f = 0.15 the turn is half done and movement has not begun; at f = 0.65
            // the turn is finished and movement is half done.
            if (needsRotatePhase) {
                // 转向阶段 f∈[0,0.3]：θ 0→1，位移尚未开始
                // 平移阶段 f∈[0.3,1]：位移 0→1，θ 保持 1
                thetaFrac = (f / 0.3f).coerceAtMost(1f)
                moveFrac = ((f - 0.3f) / 0.7f).coerceIn(0f, 1f)
            } else if (moveWithRotate == true && endRotation != startRotation) {
                // 并行：θ 和位置同步线性变化
                thetaFrac = f
                moveFrac = f
            } else {
                thetaFrac = f
                moveFrac = f
            }
            val theta = lerpClockwise(startRotation, endRotation, thetaFrac)
            this.applyClockwiseFrame(marker, startPos, endPos, startRotation, theta, moveFrac, vx, vy)
            // Keeps the callout and label following the marker on every frame.
            this.refreshOverlayPositions()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Runs on normal completion and after cancel, so the marker always ends at the
                // target and the callback always reports true.
                this@AmapMarker.applyTranslateEndState(marker, endPos, endRotation, vx, vy)
                callback.callback(true)
            }
        })
        animator.start()
        moveAnimator = animator
    }

    /**
     * 锚点保持的屏幕坐标补间：P(k) = lerp(P_start, P_end, moveFrac) + R(θ(k)) * V_end
     * @param startAnchor 动画起点的地理坐标（相机不动，屏幕坐标恒定）
     * @param target 动画终点的地理坐标
     * @param thetaStart 起始顺时针角度
     * @param thetaF 当前帧顺时针角度
     * @param moveF 位置进度 [0,1]
     * @param vx/vy 终点锚点相对图标中心的屏幕偏移 (dx, dy)
     */
    private fun applyClockwiseFrame(
        marker: Marker,
        startAnchor: LatLng,
        target: LatLng,
        thetaStart: Float,
        thetaF: Float,
        moveF: Float,
        vx: Float,
        vy: Float
    ) {
        val proj = this.aMap.projection
        val p0 = proj.toScreenLocation(startAnchor)
        val pEnd = proj.toScreenLocation(target)
        // 起点锚点屏幕位置：用 θ_start 反推
        val r0 = this.rotateClockwise(-vx, -vy, thetaStart)
        val pxStart = p0.x.toFloat() + r0[0]
        val pyStart = p0.y.toFloat() + r0[1]
        // 终点基准位置：pEnd - V_end
        val pxEnd = pEnd.x.toFloat() - vx
        val pyEnd = pEnd.y.toFloat() - vy
        // 当前锚点屏幕位置：线性插值 + R(θ_f)*V_end
        val rF = this.rotateClockwise(vx, vy, thetaF)
        val px = pxStart + (pxEnd - pxStart) * moveF + rF[0]
        val py = pyStart + (pyEnd - pyStart) * moveF + rF[1]

        marker.rotateAngle = this.amapAngleFromClockwise(thetaF)
        // The position is worked out in screen pixels under the current camera and converted back
        // after rounding to whole pixels.
        marker.position = proj.fromScreenLocation(Point(px.roundToInt(), py.roundToInt()))
    }

    /// 动画收尾：精确落位到终点地理坐标，并同步 markerModel 状态
    private fun applyTranslateEndState(marker: Marker, target: LatLng, thetaEnd: Float, vx: Float, vy: Float) {
        val proj = this.aMap.projection
        val p = proj.toScreenLocation(target)
        val r = this.rotateClockwise(vx, vy, thetaEnd)
        // The marker is set to target - V + R(theta)V rather than to target: with vx 0, vy 30 and
        // theta 90 the rotated vector is (-30, 0), so it lands 30 px left of and 30 px above
        // target. The model below still records the exact target.
        val px = p.x.toFloat() - vx + r[0]
        val py = p.y.toFloat() - vy + r[1]

        marker.rotateAngle = this.amapAngleFromClockwise(thetaEnd)
        marker.position = proj.fromScreenLocation(Point(px.roundToInt(), py.roundToInt()))

        // 同步状态
        this.markerModel.rotate = thetaEnd.toDouble()
        this.markerModel.latitude = target.latitude
        this.markerModel.longitude = target.longitude
        this.refreshOverlayPositions()
    }

    /// "顺时针"角度（对外 = 指北 0°顺时针）→ 高德 setRotateAngle（逆时针）
    /// 反向映射，且在 [0, 360) 内
    private fun amapAngleFromClockwise(clockwise: Float): Float {
        val n = this.normalizeClockwise(clockwise)
        // Example: clockwise 90 becomes 270, and 0 becomes 360 % 360 = 0, so the result stays
        // below 360.
        return (360f - n) % 360f
    }

    /// θ 在 [0, 360) 内线性插值，跨越 0/360 边界走最短路径
    private fun lerpClockwise(start: Float, end: Float, f: Float): Float {
        // Example: from 350 to 10 the raw difference is -340, adjusted to +20, so halfway gives
        // 360, normalized to 0, instead of sweeping through 180.
        var delta = (end - start) % 360f
        if (delta > 180f) delta -= 360f
        else if (delta < -180f) delta += 360f
        return this.normalizeClockwise(start + delta * f)
    }

    /// 二维旋转（屏幕 y 向下坐标系下的顺时针）：
    ///   dx' = dx*cos - dy*sin
    ///   dy' = dx*sin + dy*cos
    private fun rotateClockwise(dx: Float, dy: Float, thetaDeg: Float): FloatArray {
        val rad = Math.toRadians(thetaDeg.toDouble())
        val cos = Math.cos(rad).toFloat()
        val sin = Math.sin(rad).toFloat()
        // Example: (10, 0) turned by 90 gives (0, 10), so a vector pointing right turns to point
        // down, which is clockwise on a y-down screen.
        return floatArrayOf(dx * cos - dy * sin, dx * sin + dy * cos)
    }

    /**
     * 沿路径匀速移动 marker，自动旋转朝向移动方向
     * @param path 路径点坐标列表
     * @param duration 总时长(ms)，内部按总长度比例分配各段移动速度
     * @param callback success=true 表示完成，false 表示失败
     */
    public fun moveAlong(path: List<LatLngModel>, duration: Double?, callback: ICallBack) {
        // An empty path counts as success and leaves the marker where it is.
        if (path.isEmpty()) {
            callback.callback(true)
            return
        }
        val marker = mMarker ?: run {
            callback.callback(false)
            return
        }

        cancelMoveAnimations()

        val points = path.map { LatLng(it.latitude, it.longitude) }
        val totalDuration = duration ?: 1000.0
        // A zero or negative duration skips animation and places the marker at the last point.
        if (totalDuration <= 0.0) {
            this.applyMoveAlongFinalState(marker, points)
            callback.callback(true)
            return
        }

        // 预计算路径长度（用于按进度插值位置）
        val segLen = DoubleArray(points.size)
        for (i in 1 until points.size) {
            segLen[i] = segLen[i - 1] + distanceBetween(points[i - 1], points[i])
        }
        val totalLen = segLen[points.size - 1]
        // A single point, or points that all coincide, gives zero length and jumps to the end.
        if (totalLen <= 0.0) {
            this.applyMoveAlongFinalState(marker, points)
            callback.callback(true)
            return
        }

        // 锚点偏移预计算（每帧只需 R(θ)*V 一次旋转）
        val iconWidth = (this.markerModel.width ?: this.mLoadedIconWidth.toDouble())
        val iconHeight = (this.markerModel.height ?: this.mLoadedIconHeight.toDouble())
        val vx = ((this.markerModel.anchor[0] - 0.5f) * iconWidth).toFloat()
        val vy = ((this.markerModel.anchor[1] - 0.5f) * iconHeight).toFloat()
        // The heading is carried across frames and eased toward each leg's bearing.
        var currentRotation = this.normalizeClockwise(this.markerModel.rotate.toFloat())

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = totalDuration.toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val progress = it.animatedValue as Float
            val targetLen = progress * totalLen

            var i = 1
            // Finds the first leg whose cumulative end reaches targetLen, never past the last leg:
            // with [0, 3, 4], progress 0.5 gives targetLen 2, leg 1 and local 2/3; progress 0.9
            // gives 3.6, leg 2 and local 0.6.
            while (i < segLen.size - 1 && segLen[i] < targetLen) i++
            val from = points[i - 1]
            val to = points[i]
            val segTotal = segLen[i] - segLen[i - 1]
            // A zero-length leg from a repeated point reports local 1 instead of dividing by zero.
            val local = if (segTotal <= 0.0) 1.0 else (targetLen - segLen[i - 1]) / segTotal

            val lat = from.latitude + (to.latitude - from.latitude) * local
            val lng = from.longitude + (to.longitude - from.longitude) * local

            val dlng = to.longitude - from.longitude
            val dlat = to.latitude - from.latitude
            if (dlng != 0.0 || dlat != 0.0) {
                val target = this.normalizeClockwise(Math.toDegrees(atan2(dlng, dlat)).toFloat())
                // Each frame moves a quarter of the remaining angle: from 0 toward 90 the first
                // frame gives 22.5 and the next 39.375, so the turn rate follows the frame rate
                // and the heading trails the leg's bearing at corners.
                currentRotation = this.lerpClockwise(currentRotation, target, 0.25f)
            }

            val proj = this.aMap.projection
            val pt = proj.toScreenLocation(LatLng(lat, lng))
            // 锚点保持：屏幕位置 = 当前点屏幕坐标 - V + R(θ)*V
            val rV = this.rotateClockwise(vx, vy, currentRotation)
            val px = pt.x.toFloat() - vx + rV[0]
            val py = pt.y.toFloat() - vy + rV[1]

            marker.rotateAngle = this.amapAngleFromClockwise(currentRotation)
            marker.position = proj.fromScreenLocation(Point(px.roundToInt(), py.roundToInt()))
            this.refreshOverlayPositions()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Also runs after cancel, snapping the marker to the path's end.
                this@AmapMarker.applyMoveAlongFinalState(marker, points)
                callback.callback(true)
            }
        })
        animator.start()
        moveAnimator = animator
    }

    private fun applyMoveAlongFinalState(marker: Marker, points: List<LatLng>) {
        // Callers reach this only with a non-empty list.
        val lastPoint = points[points.size - 1]
        var finalRotation = this.normalizeClockwise(this.markerModel.rotate.toFloat())
        // Scans backward for the last leg with nonzero length, so trailing duplicate points do not
        // decide the heading; if all points coincide the model's current rotation is kept.
        for (i in points.size - 1 downTo 1) {
            val prevPoint = points[i - 1]
            val dlng = points[i].longitude - prevPoint.longitude
            val dlat = points[i].latitude - prevPoint.latitude
            if (dlng != 0.0 || dlat != 0.0) {
                finalRotation = this.normalizeClockwise(Math.toDegrees(atan2(dlng, dlat)).toFloat())
                break
            }
        }
        // 锚点公式落位
        val iconWidth = (this.markerModel.width ?: this.mLoadedIconWidth.toDouble())
        val iconHeight = (this.markerModel.height ?: this.mLoadedIconHeight.toDouble())
        val vx = ((this.markerModel.anchor[0] - 0.5f) * iconWidth).toFloat()
        val vy = ((this.markerModel.anchor[1] - 0.5f) * iconHeight).toFloat()
        val proj = this.aMap.projection
        val pt = proj.toScreenLocation(lastPoint)
        val r = this.rotateClockwise(vx, vy, finalRotation)
        val px = pt.x.toFloat() - vx + r[0]
        val py = pt.y.toFloat() - vy + r[1]

        marker.rotateAngle = this.amapAngleFromClockwise(finalRotation)
        marker.position = proj.fromScreenLocation(Point(px.roundToInt(), py.roundToInt()))

        this.markerModel.rotate = finalRotation.toDouble()
        this.markerModel.latitude = lastPoint.latitude
        this.markerModel.longitude = lastPoint.longitude
        this.refreshOverlayPositions()
    }

    private fun distanceBetween(a: LatLng, b: LatLng): Double {
        // An equirectangular estimate in degrees: longitude differences shrink by cos of the mean
        // latitude, so at 60 degrees a 1-degree longitude step counts as 0.5. The result is in
        // degrees, not meters, which suffices because moveAlong uses only ratios.
        val meanLat = (a.latitude + b.latitude) / 2.0
        val dx = (b.longitude - a.longitude) * cos(Math.toRadians(meanLat))
        val dy = b.latitude - a.latitude
        return Math.sqrt(dx * dx + dy * dy)
    }

    /** 将角度规范化到 [0, 360) */
    private fun normalizeClockwise(angle: Float): Float {
        // Kotlin's % keeps the dividend's sign, so -30 stays -30 and is shifted to 330, while 720
        // gives 0.
        val n = angle % 360f
        return if (n < 0f) n + 360f else n
    }

    /// 图标实际渲染尺寸（与 createBitmapDescriptor 一致，由 Fresco 加载结果决定）
    private var mLoadedIconWidth = 0
    private var mLoadedIconHeight = 0

    public fun refreshOverlayPositions() {
        this.refreshCalloutPosition()
        this.refreshLabelPosition()
    }

    // ========================= Label 标签覆盖层 =========================

    private var labelView: AmapLabelView? = null

    /// 创建/更新标签覆盖层；无 label 时移除
    private fun setupLabel(markerModel: MarkerModel) {
        val label = markerModel.label
        // A missing label, or one with empty content, removes any existing label view.
        if (label == null || label.content.isEmpty()) {
            this.removeLabelView()
            return
        }
        val container = this.containerView ?: return
        var view = this.labelView
        if (view == null) {
            view = AmapLabelView(this.context)
            // 先移到视口外用于测量
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.leftMargin = -10000
            lp.topMargin = -10000
            container.addView(view, lp)
            this.labelView = view
        }
        view.apply(label, this.context.resources.displayMetrics.density)
        // Forced visible on every update; refreshLabelPosition may hide it again when the marker
        // is offscreen.
        view.visibility = View.VISIBLE
        this.refreshLabelPosition()
    }

    private fun removeLabelView() {
        val view = this.labelView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        this.labelView = null
    }

    /// 根据 marker 当前屏幕位置摆放标签覆盖层
    /// 位置 = 图标右边缘、上边缘 + 标签水平偏移（x，右正左负）和垂直偏移（y，下正上负）
    fun refreshLabelPosition() {
        val view = this.labelView ?: return
        val marker = this.mMarker ?: return
        val label = this.markerModel.label ?: return
        val pt = this.aMap.getProjection().toScreenLocation(marker.position)
        val markerWidth = if (this.markerModel.width != null) this.markerModel.width!!.toInt() else this.mLoadedIconWidth
        val markerHeight = if (this.markerModel.height != null) this.markerModel.height!!.toInt() else this.mLoadedIconHeight
        val anchorX = this.markerModel.anchor[0]
        val anchorY = this.markerModel.anchor[1]
        val labelW = view.measuredWidth
        val labelH = view.measuredHeight
        if (labelW <= 0 || labelH <= 0) return

        // 图标整体滑出屏幕时隐藏（与 callout 一致）
        val containerW = this.containerView?.width ?: 0
        val containerH = this.containerView?.height ?: 0
        // Same offscreen test as the callout, but the label keeps no flag and switches its own
        // visibility directly.
        if (containerW > 0 && containerH > 0 &&
            (pt.x < -markerWidth || pt.x > containerW + markerWidth ||
                pt.y < -markerHeight || pt.y > containerH + markerHeight)
        ) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE

        // 以图标右边缘和上边缘为基准
        val iconRight = pt.x.toInt() + ((1.0f - anchorX) * markerWidth).toInt()
        val iconTop = pt.y.toInt() - (anchorY * markerHeight).toInt()

        // With width 40 and anchor x 0.5, the right edge is pt.x + 20. The label's x and y offsets
        // are added to it.
        var left = (iconRight + label.x).toInt()
        var top = (iconTop + label.y).toInt()
        // 只在容器尺寸已知（>0）时夹紧
        if (containerW > 0) {
            if (left < 0) left = 0
            if (left + labelW > containerW) left = containerW - labelW
        }
        if (containerH > 0) {
            if (top < 0) top = 0
            if (top + labelH > containerH) top = containerH - labelH
        }

        val lp = view.layoutParams as? FrameLayout.LayoutParams
        if (lp != null) {
            lp.width = labelW
            lp.height = labelH
            lp.leftMargin = left
            lp.topMargin = top
        }
        view.layout(left, top, left + labelW, top + labelH)
    }

    /// 让 label 浮在最上层
    fun bringLabelToFront() {
        this.labelView?.bringToFront()
    }

    public fun destroy() {
        // Set first, so any load or animation callback that arrives during teardown returns early.
        destroyed = true
        // Cancelling fires the end listener, which still moves the captured marker and calls its
        // callback; the marker is removed only further down.
        moveAnimator?.cancel()
        moveAnimator = null
        clearIconLoad()
        this.removeCalloutView()
        this.removeLabelView()
        mMarker?.remove()
        mMarker = null
        // 释放缓存的错误占位图，避免 Bitmap 泄漏
        errorBitmap?.let {
            // Recycled only when it is not already recycled.
            if (!it.isRecycled) it.recycle()
        }
        errorBitmap = null
    }
}
