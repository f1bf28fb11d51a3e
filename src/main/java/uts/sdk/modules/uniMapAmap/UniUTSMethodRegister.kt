/*
 * Routes calls that arrive by numeric method id from the script side of the "uni-map-amap" module
 * to the native map classes, and turns script-side JSON option objects into typed Kotlin values.
 * The single dispatcher lambda registered with UTSBridge reads `args[0]` as the target instance
 * for instance members, or as the first real argument for constructors and `createAmapContext`. It
 * then casts the remaining entries and calls the matching getter, setter or method. Arity is
 * checked per branch, and any mismatch throws a UTSError. The `createUTS...` builders below that
 * lambda convert nested JSON into option objects, wrapping script callbacks as Kotlin functions
 * cached on each UTSCallback's `fnJS`.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniappxv.runtime.UniActivityParams
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds no instance state; every member lives in the companion object, so the dispatcher and the
 * builders are called without creating an instance.
 */
open class UniUTSMethodRegister {
  /**
   * Builders here are public so the dispatcher lambda and any other caller can reach them; they
   * share no mutable state other than the `fnJS` slot on each UTSCallback passed in.
   */
  companion object {
    /**
     * Registers one lambda for the whole module name; every id from 0 to 63 is handled inside it,
     * so a call routed by UTSBridge to this module can only reach native code once this
     * registration has run.
     */
    fun registerUTSMethod() {
      // `methodId` picks the branch and `args` carries the values; the value of the matched `when`
      // branch becomes the lambda's result, so getters hand their value back and setters hand back
      // `true`.
      UTSBridge.registerUTSMethod("uni-map-amap", { methodId: Number, args: Array<Any?> ->
        when {
          // Branches are tested top to bottom with `numberEquals`, so the first id that compares
          // equal to `methodId` runs and no later branch is reached.
          numberEquals(methodId, 0) -> {
            (args[0] as UniAmapElement).tagName;
          }
          // Setter branches use the pattern of one id above the matching getter (0/1, 2/3, 5/6 and
          // so on); the cast on `args[1]` throws if the script passes the wrong type.
          numberEquals(methodId, 1) -> {
            (args[0] as UniAmapElement).tagName = args[1] as String;
            true;
          }
          // Reads `nodeName` straight from the element cast out of `args[0]`; any object that is
          // not a UniAmapElement makes the cast throw before the property is touched.
          numberEquals(methodId, 2) -> {
            (args[0] as UniAmapElement).nodeName;
          }
          // Unlike `tagName`, the node name is written through `setNodeName` rather than by
          // property assignment, but the branch still returns `true` like the other setters.
          numberEquals(methodId, 3) -> {
            (args[0] as UniAmapElement).setNodeName(args[1] as String);
            true;
          }
          // The arity of `setMap` is decided by `args.size`: one entry means the receiver only, so
          // `setMap(null)` is called, and two entries pass `args[1]`, which may itself be null.
          numberEquals(methodId, 4) -> {
            when((args.size)) {
              1 -> {
                (args[0] as UniAmapElement).setMap(null);
              }
              2 -> {
                (args[0] as UniAmapElement).setMap(args[1] as IInternalMap?);
              }
              else -> {
                // The count in the message leaves out the receiver; for example, `args.size` 4
                // reports "got 3 parameters".
                throw UTSError("UniAmapElement.setMap parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Returns the current `internalMap` of the lifecycle callback object given as the
          // receiver.
          numberEquals(methodId, 5) -> {
            (args[0] as UTSAcvitiyLifeCycleCallback).internalMap;
          }
          // The setter casts to non-null IInternalMap, so a null `args[1]` throws here rather than
          // clearing the field.
          numberEquals(methodId, 6) -> {
            (args[0] as UTSAcvitiyLifeCycleCallback).internalMap = args[1] as IInternalMap;
            true;
          }
          // This constructor has no receiver, so exactly one entry (the IInternalMap) is accepted,
          // and the new object is passed to `registerJavaScriptClassInstance`, whose result is
          // returned to the script side.
          numberEquals(methodId, 7) -> {
            when((args.size)) {
              1 -> {
                UTSBridge.registerJavaScriptClassInstance(UTSAcvitiyLifeCycleCallback(args[0] as IInternalMap));
              }
              else -> {
                // Constructor messages report the full `args.size` because there is no receiver to
                // subtract; two entries report "got 2 parameters".
                throw UTSError("UTSAcvitiyLifeCycleCallback.constructor parameters length error, got " + args.size + " parameters");
              }
            }
          }
          // Each lifecycle forwarder from here to id 12 needs exactly the receiver plus one
          // UniActivityParams, and passes it to the same-named method on the callback object.
          numberEquals(methodId, 8) -> {
            when((args.size)) {
              2 -> {
                (args[0] as UTSAcvitiyLifeCycleCallback).onStart(args[1] as UniActivityParams);
              }
              else -> {
                throw UTSError("UTSAcvitiyLifeCycleCallback.onStart parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The receiver and the UniActivityParams pass straight through to `onResume`, with the
          // same two-entry arity check as `onStart`.
          numberEquals(methodId, 9) -> {
            when((args.size)) {
              2 -> {
                (args[0] as UTSAcvitiyLifeCycleCallback).onResume(args[1] as UniActivityParams);
              }
              else -> {
                throw UTSError("UTSAcvitiyLifeCycleCallback.onResume parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Same two-entry rule as the other lifecycle forwarders; the params object goes to
          // `onPause` unchanged.
          numberEquals(methodId, 10) -> {
            when((args.size)) {
              2 -> {
                (args[0] as UTSAcvitiyLifeCycleCallback).onPause(args[1] as UniActivityParams);
              }
              else -> {
                throw UTSError("UTSAcvitiyLifeCycleCallback.onPause parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Same two-entry rule; `onStop` receives the params object untouched.
          numberEquals(methodId, 11) -> {
            when((args.size)) {
              2 -> {
                (args[0] as UTSAcvitiyLifeCycleCallback).onStop(args[1] as UniActivityParams);
              }
              else -> {
                throw UTSError("UTSAcvitiyLifeCycleCallback.onStop parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Same two-entry rule; `onDestroy` receives the params object untouched.
          numberEquals(methodId, 12) -> {
            when((args.size)) {
              2 -> {
                (args[0] as UTSAcvitiyLifeCycleCallback).onDestroy(args[1] as UniActivityParams);
              }
              else -> {
                throw UTSError("UTSAcvitiyLifeCycleCallback.onDestroy parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // `$element` is a Kotlin identifier wrapped in backticks because of the dollar sign;
          // this branch reads it from the AmapMap receiver.
          numberEquals(methodId, 13) -> {
            (args[0] as AmapMap).`$element`;
          }
          numberEquals(methodId, 14) -> {
            (args[0] as AmapMap).`$element` = args[1] as UniNativeViewElement;
            true;
          }
          numberEquals(methodId, 15) -> {
            (args[0] as AmapMap).internalMap;
          }
          // The getter at id 15 returns whatever `internalMap` holds, but this setter only accepts
          // an AmapMapImpl, so any other IInternalMap type throws on the cast.
          numberEquals(methodId, 16) -> {
            (args[0] as AmapMap).internalMap = args[1] as AmapMapImpl;
            true;
          }
          numberEquals(methodId, 17) -> {
            (args[0] as AmapMap).acvitiyLifeCycleCallback;
          }
          // The nullable cast lets the script clear the stored lifecycle callback by passing null.
          numberEquals(methodId, 18) -> {
            (args[0] as AmapMap).acvitiyLifeCycleCallback = args[1] as UTSAcvitiyLifeCycleCallback?;
            true;
          }
          // Builds an AmapMap around the element in `args[0]` and registers the new instance with
          // the bridge; any other arity throws.
          numberEquals(methodId, 19) -> {
            when((args.size)) {
              1 -> {
                UTSBridge.registerJavaScriptClassInstance(AmapMap(args[0] as UniNativeViewElement));
              }
              else -> {
                throw UTSError("AmapMap.constructor parameters length error, got " + args.size + " parameters");
              }
            }
          }
          // Takes no arguments besides the receiver, so only `args.size` 1 is accepted.
          numberEquals(methodId, 20) -> {
            when((args.size)) {
              1 -> {
                (args[0] as AmapMap).start();
              }
              else -> {
                throw UTSError("AmapMap.start parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // `destroy` also takes no arguments; a stray extra entry raises the arity error instead
          // of being ignored.
          numberEquals(methodId, 21) -> {
            when((args.size)) {
              1 -> {
                (args[0] as AmapMap).destroy();
              }
              else -> {
                throw UTSError("AmapMap.destroy parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Optional trailing Boolean is handled by picking an overload by size: `[map, 30, 120]`
          // calls the two-argument `setCenter`, `[map, 30, 120, true]` adds the flag, and five
          // entries throw "got 4 parameters".
          numberEquals(methodId, 22) -> {
            when((args.size)) {
              3 -> {
                (args[0] as AmapMap).setCenter(args[1] as Number, args[2] as Number);
              }
              4 -> {
                (args[0] as AmapMap).setCenter(args[1] as Number, args[2] as Number, args[3] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setCenter parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Same optional-Boolean pattern as `setCenter`: two entries pass only the number, three
          // pass the number and the flag.
          numberEquals(methodId, 23) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setScale(args[1] as Number);
              }
              3 -> {
                (args[0] as AmapMap).setScale(args[1] as Number, args[2] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Minimum and maximum scale each take one Number with no optional flag.
          numberEquals(methodId, 24) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setMinScale(args[1] as Number);
              }
              else -> {
                throw UTSError("AmapMap.setMinScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Mirrors `setMinScale`: exactly one Number after the receiver.
          numberEquals(methodId, 25) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setMaxScale(args[1] as Number);
              }
              else -> {
                throw UTSError("AmapMap.setMaxScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The value returned by `getScale()` becomes the dispatcher's result, so the script side
          // receives it directly.
          numberEquals(methodId, 26) -> {
            when((args.size)) {
              1 -> {
                (args[0] as AmapMap).getScale();
              }
              else -> {
                throw UTSError("AmapMap.getScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Theme and layer style are both passed as a single String; a non-string value throws on
          // the cast.
          numberEquals(methodId, 27) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setTheme(args[1] as String);
              }
              else -> {
                throw UTSError("AmapMap.setTheme parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Same one-String rule as `setTheme`.
          numberEquals(methodId, 28) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setLayerStyle(args[1] as String);
              }
              else -> {
                throw UTSError("AmapMap.setLayerStyle parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The toggles from id 29 to 41 (except 34) all follow one rule: receiver plus exactly
          // one Boolean, cast with `as Boolean`, so a null or number value throws.
          numberEquals(methodId, 29) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setShowLocation(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setShowLocation parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 30) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableTraffic(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableTraffic parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 31) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableSatellite(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableSatellite parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 32) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableZoom(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableZoom parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 33) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableRotate(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableRotate parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Rotation breaks the toggle run: it takes a Number with an optional Boolean, chosen by
          // `args.size` 2 or 3 as with `setScale`.
          numberEquals(methodId, 34) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setRotate(args[1] as Number);
              }
              3 -> {
                (args[0] as AmapMap).setRotate(args[1] as Number, args[2] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setRotate parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Back to the one-Boolean toggle pattern for scroll, compass, scale bar, buildings, POI,
          // indoor map and overlooking.
          numberEquals(methodId, 35) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableScroll(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableScroll parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 36) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setShowCompass(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setShowCompass parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 37) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setShowScale(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setShowScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 38) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableBuilding(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableBuilding parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 39) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnablePoi(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnablePoi parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 40) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableIndoorMap(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableIndoorMap parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // One Boolean after the receiver, forwarded unchanged.
          numberEquals(methodId, 41) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setEnableOverlooking(args[1] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setEnableOverlooking parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Skew uses the same Number-plus-optional-Boolean pattern as rotation.
          numberEquals(methodId, 42) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setSkew(args[1] as Number);
              }
              3 -> {
                (args[0] as AmapMap).setSkew(args[1] as Number, args[2] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setSkew parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // No overloads here: exactly seven entries, the receiver, five Numbers and a Boolean, so
          // the script must supply every value.
          numberEquals(methodId, 43) -> {
            when((args.size)) {
              7 -> {
                (args[0] as AmapMap).setCameraPosition(args[1] as Number, args[2] as Number, args[3] as Number, args[4] as Number, args[5] as Number, args[6] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setCameraPosition parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          numberEquals(methodId, 44) -> {
            when((args.size)) {
              2 -> {
                // The receiver and the callback are kept in locals so the wrapper can be stored on
                // the callback before the map sees it.
                val map = args[0] as AmapMap;
                val callback = args[1] as UTSCallback;
                var fnJS = callback.fnJS;
                // reuse the native wrapper cached on the callback
                if (fnJS == null) {
                  // The wrapper takes no arguments and, when run, casts `args[1]` again and
                  // invokes it, so it closes over this call's argument array.
                  fnJS = fun() {
                    (args[1] as UTSCallback).invoke();
                  };
                  callback.fnJS = fnJS;
                }
                // The map only receives a Kotlin `() -> Unit`; the script callback is reached
                // solely through the wrapper.
                map.requestLocationPermission(fnJS as () -> Unit);
              }
              else -> {
                throw UTSError("AmapMap.requestLocationPermission parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // `UTSArray.from` maps each JSON entry through `createUTSAmapMarker`, so an empty array
          // yields an empty marker list. The generic cast on `args[1]` checks only that it is a
          // UTSArray, and each element's type is checked by the cast inside the mapper.
          numberEquals(methodId, 45) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setMarkers(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { markersItem, _ ->
                  createUTSAmapMarker(markersItem as UTSJSONObject);
                }));
              }
              else -> {
                throw UTSError("AmapMap.setMarkers parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Polylines are converted item by item with `createUTSPolyline`, following the same
          // pattern as markers.
          numberEquals(methodId, 46) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setPolyline(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { polylineItem, _ ->
                  createUTSPolyline(polylineItem as UTSJSONObject);
                }));
              }
              else -> {
                throw UTSError("AmapMap.setPolyline parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Polygons are converted item by item with `createUTSPolygon`.
          numberEquals(methodId, 47) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setPolygons(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { polygonsItem, _ ->
                  createUTSPolygon(polygonsItem as UTSJSONObject);
                }));
              }
              else -> {
                throw UTSError("AmapMap.setPolygons parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Circles are converted item by item with `createUTSCircle`.
          numberEquals(methodId, 48) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setCircles(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { circlesItem, _ ->
                  createUTSCircle(circlesItem as UTSJSONObject);
                }));
              }
              else -> {
                throw UTSError("AmapMap.setCircles parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Controls are converted item by item with `createUTSControl`; a missing `position` or
          // `iconPath` in any item throws during the conversion, before `setControls` runs.
          numberEquals(methodId, 49) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapMap).setControls(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { controlsItem, _ ->
                  createUTSControl(controlsItem as UTSJSONObject);
                }));
              }
              else -> {
                throw UTSError("AmapMap.setControls parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Needs three entries: the receiver, the point array converted to AmapLocationObject
          // values, and a Boolean that is passed on without change.
          numberEquals(methodId, 50) -> {
            when((args.size)) {
              3 -> {
                (args[0] as AmapMap).setIncludePoints(UTSArray.from(args[1] as UTSArray<UTSJSONObject>, { pointsItem, _ ->
                  createUTSAmapLocationObject(pointsItem as UTSJSONObject);
                }), args[2] as Boolean);
              }
              else -> {
                throw UTSError("AmapMap.setIncludePoints parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // This free function has no receiver, so `args[0]` is the id string; one entry means no
          // component instance, two pass a nullable one.
          numberEquals(methodId, 51) -> {
            when((args.size)) {
              1 -> {
                // The context built with a null component is registered with the bridge so the
                // script side holds it as a class instance.
                UTSBridge.registerJavaScriptClassInstance(createAmapContext(args[0] as String, null));
              }
              2 -> {
                // Same as the one-entry case, but the second entry is cast to a nullable
                // ComponentPublicInstance and handed to `createAmapContext`.
                UTSBridge.registerJavaScriptClassInstance(createAmapContext(args[0] as String, args[1] as ComponentPublicInstance?));
              }
              else -> {
                // Reports the full `args.size`, for example "got 3 parameters" for three entries,
                // since there is no receiver.
                throw UTSError("createAmapContext parameters length error, got " + args.size + " parameters");
              }
            }
          }
          // Every AmapContext branch from here to id 63 takes the receiver plus one JSON options
          // object, converts it through the matching `createUTSMapContext...Options` builder, and
          // then calls the method.
          numberEquals(methodId, 52) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).getCenterLocation(createUTSMapContextGetCenterLocationOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.getCenterLocation parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Options pass through `createUTSMapContextMoveToLocationOptions`, where latitude and
          // longitude are both optional.
          numberEquals(methodId, 53) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).moveToLocation(createUTSMapContextMoveToLocationOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.moveToLocation parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Options pass through the translate builder, which needs `markerId` and `destination`.
          numberEquals(methodId, 54) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).translateMarker(createUTSMapContextTranslateMarkerOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.translateMarker parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The `points` array inside the options is required; the builder throws if it is missing
          // or not a UTSArray.
          numberEquals(methodId, 55) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).includePoints(createUTSMapContextIncludePointsOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.includePoints parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Region options carry only callbacks, so an empty JSON object is enough.
          numberEquals(methodId, 56) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).getRegion(createUTSMapContextGetRegionOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.getRegion parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The scale options also carry only callbacks, so an empty JSON object is enough.
          numberEquals(methodId, 57) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).getScale(createUTSMapContextGetScaleOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.getScale parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Ground overlay creation requires `id`, `src` and `bounds` in the options object.
          numberEquals(methodId, 58) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).addGroundOverlay(createUTSMapContextAddGroundOverlayOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.addGroundOverlay parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // The marker list inside the options is converted with the same marker builder that
          // `setMarkers` uses.
          numberEquals(methodId, 59) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).addMarkers(createUTSMapContextAddMarkersOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.addMarkers parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Needs `markerId` and a `path` array; `duration` is optional.
          numberEquals(methodId, 60) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).moveAlong(createUTSMapContextMoveAlongOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.moveAlong parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Removal needs only the overlay `id` string plus optional callbacks.
          numberEquals(methodId, 61) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).removeGroundOverlay(createUTSMapContextRemoveGroundOverlayOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.removeGroundOverlay parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Needs a `markerIds` array; its elements are not checked against Number at this cast.
          numberEquals(methodId, 62) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).removeMarkers(createUTSMapContextRemoveMarkersOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.removeMarkers parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          // Takes the same required fields as `addGroundOverlay`: `id`, `src` and `bounds`.
          numberEquals(methodId, 63) -> {
            when((args.size)) {
              2 -> {
                (args[0] as AmapContext).updateGroundOverlay(createUTSMapContextUpdateGroundOverlayOptions(args[1] as UTSJSONObject));
              }
              else -> {
                throw UTSError("AmapContext.updateGroundOverlay parameters length error, got " + (args.size - 1) + " parameters");
              }
            }
          }
          else -> {
            // Any id outside 0 to 63 falls here; for example, `methodId` 64 produces "methodId 64
            // not found in module uni-map-amap", with the number written in base 10.
            throw UTSError("methodId" + " " + methodId.toString(10) + " not found in " + "module" + " " + "uni-map-amap");
          }
        }
      });
    }

    /**
     * Both `x` and `y` are required; a missing or non-numeric value fails the non-null Number
     * cast.
     */
    fun createUTSAmapAnchor(options: UTSJSONObject): AmapAnchor {
      return AmapAnchor(options.get("x") as Number, options.get("y") as Number);
    }

    /**
     * Used by every builder that takes coordinates; `latitude` and `longitude` must both be
     * Numbers.
     */
    fun createUTSAmapLocationObject(options: UTSJSONObject): AmapLocationObject {
      return AmapLocationObject(options.get("latitude") as Number, options.get("longitude") as Number);
    }

    /**
     * Only `content` is required; every other callout field is cast as nullable, so an absent or
     * null value becomes null in the constructor.
     */
    fun createUTSAmapMapMarkerCallout(options: UTSJSONObject): AmapMapMarkerCallout {
      return AmapMapMarkerCallout(options.get("content") as String, options.get("color") as String?, options.get("fontSize") as Number?, options.get("borderRadius") as Number?, options.get("borderWidth") as Number?, options.get("borderColor") as String?, options.get("bgColor") as String?, options.get("padding") as Number?, options.get("display") as String?, options.get("textAlign") as String?);
    }

    /**
     * As with the callout, `content` is the only required field, and the remaining label fields
     * may be null.
     */
    fun createUTSAmapMapMarkerLabel(options: UTSJSONObject): AmapMapMarkerLabel {
      return AmapMapMarkerLabel(options.get("content") as String, options.get("color") as String?, options.get("fontSize") as Number?, options.get("x") as Number?, options.get("y") as Number?, options.get("borderWidth") as Number?, options.get("borderColor") as String?, options.get("bgColor") as String?, options.get("borderRadius") as Number?, options.get("padding") as Number?, options.get("textAlign") as String?);
    }

    /**
     * Nested objects are built only when their key is present and its value is not null. An
     * explicit `"anchor": null` and a missing anchor both leave `it_anchor` null, while a present
     * non-object value throws on the cast.
     */
    fun createUTSAmapMarker(options: UTSJSONObject): AmapMarker {
      var it_anchor: AmapAnchor? = null;
      if (options.hasOwnProperty("anchor")) {
        val anchor = options.get("anchor") as UTSJSONObject?;
        if (anchor != null) {
          it_anchor = createUTSAmapAnchor(anchor);
        }
      }
      // The callout follows the same present-and-non-null rule as the anchor.
      var it_callout: AmapMapMarkerCallout? = null;
      if (options.hasOwnProperty("callout")) {
        val callout = options.get("callout") as UTSJSONObject?;
        if (callout != null) {
          it_callout = createUTSAmapMapMarkerCallout(callout);
        }
      }
      // The label follows the same rule; it is built by `createUTSAmapMapMarkerLabel` only when it
      // is a non-null object.
      var it_label: AmapMapMarkerLabel? = null;
      if (options.hasOwnProperty("label")) {
        val label = options.get("label") as UTSJSONObject?;
        if (label != null) {
          it_label = createUTSAmapMapMarkerLabel(label);
        }
      }
      // `id`, `latitude`, `longitude` and `iconPath` are required, while the remaining fields,
      // including the nested objects built above, may be null. For example, `{id:1, latitude:30,
      // longitude:120, iconPath:"a.png"}` yields a marker whose other fields are all null.
      return AmapMarker(options.get("id") as Number, options.get("latitude") as Number, options.get("longitude") as Number, options.get("iconPath") as String, options.get("title") as String?, options.get("rotate") as Number?, options.get("alpha") as Number?, options.get("width") as Number?, options.get("height") as Number?, options.get("ariaLabel") as String?, it_anchor, it_callout, it_label, options.get("joinCluster") as Boolean?, options.get("clusterId") as Number?);
    }

    /**
     * Both corners are required objects; each goes through `createUTSAmapLocationObject`, so a
     * missing latitude in either corner throws.
     */
    fun createUTSBounds(options: UTSJSONObject): Bounds {
      return Bounds(createUTSAmapLocationObject(options.get("southwest") as UTSJSONObject), createUTSAmapLocationObject(options.get("northeast") as UTSJSONObject));
    }

    /**
     * Position and `radius` are required Numbers; colour and stroke width may be null.
     */
    fun createUTSCircle(options: UTSJSONObject): Circle {
      return Circle(options.get("latitude") as Number, options.get("longitude") as Number, options.get("radius") as Number, options.get("color") as String?, options.get("fillColor") as String?, options.get("strokeWidth") as Number?);
    }

    /**
     * `position` and `iconPath` are required, while `id` and `clickable` may be null; the position
     * object is built before the control.
     */
    fun createUTSControl(options: UTSJSONObject): Control {
      return Control(createUTSControlPosition(options.get("position") as UTSJSONObject), options.get("iconPath") as String, options.get("id") as Number?, options.get("clickable") as Boolean?);
    }

    /**
     * All four fields are nullable, so an empty JSON object yields a position whose four values
     * are all null.
     */
    fun createUTSControlPosition(options: UTSJSONObject): ControlPosition {
      return ControlPosition(options.get("left") as Number?, options.get("top") as Number?, options.get("width") as Number?, options.get("height") as Number?);
    }

    /**
     * The three callback blocks below share one shape: each is optional, and it is wrapped once
     * and then cached in the UTSCallback's `fnJS` so later conversions of the same callback reuse
     * that wrapper.
     */
    fun createUTSMapContextAddGroundOverlayOptions(options: UTSJSONObject): MapContextAddGroundOverlayOptions {
      // Stays null unless `success` is present and non-null, and the options object then receives
      // null for it.
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            // The wrapper closes over this `options` object and looks up `"success"` again each
            // time it runs, passing the result value through to the script callback.
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          // The cast checks only that the cached value is a one-argument function; the parameter
          // type is not verified at run time.
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      // `fail` is typed to receive a MapContextFail, unlike `success` and `complete`, which take
      // `Any`.
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      // `complete` uses the same wrap-and-cache rule, reading `"complete"` from `options` when it
      // fires.
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // The order of the arguments must match the MapContextAddGroundOverlayOptions constructor:
      // the required `id`, `src` and `bounds`, then the optional `visible`, `zIndex` and
      // `opacity`, then the three callbacks.
      return MapContextAddGroundOverlayOptions(options.get("id") as String, options.get("src") as String, createUTSBounds(options.get("bounds") as UTSJSONObject), options.get("visible") as Boolean?, options.get("zIndex") as Number?, options.get("opacity") as Number?, it_success, it_fail, it_complete);
    }

    /**
     * Callback handling matches the ground overlay builder; only the data fields differ.
     */
    fun createUTSMapContextAddMarkersOptions(options: UTSJSONObject): MapContextAddMarkersOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // `markers` is required and each entry becomes an AmapMarker; `clear` may be null.
      return MapContextAddMarkersOptions(UTSArray.from(options.get("markers") as UTSArray<UTSJSONObject>, { markersItem, _ ->
        createUTSAmapMarker(markersItem as UTSJSONObject);
      }), options.get("clear") as Boolean?, it_success, it_fail, it_complete);
    }

    /**
     * The success callback here receives an AmapLocationObject, so its wrapper is typed for that
     * value rather than `Any`.
     */
    fun createUTSMapContextGetCenterLocationOptions(options: UTSJSONObject): MapContextGetCenterLocationOptions {
      var it_success: ((args: AmapLocationObject) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            // The wrapper forwards the location object unchanged to the script-side `success`
            // callback.
            fnJS = fun(_args0: AmapLocationObject) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: AmapLocationObject) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // There are no data fields; the options object carries only the three nullable callbacks.
      return MapContextGetCenterLocationOptions(it_success, it_fail, it_complete);
    }

    /**
     * The success wrapper is typed for MapContextGetRegionResult.
     */
    fun createUTSMapContextGetRegionOptions(options: UTSJSONObject): MapContextGetRegionOptions {
      var it_success: ((args: MapContextGetRegionResult) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextGetRegionResult) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: MapContextGetRegionResult) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // Like the center-location options, this holds only callbacks.
      return MapContextGetRegionOptions(it_success, it_fail, it_complete);
    }

    /**
     * The success wrapper is typed for MapContextGetScaleResult.
     */
    fun createUTSMapContextGetScaleOptions(options: UTSJSONObject): MapContextGetScaleOptions {
      var it_success: ((args: MapContextGetScaleResult) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextGetScaleResult) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: MapContextGetScaleResult) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // Holds only the three nullable callbacks.
      return MapContextGetScaleOptions(it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and `points` is the one required data field.
     */
    fun createUTSMapContextIncludePointsOptions(options: UTSJSONObject): MapContextIncludePointsOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // Each point entry is converted to an AmapLocationObject, and an empty array gives an empty
      // list.
      return MapContextIncludePointsOptions(UTSArray.from(options.get("points") as UTSArray<UTSJSONObject>, { pointsItem, _ ->
        createUTSAmapLocationObject(pointsItem as UTSJSONObject);
      }), it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and `markerId` and `path` are required.
     */
    fun createUTSMapContextMoveAlongOptions(options: UTSJSONObject): MapContextMoveAlongOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // `path` entries become AmapLocationObject values in order, and `duration` may be null.
      return MapContextMoveAlongOptions(options.get("markerId") as Number, UTSArray.from(options.get("path") as UTSArray<UTSJSONObject>, { pathItem, _ ->
        createUTSAmapLocationObject(pathItem as UTSJSONObject);
      }), options.get("duration") as Number?, it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and both coordinates are nullable.
     */
    fun createUTSMapContextMoveToLocationOptions(options: UTSJSONObject): MapContextMoveToLocationOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // Passing neither `latitude` nor `longitude` gives null for both, so the constructor
      // receives two nulls.
      return MapContextMoveToLocationOptions(options.get("latitude") as Number?, options.get("longitude") as Number?, it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and the `id` string is required.
     */
    fun createUTSMapContextRemoveGroundOverlayOptions(options: UTSJSONObject): MapContextRemoveGroundOverlayOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // Only the overlay `id` and the callbacks are passed on.
      return MapContextRemoveGroundOverlayOptions(options.get("id") as String, it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and `markerIds` is required.
     */
    fun createUTSMapContextRemoveMarkersOptions(options: UTSJSONObject): MapContextRemoveMarkersOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // The generic cast checks only that the value is a UTSArray; its elements are not confirmed
      // to be Numbers here.
      return MapContextRemoveMarkersOptions(options.get("markerIds") as UTSArray<Number>, it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and `markerId` and `destination` are required.
     */
    fun createUTSMapContextTranslateMarkerOptions(options: UTSJSONObject): MapContextTranslateMarkerOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // `destination` is converted with the location builder, while rotation, auto-rotate,
      // move-with-rotate and duration may all be null.
      return MapContextTranslateMarkerOptions(options.get("markerId") as Number, createUTSAmapLocationObject(options.get("destination") as UTSJSONObject), options.get("autoRotate") as Boolean?, options.get("rotate") as Number?, options.get("moveWithRotate") as Boolean?, options.get("duration") as Number?, it_success, it_fail, it_complete);
    }

    /**
     * Callbacks follow the common pattern, and this builder reads the same fields as the
     * add-ground-overlay builder.
     */
    fun createUTSMapContextUpdateGroundOverlayOptions(options: UTSJSONObject): MapContextUpdateGroundOverlayOptions {
      var it_success: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("success")) {
        val success = options.get("success") as UTSCallback?;
        if (success != null) {
          var fnJS = success.fnJS;
          // reuse the native wrapper cached on the callback
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("success") as UTSCallback).invoke(_args0);
            };
            success.fnJS = fnJS;
          }
          it_success = fnJS as (args: Any) -> Unit;
        }
      }
      var it_fail: ((args: MapContextFail) -> Unit)? = null;
      if (options.hasOwnProperty("fail")) {
        val fail = options.get("fail") as UTSCallback?;
        if (fail != null) {
          var fnJS = fail.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: MapContextFail) {
              (options.get("fail") as UTSCallback).invoke(_args0);
            };
            fail.fnJS = fnJS;
          }
          it_fail = fnJS as (args: MapContextFail) -> Unit;
        }
      }
      var it_complete: ((args: Any) -> Unit)? = null;
      if (options.hasOwnProperty("complete")) {
        val complete = options.get("complete") as UTSCallback?;
        if (complete != null) {
          var fnJS = complete.fnJS;
          if (fnJS == null) {
            fnJS = fun(_args0: Any) {
              (options.get("complete") as UTSCallback).invoke(_args0);
            };
            complete.fnJS = fnJS;
          }
          it_complete = fnJS as (args: Any) -> Unit;
        }
      }
      // The field order matches `createUTSMapContextAddGroundOverlayOptions`, with the required
      // `id`, `src` and `bounds` coming first.
      return MapContextUpdateGroundOverlayOptions(options.get("id") as String, options.get("src") as String, createUTSBounds(options.get("bounds") as UTSJSONObject), options.get("visible") as Boolean?, options.get("zIndex") as Number?, options.get("opacity") as Number?, it_success, it_fail, it_complete);
    }

    /**
     * `points` is required and converted item by item, while stroke, fill and `zIndex` may be
     * null.
     */
    fun createUTSPolygon(options: UTSJSONObject): Polygon {
      return Polygon(UTSArray.from(options.get("points") as UTSArray<UTSJSONObject>, { pointsItem, _ ->
        createUTSAmapLocationObject(pointsItem as UTSJSONObject);
      }), options.get("strokeWidth") as Number?, options.get("strokeColor") as String?, options.get("fillColor") as String?, options.get("zIndex") as Number?);
    }

    /**
     * `points` is required, and every styling field, including the `colorList` array of unchecked
     * element type, may be null.
     */
    fun createUTSPolyline(options: UTSJSONObject): Polyline {
      return Polyline(UTSArray.from(options.get("points") as UTSArray<UTSJSONObject>, { pointsItem, _ ->
        createUTSAmapLocationObject(pointsItem as UTSJSONObject);
      }), options.get("color") as String?, options.get("width") as Number?, options.get("dottedLine") as Boolean?, options.get("arrowLine") as Boolean?, options.get("arrowIconPath") as String?, options.get("borderColor") as String?, options.get("borderWidth") as Number?, options.get("colorList") as UTSArray<Any>?);
    }
  }
}
