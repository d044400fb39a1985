/*
 * Keeps a scale and a translation as the only state and writes them into the image matrix in
 * updateMatrix. Each touch event goes both to a ScaleGestureDetector, which zooms around the
 * fingers, and to the view's own drag logic, which moves by the centre of all fingers. Both paths
 * clamp through binnenGrenzen so the photo covers the view. zoomToAbsolute sets the state directly
 * and does not clamp the translation.
 */
package com.elrerel.fotovankeulen.viewClasses;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Toont een bitmap via een matrix: eerst schalen, dan verschuiven in view pixels.
 * De gebruiker zoomt met twee vingers (nooit onder de minimale schaal) en verschuift de foto door te slepen.
 */
public class ScaleImageView extends ImageView {

    /**
     * One matrix is reused and fully reset by setScale on every update.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Hidden on the first move of any gesture.
     */
    private ImageView pinchZoom;

    /**
     * Stays 0 until setMinScale is called, so before that the only lower limit is 0.
     */
    private float minScale;
    private float scale = 1f;
    private float translateX;
    private float translateY;

    private float lastX, lastY;
    /**
     * False after a finger lifts, so the next move only takes a new baseline instead of jumping by
     * the shift in the centre of the fingers.
     */
    private boolean lastGeldig;

    public ScaleImageView(Context context) {
        super(context);
        init(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float nieuweScale = Math.max(scale * detector.getScaleFactor(), minScale);
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                // het punt onder de vingers blijft op zijn plaats
                translateX = fx - (fx - translateX) * nieuweScale / scale;
                translateY = fy - (fy - translateY) * nieuweScale / scale;
                scale = nieuweScale;
                binnenGrenzen();
                return true;
            }
        });
    }

    public void setPinchZoom(ImageView pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * x and y are view pixels of the image's top-left corner. They are used as given, without the
     * bounds check.
     */
    public void zoomToAbsolute(float scale, int x, int y) {
        this.scale = Math.max(scale, minScale);
        translateX = x;
        translateY = y;
        updateMatrix();
    }

    public float getScale() {
        return scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the drag logic, so a pinch also moves the photo
        // with the centre of the fingers.
        scaleDetector.onTouchEvent(event);

        // het midden van alle vingers bepaalt het verschuiven
        float x = 0, y = 0;
        int aantal = event.getPointerCount();
        for (int i = 0; i < aantal; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= aantal;
        y /= aantal;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A new finger moves the centre, so the baseline is reset to avoid a jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = x;
                lastY = y;
                lastGeldig = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger still counts in this event's centre, so the baseline is
                // dropped instead of updated.
                lastGeldig = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinchZoom != null) {
                    pinchZoom.setVisibility(View.GONE);
                }
                if (lastGeldig) {
                    translateX += x - lastX;
                    translateY += y - lastY;
                    binnenGrenzen();
                }
                lastX = x;
                lastY = y;
                lastGeldig = true;
                break;
        }
        return true;
    }

    /**
     * De foto bedekt de view: geen lege rand. Is de foto in een richting kleiner dan de view, dan staat hij daarin in het midden.
     */
    private void binnenGrenzen() {
        Drawable d = getDrawable();
        if (d != null) {
            translateX = grens(translateX, getWidth(), d.getIntrinsicWidth() * scale);
            translateY = grens(translateY, getHeight(), d.getIntrinsicHeight() * scale);
        }
        updateMatrix();
    }

    private static float grens(float translate, float viewMaat, float fotoMaat) {
        // Example: with a view of 1000 and a photo of 600, the result is 200, which centres the
        // photo. With a photo of 1500, translate is kept in −500…0, so 100 becomes 0 and −700
        // becomes −500.
        if (fotoMaat <= viewMaat) {
            return (viewMaat - fotoMaat) / 2;
        }
        return Math.min(0, Math.max(viewMaat - fotoMaat, translate));
    }

    private void updateMatrix() {
        // Scaling first and then translating maps an image point p to scale·p + translate in view
        // pixels.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
    }
}
