package com.GarteNex.BackgroundRemover.Utility;

import android.view.MotionEvent;
import android.view.View;

/** Lets the fingers move a view: one finger drags it, two fingers scale and rotate it. */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, lastDistance, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Screen coordinates: the view's own ones move with it.
        float x = event.getRawX(0);
        float y = event.getRawY(0);
        float distance = 0, angle = 0;
        if (event.getPointerCount() > 1) {
            float dx = event.getRawX(1) - x;
            float dy = event.getRawY(1) - y;
            distance = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (distance > 0 && lastDistance > 0) {
                float scale = view.getScaleX() * distance / lastDistance;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            } else if (distance == 0 && lastDistance == 0) {
                // Only after a one-finger event, so that lifting one of two fingers does not jump.
                view.setTranslationX(view.getTranslationX() + x - lastX);
                view.setTranslationY(view.getTranslationY() + y - lastY);
            }
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
