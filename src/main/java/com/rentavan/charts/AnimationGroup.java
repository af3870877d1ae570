/*
 * Runs a list of child animations side by side. The group lasts as long as its longest child,
 * passes each time update to every child, and completes only when all children have. Each method
 * copies the list into a reusable array sized by ensureBufferSize before looping.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class AnimationGroup extends Animation {

	private final List<Animation> animations = new ArrayList<Animation>();
	private Animation[] cachedArray;

	void add(Animation animation) {
	    animations.add(animation);
	}

	@Override
	public float getDuration() {
        final int numAnimations = animations.size();
        ensureBufferSize(numAnimations);
		Animation[] animArray = animations.toArray(cachedArray);
		// An empty group has duration zero.
		float longest = 0.0f;
		for(int i=0; i < numAnimations; i++){
			float dur = animArray[i].getDuration();
			if(dur > longest) {
			    longest = dur;
			}
		}
		return longest;
	}

	@Override
	void update(float time) {
	    final int numAnimations = animations.size();
        ensureBufferSize(numAnimations);
		Animation[] animArray = animations.toArray(cachedArray);
		for(int i=0; i < numAnimations; i++){
			animArray[i].update(time);
		}
	}

	@Override
	boolean isComplete() {
	    final int numAnimations = animations.size();
        ensureBufferSize(numAnimations);
		Animation[] animArray = animations.toArray(cachedArray);
		boolean completed = true;
		for(int i=0; i < numAnimations; i++){
			// Once a child is incomplete, && skips calling isComplete on the rest; an empty group
			// counts as complete.
			completed = completed && animArray[i].isComplete();
		}
		return completed;
	}
	
	/**
	 * toArray fills an array in place when its length equals the list size, so a new array is made
	 * only when the child count changes.
	 */
	void ensureBufferSize(int size) {
	    if (cachedArray == null || cachedArray.length != size) {
	        cachedArray = new Animation[size];
	    }
	}

}
