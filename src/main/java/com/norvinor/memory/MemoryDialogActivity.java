/*
 * A dialog-style activity that hosts the memory search screens and acts as the attached view of
 * the MemoryManager singleton. onCreate attaches itself to the manager and asks it to redraw for
 * its current state. The manager then calls the show methods, each of which swaps one cached
 * fragment into the center container. The keyboard fragment lives in its own container and is
 * shown or hidden separately. onDestroy detaches the activity, so the manager stops driving a
 * finished activity.
 */
package com.norvinor.memory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.norvinor.citra.R;

import app.ui.memory.FuzzyChangeFragment;
import app.ui.memory.KeyboardFragment;
import app.ui.memory.LoadingFragment;
import fragments.ResultCountFragment;

public final class MemoryDialogActivity extends FragmentActivity implements View.OnClickListener, MemoryDialogView {
	// 第一个fragment
	private MemoryFirstFragment firstFragment;
	// 加载fragment
	private LoadingFragment pickFragment;
	/**
	 * Shown when a search finds more hits than the result list is allowed to hold.
	 */
	private ResultCountFragment settingFragment;
	//搜索结果fragment
	private SearchResultFragment resultFragment;
	/**
	 * Shown for the ended state when the search type is normal.
	 */
	private MemoryBackGameFragment backGameFragment;
	/**
	 * Shown instead of the back-game fragment when the ended search was fuzzy.
	 */
	private FuzzyChangeFragment helpFragment;
	//键盘fragment
	private KeyboardFragment keyboardFragment;

	private void bindButtons() {
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MemoryDialogActivity.class);
		context.startActivity(intent);
	}

	private void refreshMemory() {
		MemoryManager.getInstance().refreshView();
	}

	/**
	 * Sizes the window to its content and centers it, so the hosted fragments decide the dialog's
	 * size.
	 */
	private void configureWindow() {
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
			.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Used for the searching state, putting the loading fragment in the center while a search
	 * runs.
	 */
	@Override
	public void showPickFragments() {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center, getPickFragment())
			.show(getFirstFragment())
			.commit();
	}

	/**
	 * Each getter creates its fragment on first use and returns that same instance afterwards, so
	 * every screen reuses one fragment for this activity's lifetime.
	 */
	public FuzzyChangeFragment getHelpFragment() {
		if (helpFragment == null) {
			helpFragment = new FuzzyChangeFragment();
		}
		return helpFragment;
	}

	public MemoryFirstFragment getFirstFragment() {
		if (firstFragment == null) {
			firstFragment = new MemoryFirstFragment();
		}
		return firstFragment;
	}

	public LoadingFragment getPickFragment() {
		if (pickFragment == null) {
			pickFragment = new LoadingFragment();
		}
		return pickFragment;
	}

	public SearchResultFragment getResultFragment() {
		if (resultFragment == null) {
			resultFragment = new SearchResultFragment();
		}
		return resultFragment;
	}

	public ResultCountFragment getSettingFragment() {
		if (settingFragment == null) {
			settingFragment = new ResultCountFragment();
		}
		return settingFragment;
	}

	public MemoryBackGameFragment getBackGameFragment() {
		if (backGameFragment == null) {
			backGameFragment = new MemoryBackGameFragment();
		}
		return backGameFragment;
	}

	/**
	 * The manager uses this to clear the keyboard's input on reset and to point the keyboard at
	 * the edit text being typed into.
	 */
	@Override
	public KeyboardFragment getKeyboardFragment() {
		if (keyboardFragment == null) {
			keyboardFragment = new KeyboardFragment();
		}
		return keyboardFragment;
	}

	@Override
	public void showBackGameFragment() {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center, getBackGameFragment())
			.show(getBackGameFragment())
			.commit();
	}


	@Override
	public void showSettingFragment() {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center, getSettingFragment())
			.show(getSettingFragment())
			.commit();
	}

	@Override
	public void showResultFragment() {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center, getResultFragment())
			.show(getResultFragment())
			.commit();
	}

	@Override
	public void showKeyboard(boolean extraSearch, MemoryManager.MarginAdjuster adjuster) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_search", extraSearch);
		getKeyboardFragment().setArguments(bundle);

		FrameLayout fragmentKeyBoard = findViewById(R.id.layout_fragment_keyboard);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragmentKeyBoard.getLayoutParams();
		// Only a tablet adjuster changes the margins, and the params are set back only in that
		// case, which makes the container lay out again with the new top margin.
		boolean marginsChanged = adjuster.adjustMargins(layoutParams);
		if(marginsChanged){
			fragmentKeyBoard.setLayoutParams(layoutParams);
		}

		// Showing in the same transaction undoes an earlier hideKeyboard on this cached fragment.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_keyboard, getKeyboardFragment())
			.show(getKeyboardFragment())
			.commit();
	}

	@Override
	public void showFirstFragment() {
	getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center,
					getFirstFragment())
			.show(getFirstFragment())
			.commit();
	}

	@Override
	public void onClick(View v) {
		// Reset returns the manager to the first screen and clears its results. Close only
		// finishes the activity, so the manager's search state is left for the next opening.
		if (v.getId() == R.id.btn_reset) {
			MemoryManager.getInstance().resetSearch();
		} else if (v.getId() == R.id.btn_close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memory_dialog);

		bindButtons();
		configureWindow();

		// The view must be attached before refreshMemory, because refreshView does nothing while
		// no view is attached.
		MemoryManager.getInstance().attachView(this);

		refreshMemory();
	}

	@Override
	protected void onDestroy() {
		// Detaching first keeps the manager's later callbacks, such as closeDialog, from reaching
		// this destroyed activity.
		MemoryManager.getInstance().clearActivity();
		super.onDestroy();
	}

	@Override
	public void hideKeyboard() {
		// The keyboard fragment is only hidden, so it stays in its container for the next
		// showKeyboard.
		getSupportFragmentManager()
			.beginTransaction()
			.hide(getKeyboardFragment())
			.commit();
	}

	@Override
	public void showHelpFragment() {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_fragment_center, getHelpFragment())
			.show(getHelpFragment())
			.commit();
	}

	@Override
	public void closeDialog() {
		finish();
	}
}
