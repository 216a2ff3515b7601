package host;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the host's map behind GoogleMap (the library's map lives inside Google Play services, which no machine
 * here has): a plain map that keeps what the app gives it. A camera move sets the camera (a bounds' centre, the zoom
 * kept within the zoom preferences and the target within the target bounds) and then tells the camera listeners, as a
 * map does after a move. On the map's view a drag moves the camera as the user's gesture does (Mercator projection),
 * and a marker's shown info window is a view in it whose tap goes to the info-window click listener.
 * The map's objects (this map, its settings, markers, polygons, camera changes) are made through the no-argument
 * constructor Robolectric gives the classes it shadows, without the Play services objects they would wrap.
 */
@Implements(GoogleMap.class)
public class GoogleMapShadow {
    final List<Marker> markers = new ArrayList<>();
    final List<PolygonOptions> polygons = new ArrayList<>();
    private final UiSettings uiSettings = Shadow.newInstanceOf(UiSettings.class);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private float minZoom = 2;
    private float maxZoom = 21;
    private LatLngBounds targetBounds;
    private final int[] padding = new int[4];
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private ViewGroup view;
    private View infoWindow;
    private Marker infoWindowMarker;
    private float lastX;
    private float lastY;
    private boolean dragging;

    static void attach(GoogleMap map, ViewGroup view) {
        GoogleMapShadow shadow = Shadow.extract(map);
        shadow.view = view;
        view.setOnTouchListener((v, event) -> shadow.onTouch(event));
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = Shadow.newInstanceOf(Marker.class);
        MarkerShadow shadow = Shadow.extract(marker);
        shadow.map = this;
        shadow.position = options.getPosition();
        shadow.title = options.getTitle();
        shadow.snippet = options.getSnippet();
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected Polygon addPolygon(PolygonOptions options) {
        polygons.add(options);
        return Shadow.newInstanceOf(Polygon.class);
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        CameraUpdateShadow change = Shadow.extract(update);
        setCamera(change.target, change.zoom != null ? change.zoom : camera.zoom);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moveStartedListener != null)
                moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (moveListener != null)
                moveListener.onCameraMove();
            if (idleListener != null)
                idleListener.onCameraIdle();
        });
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    @Implementation
    protected void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    @Implementation
    protected void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    @Implementation
    protected void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Implementation
    protected void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    @Implementation
    protected void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    @Implementation
    protected void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    @Implementation
    protected void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    @Implementation
    protected void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Implementation
    protected void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Shows the marker's info window (the adapter's view, else one with the marker's title), hiding the one shown. */
    void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            window = new TextView(view.getContext());
            ((TextView) window).setText(marker.getTitle());
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null)
                infoWindowClickListener.onInfoWindowClick(marker);
        });
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
        infoWindowMarker = marker;
    }

    void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
        }
    }

    private boolean onTouch(MotionEvent event) {
        if (!((UiSettingsShadow) Shadow.extract(uiSettings)).scrollGestures)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!dragging && moveStartedListener != null)
                moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
            dragging = true;
            setCamera(shift(camera.target, lastX - event.getX(), lastY - event.getY()), camera.zoom);
            if (moveListener != null)
                moveListener.onCameraMove();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging && idleListener != null) {
            idleListener.onCameraIdle();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void setCamera(LatLng target, float zoom) {
        if (targetBounds != null)
            target = new LatLng(
                    Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude)),
                    Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, target.longitude)));
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)), 0, 0);
    }

    /** The point dx, dy pixels away from the given one at the camera's zoom (web Mercator, 256 dp tiles). */
    private LatLng shift(LatLng from, float dx, float dy) {
        double world = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double lat = Math.toRadians(from.latitude);
        double x = (from.longitude + 180) / 360 * world + dx;
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world + dy;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
    }
}
