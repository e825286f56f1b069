/*
 * Drives the memory search dialog, MemoryDialogActivity, opened from the game screen's pause menu.
 * Test values are written straight into emulated memory at two addresses through NativeLibrary.
 * setUp opens the game, clears the MemoryManager singleton's search, zeroes both addresses and
 * opens the pause menu with Back; tearDown clears the search again, since the singleton outlives
 * the test. The search, the write and the lock finish on other threads, so the helpers poll with
 * await, idling the main looper between checks.
 */
package com.norvinor.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvinor.citra.R;
import com.norvinor.library.bean.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import app.dialog.CheatEditDialog;
import app.resource.ViewIds;
import com.norvinor.MarketApp;

/**
 * The memory search as the game screen's pause menu opens it: type a value on the keypad, search,
 * write, lock, make a cheat and save it to the cheat tab; and the fuzzy search narrowing to the
 * value that rose.
 */
@RunWith(RobolectricTestRunner.class)
public class MemorySearchTest {
	/**
	 * Two words 0x100 bytes apart; the result rows print them as 0x08000100 and 0x08000200.
	 */
	private static final int A = NativeLibrary.MEMORY_BASE + 0x100;
	private static final int B = NativeLibrary.MEMORY_BASE + 0x200;
	/**
	 * Indexed by digit, so a character c maps to DIGITS[c - '0'].
	 */
	private static final int[] DIGITS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
		R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
	private ActivityController<EmulationActivity> game;
	private Dialog menu;

	@Before
	public void setUp() throws Exception {
		game = MarketApp.openGameScreen(0x0004000000055D00L);
		MemoryManager.getInstance().resetSearch();
		// Zeroing both addresses keeps values from an earlier test out of the search.
		NativeLibrary.writeMemory(A, 0, 0);
		NativeLibrary.writeMemory(B, 0, 0);
		// Back opens the pause menu; it stays open behind the memory search.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// The pause menu stays referenced so the cheat tab can be found in it after the memory
		// dialog closes.
		menu = ShadowDialog.getLatestDialog();
	}

	@After
	public void tearDown() {
		MemoryManager.getInstance().resetSearch();
	}

	@Test
	public void exactSearchFindsBothThenWritesLocksAndMakesACheat() {
		NativeLibrary.writeMemory(A, 0, 1234);
		NativeLibrary.writeMemory(B, 0, 1234);
		MemoryDialogActivity dialog = openDialog();
		type(dialog, R.id.et_num, "1234");
		RecyclerView rows = await(dialog, 2);
		// Each row reads address:value in eight hex digits; 1234 is 0x4D2.
		assertEquals("0x08000100:0x000004D2", ((TextView) row(rows, 0, R.id.cb_selected)).getText().toString());
		assertEquals("0x08000200:0x000004D2", ((TextView) row(rows, 1, R.id.cb_selected)).getText().toString());

		// Only the first row stays selected and gets 99.
		row(rows, 1, R.id.cb_selected).performClick();
		type(dialog, R.id.et_num, "99");
		click(dialog, R.id.tv_modify);
		// The write closes the dialog, and the values are read only after that.
		await(dialog::isFinishing);
		assertEquals(99, NativeLibrary.readMemory(A, 0));
		assertEquals(1234, NativeLibrary.readMemory(B, 0));

		// Reopened, the list shows again; a locked value comes back after the game changes it.
		dialog = openDialog();
		rows = await(dialog, 2);
		// The lock keeps A at 99, so the game's write of 5 is undone within await's 3 s.
		row(rows, 0, R.id.iv_lock).performClick();
		NativeLibrary.writeMemory(A, 0, 5);
		await(() -> NativeLibrary.readMemory(A, 0) == 99);
		// A deleted row's lock ends with it.
		row(rows, 1, R.id.iv_lock).performClick();
		row(rows, 1, R.id.iv_delete).performClick();
		NativeLibrary.writeMemory(B, 0, 7);
		// Waiting 1.5 s of real time gives a lock loop that still ran the chance to rewrite B; B
		// staying 7 shows it stopped.
		LockSupport.parkNanos(1_500_000_000L);
		assertEquals(7, NativeLibrary.readMemory(B, 0));

		// Making a cheat closes the dialog and opens CheatEditDialog on the game screen.
		click(dialog, R.id.tv_create_cheat);
		await(() -> ShadowDialog.getLatestDialog() instanceof CheatEditDialog);
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isFinishing());
		// The code is built from the locked row; its last word, 0x63, is the 99 written to A.
		assertEquals("D3000000 00082525\n07F7DBDB 00000063",
			((EditText) add.findViewById(ViewIds.et_code)).getText().toString());
		// Saved, it shows in the cheat tab the menu turned to.
		((EditText) add.findViewById(ViewIds.et_desc)).setText("99命");
		add.findViewById(ViewIds.btn_confirm).performClick();
		// The cheat tab's list is the rv beside the insert button, two parents up.
		RecyclerView cheats = ((View) menu.findViewById(ViewIds.btn_insert).getParent().getParent()).findViewById(ViewIds.rv);
		// Saving finishes asynchronously, so the tab is polled until a row carries the new name.
		await(() -> IntStream.range(0, cheats.getChildCount()).mapToObj(i -> (TextView) row(cheats, i, ViewIds.tv_name))
			.anyMatch(name -> name != null && "99命".contentEquals(name.getText())));
	}

	@Test
	public void fuzzySearchNarrowsToTheValueThatRose() {
		NativeLibrary.writeMemory(A, 0, 10);
		MemoryDialogActivity dialog = openDialog();
		click(dialog, R.id.tv_select_type);
		RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
			.getContentView().findViewById(R.id.rv);
		// Row 1 of the type popup selects the fuzzy search, which snapshots memory instead of
		// matching a value.
		types.getChildAt(1).performClick();
		// Every word of memory is a candidate: too many to list.
		await(() -> dialog.findViewById(R.id.tv_continue_search) != null);
		// One candidate per 4-byte word, so the count is MEMORY_SIZE / 4 and no list is shown.
		assertEquals("共找到" + NativeLibrary.MEMORY_SIZE / 4 + "个结果",
			((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
		// Continuing closes the dialog and keeps the snapshot in MemoryManager for the next
		// compare.
		click(dialog, R.id.tv_continue_search);
		await(dialog::isFinishing);

		NativeLibrary.writeMemory(A, 0, 11);
		MemoryDialogActivity again = openDialog();
		// A went from 10 to 11 and every other word stayed, so "increased" leaves only A, shown as
		// 0x0000000B.
		click(again, R.id.tv_increased);
		RecyclerView rows = await(again, 1);
		assertEquals("0x08000100:0x0000000B", ((TextView) row(rows, 0, R.id.cb_selected)).getText().toString());
	}

	/** The pause menu's General tab, the first page, holds the memory search. */
	private MemoryDialogActivity openDialog() {
		RecyclerView general = menu.findViewById(ViewIds.vp).findViewById(ViewIds.rv);
		// The row's position is the index of MEMORY_CHEAT in the adapter's data; the holder exists
		// only because the list was already laid out.
		general.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) general.getAdapter()).getData().indexOf(Menu.MEMORY_CHEAT))
			.itemView.performClick();
		// Robolectric only records the started intent, so the dialog activity is built from it
		// here.
		MemoryDialogActivity dialog = Robolectric.buildActivity(MemoryDialogActivity.class,
			shadowOf(game.get()).getNextStartedActivity()).setup().get();
		idle();
		return dialog;
	}

	/** Taps the field, types on the keypad and confirms. */
	private static void type(MemoryDialogActivity dialog, int field, String digits) {
		click(dialog, field);
		// The digits are typed on the dialog's own keypad fragment, not on the field, and
		// key_confirm submits them.
		View keys = dialog.getKeyboardFragment().getView();
		for (char c : digits.toCharArray()) {
			keys.findViewById(DIGITS[c - '0']).performClick();
		}
		keys.findViewById(R.id.key_confirm).performClick();
		idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static RecyclerView await(MemoryDialogActivity dialog, int count) {
		await(() -> {
			RecyclerView rv = dialog.findViewById(R.id.rv);
			// The wait ends only at exactly count rows, so a list still filling does not pass
			// early.
			return rv != null && rv.getChildCount() == count;
		});
		return dialog.findViewById(R.id.rv);
	}

	private static View row(RecyclerView rows, int position, int id) {
		return rows.getChildAt(position).findViewById(id);
	}

	/** The search, the write and the lock run on rx threads in real time; their results come on the main looper. */
	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 3000;
		// The looper is idled before every check. The test fails with "timed out" after 3 s of
		// real time, and each round parks 10 ms so the other threads can progress.
		for (idle(); !condition.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			LockSupport.parkNanos(10_000_000L);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
