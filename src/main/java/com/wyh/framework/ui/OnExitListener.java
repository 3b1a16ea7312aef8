/*
 * It has one method, which ExitDialogTest supplies as a lambda that records the exit.
 */
package com.wyh.framework.ui;

/**
 * Handed in by the game: told when the player confirms the exit dialog.
 */
public interface OnExitListener {
	void onExitEvent();
}
