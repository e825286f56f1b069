/*
 * The screen switches and keyboard control that MemoryManager asks of its attached dialog, one
 * method per search state or keyboard action.
 */
package com.norvinor.memory;

import app.ui.memory.KeyboardFragment;

public interface MemoryDialogView {
	void showPickFragments();

	KeyboardFragment getKeyboardFragment();

	void showBackGameFragment();

	void showSettingFragment();

	void showResultFragment();

	void showKeyboard(boolean extraSearch, MemoryManager.MarginAdjuster adjuster);

	void showFirstFragment();

	void hideKeyboard();

	void showHelpFragment();

	void closeDialog();
}
