/*
 * It has a single method, so a lambda can implement it, as ExitDialogTest does.
 */
package com.wyh.framework.ui;

/**
 * Handed in by the game: told when the player cancels the exit dialog.
 */
public interface OnCancelListener {
	void onCancelEvent();
}
