package com.rentavan.charts;

abstract class Animation {
    float duration;
    private float elapsedTime;

    public float getDuration() {
        return duration;
    }

    /**
     * Takes the absolute elapsed time, not a step since the last call.
     */
    void update(float time) {
        elapsedTime = time;
    }

    boolean isComplete() {
        return elapsedTime >= getDuration();
    }

    float getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Elapsed share of the duration, from 0 to 1; an animation without duration is done.
     */
    float getProgress() {
        float d = getDuration();
        // Before any update, elapsed time is 0. A zero duration is therefore complete at once.
        return d > 0 ? Math.min(1f, elapsedTime / d) : 1f;
    }
}
