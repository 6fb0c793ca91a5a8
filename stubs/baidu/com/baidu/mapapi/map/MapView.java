// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain View (no tiles are drawn)
// holding a BaiduMap that keeps the map state. Touches go to the map's touch listener and, with
// scroll gestures on, drag the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && map.getUiSettings().isScrollGesturesEnabled()) {
            Point centre = map.getMapStatus().targetScreen;
            Point moved = new Point(centre.x - Math.round(event.getX() - lastX), centre.y - Math.round(event.getY() - lastY));
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(moved)));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
