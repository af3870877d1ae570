package com.rentavan.charts;

import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Tracks the pointers of touch events
 */
class PointerTracker {

    private final SparseArray<PointerTrail> trackersById;
    private final ArrayList<PointerTrail> activeTrackers;
    private final VelocityTrackerProvider trackerSource;

    PointerTracker(int maxCount, VelocityTrackerProvider tracker) {
        trackersById = new SparseArray<PointerTrail>(maxCount);
        activeTrackers = new ArrayList<PointerTrail>(maxCount);
        this.trackerSource = tracker;
    }

    PointerTrail getActiveTracker(int index) {
        if (index < 0 || index >= activeTrackers.size()) {
            return null;
        }
        return activeTrackers.get(index);
    }

    void onMotionEvent(MotionEvent event) {
        // Record the current position of every pointer in the event, keyed
        // by the pointer ID.
        addPoints(event);

        // Apply the event action to the pointer that triggered it.
        onPointerAction(event);
    }

    private void addPoints(MotionEvent event) {
        // Every pointer in the event is recorded, and a trail is created on first sight of its ID.
        for (int i = 0, count = event.getPointerCount(); i < count; i++) {
            PointerTrail trail = getOrCreateTracker(i, event);
            trail.addPoint(new TimedPoint(event.getX(i), event.getY(i)));
            if (!activeTrackers.contains(trail)) {
                activeTrackers.add(trail);
            }
        }
    }

    private PointerTrail getOrCreateTracker(int pointerIndex, MotionEvent event) {
        int id = event.getPointerId(pointerIndex);
        PointerTrail trail = trackersById.get(id);
        if (trail == null) {
            trail = new PointerTrail(id, trackerSource);
            trackersById.put(id, trail);
        }
        return trail;
    }

    private void onPointerAction(MotionEvent event) {
        // We require the action index (i.e. the index of the pointer which
        // triggered the event action) to get its ID. This allows us to then
        // pull the trail for the pointer and set the action.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        PointerTrail trail = trackersById.get(id);
        // This assumes addPoints already created a trail for the acting pointer, since lookup
        // returns null otherwise.
        trail.onAction(event.getActionMasked());
        if (!trail.isActive()) {
            activeTrackers.remove(trail);
        }
    }

    void reset() {
        // Trails are cancelled but kept, so their IDs are reused on later touches.
        for (int i = 0, size = trackersById.size(); i < size; i++) {
            PointerTrail trail = trackersById.valueAt(i);
            if (trail != null) {
                trail.cancel();
            }
        }
        activeTrackers.clear();
    }

    int activeCount() {
        return activeTrackers.size();
    }
}
