/*
 * Freehand drawing surface for SignatureActivity. Touch events build a smoothed Path for the
 * stroke in progress, and when the finger lifts, the stroke is painted onto an offscreen bitmap
 * the size of the display. onDraw paints white, then the bitmap, then the live path. Stroke
 * styling comes from the activity's paint, and the view writes the display size back into the
 * activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public final class SignatureView extends View {

    /**
     * Creates the drawing surface: the current <code>Path</code> being drawn
     * and a <code>Bitmap</code> on which the finished lines are recorded.
     */
    public SignatureView(final SignatureActivity activity, final Context context) {

        super(context);
        this.activity = activity;
        this.initDrawing();
    }

    /**
     * Re-initializes the screen that is drawn on.
     */
    private void initDrawing() {
        final Display display = this.activity.getWindowManager()
                .getDefaultDisplay();

        // The activity's screen size fields are written as a side effect, both at construction and
        // on every clear.
        this.activity.screenHeight = display.getHeight();
        this.activity.screenWidth = display.getWidth();

        // ARGB_8888 uses 4 bytes per pixel, so on a 1080 by 1920 display this bitmap takes
        // 8,294,400 bytes, about 8.3 MB.
        this.bitmap = Bitmap.createBitmap(this.activity.screenWidth,
                this.activity.screenHeight,
                Bitmap.Config.ARGB_8888);

        this.canvas = new Canvas(this.bitmap);

        this.path = new Path();
        // This paint is only used to copy the bitmap to the screen; strokes are drawn with the
        // activity's paint.
        this.paint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Discards every finished stroke and the stroke in progress by replacing the bitmap, canvas
     * and path.
     */
    public void clear() {
        if (this.canvas != null) {

            this.invalidate();
            this.initDrawing();

        }
    }

    /**
     * Draw the path, the recorded line, and finally update the screen.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // White is painted every frame, so areas of the bitmap with no strokes stay transparent
        // and show as white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
        canvas.drawPath(this.path, this.activity.paint);

    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Set coordinates for start of line, draw the path, then update the screen.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.path.reset();
                this.path.moveTo(x, y);
                this.lastX = x;
                this.lastY = y;
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under 4 pixels on both axes are skipped to reduce jitter; lastX and lastY
                // stay put, so small moves add up until one axis reaches 4.
                final float dx = Math.abs(x - this.lastX);
                final float dy = Math.abs(y - this.lastY);
                if ((dx >= 4.0F)
                        || (dy >= 4.0F)) {
                    // Curves toward the midpoint with the previous point as control, so a last
                    // point of (10,10) and a new point of (20,14) end the segment at (15,12).
                    this.path.quadTo(this.lastX,
                            this.lastY,
                            (x + this.lastX) / 2,
                            (y + this.lastY) / 2);
                    this.lastX = x;
                    this.lastY = y;
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Extends the stroke to the last accepted point; a tap with no movement leaves a
                // zero-length segment at the touch point.
                this.path.lineTo(this.lastX, this.lastY);
                // Drawing onto the bitmap's canvas keeps the stroke after the path is reset.
                this.canvas.drawPath(this.path, this.activity.paint);

                // kill this so we don't double draw
                this.path.reset();
                this.invalidate();
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    private Bitmap bitmap;

    private Canvas canvas;

    private Path path;
    final SignatureActivity activity;

    private Paint paint;

    private float lastX;

    private float lastY;

}
