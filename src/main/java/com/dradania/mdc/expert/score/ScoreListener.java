/*
 * Callback pair that ScoreCalculator receives from the session and forwards to its listener.
 */
package com.dradania.mdc.expert.score;

public interface ScoreListener {
	public void onItemChanged(String code);
	public void onCompleted();
}
