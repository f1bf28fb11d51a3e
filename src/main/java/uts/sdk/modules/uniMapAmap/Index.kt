/*
 * Holds the module's shared state and helpers. It keeps an error-code table used to build failure
 * results, and a registry that maps an element node id to its IInternalMap. registerInternalMap
 * fills the registry and unregisterInternalMap clears it. createAmapContext finds a map element by
 * id and wraps the registered map, so it returns null until that element's map is registered.
 * convertMarkers turns script-side marker data into MarkerModel objects, scaling sizes by screen
 * density and filling in defaults.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.toString

import uts.sdk.modules.uniMapAmap.marker.CalloutModel
import uts.sdk.modules.uniMapAmap.marker.LabelModel
import uts.sdk.modules.uniMapAmap.marker.MarkerModel

/**
 * MapContextFailImpl uses this as errSubject.
 */
val UniMapErrorSubject = "uni-map";

/**
 * getErrcode and MapContextFailImpl both look codes up in this table; any code not listed falls
 * back to 500012 or to an empty message.
 */
val MapUniErrors = Map<Number, String>(
	_uA(
        _uA(500001, "failed to obtain the latitude and longitude of the current map center"),
        _uA(500002, "current location not found"),
        _uA(500003, "marker not found"),
        _uA(500004, "create groundOverlay fail"),
        _uA(500005, "id not found"),
        _uA(500006, "network image loading failed"),
        _uA(500012, "system error"),
        _uA(500013, "AMapAPIKey not configured"),
	)
);

/**
 * Returns the code unchanged if the table knows it, otherwise 500012; for example, 500003 stays
 * 500003, while 42 becomes 500012.
 */
fun getErrcode(errCode: Number): Number {
	if (MapUniErrors.get(errCode) == null) {
		return 500012
	}
	return errCode
}

/**
 * 内部地图Map注册表（nodeId -> IInternalMap实例）
 */
val internalMapRegistry = Map<String, IInternalMap>();

/**
 * 标记高德地图API Key是否已配置
 */
var amapKeyValid = true;

/**
 * A top-level var named amapKeyValid already creates a JVM setter called setAmapKeyValid, so this
 * function gets a different JVM name to avoid the clash.
 */
@JvmName("updateAmapKeyValid")
fun setAmapKeyValid(valid: Boolean) {
	amapKeyValid = valid;
}

/**
 * 创建地图上下文动作
 */
val createAmapContext: (mapId: String, instance: ComponentPublicInstance?) -> AmapContext? = { mapId, instance ->
	var mapInstance: AmapContextImpl? = null;
	val element: UniElement? = if (instance == null) {
		// 未传入组件实例时，从当前页面（页面栈顶）中查找
		val pages = getCurrentPages();
		// The last page is the top of the page stack; if there are no pages, the element is null.
		if (pages.length > 0) pages[pages.length - 1].querySelector("#" + mapId) else null
	} else {
		// querySelector searches only below $el, so the second lookup goes through the parent to
		// also reach $el itself and its siblings.
		instance.`$el`?.querySelector("#" + mapId) ?: instance.`$el`?.parentElement?.querySelector("#" + mapId)
	};

	if (element != null) {
		// This key must match the one registerInternalMap stored for the same element.
		val nodeId = element.nodeId.toString(10);
		if (nodeId.isNotEmpty()) {
			val map = internalMapRegistry.get(nodeId);
			// If no map is registered for this node, the result stays null.
			if (map != null) {
				mapInstance = AmapContextImpl(map);
			}
		}
	}

	mapInstance
}

/**
 * 解析地图组件元素
 *
 * 从起始元素的父元素开始向上查找，
 * 直到找到 UniAmapElement 类型的元素为止。
 *
 * @param element 起始元素（通常是 map 内部渲染根元素）
 */
fun resolveMapElement(element: UniElement?): UniAmapElement? {
	// The search starts at the parent, so the given element itself is never returned, even if it
	// is a UniAmapElement.
	var cur = element?.parentElement;
	while (cur != null) {
		if (cur is UniAmapElement) {
			return cur;
		}
		cur = cur.parentElement;
	}
	return null;
}

/**
 * 获取内部地图对象并注册到注册表
 */
fun registerInternalMap(rootElement: UniElement?, map: IInternalMap): String {
	// A null element or a missing nodeId gives "", which is not registered and is returned as-is;
	// unregisterInternalMap ignores it.
	val nodeId = rootElement?.nodeId?.toString() ?: "";
	if (nodeId.isNotEmpty()) {
		// Registering a second map for the same node replaces the first.
		internalMapRegistry.set(nodeId, map);
	}
	return nodeId;
}

/**
 * 从注册表中移除地图引用
 */
fun unregisterInternalMap(nodeId: String) {
	if (nodeId.isNotEmpty()) {
		internalMapRegistry.delete(nodeId);
	}
}

/**
 * 转换图片地址
 */
fun convertImageUrl(src: String): String {
	// Remote URLs pass through unchanged; any other path is resolved to an absolute local path.
	if (src.startsWith("http://") || src.startsWith("https://")) {
		return src;
	}
	return UTSAndroid.convert2AbsFullPath(src);
}

/**
 * 转换标记点数据，计算像素尺寸、处理路径和样式转换
 */
fun convertMarkers(markers: UTSArray<AmapMarker>): UTSArray<MarkerModel> {
	val result = UTSArray<MarkerModel>();
	// The density turns dp sizes into pixels; for example, a width of 30 at density 3.0 becomes
	// 90.0. The !! throws if there is no application context.
	val scale = UTSAndroid.getAppContext()!!.resources.displayMetrics.density;

	for (marker in markers) {
		// The id becomes an Int so that it matches removeMarkers(List<Int>).
		val model = MarkerModel(marker.id.toInt(), marker.latitude.toDouble(), marker.longitude.toDouble(), convertImageUrl(marker.iconPath));
		model.title = marker.title;
		// A missing rotate defaults to 0.0 and a missing alpha to 1.0f.
		model.rotate = marker.rotate?.toDouble() ?: 0.0;
		model.alpha = marker.alpha?.toFloat() ?: 1.0f;

		val width = marker.width;
		// If a width or height is absent, the field is left unset on the model.
		if (width != null) {
			model.width = width.toDouble() * scale;
		}

		val height = marker.height;
		if (height != null) {
			model.height = height.toDouble() * scale;
		}

		model.ariaLabel = marker.ariaLabel;

		// The default anchor is 0.5 and 1.0; when marker.anchor is given, it replaces both values
		// together.
		val anchor = floatArrayOf(0.5f, 1.0f);
		val anchorValue = marker.anchor;
		if (anchorValue != null) {
			anchor[0] = anchorValue.x.toFloat();
			anchor[1] = anchorValue.y.toFloat();
		}
		model.anchor = anchor;

		val callout = marker.callout;
		if (callout != null) {
			val calloutModel = CalloutModel();
			calloutModel.content = callout.content;

			val color = callout.color;
			if (color != null) {
				calloutModel.color = UTSAndroid.convertToNativeColor(color, 0);
			}

			val fontSize = callout.fontSize;
			if (fontSize != null) {
				calloutModel.fontSize = fontSize.toFloat() * scale;
			}

			val borderRadius = callout.borderRadius;
			if (borderRadius != null) {
				calloutModel.borderRadius = borderRadius.toFloat() * scale;
			}

			val borderWidth = callout.borderWidth;
			if (borderWidth != null) {
				calloutModel.borderWidth = borderWidth.toFloat() * scale;
			}

			val borderColor = callout.borderColor;
			if (borderColor != null) {
				calloutModel.borderColor = UTSAndroid.convertToNativeColor(borderColor, 0);
			}

			val bgColor = callout.bgColor;
			if (bgColor != null) {
				calloutModel.bgColor = UTSAndroid.convertToNativeColor(bgColor, 0);
			}

			val padding = callout.padding;
			if (padding != null) {
				calloutModel.padding = padding.toFloat() * scale;
			}

			val display = callout.display;
			if (display != null) {
				calloutModel.display = display;
			} else {
				// A callout without display gets "BYCLICK", and one without textAlign gets "left".
				calloutModel.display = "BYCLICK";
			}

			val textAlign = callout.textAlign;
			if (textAlign != null) {
				calloutModel.textAlign = textAlign;
			} else {
				calloutModel.textAlign = "left";
			}

			model.callout = calloutModel;
		}

		val label = marker.label;
		if (label != null) {
			val labelModel = LabelModel();
			labelModel.content = label.content;

			val color = label.color;
			if (color != null) {
				labelModel.color = UTSAndroid.convertToNativeColor(color, 0);
			}

			val fontSize = label.fontSize;
			if (fontSize != null) {
				labelModel.fontSize = fontSize.toFloat() * scale;
			}

			// Missing offsets default to 0 before scaling; for example, x = 10 at density 2.0
			// gives 20.0f.
			labelModel.x = (label.x ?: 0).toFloat() * scale;
			labelModel.y = (label.y ?: 0).toFloat() * scale;
			val borderWidth = label.borderWidth;
			if (borderWidth != null) {
				labelModel.borderWidth = borderWidth.toFloat() * scale;
			}

			val borderColor = label.borderColor;
			if (borderColor != null) {
				labelModel.borderColor = UTSAndroid.convertToNativeColor(borderColor, 0);
			}

			val bgColor = label.bgColor;
			if (bgColor != null) {
				labelModel.bgColor = UTSAndroid.convertToNativeColor(bgColor, 0);
			}

			val borderRadius = label.borderRadius;
			if (borderRadius != null) {
				labelModel.borderRadius = borderRadius.toFloat() * scale;
			}

			val padding = label.padding;
			if (padding != null) {
				labelModel.padding = padding.toFloat() * scale;
			}

			val textAlign = label.textAlign
			if (textAlign != null) {
				labelModel.textAlign = textAlign;
			} else {
				labelModel.textAlign = "left";
			}

			model.label = labelModel;
		}

		// The output keeps the input order, one model per marker.
		result.push(model);
	}

	return result;
}
