/*
 * Places image controls as child views of a container at absolute margins, replacing the previous
 * set on each setControls call. Clickable controls forward taps to one shared callback as a
 * controltap event that carries the control id. Icons load asynchronously. A generation counter
 * and a parent check make late loads from a replaced set do nothing, and clear cancels the pending
 * loads.
 */
package uts.sdk.modules.uniMapAmap.control

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import io.dcloud.uts.Map
import uts.sdk.modules.uniMapAmap.FrescoImageLoader
import uts.sdk.modules.uniMapAmap.ICallBack
import kotlin.math.max

class ControlManager(
    private val containerView: ViewGroup,
    private val context: Context,
) {
    private val controlViews = mutableListOf<ImageView>()
    private val loadHandles = mutableListOf<FrescoImageLoader.LoadHandle>()
    /**
     * Incremented by every setControls call; each icon load captures the value and applies its
     * bitmap only if the value still matches.
     */
    private var controlGeneration = 0
    /**
     * Read at tap time rather than when the buttons are built, so a callback set later still
     * receives taps from existing buttons.
     */
    private var controlTapCallback: ICallBack? = null

    fun setOnControlTapCallback(
        callback: ICallBack?,
    ) {
        controlTapCallback = callback
    }

    fun setControls(
        controlModels: List<ControlModel>,
    ) {
        // The generation is bumped before clear, so any load from the old set that still completes
        // is ignored.
        controlGeneration += 1
        val generation = controlGeneration
        clear()

        for (controlModel in controlModels) {
            val controlButton: ImageView = if (controlModel.clickable) {
                val controlButtonInstance = ControlButton(context, controlModel.id)
                controlButtonInstance.setOnClickListener {
                    val callback = controlTapCallback ?: return@setOnClickListener
                    val detail = Map<String, Any>()
                    // When the model has no id, the button's identity hash is sent as controlId
                    // instead.
                    detail["controlId"] = controlButtonInstance.controlId ?: System.identityHashCode(controlButtonInstance)
                    val eventDetail = Map<String, Any>()
                    eventDetail["type"] = "controltap"
                    eventDetail["detail"] = detail
                    callback.callback(eventDetail)
                }
                controlButtonInstance
            } else {
                ImageView(context).apply {
                    isClickable = false
                }
            }

            // Negative sizes clamp to 0 and fractions truncate: width 40.7 gives 40 px and -5
            // gives 0. Margins are truncated but not clamped.
            val lp = FrameLayout.LayoutParams(
                max(0f, controlModel.position.width).toInt(),
                max(0f, controlModel.position.height).toInt()
            )
            lp.leftMargin = controlModel.position.left.toInt()
            lp.topMargin = controlModel.position.top.toInt()
            controlButton.layoutParams = lp
            controlButton.scaleType = ImageView.ScaleType.FIT_CENTER

            containerView.addView(controlButton)
            // Only views tracked here are removed by clear, so other children of the container are
            // left alone.
            controlViews.add(controlButton)

            val iconPath = controlModel.iconPath
            // A control without an icon stays on screen as an empty ImageView and gets no load
            // handle.
            if (iconPath.isNullOrBlank()) {
                continue
            }

            loadHandles.add(
                FrescoImageLoader.loadBitmap(
                    context = context,
                    path = iconPath,
                    width = null,
                    height = null,
                    onSuccess = { bitmap ->
                        if (controlGeneration != generation) {
                            // A newer setControls call has run since this load started.
                            return@loadBitmap
                        }
                        // 业务约束：如果控件被移除，则不允许设置图片
                        if (controlButton.parent != containerView) {
                            return@loadBitmap
                        }
                        controlButton.setImageBitmap(bitmap)
                    },
                    onFailure = {
                    }
                )
            )
        }
    }

    /**
     * After destroy, taps from any later controls go nowhere until a callback is set again.
     */
    fun destroy() {
        clear()
        controlTapCallback = null
    }

    private fun clear() {
        for (controlView in controlViews) {
            containerView.removeView(controlView)
        }
        controlViews.clear()

        for (handle in loadHandles) {
            handle.cancel()
        }
        loadHandles.clear()
    }

    private class ControlButton(
        context: Context,
        val controlId: Int?,
    ) : ImageView(context)
}
