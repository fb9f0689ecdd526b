/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): the plain view
 * behind GoogleMap. The background colour stands for the map type; markers are child image views
 * tagged with their Marker; polylines are drawn under them as straight segments. Markers and line
 * points are placed by one linear fit of all of them into the view.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

final class PlainMapView extends ViewGroup {
    /**
     * Room kept free around what was added, in dp, clear of the bars the app lays over the map.
     */
    private static final float PADDING_DP = 96;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> lineColors = new ArrayList<>();
    private final List<List<LatLng>> lines = new ArrayList<>();

    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;
    private View infoWindowMarkerView;

    // The fit worked out at the last layout.
    private double minLongitude;
    private double maxLatitude;
    private double scaleX;
    private double scaleY;

    PlainMapView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(3 * density);
    }

    void setMapType(int type) {
        switch (type) {
            case GoogleMap.MAP_TYPE_NORMAL:
                setBackgroundColor(Color.rgb(0xED, 0xE7, 0xD9));
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                setBackgroundColor(Color.rgb(0x7A, 0x8C, 0x6E));
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                setBackgroundColor(Color.rgb(0xD4, 0xE3, 0xC1));
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                setBackgroundColor(Color.rgb(0xA9, 0x9B, 0x82));
                break;
            default:
                setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
                break;
        }
    }

    void addMarker(final Marker marker) {
        final ImageView markerView = new ImageView(getContext());
        if (marker.icon != null) {
            markerView.setImageResource(marker.icon.resourceId);
        } else {
            // A red dot stands in for the real default pin image.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            dot.setSize(Math.round(20 * density), Math.round(20 * density));
            markerView.setImageDrawable(dot);
        }
        markerView.setTag(marker);
        markerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the info window opens; a real map by default also moves the camera to the
                // tapped marker.
                showInfoWindow(marker, markerView);
            }
        });
        // Markers stay under an open info window.
        addView(markerView, infoWindow != null ? indexOfChild(infoWindow) : getChildCount());
    }

    void addLine(int color, List<LatLng> points) {
        lineColors.add(color);
        lines.add(points);
        requestLayout();
        invalidate();
    }

    void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    Bitmap drawSnapshot() {
        if (getWidth() == 0 || getHeight() == 0) {
            // The app's share capture measures the window unspecified, which leaves this view
            // with no size until the next layout; a real map still has its picture. It is drawn
            // at the size of the screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getLeft() + metrics.widthPixels, getTop() + metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Shows the app's info window contents in a plain box over the marker, in place of any other.
     */
    private void showInfoWindow(final Marker marker, View markerView) {
        // An open box closes only when another marker's box replaces it; a real map also closes it
        // on a tap elsewhere on the map.
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        InfoWindowFrame frame = new InfoWindowFrame(getContext());
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setStroke(Math.round(density), Color.rgb(0x9E, 0x9E, 0x9E));
        frame.setBackground(box);
        int padding = Math.round(8 * density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(infoWindowAdapter.getInfoContents(marker));
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = frame;
        infoWindowMarkerView = markerView;
        addView(frame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fit(r - l, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                Marker marker = (Marker) child.getTag();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left = (int) Math.round(x(marker.position) - marker.anchorU * width);
                int top = (int) Math.round(y(marker.position) - marker.anchorV * height);
                child.layout(left, top, left + width, top + height);
                child.setPivotX(marker.anchorU * width);
                child.setPivotY(marker.anchorV * height);
                child.setRotation(marker.rotation);
            }
        }
        if (infoWindow != null) {
            // Its bottom centre on the marker's top centre, kept inside the map.
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int centre = (infoWindowMarkerView.getLeft() + infoWindowMarkerView.getRight()) / 2;
            int left = Math.max(0, Math.min(centre - width / 2, getWidth() - width));
            int top = Math.max(0, infoWindowMarkerView.getTop() - height);
            infoWindow.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            linePaint.setColor(lineColors.get(i));
            List<LatLng> points = lines.get(i);
            for (int p = 1; p < points.size(); p++) {
                canvas.drawLine((float) x(points.get(p - 1)), (float) y(points.get(p - 1)),
                        (float) x(points.get(p)), (float) y(points.get(p)), linePaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    private double x(LatLng point) {
        return PADDING_DP * density + (point.longitude - minLongitude) * scaleX;
    }

    private double y(LatLng point) {
        return PADDING_DP * density + (maxLatitude - point.latitude) * scaleY;
    }

    /**
     * Stretches the box around every marker and line point over the view, less the padding.
     */
    private void fit(int width, int height) {
        // Longitude and latitude get separate linear scales, so shapes stretch to the view's
        // aspect and latitudes are not Mercator-projected as on a real map.
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() instanceof Marker) {
                points.add(((Marker) getChildAt(i).getTag()).position);
            }
        }
        for (List<LatLng> line : lines) {
            points.addAll(line);
        }
        double maxLongitude = -Double.MAX_VALUE;
        double minLatitude = Double.MAX_VALUE;
        minLongitude = Double.MAX_VALUE;
        maxLatitude = -Double.MAX_VALUE;
        for (LatLng point : points) {
            minLongitude = Math.min(minLongitude, point.longitude);
            maxLongitude = Math.max(maxLongitude, point.longitude);
            minLatitude = Math.min(minLatitude, point.latitude);
            maxLatitude = Math.max(maxLatitude, point.latitude);
        }
        double padding = PADDING_DP * density;
        scaleX = (width - 2 * padding) / Math.max(1e-9, maxLongitude - minLongitude);
        scaleY = (height - 2 * padding) / Math.max(1e-9, maxLatitude - minLatitude);
    }

    /**
     * Takes every touch itself, so the whole window is one tap target, as on a real map, where the
     * window is only a picture of the app's view.
     */
    private static final class InfoWindowFrame extends FrameLayout {

        InfoWindowFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
