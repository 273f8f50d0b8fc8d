/*
 * Told when a cascade rule rewrites an item's input value.
 */
package com.dradania.mdc.expert.score;

public interface ValueListener {
	public void onItemValueChanged(String code, int value);
}
