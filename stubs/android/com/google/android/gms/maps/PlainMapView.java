/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): the plain view
 * behind GoogleMap. The background colour stands for the map type; markers are child image views
 * tagged with their Marker; polylines are drawn under them. Points are placed by a Mercator
 * projection around the camera target at the camera zoom, or, while no camera was set, so that
 * everything added fits the view.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

final class PlainMapView extends ViewGroup {
    /** Size of the whole world at zoom 0, in dp. */
    private static final double WORLD_DP = 256;
    /** Closest zoom used when fitting what was added. */
    private static final double FIT_MAX_ZOOM = 10;
    /** Room kept free around what was added when fitting, in dp. */
    private static final float FIT_PADDING_DP = 48;
    /** Steps of a geodesic line, in degrees of arc. */
    private static final double GEODESIC_STEP_DEGREES = 1;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private final List<Line> lines = new ArrayList<>();

    private LatLng cameraTarget;
    private float cameraZoom;
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;
    private Marker infoWindowMarker;

    // The camera worked out for the current size: centre in world units (0..1) and pixels per unit.
    private double centerX = 0.5;
    private double centerY = 0.5;
    private double scale;

    PlainMapView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A tap on the empty map closes the info window.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoWindow();
            }
        });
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
        ImageView markerView = new ImageView(getContext());
        if (marker.getIcon() != null) {
            markerView.setImageResource(marker.getIcon().getResourceId());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            dot.setStroke(Math.round(2 * density), Color.WHITE);
            dot.setSize(Math.round(20 * density), Math.round(20 * density));
            markerView.setImageDrawable(dot);
        }
        markerView.setTag(marker);
        markerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        // Markers stay under an open info window.
        if (infoWindow != null) {
            addView(markerView, indexOfChild(infoWindow));
        } else {
            addView(markerView);
        }
    }

    void addLine(int color, List<LatLng> points, boolean geodesic) {
        List<LatLng> drawn = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (geodesic && i > 0) {
                addGreatCircle(drawn, points.get(i - 1), points.get(i));
            } else {
                drawn.add(points.get(i));
            }
        }
        lines.add(new Line(color, drawn));
        requestLayout();
        invalidate();
    }

    void moveCamera(LatLng target, float zoom) {
        cameraTarget = target;
        cameraZoom = zoom;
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
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: draw it at the size of the screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = Math.max(1, metrics.widthPixels);
            height = Math.max(1, metrics.heightPixels);
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        boolean framed = false;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
                framed = true;
            }
        }
        if (window == null && marker.getTitle() != null) {
            window = titleContents(marker);
            framed = true;
        }
        if (window == null) {
            Log.i(GoogleMap.TAG, "no info window for marker without title");
            return;
        }

        InfoWindowFrame frame = new InfoWindowFrame(getContext());
        if (framed) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(Math.round(density), Color.rgb(0x9E, 0x9E, 0x9E));
            box.setCornerRadius(4 * density);
            frame.setBackground(box);
            int padding = Math.round(8 * density);
            frame.setPadding(padding, padding, padding, padding);
        }
        frame.addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(GoogleMap.TAG, "info window click: " + marker.getTitle());
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = frame;
        infoWindowMarker = marker;
        addView(frame);
        Log.i(GoogleMap.TAG, "info window shown: " + marker.getTitle());
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            Log.i(GoogleMap.TAG, "info window hidden: " + infoWindowMarker.getTitle());
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    private View titleContents(Marker marker) {
        LinearLayout contents = new LinearLayout(getContext());
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(marker.getTitle());
        contents.addView(title);
        if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
            TextView snippet = new TextView(getContext());
            snippet.setTextColor(Color.rgb(0x75, 0x75, 0x75));
            snippet.setText(marker.getSnippet());
            contents.addView(snippet);
        }
        return contents;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeCamera(r - l, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                Marker marker = (Marker) child.getTag();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left = markerLeft(marker, child);
                int top = markerTop(marker, child);
                child.layout(left, top, left + width, top + height);
                child.setPivotX(marker.getAnchorU() * width);
                child.setPivotY(marker.getAnchorV() * height);
                child.setRotation(marker.getRotation());
            }
        }
        if (infoWindow != null) {
            View markerView = findViewWithTag(infoWindowMarker);
            int anchorX = markerLeft(infoWindowMarker, markerView)
                    + Math.round(infoWindowMarker.getInfoWindowAnchorU() * markerView.getMeasuredWidth());
            int anchorY = markerTop(infoWindowMarker, markerView)
                    + Math.round(infoWindowMarker.getInfoWindowAnchorV() * markerView.getMeasuredHeight());
            // Kept inside the map, so the whole window can be read.
            int left = Math.max(0, Math.min(anchorX - infoWindow.getMeasuredWidth() / 2,
                    getWidth() - infoWindow.getMeasuredWidth()));
            int top = Math.max(0, anchorY - infoWindow.getMeasuredHeight());
            infoWindow.layout(left, top, left + infoWindow.getMeasuredWidth(), top + infoWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Line line : lines) {
            linePath.reset();
            for (int i = 0; i < line.points.size(); i++) {
                LatLng point = line.points.get(i);
                float x = (float) screenX(point.longitude);
                float y = (float) screenY(point.latitude);
                if (i == 0) {
                    linePath.moveTo(x, y);
                } else {
                    linePath.lineTo(x, y);
                }
            }
            linePaint.setColor(line.color);
            canvas.drawPath(linePath, linePaint);
        }
        super.dispatchDraw(canvas);
    }

    private int markerLeft(Marker marker, View markerView) {
        return (int) Math.round(screenX(marker.getPosition().longitude) - marker.getAnchorU() * markerView.getMeasuredWidth());
    }

    private int markerTop(Marker marker, View markerView) {
        return (int) Math.round(screenY(marker.getPosition().latitude) - marker.getAnchorV() * markerView.getMeasuredHeight());
    }

    private double screenX(double longitude) {
        return getWidth() / 2.0 + (worldX(longitude) - centerX) * scale;
    }

    private double screenY(double latitude) {
        return getHeight() / 2.0 + (worldY(latitude) - centerY) * scale;
    }

    private void placeCamera(int width, int height) {
        double worldPixels = WORLD_DP * density;
        if (cameraTarget != null) {
            centerX = worldX(cameraTarget.longitude);
            centerY = worldY(cameraTarget.latitude);
            scale = worldPixels * Math.pow(2, cameraZoom);
            return;
        }

        // No camera set: fit every marker and line point.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() instanceof Marker) {
                points.add(((Marker) getChildAt(i).getTag()).getPosition());
            }
        }
        for (Line line : lines) {
            points.addAll(line.points);
        }
        for (LatLng point : points) {
            minX = Math.min(minX, worldX(point.longitude));
            maxX = Math.max(maxX, worldX(point.longitude));
            minY = Math.min(minY, worldY(point.latitude));
            maxY = Math.max(maxY, worldY(point.latitude));
        }
        if (points.isEmpty()) {
            centerX = 0.5;
            centerY = 0.5;
            scale = Math.max(worldPixels, Math.min(width, height));
            return;
        }
        centerX = (minX + maxX) / 2;
        centerY = (minY + maxY) / 2;
        double padding = FIT_PADDING_DP * density;
        double roomX = Math.max(1, width - 2 * padding);
        double roomY = Math.max(1, height - 2 * padding);
        scale = worldPixels * Math.pow(2, FIT_MAX_ZOOM);
        if (maxX > minX) {
            scale = Math.min(scale, roomX / (maxX - minX));
        }
        if (maxY > minY) {
            scale = Math.min(scale, roomY / (maxY - minY));
        }
    }

    /** Longitude as a fraction of the world's width, 0 at 180W. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the Mercator world's height, 0 at about 85N. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Adds the points of the great circle from 'from' to 'to', 'to' included, 'from' not. */
    private static void addGreatCircle(List<LatLng> out, LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.toRadians(to.latitude), lng2 = Math.toRadians(to.longitude);
        double x1 = Math.cos(lat1) * Math.cos(lng1), y1 = Math.cos(lat1) * Math.sin(lng1), z1 = Math.sin(lat1);
        double x2 = Math.cos(lat2) * Math.cos(lng2), y2 = Math.cos(lat2) * Math.sin(lng2), z2 = Math.sin(lat2);
        double dot = Math.max(-1, Math.min(1, x1 * x2 + y1 * y2 + z1 * z2));
        double arc = Math.acos(dot);
        int steps = (int) Math.ceil(Math.toDegrees(arc) / GEODESIC_STEP_DEGREES);
        for (int step = 1; step < steps; step++) {
            double f = (double) step / steps;
            double a = Math.sin((1 - f) * arc) / Math.sin(arc);
            double b = Math.sin(f * arc) / Math.sin(arc);
            double x = a * x1 + b * x2, y = a * y1 + b * y2, z = a * z1 + b * z2;
            out.add(new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                    Math.toDegrees(Math.atan2(y, x))));
        }
        out.add(to);
    }

    private static final class Line {
        final int color;
        final List<LatLng> points;

        Line(int color, List<LatLng> points) {
            this.color = color;
            this.points = points;
        }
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
