/*
 * Turns JSON strings into routes, markers and map visibility changes on AMap maps, working on the
 * NewMapActivity that AMapAppGlobal reports. drawRoute and showRoute both feed handleRouteData.
 * For type 1 it draws polylines and markers straight onto a given AMap through drawStyledRoute or
 * addRouteMarkers; otherwise it passes a RouteOverlay to the activity. Type-1 camera moves are
 * posted to CameraHandler as a CameraBounds message delayed by 200 ms. addMarkers keeps its text
 * and icon markers in the markers SparseArray, keyed by JSON id, so later calls can replace or
 * remove them and refit the camera around every tracked marker.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.bailongma.activity.NewMapActivity;
import com.bailongma.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own marker registry and handler. Markers added through one instance can
 * only be removed, or included in camera focus, through that same instance.
 */
public class RouteMapPlugin implements RouteMapInterface {

    /**
     * Maps the "id" of each addMarkers entry to the Marker shown for it, at most one per id.
     * removeMarker takes entries out, and addMarkers reads all values when needFocus is 1.
     */
    public SparseArray<Marker> markers;
    /**
     * Receives the delayed camera-fit messages posted by handleRouteData and runs them on the
     * thread of its Looper.
     */
    public CameraHandler handler;

    public RouteMapPlugin() {
        this.markers = new SparseArray<>();
        // Handler's no-argument constructor binds to the Looper of the thread running this
        // constructor, so the plugin must be created on a thread that has one, such as the main
        // thread.
        this.handler = new CameraHandler(this);
    }

    @Override
    public RouteConfig getMapConfig() {
        // Delegates directly to AppConfig on every call and keeps nothing in this class.
        return AppConfig.getRouteConfig();
    }

    @Override
    public void refreshTopMap() {
        // Acts only when the top activity is a NewMapActivity; with any other top activity this
        // call does nothing.
        Activity topActivity = AMapAppGlobal.getTopActivity();
        if (topActivity instanceof NewMapActivity) {
            ((NewMapActivity) topActivity).refreshMap();
        }
    }

    @Override
    public void drawRoute(String json, IAjxContext iAjxContext, AMap aMap, MapCallback mapCallback) {
        // The current time in milliseconds becomes the id of every RouteOverlay built during this
        // call. Two calls in the same millisecond would share an id.
        long id = System.currentTimeMillis();
        Activity topActivity = AMapAppGlobal.getTopActivity();
        if (topActivity instanceof NewMapActivity) {
            handleRouteData((NewMapActivity) topActivity, id, json, iAjxContext, aMap, mapCallback);
        }
    }

    @Override
    public String getActivityName() {
        // Derived from getActivityClass, so the two always name NewMapActivity together.
        return this.getActivityClass().getName();
    }

    @Override
    public Class<?> getActivityClass() {
        return NewMapActivity.class;
    }

    @Override
    public boolean canHandleUri(Uri uri, Activity activity) {
        // Claims every URI for every activity without looking at either argument.
        return true;
    }

    @Override
    public void touchTopActivity() {
        // The timestamp is taken before the activity lookup and handed unchanged to touchActivity.
        long now = System.currentTimeMillis();
        Activity topActivity = AMapAppGlobal.getTopActivity();
        if (topActivity instanceof NewMapActivity) {
            ((NewMapActivity) topActivity).touchActivity(now);
        }
    }

    /**
     * Parses the route JSON and draws it. An empty or null string does nothing. Only JSONException
     * is caught and logged; anything drawn before the failure stays on the map, and other
     * exceptions go up to the caller. Both formats add 100 standard units to the top and bottom
     * margins before converting to pixels. A start or end point counts only when both coordinates
     * are strictly positive. The position gate below needs a start plus either an end or a map.
     */
    public final void handleRouteData(NewMapActivity newMapActivity, long id, String json, IAjxContext iAjxContext, AMap aMap, MapCallback mapCallback) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for a missing key, so a payload without
                // versionCode takes the single-route branch further down.
                String versionCode = jsonObject.optString("versionCode");

                // 路网绘制，路径宽度
                int routeWidth = jsonObject.optInt("routeWidth",30);

                // versionCode 为1时按列表绘制多条路径，其余情况按单条路径绘制
                if(!TextUtils.isEmpty(versionCode) && "1".equals(versionCode)) {
                    // The four lists are read by index in parallel: entry i of pickUpPosList,
                    // endPosList and viaPosList describes routePathList entry i. A pickUpPosList
                    // or endPosList shorter than routePathList gives null for the missing indices,
                    // which leaves that route's start or end unset.
                    JSONArray pickUpPosList = jsonObject.optJSONArray("pickUpPosList");
                    JSONArray endPosList = jsonObject.optJSONArray("endPosList");
                    JSONArray routePathList = jsonObject.optJSONArray("routePathList");
                    JSONArray viaPosList = jsonObject.optJSONArray("viaPosList");

                    int padL = jsonObject.optInt("marginLeft");
                    int padT = jsonObject.optInt("marginTop");
                    int padR = jsonObject.optInt("marginRight");
                    int padB = jsonObject.optInt("marginBottom");

                    int marginLeft = DimensionUtils.standardUnitToPixel(padL);
                    // Top and bottom get an extra 100 standard units before conversion. For
                    // example, marginTop 20 is converted as 120, while marginLeft 20 stays 20.
                    int marginTop = DimensionUtils.standardUnitToPixel(padT + 100);
                    int marginRight = DimensionUtils.standardUnitToPixel(padR);
                    int marginBottom = DimensionUtils.standardUnitToPixel(padB + 100);

                    // 相机最值范围
                    List<LatLng> cameraBounds = new ArrayList<>();

                    // First pass: every point of every route goes into cameraBounds. The type-1
                    // camera fit at the end therefore frames all routes together, including routes
                    // whose markers are skipped by the position gate later.
                    for (int i = 0; i < routePathList.length(); i++) {
                        JSONObject object = (JSONObject) routePathList.opt(i);

                        JSONArray routePathPoints = object.optJSONArray("routePath");

                        for (int j = 0; j < routePathPoints.length(); j++) {
                            // get(j) throws JSONException past the end of the array, and the cast
                            // expects every path point to be a JSON object.
                            JSONObject item = (JSONObject) routePathPoints.get(j);

                            // optDouble yields NaN for a missing key. Path points are not filtered
                            // by the positive-coordinate rule that start and end markers use.
                            double routePathLon = item.optDouble("lon");
                            double routePathLat = item.optDouble("lat");

                            LatLng pathPoint = new LatLng(routePathLat,routePathLon);
                            cameraBounds.add(pathPoint);
                        }

                    }

                    // Compared with "1" further down. Together with the feature switch and an end
                    // position, it decides the first argument of each RouteOverlay.
                    String isNeedLine = jsonObject.optString("isNeedLine");
                    // A missing type reads as 0, so only an explicit 1 selects direct drawing on
                    // the given AMap; every other value goes through RouteOverlay.
                    int type = jsonObject.optInt("type");

                    // An empty route list returns here, before any marker, overlay or camera move.
                    if(routePathList.length() <= 0) {
                        return;
                    }

                    // Second pass: builds the start and end markers for route i and draws that
                    // route.
                    for (int i = 0; i < routePathList.length(); i++) {
                        // Declared inside the loop so one route's start, end, icon or bubble text
                        // never carries into the next route.
                        RouteStartMarker startMarker = null;
                        RouteEndMarker endMarker = null;

                        LatLng pickUpPosition = null;
                        LatLng endPosition = null;

                        Bitmap pickUpIcon = null;
                        Bitmap endIcon = null;

                        String pickUpBubbleText = "";
                        String endBubbleText = "";

                        // optJSONObject returns null past the end or for a non-object entry;
                        // startMarker then stays null for this route.
                        JSONObject pickUpPos = pickUpPosList.optJSONObject(i);

                        if (pickUpPos != null) {
                            double lon = pickUpPos.optDouble("lon");
                            double lat = pickUpPos.optDouble("lat");
                            String icon = pickUpPos.optString("icon");

                            // A missing lat or lon is NaN and fails the comparison. For example,
                            // {"lon":116.4} with no lat leaves pickUpPosition null, yet
                            // startMarker is still built below with the icon and bubble text.
                            if (lon > 0d && lat > 0d) {
                                pickUpPosition = new LatLng(lat, lon);
                            }

                            // 起点 图标
                            if (!TextUtils.isEmpty(icon)) {
                                pickUpIcon = BitmapLoader.loadBitmap(iAjxContext, icon);
                            }

                            if (!TextUtils.isEmpty(pickUpPos.optString("bubbleText"))) {
                                pickUpBubbleText = pickUpPos.optString("bubbleText");
                            }

                            // The position held here may be null. The gate further down only draws
                            // when pickUpPosition itself is set.
                            startMarker = new RouteStartMarker(pickUpPosition, pickUpIcon, pickUpBubbleText);
                        }
                        // Same rules as the start point: null past the end of endPosList, and the
                        // position only set for strictly positive coordinates.
                        JSONObject endPos = endPosList.optJSONObject(i);

                        if (endPos != null) {
                            double lon = endPos.optDouble("lon");
                            double lat = endPos.optDouble("lat");
                            String icon = endPos.optString("icon");

                            if (lat > 0d && lon > 0d) {
                                endPosition = new LatLng(lat, lon);
                            }

                            if (!TextUtils.isEmpty(icon)) {
                                endIcon = BitmapLoader.loadBitmap(iAjxContext, icon);
                            }

                            if (!TextUtils.isEmpty(endPos.optString("bubbleText"))) {
                                endBubbleText = endPos.optString("bubbleText");
                            }

                            endMarker = new RouteEndMarker(endPosition, endIcon, endBubbleText);
                        }
                        // routePath may be missing, which gives null. The type-1 test below then
                        // falls through to the overlay path rather than drawing a polyline.
                        JSONArray routePathPoints = ((JSONObject) routePathList.opt(i)).optJSONArray("routePath");
                        // 路径类型
                        String pathType = ((JSONObject) routePathList.opt(i)).optString("pathType");

                        // 获取途径点
                        JSONArray viaPoints = viaPosList.optJSONArray(i);

                        // 起点与终点不为空，或者 地图与起点不为空
                        if((pickUpPosition != null && endPosition != null) || aMap != null && pickUpPosition != null) {
                            // 是否绘制路径
                            if(type == 1 && aMap != null && routePathPoints != null && routePathPoints.length() > 0) {
                                // type为1，则使用高德原生绘制路径的方法，进行路径绘制
                                List<LatLng> latLngs = new ArrayList<>();

                                // The points of this route alone are converted again into their
                                // own list, so each route is drawn as a separate polyline.
                                for (int j = 0; j < routePathPoints.length(); j++) {
                                    JSONObject item = (JSONObject) routePathPoints.get(j);

                                    double routePathLon = item.optDouble("lon");
                                    double routePathLat = item.optDouble("lat");

                                    LatLng pathPoint = new LatLng(routePathLat,routePathLon);
                                    latLngs.add(pathPoint);
                                }

                                // pickUpPosition is only assigned inside the pickUpPos branch that
                                // also creates startMarker. Passing the gate therefore guarantees
                                // the non-null startMarker that drawStyledRoute reads without a
                                // check.
                                drawStyledRoute(iAjxContext, aMap, startMarker,endMarker, viaPoints, latLngs, pathType, routeWidth);

                            } else {
                                // The first argument is true only when the feature switch is on,
                                // isNeedLine is exactly "1" and an end position exists. In this
                                // list format the overlay gets no way points or free markers, and
                                // addRouteOverlay gets a null point list.
                                RouteOverlay overlay = new RouteOverlay(FeatureSwitch.isFeatureEnabled(AMapAppGlobal.getApplication()) && "1".contentEquals(isNeedLine)
                                        && endPosition != null
                                        , id, pickUpPosition, endPosition, pickUpIcon, endIcon, marginLeft, marginTop, marginRight, marginBottom, null, null);

                                // 添加路径
                                newMapActivity.addRouteOverlay(overlay, aMap, null);
                            }
                        }
                    }

                    // type为1时，移动相机视图到路径范围
                    if(type == 1 && aMap != null) {
                        // Built from the first-pass list, so the fit covers the path points of
                        // every route, not marker or via positions.
                        LatLngBounds latLngBounds = buildBounds(cameraBounds);
                        CameraBounds bounds = new CameraBounds(latLngBounds,marginLeft,marginRight,marginTop,marginBottom,aMap,mapCallback);

                        // The fit is posted with what 1 and the CameraBounds as obj. It runs on
                        // the handler's looper 200 ms later, after every polyline and marker from
                        // the loop has been added.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = bounds;

                        handler.sendMessageDelayed(message,200);
                    }

                } else {
                    // The single-route format parses the same string again and reads top-level
                    // keys: pickUpPos, endPos, routePath, viaPos, routeWayPos and freeMarkers.
                    JSONObject routeObject = new JSONObject(json);

                    // Start and end follow the same rules as the list format: null objects leave
                    // the marker null, and coordinates must both be strictly positive.
                    JSONObject pickUpPos = routeObject.optJSONObject("pickUpPos");

                    RouteStartMarker startMarker = null;
                    RouteEndMarker endMarker = null;

                    LatLng pickUpPosition = null;
                    LatLng endPosition = null;

                    Bitmap pickUpIcon = null;
                    Bitmap endIcon = null;

                    String pickUpBubbleText = "";
                    String endBubbleText = "";

                    if (pickUpPos != null) {
                        double lon = pickUpPos.optDouble("lon");
                        double lat = pickUpPos.optDouble("lat");
                        String icon = pickUpPos.optString("icon");

                        if (lon > 0d && lat > 0d) {
                            pickUpPosition = new LatLng(lat, lon);
                        }

                        // 起点 图标
                        if (!TextUtils.isEmpty(icon)) {
                            pickUpIcon = BitmapLoader.loadBitmap(iAjxContext, icon);
                        }

                        if (!TextUtils.isEmpty(pickUpPos.optString("bubbleText"))) {
                            pickUpBubbleText = pickUpPos.optString("bubbleText");
                        }

                        startMarker = new RouteStartMarker(pickUpPosition, pickUpIcon, pickUpBubbleText);
                    }
                    JSONObject endPos = routeObject.optJSONObject("endPos");

                    if (endPos != null) {
                        double lon = endPos.optDouble("lon");
                        double lat = endPos.optDouble("lat");
                        String icon = endPos.optString("icon");

                        if (lat > 0d && lon > 0d) {
                            endPosition = new LatLng(lat, lon);
                        }

                        if (!TextUtils.isEmpty(icon)) {
                            endIcon = BitmapLoader.loadBitmap(iAjxContext, icon);
                        }

                        if (!TextUtils.isEmpty(endPos.optString("bubbleText"))) {
                            endBubbleText = endPos.optString("bubbleText");
                        }

                        endMarker = new RouteEndMarker(endPosition, endIcon, endBubbleText);
                    }

                    // wayPoints keeps every routeWayPos entry. latLonPointList keeps only entries
                    // whose parsed coordinates are both positive. Both go to the activity through
                    // the overlay path.
                    List<RouteWayPoint> wayPoints = new ArrayList<>();
                    List<LatLonPoint> latLonPointList = new ArrayList<>();
                    int padL = routeObject.optInt("marginLeft");
                    int padT = routeObject.optInt("marginTop");
                    int padR = routeObject.optInt("marginRight");
                    int padB = routeObject.optInt("marginBottom");
                    String isNeedLine = routeObject.optString("isNeedLine");

                    int type = routeObject.optInt("type");
                    JSONArray routePathPoints = routeObject.optJSONArray("routePath");

                    // 获取途径点
                    JSONArray viaPoints = routeObject.optJSONArray("viaPos");

                    JSONArray wayPointsArr = routeObject.optJSONArray("routeWayPos");
                    if (wayPointsArr != null && wayPointsArr.length() > 0) {
                        JSONObject itemObject;
                        for (int i = 0; i < wayPointsArr.length(); i++) {
                            itemObject = wayPointsArr.getJSONObject(i);
                            if (itemObject != null) {
                                // lon and lat are read as strings that default to "0" and are
                                // parsed below. A non-numeric string throws NumberFormatException,
                                // which the JSONException catch does not handle.
                                RouteWayPoint wayPoint = new RouteWayPoint(itemObject.optString("lon", "0"), itemObject.optString("lat", "0"), itemObject.optString("icon", ""), iAjxContext.getId());
                                wayPoints.add(wayPoint);
                                double mLon = Double.parseDouble(wayPoint.lon);
                                double mLat = Double.parseDouble(wayPoint.lat);
                                // For example, {"lon":"0","lat":"39.9"} stays in wayPoints but is
                                // left out of latLonPointList.
                                if (mLon > 0d && mLat > 0d) {
                                    latLonPointList.add(new LatLonPoint(mLat, mLon));
                                }
                            }
                        }
                    }

                    // 自由点
                    List<RouteWayPoint> freeMarkers = new ArrayList<>();

                    JSONArray jsonFreeMarkers = routeObject.optJSONArray("freeMarkers");

                    // When the parser returns null, freeMarkers stays the empty list created
                    // above, so the overlay always gets a non-null list here.
                    FreeMarkerParser freeParser = FreeMarkerParser.parse(jsonFreeMarkers, iAjxContext.getId());

                    if (freeParser != null) {
                        freeMarkers = freeParser.markers;
                    }

                    int marginLeft = DimensionUtils.standardUnitToPixel(padL);

                    // Same +100 as the list format. For example, a missing marginTop (0) becomes
                    // 100 standard units before conversion.
                    padT = padT + 100;
                    int marginTop = DimensionUtils.standardUnitToPixel(padT);

                    int marginRight = DimensionUtils.standardUnitToPixel(padR);

                    padB = padB + 100;
                    int marginBottom = DimensionUtils.standardUnitToPixel(padB);

                    // && binds tighter than ||. Without a map both ends are required; with a map a
                    // start alone is enough.
                    if (pickUpPosition != null && endPosition != null || aMap != null && pickUpPosition != null) {
                        // 是否绘制路径
                        if(type == 1 && aMap != null && routePathPoints != null && routePathPoints.length() > 0) {
                            // type为1，则使用高德原生绘制路径的方法，进行路径绘制
                            List<LatLng> latLngs = new ArrayList<>();

                            // Path points are converted without the positive-coordinate filter;
                            // missing values become NaN.
                            for (int i = 0; i < routePathPoints.length(); i++) {
                                JSONObject item = (JSONObject) routePathPoints.get(i);

                                double routePathLon = item.optDouble("lon");
                                double routePathLat = item.optDouble("lat");

                                LatLng pathPoint = new LatLng(routePathLat,routePathLon);
                                latLngs.add(pathPoint);
                            }

                            // This format always uses addRouteMarkers with its single fixed
                            // texture; pathType is not read here.
                            addRouteMarkers(iAjxContext, aMap, startMarker,endMarker, viaPoints, latLngs, routeWidth);

                            // Unlike the list format, the fit covers only this route's path
                            // points, and it is posted with the same 200 ms delay.
                            LatLngBounds latLngBounds = buildBounds(latLngs);
                            CameraBounds bounds = new CameraBounds(latLngBounds,marginLeft,marginRight,marginTop,marginBottom,aMap,mapCallback);

                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = bounds;

                            handler.sendMessageDelayed(message,200);
                        } else {
                            // Unlike the list format, way points and free markers go into the
                            // overlay, and the positive-coordinate way points go to
                            // addRouteOverlay.
                            RouteOverlay overlay = new RouteOverlay(FeatureSwitch.isFeatureEnabled(AMapAppGlobal.getApplication()) && "1".contentEquals(isNeedLine)
                                    && endPosition != null
                                    , id, pickUpPosition, endPosition, pickUpIcon, endIcon, marginLeft, marginTop, marginRight, marginBottom, wayPoints, freeMarkers);
                            newMapActivity.addRouteOverlay(overlay, aMap, latLonPointList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only logged; polylines, markers or overlays added before the failure stay in place.
            LogUtil.logException(e);
        }
    }

    /**
     * Returns null for a null or empty list; otherwise the smallest bounds that include every
     * point. For example, (39.9, 116.3) and (40.0, 116.5) give a southwest corner at (39.9, 116.3)
     * and a northeast corner at (40.0, 116.5).
     */
    public LatLngBounds buildBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        if (latLngList == null || latLngList.size() == 0) {
            return null;
        }

        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        return builder.build();
    }

    @Override
    public void showRoute(String json, IAjxContext iAjxContext) {
        // The millisecond timestamp serves as the overlay id, the same as in drawRoute.
        long id = System.currentTimeMillis();
        Activity topActivity = AMapAppGlobal.getTopActivity();
        if (topActivity instanceof NewMapActivity) {
            // No map and no callback are passed here, so the position check in handleRouteData
            // requires both a start and an end.
            // Type 1 then draws through the overlay on the page's own map.
            handleRouteData((NewMapActivity) topActivity, id, json, iAjxContext, null, null);
        }
    }

    /**
     * 绘制路径及起点、终点、途径点Marker
     */
    public final void addRouteMarkers(IAjxContext iAjxContext, AMap aMap, RouteStartMarker startMarker, RouteEndMarker endMarker, JSONArray viaPoints, List<LatLng> latLngs, int routeWidth) throws JSONException {
        // 添加路线
        aMap.addPolyline(new PolylineOptions().zIndex(2).width(RouteStyleUtil.getRouteWidth(DisplayHolder.getInstance(), routeWidth)).lineCapType(PolylineOptions.LineCapType.LineCapRound).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no)).addAll(latLngs));

        // The start and end each get their own inflated bubble view, so text and icon set on one
        // never show on the other. Both are inflated even when a plain-bitmap branch is taken.
        MarkerOptions startOptions = null;
        MarkerOptions endOptions = null;
        View startView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        View endView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        // startMarker is read without a null check; callers reach this method only after the start
        // position gate. Bubble text selects the bubble layout with the icon inside; otherwise the
        // bare icon bitmap becomes the marker image.
        if (!TextUtils.isEmpty(startMarker.bubbleText)) {
            ImageView icon = startView.findViewById(R.id.marker_icon);
            TextView bubbleText = startView.findViewById(R.id.bubble_text);

            Bitmap startIcon = startMarker.icon;
            if(startIcon != null) {
                icon.setImageBitmap(startIcon);
            }

            bubbleText.setText(startMarker.bubbleText);

            startOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromView(startView))
                    .position(startMarker.position)
                    .zIndex(10)
                    .draggable(true);

        } else {
            // startMarker.icon is null when the JSON gave no icon, and that null bitmap is passed
            // straight to fromBitmap.
            startOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(startMarker.icon))
                    .position(startMarker.position)
                    .zIndex(10)
                    .draggable(true);
        }

        // endMarker is null when the JSON had no end object; then endOptions stays null and no end
        // marker is added.
        if (endMarker != null && !TextUtils.isEmpty(endMarker.bubbleText)) {
            ImageView icon = endView.findViewById(R.id.marker_icon);
            TextView bubbleText = endView.findViewById(R.id.bubble_text);

            if (endMarker.icon != null) {
                icon.setImageBitmap(endMarker.icon);
            }

            bubbleText.setText(endMarker.bubbleText);

            endOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromView(endView))
                    .position(endMarker.position)
                    .zIndex(10)
                    .draggable(true);

        } else if (endMarker != null) {
            endOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(endMarker.icon))
                    .position(endMarker.position)
                    .zIndex(10)
                    .draggable(true);
        }

        // Start and end markers sit at z-index 10, above the polyline at 2 and below via markers
        // at 11.
        aMap.addMarker(startOptions);
        if (endOptions != null) {
            aMap.addMarker(endOptions);
        }


        // Each via point is drawn on its own. A missing viaPos array or an empty one adds nothing.
        if(viaPoints != null && viaPoints.length() > 0) {

            for (int i = 0; i < viaPoints.length(); i++) {
                JSONObject viaItem = viaPoints.getJSONObject(i);

                String icon = viaItem.optString("icon");
                String bubbleText = viaItem.optString("bubbleText");
                String markerType = viaItem.optString("markerType","");
                String bubbleColor = viaItem.optString("bubbleColor","");

                double lon = viaItem.optDouble("lon");
                double lat = viaItem.optDouble("lat");

                // Needs a non-empty icon and non-zero coordinates. Unlike the start and end checks
                // this only rejects zero, so negative coordinates pass.
                if (!TextUtils.isEmpty(icon) && lon != 0 && lat != 0) {
                    MarkerOptions viaOptions = null;

                    if (!TextUtils.isEmpty(bubbleText)) {
                        View viaView;

                        // markerType "1" selects the centred bubble layout; any other value,
                        // including a missing one, uses the standard bubble layout.
                        if (!TextUtils.isEmpty(markerType) && TextUtils.equals("1", markerType)) {
                            viaView  = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point_center, null);
                        } else {
                            viaView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
                        }

                        ImageView iconView = viaView.findViewById(R.id.marker_icon);
                        TextView bubbleTextView = viaView.findViewById(R.id.bubble_text);

                        // The icon is loaded again for each via point; nothing is cached between
                        // iterations.
                        iconView.setImageBitmap(BitmapLoader.loadBitmap(iAjxContext, icon));

                        bubbleTextView.setText(bubbleText);

                        if(!TextUtils.isEmpty(bubbleColor)) {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                            // throws IllegalArgumentException otherwise. Neither this method nor
                            // handleRouteData catches that exception.
                            bubbleTextView.setTextColor(Color.parseColor(bubbleColor));
                        }

                        viaOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromView(viaView))
                                .position(new LatLng(lat,lon))
                                .zIndex(11)
                                .draggable(true);

                    } else {
                        // Without bubble text the loaded icon bitmap itself is the marker image,
                        // placed at z-index 11.
                        viaOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapLoader.loadBitmap(iAjxContext, icon)))
                                .position(new LatLng(lat,lon))
                                .zIndex(11)
                                .draggable(true);
                    }

                    aMap.addMarker(viaOptions);
                }
            }
        }
    }

    /**
     * 带样式路网绘制
     */
    public final void drawStyledRoute(IAjxContext iAjxContext, AMap aMap, RouteStartMarker startMarker, RouteEndMarker endMarker, JSONArray viaPoints, List<LatLng> latLngs, String pathType, int routeWidth) throws JSONException {
        // pathType comes from optString, so it is never null here, and a missing value ("") falls
        // to default. "1" and any unlisted value use the green texture. "2" uses the texture that
        // addRouteMarkers always uses. "3" uses the grey one.
        switch (pathType) {
            case "1":
                // 添加路线
                aMap.addPolyline(new PolylineOptions().zIndex(2).width(RouteStyleUtil.getRouteWidth(DisplayHolder.getInstance(), routeWidth)).lineCapType(PolylineOptions.LineCapType.LineCapRound).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green)).addAll(latLngs));
                break;

            case "2":
                // 添加路线
                aMap.addPolyline(new PolylineOptions().zIndex(2).width(RouteStyleUtil.getRouteWidth(DisplayHolder.getInstance(), routeWidth)).lineCapType(PolylineOptions.LineCapType.LineCapRound).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no)).addAll(latLngs));
                break;

            // 灰色
            case "3":
                // 添加路线
                aMap.addPolyline(new PolylineOptions().zIndex(2).width(RouteStyleUtil.getRouteWidth(DisplayHolder.getInstance(), routeWidth)).lineCapType(PolylineOptions.LineCapType.LineCapRound).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_grey)).addAll(latLngs));
                break;
            default:
                aMap.addPolyline(new PolylineOptions().zIndex(2).width(RouteStyleUtil.getRouteWidth(DisplayHolder.getInstance(), routeWidth)).lineCapType(PolylineOptions.LineCapType.LineCapRound).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green)).addAll(latLngs));
                break;
        }


        // From here on, marker building matches addRouteMarkers line for line, so any change to
        // start, end or via markers has to be made in both methods.
        MarkerOptions startOptions = null;
        MarkerOptions endOptions = null;
        View startView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        View endView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        // As in addRouteMarkers, startMarker must be non-null; the position gate in
        // handleRouteData guarantees it.
        if (!TextUtils.isEmpty(startMarker.bubbleText)) {
            ImageView icon = startView.findViewById(R.id.marker_icon);
            TextView bubbleText = startView.findViewById(R.id.bubble_text);

            Bitmap startIcon = startMarker.icon;
            if(startIcon != null) {
                icon.setImageBitmap(startIcon);
            }

            bubbleText.setText(startMarker.bubbleText);

            startOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromView(startView))
                    .position(startMarker.position)
                    .zIndex(10)
                    .draggable(true);

        } else {
            startOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(startMarker.icon))
                    .position(startMarker.position)
                    .zIndex(10)
                    .draggable(true);
        }

        // A null endMarker leaves endOptions null, and only the start marker is added.
        if (endMarker != null && !TextUtils.isEmpty(endMarker.bubbleText)) {
            ImageView icon = endView.findViewById(R.id.marker_icon);
            TextView bubbleText = endView.findViewById(R.id.bubble_text);

            if (endMarker.icon != null) {
                icon.setImageBitmap(endMarker.icon);
            }

            bubbleText.setText(endMarker.bubbleText);

            endOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromView(endView))
                    .position(endMarker.position)
                    .zIndex(10)
                    .draggable(true);

        } else if (endMarker != null) {
            endOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(endMarker.icon))
                    .position(endMarker.position)
                    .zIndex(10)
                    .draggable(true);
        }

        // Same stacking as addRouteMarkers: start and end at z-index 10, via markers at 11, the
        // polyline at 2.
        aMap.addMarker(startOptions);
        if (endOptions != null) {
            aMap.addMarker(endOptions);
        }


        if(viaPoints != null && viaPoints.length() > 0) {

            for (int i = 0; i < viaPoints.length(); i++) {
                JSONObject viaItem = viaPoints.getJSONObject(i);

                String icon = viaItem.optString("icon");
                String bubbleText = viaItem.optString("bubbleText");
                String markerType = viaItem.optString("markerType","");
                String bubbleColor = viaItem.optString("bubbleColor","");

                double lon = viaItem.optDouble("lon");
                double lat = viaItem.optDouble("lat");

                // Only zero coordinates are rejected, and an icon is required; a via point without
                // an icon is skipped even if it has bubble text.
                if (!TextUtils.isEmpty(icon) && lon != 0 && lat != 0) {
                    MarkerOptions viaOptions = null;

                    if (!TextUtils.isEmpty(bubbleText)) {
                        View viaView;

                        if (!TextUtils.isEmpty(markerType) && TextUtils.equals("1", markerType)) {
                            viaView  = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point_center, null);
                        } else {
                            viaView = LayoutInflater.from(iAjxContext.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
                        }

                        ImageView iconView = viaView.findViewById(R.id.marker_icon);
                        TextView bubbleTextView = viaView.findViewById(R.id.bubble_text);

                        iconView.setImageBitmap(BitmapLoader.loadBitmap(iAjxContext, icon));

                        bubbleTextView.setText(bubbleText);

                        if(!TextUtils.isEmpty(bubbleColor)) {
                            // An unparseable bubbleColor throws IllegalArgumentException from
                            // Color.parseColor, and that exception is not caught here.
                            bubbleTextView.setTextColor(Color.parseColor(bubbleColor));
                        }

                        viaOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromView(viaView))
                                .position(new LatLng(lat,lon))
                                .zIndex(11)
                                .draggable(true);

                    } else {
                        viaOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapLoader.loadBitmap(iAjxContext, icon)))
                                .position(new LatLng(lat,lon))
                                .zIndex(11)
                                .draggable(true);
                    }

                    aMap.addMarker(viaOptions);
                }
            }
        }
    }

    /**
     * 更新地图可视状态
     */
    @Override
    public void updateMapVisibility(String jsonString) {
        // Nothing happens until MapManager holds a map view.
        if (MapManager.getInstance().getMapView() == null) {
            return;
        }

        // Looked up with getNewMapActivity rather than the top-activity lookup used elsewhere. A
        // null result fails the instanceof test and returns.
        NewMapActivity topActivity = AMapAppGlobal.getNewMapActivity();
        if (!(topActivity instanceof NewMapActivity)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // Defaults: visibility 1 shows the map, annotationViewVisibility 0 hides the
            // annotation view, and pr 60 goes to showMapView. Any value other than 1 hides. For
            // example, {"visibility":0} hides both the map and the annotation view.
            int visibility = jsonObject.optInt("visibility",1);
            int annotationViewVisibility = jsonObject.optInt("annotationViewVisibility",0);
            int pr = jsonObject.optInt("pr",60);

            if(visibility == 1) {
                topActivity.showMapView(pr);
            } else {
                topActivity.hideMapView();
            }

            if(annotationViewVisibility == 1) {
                topActivity.showAnnotationView();
            } else {
                topActivity.hideAnnotationView();
            }
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }


    /**
     * 移除markers
     */
    public final void removeMarker(int id) {

        // The linear scan finds the Marker under the id and removes it from the map before the
        // entry is deleted. An unknown id changes nothing, because SparseArray.remove ignores
        // absent keys.
        for (int i = 0; i < markers.size(); i++) {
            int key = markers.keyAt(i);

            if (key == id) {
                Marker marker = markers.get(key);
                marker.remove();
                break;
            }
        }

        markers.remove(id);
    }

    /**
     * 添加 marker
     */
    @Override
    public void addMarkers(String jsonString, IAjxContext iAjxContext, AMap aMap) {
        // "state" 2 removes the listed ids; any other state adds or replaces markers. Unlike the
        // route margins, these margins get no extra 100. Any exception, including a bad colour, is
        // caught and logged, and it stops processing of the remaining entries.
        if(!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                int state = jsonObject.optInt("state");
                int needFocus = jsonObject.optInt("needFocus",1);

                JSONArray array = jsonObject.optJSONArray("data");

                int padL = jsonObject.optInt("marginLeft");
                int padT = jsonObject.optInt("marginTop");
                int padR = jsonObject.optInt("marginRight");
                int padB = jsonObject.optInt("marginBottom");

                // Converted once and used only for the final camera fit.
                int marginLeft = DimensionUtils.standardUnitToPixel(padL);
                int marginTop = DimensionUtils.standardUnitToPixel(padT);
                int marginRight = DimensionUtils.standardUnitToPixel(padR);
                int marginBottom = DimensionUtils.standardUnitToPixel(padB);

                if(array != null && array.length() > 0) {
                    int size = array.length();

                    for (int i = 0;i < size;i++) {
                        JSONObject object = array.optJSONObject(i);

                        if(object != null) {
                            double lon = object.optDouble("lon");
                            double lat = object.optDouble("lat");
                            // Entries with missing or non-positive coordinates are skipped before
                            // the state check, so even a removal entry needs valid coordinates.
                            if(lon <= 0d || lat <= 0d) {
                                continue;
                            }

                            TextMarkerData textMarkerData = new TextMarkerData();

                            // 解析ID
                            int id = object.optInt("id");

                            // optInt gives 0 for a missing id, so all entries without an id share
                            // key 0, and each replaces the one before.
                            textMarkerData.setId(id);

                            // icon
                            String icon = object.optString("icon");
                            textMarkerData.setPosition(new LatLng(lat,lon));

                            if(!TextUtils.isEmpty(icon)) {
                                if(icon.contains("@2x")) {
                                    icon = icon.replace("@2x","");
                                }

                                Bitmap bitmap = BitmapLoader.loadBitmap(iAjxContext, icon);
                                textMarkerData.setIcon(bitmap);
                            }

                            String text = object.optString("text");
                            textMarkerData.setText(text);

                            int textFontSize = object.optInt("textFontSize");
                            textMarkerData.setTextFontSize(textFontSize);

                            int direction = object.optInt("direction");
                            textMarkerData.setDirection(direction);

                            String textColor = object.optString("textColor");
                            textMarkerData.setTextColor(textColor);

                            int textWidthLimit = object.optInt("textWidthLimit");
                            textMarkerData.setTextWidthLimit(textWidthLimit);

                            int textPadding = object.optInt("textPadding");
                            textMarkerData.setTextPadding(textPadding);

                            // In removal mode the marker data is built only to carry the id;
                            // nothing is drawn.
                            if(state == 2) {
                                removeMarker(textMarkerData.getId());
                            } else {
                                // 添加Marker
                                Marker marker = addTextMarker(iAjxContext, aMap, textMarkerData);

                                // addTextMarker returns null when there is neither text nor icon;
                                // such entries are not tracked.
                                // A new marker replaces the one already tracked under its id.
                                if(marker != null) {
                                    removeMarker(id);
                                    markers.put(id,marker);
                                }
                            }

                        }

                    }

                    // Frames every tracked marker, including ones from earlier calls, not only
                    // this call's entries. Focus runs only when the data array was non-empty.
                    if(needFocus == 1) {
                        List<LatLng> latLngs = new ArrayList<>();
                        for (int i = 0; i < markers.size(); i++) {
                            Marker marker = markers.valueAt(i);

                            latLngs.add(marker.getPosition());
                        }

                        LatLngBounds latLngBounds = buildBounds(latLngs);

                        // Animates immediately. The route fits in handleRouteData go through the
                        // delayed handler instead.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,marginLeft,marginRight,marginTop,marginBottom));
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

    }

    /**
     * With text, a bold TextView becomes the marker image, and the icon is attached on the side
     * chosen by direction. With only an icon, the bitmap is the marker. With neither, it returns
     * null and adds nothing to the map.
     */
    public final Marker addTextMarker(IAjxContext iAjxContext, AMap aMap, TextMarkerData data) {

        MarkerOptions options;

        // 自定义文字+icon
        if (!TextUtils.isEmpty(data.getText())) {
            TextView textView = new TextView(iAjxContext.getNativeContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.standardUnitToPixel(data.getTextFontSize()));
            // A missing textColor reads as "", which Color.parseColor rejects with
            // IllegalArgumentException; addMarkers catches it and stops processing the remaining
            // entries.
            textView.setTextColor(Color.parseColor(data.getTextColor()));
            textView.setText(data.getText());
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // The view width is fixed to textWidthLimit in pixels; directions 2 and 4 widen it
            // below.
            textView.setWidth(DimensionUtils.standardUnitToPixel(data.getTextWidthLimit()));

            int padding = DimensionUtils.standardUnitToPixel(data.getTextPadding());
            // The default anchor (0.5, 1.0) puts the bottom centre of the view on the marker
            // position.
            float centerX = 0.5f, centerY = 1.0f;

            if (data.getIcon() != null) {
                Drawable drawable = new BitmapDrawable(iAjxContext.getNativeContext().getResources(), data.getIcon());
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                // Direction 1 keeps the default anchor. Directions 2 and 4 widen the view by icon
                // width plus padding so the text keeps its width, and move the anchor toward the
                // icon. Direction 3 raises the anchor to 0.4. Other values attach no icon. For
                // example, a 200 px limit, a 40 px icon and 8 px padding give a width of 248.
                switch (data.getDirection()) {
                    case 1: // icon在text的下方
                        textView.setCompoundDrawables(null, null, null, drawable);
                        break;
                    case 2: // icon在text的右边
                        textView.setCompoundDrawables(null, null, drawable, null);
                        textView.setWidth(DimensionUtils.standardUnitToPixel(data.getTextWidthLimit()) + drawable.getMinimumWidth() + padding);
                        centerX = 0.9f;
                        centerY = 0.6f;
                        break;
                    case 3: // icon在text的上方
                        textView.setCompoundDrawables(null, drawable, null, null);
                        centerY = 0.4f;
                        break;
                    case 4: // icon在text的左边
                        textView.setCompoundDrawables(drawable, null, null, null);
                        textView.setWidth(DimensionUtils.standardUnitToPixel(data.getTextWidthLimit()) + drawable.getMinimumWidth() + padding);
                        centerX = 0.1f;
                        centerY = 0.6f;
                        break;
                }
            }

            // Padding goes between the text and the attached icon; with no icon it has no visible
            // effect.
            textView.setCompoundDrawablePadding(padding);

            // Text markers share z-index 11 with via markers, so the two can overlap in either
            // order.
            options = new MarkerOptions()
                    .position(data.getPosition())
                    .icon(BitmapDescriptorFactory.fromView(textView))
                    .anchor(centerX, centerY)
                    .setFlat(true)
                    .zIndex(11);

            // 自定义icon
        } else if(data.getIcon() != null) {
            // Icon-only markers keep the library's default anchor rather than the text marker
            // anchors.
            options = new MarkerOptions()
                    .position(data.getPosition())
                    .icon(BitmapDescriptorFactory.fromBitmap(data.getIcon()))
                    .setFlat(true)
                    .zIndex(11);
        } else {
            return null;
        }

        return aMap.addMarker(options);
    }

    /**
     * Holds one delayed camera fit: the bounds, pixel padding and target map that CameraHandler
     * reads from the message object.
     */
    public class CameraBounds {
        public LatLngBounds bounds;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;

        public AMap map;

        public CameraBounds(LatLngBounds bounds,int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,AMap map,MapCallback callback) {
            this.bounds = bounds;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;

            this.map = map;
        }
    }

    /**
     * handleMessage casts every message's obj to CameraBounds regardless of what, so only
     * CameraBounds messages may be sent to this handler.
     */
    public static class CameraHandler extends Handler {

        public CameraHandler(RouteMapPlugin plugin) {
            super();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CameraBounds bounds = (CameraBounds) msg.obj;

            // Fits the stored bounds inside the map with the pixel padding. The callbacks do
            // nothing when the animation finishes or is cancelled.
            bounds.map.animateCamera(CameraUpdateFactory
                    .newLatLngBoundsRect(bounds.bounds, bounds.paddingLeft, bounds.paddingRight, bounds.paddingTop, bounds.paddingBottom), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

}
