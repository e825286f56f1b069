/*
 * A singleton that runs memory searches through NativeLibrary and drives the dialog through a
 * small state machine. A searched value runs on a background thread, and the hit count decides
 * between resetting (none), a count-only screen (over fifty) or a selectable list of address and
 * value pairs. Selected results can be written back to memory or turned into cheat code text.
 * Addresses recorded through recordModified are rewritten every second by a loop started in the
 * constructor. Every view call is skipped while no dialog is attached.
 */
package com.norvinor.memory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvinor.bean.MemoryBean;
import com.norvinor.library.EmulatorSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.obsator.citra_emu.NativeLibrary;

import app.scheduler.MainScheduler;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.schedulers.Schedulers;
import app.settings.CheatUtils;
import app.settings.Logger;
import app.settings.ToastUtils;

public class MemoryManager {
	private static final String TAG = "com.norvinor.memory.d";
	//未开始搜索
	private static final int SEARCH_STATE_IDLE = 0;
	//搜索中
	private static final int SEARCH_STATE_SEARCHING = 1;
	//结果大于50个
	private static final int SEARCH_STATE_TOO_MANY = 2;
	//小于50个可显示
	private static final int SEARCH_STATE_RESULTS = 3;
	//结束搜索
	private static final int SEARCH_STATE_ENDED = 4;
	private static final int SEARCH_TYPE_NORMAL = 0;
	private static final int SEARCH_TYPE_FUZZY = 1;
	private static final int MAX_ALLOWED_RESULTS = 50;

	/**
	 * Decides which fragment refreshView shows when a dialog attaches. Only the private show
	 * helpers set it.
	 */
	private int searchState = SEARCH_STATE_IDLE;
	/**
	 * The hit count for the too-many screen. It is updated only when that screen is chosen.
	 */
	private int resultCount;
	/**
	 * The latest search subscription. resetSearch cancels it so that a late result cannot change
	 * state after a reset.
	 */
	private Subscription searchTask;
	/**
	 * Result items, rebuilt by each listable search and dropped by resetSearch. Null means there
	 * is no list.
	 */
	private List<MemoryBean> memoryBeans;
	private int searchType = SEARCH_TYPE_NORMAL;
	private MemoryDialogView view;
	private boolean depthSearchEnabled = false;
	private List<MemoryStateListener> listeners;
	/**
	 * Maps each address to the value that the restore loop writes back every second. Null or empty
	 * means nothing is restored.
	 */
	private Map<Long, Long> modifiedValues;
	/**
	 * The last searched text. Depth search compares the next value with it, and an empty text
	 * forces a fresh fuzzy search.
	 */
	private String searchText = "";


	private void showEditState() {
		searchState = SEARCH_STATE_ENDED;
		if (view != null) {
			view.closeDialog();
		}
	}

	private void showInitialState() {
		searchState = SEARCH_STATE_IDLE;
		if (view != null) {
			view.showFirstFragment();
		}
	}

	/**
	 * values alternates address and value. Each pair becomes one item that is selected by default,
	 * so writes and cheats cover every result until the user deselects some.
	 */
	private void showResultsList(List<Long> values) {
		searchState = SEARCH_STATE_RESULTS;
		memoryBeans = new ArrayList<>();
		for (int i = 0; i < values.size(); i += 2) {
			long address = values.get(i);
			long value = values.get(i + 1);
			MemoryBean item = new MemoryBean();
			item.setAddress(address);
			item.setValue(value);
			item.setSelected(true);
			memoryBeans.add(item);
		}
		if (view != null) {
			view.showResultFragment();
		}
	}

	private void showTooManyResults(int count) {
		searchState = SEARCH_STATE_TOO_MANY;
		resultCount = count;
		if (view != null) {
			view.showSettingFragment();
		}
	}

	/**
	 * notifyListenersState also hides the keyboard before it calls the listeners.
	 */
	private void showSearching() {
		searchState = SEARCH_STATE_SEARCHING;
		notifyListenersState();
		if (view != null) {
			view.showPickFragments();
		}
	}

	private void startSearch(String value) {
		searchText = value;
		showSearching();
	}

	@SuppressLint("ClickableViewAccessibility")
	public static void bindEditText(EditText editText, boolean inputMode, MarginAdjuster marginAdjuster) {
		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener((v, event) -> onEditTouch(editText, inputMode, marginAdjuster, v, event));
		editText.setOnClickListener(v -> onEditClick(editText, inputMode, marginAdjuster, v));
	}

	/**
	 * Takes the top two hex digits of the address followed by a fixed six-digit suffix. While that
	 * exceeds the address, it shifts the string right by two digits by prepending "00" and
	 * dropping the last two. For address 0x08123456, "08252525" is larger, so it becomes
	 * "00082525", which is smaller and is returned.
	 */
	private String getAddressBase(MemoryBean item) {
		long address = item.getAddress();
		String base = formatHex(address, false).substring(0, 2) + "252525";
		while (parseHex(base) > address) {
			base = "00" + base.substring(0, 6);
			if (base.equalsIgnoreCase("00000000")) {
				break;
			}
		}
		return base;
	}

	/**
	 * The holder class builds the instance on the first call, and that also starts the restore
	 * loop.
	 */
	public static MemoryManager getInstance() {
		return MemoryManager.InstanceHolder.instance;
	}

	/**
	 * Returns the 32-bit pattern to write or search: an integer as it stands, otherwise the IEEE
	 * bits of a float, otherwise 0. "1.5" gives 0x3FC00000. "-1" goes through +2^32 and toInt back
	 * to -1, keeping its bit pattern. "abc" gives 0, the same as "0".
	 */
	public static int parseValue(String strVal) {
		int value;
		try {
			value = Integer.parseInt(strVal);
			if (value < 0) {
				value = toInt(value + 0x100000000L);
			}
		} catch (NumberFormatException ignored) {
			Logger.debugWithTag(TAG, "值不是整数型");
			try {
				float f = Float.parseFloat(strVal);
				if (f < 0) {
					value = toInt(Float.floatToIntBits(f) + 0x100000000L);
				} else {
					value = Float.floatToIntBits(f);
				}
			} catch (NumberFormatException ignore) {
				Logger.debugWithTag(TAG, "值不是浮点型");
				value = 0;
			}
		}
		return value;
	}

	/**
	 * Uses the same int-then-float order as parseValue, so true here means parseValue will not
	 * fall back to 0. Anything Float.parseFloat accepts, such as "1e3", counts.
	 */
	public static boolean isNumeric(String input) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException e) {
			try {
				Float.parseFloat(input);
				return true;
			} catch (NumberFormatException ex) {
				return false;
			}
		}
	}

	/**
	 * Emits one line per selected item: its offset from its base as eight hex digits, a space,
	 * then the value text. A header line with the fixed prefix and the base is written only when
	 * the base differs from that of the previous selected item. The trailing newline is removed at
	 * the end, which needs at least one selected item, and generateCheat checks that first.
	 */
	private String buildCheatCode() {
		StringBuilder builder = new StringBuilder();
		String currentBase = "";
		for (MemoryBean item : memoryBeans) {
			if (!item.isSelected()) {
				continue;
			}
			String base = getAddressBase(item);
			long baseAddress = parseHex(base);
			Logger.debugWithTag(TAG, "地址偏移：" + base);
			if (!base.equalsIgnoreCase(currentBase)) {
				// 仅在基址变化时写入新的基址行
				builder.append("D3000000").append(" ").append(base).append("\n");
				currentBase = base;
			}
			builder
				.append(formatHex(item.getAddress() - baseAddress, false))
				.append(" ")
				.append(item.getValueStr(false))
				.append("\n");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * Runs on the main thread before the delay, so the dialog closes before the code is copied.
	 */
	private void onCheatGenerated(String code) {
		if (view != null) {
			view.closeDialog();
		}
	}

	private static void onCheatReady(String code) {
		Logger.debugWithTag(TAG, "金手指：" + code);
		CheatUtils.copyText(code, true);
		EmulatorSettings.applyCheatSwitch(true);
	}

	private static void onCheatError(Throwable throwable) {
		throwable.printStackTrace();
		ToastUtils.showMessage("生成金手指出错");
	}

	private static boolean onEditTouch(EditText editText, boolean inputMode, MarginAdjuster marginAdjuster, View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			editText.requestFocus();
			MemoryManager.getInstance().openKeyboard(editText, inputMode, marginAdjuster);
		}
		return true;
	}

	private static void onEditClick(EditText editText, boolean inputMode, MarginAdjuster marginAdjuster, View v) {
		editText.requestFocus();
		MemoryManager.getInstance().openKeyboard(editText, inputMode, marginAdjuster);
	}

	private void onModifySuccess() {
		ToastUtils.showMessage("修改成功，请继续游戏");
		if (view != null) {
			view.closeDialog();
		}
	}

	/**
	 * Runs on an io thread from writeSelectedValues. The address goes through toInt for the native
	 * call. When the address has already been recorded, its stored value is replaced, so the
	 * restore loop keeps writing the new value instead of the old one.
	 */
	private void writeValue(String value, MemoryBean item) {
		int address = toInt(item.getAddress());
		int newValue = parseValue(value);
		NativeLibrary.writeMemory(address, 0, newValue);
		item.setValue(newValue);
		if (modifiedValues != null && modifiedValues.containsKey(item.getAddress())) {
			modifiedValues.put(item.getAddress(), item.getValue());
		}
	}

	private static void onValueWritten(MemoryBean item) {
	}

	private static void onModifyError(Throwable throwable) {
		throwable.printStackTrace();
		ToastUtils.showMessage("修改出错");
	}

	/**
	 * Covers the whole 32-bit address range, with the type code passed in by startSearchTask.
	 */
	private static int[] searchExact(int type) {
		int start = toInt(parseHex("00000000"));
		int end = toInt(parseHex("FFFFFFFF"));
		return NativeLibrary.searchMemory(start, end, 0, 1, type, 0);
	}

	/**
	 * results holds address and value pairs, so six ints mean three hits. Zero hits resets the
	 * search, and 51 hits shows only the count. Fifty or fewer are widened to unsigned longs for
	 * the list.
	 */
	private void handleExactResult(int[] results) {
		int count = results.length / 2;
		if (count == 0) {
			ToastUtils.showMessage("未搜索到数据,请重新搜索!");
			resetSearch();
		} else if (count > MAX_ALLOWED_RESULTS) {
			showTooManyResults(count);
		} else {
			List<Long> pairs = new ArrayList<>();
			for (int result : results) {
				pairs.add(toLong(result));
			}
			showResultsList(pairs);
		}
	}

	private static void onSearchError(Throwable throwable) {
		throwable.printStackTrace();
		ToastUtils.showMessage("搜索内存出错");
	}

	/**
	 * Same range as searchExact, but the value to match is passed in instead of a type code.
	 */
	private static int[] searchFuzzy(int value) {
		int start = toInt(parseHex("00000000"));
		int end = toInt(parseHex("FFFFFFFF"));
		return NativeLibrary.searchMemory(start, end, 0, 0, 0, value);
	}

	private void startSearchAgain(String value) {
		startSearch(value);
	}

	/**
	 * Same three-way split as handleExactResult, used for searches started from searchNewValue.
	 */
	private void handleFuzzyResult(int[] results) {
		int count = results.length / 2;
		if (count == 0) {
			ToastUtils.showMessage("未搜索到数据,请重新搜索!");
			resetSearch();
		} else if (count > MAX_ALLOWED_RESULTS) {
			showTooManyResults(count);
		} else {
			List<Long> pairs = new ArrayList<>();
			for (int result : results) {
				pairs.add(toLong(result));
			}
			showResultsList(pairs);
		}
	}

	private static void onFuzzyError(Throwable throwable) {
		throwable.fillInStackTrace();
		ToastUtils.showMessage("搜索内存出错");
	}

	/**
	 * Each tick rewrites every recorded address with its stored value, so a value changed
	 * elsewhere is set back within about a second.
	 */
	private void restoreModified(Long tick) {
		if (modifiedValues != null && !modifiedValues.isEmpty()) {
			for (Map.Entry<Long, Long> entry : modifiedValues.entrySet()) {
				NativeLibrary.writeMemory(toInt(entry.getKey()), 0, toInt(entry.getValue()));
			}
		}
	}

	/**
	 * An error ends the interval, so a new one is scheduled to keep restoring.
	 */
	private void onRestoreError(Throwable throwable) {
		throwable.printStackTrace();
		scheduleRestore();
	}

	/**
	 * Reads hex digits in either case until the first non-hex character. "1F" gives 31, and "0x10"
	 * stops at 'x' and gives 0.
	 */
	public static long parseHex(String hexStr) {
		long result = 0;
		int i;
		int d;
		for (i = 0; i < hexStr.length(); i++) {
			d = Character.digit(hexStr.charAt(i), 16);
			if (d == -1) {
				break;
			}
			result = (result << 4) | d;
		}
		return result;
	}

	/**
	 * Always returns exactly eight upper-case digits of the low 32 bits, padded with zeros. 26
	 * gives "0000001A", or "0x0000001A" with the prefix.
	 */
	public static String formatHex(long value, boolean showPrefix) {
		char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < 8) {
			sb.insert(0, chars[(int) (value & 0xf)]);
			i++;
			value = value >> 4;
		}
		if (showPrefix) {
			sb.insert(0, "0x");
		}
		return sb.toString();
	}

	/**
	 * Subtracting 0xFFFFFFFE and then 2 removes 2^32, which folds unsigned 32-bit values back into
	 * an int. 4294967295 becomes -1.
	 */
	public static int toInt(long value) {
		if (value > Integer.MAX_VALUE) {
			value = value - 0xFFFFFFFEL - 2L;
		}
		return (int) value;
	}

	/**
	 * The inverse of toInt: -1 becomes 4294967295, so native results appear as unsigned numbers.
	 */
	public static long toLong(int value) {
		return value < 0 ? value + 0x100000000L : value;
	}

	/**
	 * The subscription is not kept, so the loop runs for the singleton's lifetime on RxJava's
	 * default computation scheduler for interval.
	 */
	private void scheduleRestore() {
		Observable
			.interval(1L, TimeUnit.SECONDS)
			.subscribe(this::restoreModified, this::onRestoreError);
	}

	/**
	 * Closing the dialog here leaves the state ended, so the next dialog opens on the back-game or
	 * help screen through refreshView.
	 */
	public void enterEditState() {
		showEditState();
	}

	/**
	 * resetSearch sets the type back to normal, so the new type must be assigned after it.
	 * Choosing fuzzy also starts a search at once with a fixed type code.
	 */
	public void setSearchType(int searchType) {
		if (this.searchType == searchType) {
			return;
		}
		switch (searchType) {
			case MemoryManager.SEARCH_TYPE_FUZZY: {
				resetSearch();
				startSearchTask(-1);
				break;
			}
			default: {
				resetSearch();
				break;
			}
		}
		this.searchType = searchType;
	}

	/**
	 * With no dialog attached, the keyboard is not hidden and the listeners are not told either.
	 */
	public void notifyListenersState() {
		if (view == null) {
			return;
		}
		view.hideKeyboard();
		if (listeners != null) {
			for (MemoryStateListener listener : listeners) {
				listener.onStateChanged();
			}
		}
	}

	/**
	 * Builds the text on a computation thread, closes the dialog on the main thread, then waits
	 * 500 ms before copying the code and switching cheats on. A null or empty list does nothing,
	 * and a list with no selection only shows a toast.
	 */
	public void generateCheat() {
		if (memoryBeans == null || memoryBeans.isEmpty()) {
			return;
		}
		boolean selected = false;
		for (MemoryBean item : memoryBeans) {
			if (item.isSelected()) {
				selected = true;
				break;
			}
		}
		if (!selected) {
			ToastUtils.showMessage("请选择要生成的值");
		} else {
			Single.fromCallable(this::buildCheatCode)
				.subscribeOn(Schedulers.computation())
				.observeOn(MainScheduler.getScheduler())
				.doOnSuccess(this::onCheatGenerated)
				.delay(500L, TimeUnit.MILLISECONDS)
				.observeOn(MainScheduler.getScheduler())
				.subscribe(MemoryManager::onCheatReady, MemoryManager::onCheatError);
		}
	}

	public String getSearchText() {
		return searchText;
	}

	/**
	 * Returns the live list when there is one, so selection changes made by callers reach writes
	 * and cheat building. With no list, the empty list is a throwaway.
	 */
	public List<MemoryBean> getResults() {
		return memoryBeans == null ? new ArrayList<>() : memoryBeans;
	}

	public int getResultCount() {
		return resultCount;
	}

	public int getSearchType() {
		return searchType;
	}

	public boolean isDepthSearch() {
		return depthSearchEnabled;
	}

	/**
	 * Each selected item is written on an io thread. Completion shows success and closes the
	 * dialog on the main thread, while an error stops the remaining writes.
	 */
	public void writeSelectedValues(String value) {
		if (memoryBeans == null || memoryBeans.isEmpty()) {
			return;
		}
		boolean selected = false;
		for (MemoryBean item : memoryBeans) {
			if (item.isSelected()) {
				selected = true;
				break;
			}
		}
		if (!selected) {
			ToastUtils.showMessage("请选择要修改的值");
		} else {
			Observable
				.from(memoryBeans)
				.filter(MemoryBean::isSelected)
				.subscribeOn(Schedulers.io())
				.doOnNext(item -> writeValue(value, item))
				.observeOn(MainScheduler.getScheduler())
				.subscribe(MemoryManager::onValueWritten, MemoryManager::onModifyError, this::onModifySuccess);
		}
	}

	/**
	 * Takes an address out of the restore loop. The map is kept even when it becomes empty.
	 */
	public void removeModified(MemoryBean item) {
		if (modifiedValues != null) {
			modifiedValues.remove(item.getAddress());
		}
	}

	public void clearActivity() {
		view = null;
	}

	public void removeListener(MemoryStateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The running search is cancelled before state is cleared, so its result cannot bring back a
	 * list, and native results are reset before the first screen shows. Nulling the modified map
	 * also stops the restore loop from writing anything.
	 */
	public void resetSearch() {
		if (searchTask != null && !searchTask.isUnsubscribed()) {
			searchTask.unsubscribe();
		}
		searchType = SEARCH_TYPE_NORMAL;
		searchText = "";
		NativeLibrary.resetSearchResults();
		showInitialState();
		if (view != null) {
			view.getKeyboardFragment().clearInput();
		}
		notifyListenersState();
		modifiedValues = null;
		memoryBeans = null;
	}

	/**
	 * Maps the stored state to a screen for a newly attached dialog. The ended state picks its
	 * screen by search type.
	 */
	public void refreshView() {
		if (view == null) {
			return;
		}
		switch (searchState) {
			case SEARCH_STATE_IDLE: {
				view.showFirstFragment();
				break;
			}
			case SEARCH_STATE_SEARCHING: {
				view.showPickFragments();
				break;
			}
			case SEARCH_STATE_TOO_MANY: {
				view.showSettingFragment();
				break;
			}
			case SEARCH_STATE_RESULTS: {
				view.showResultFragment();
				break;
			}
			case SEARCH_STATE_ENDED: {
				if (searchType != SEARCH_TYPE_FUZZY) {
					view.showBackGameFragment();
				} else {
					view.showHelpFragment();
				}
				break;
			}
			default: {
				view.showFirstFragment();
				break;
			}
		}
	}

	/**
	 * The searching screen is shown on subscription, before the io-thread search returns, and the
	 * result is handled on the main thread. searchText is left unchanged here.
	 */
	public void startSearchTask(int searchType) {
		searchTask = Single.fromCallable(() -> searchExact(searchType))
			.subscribeOn(Schedulers.io())
			.observeOn(MainScheduler.getScheduler())
			.doOnSubscribe(() -> showSearching())
			.subscribe(this::handleExactResult, MemoryManager::onSearchError);
	}

	/**
	 * A first search, or any search without depth search, runs a fuzzy search for the value and
	 * stores the text through startSearchAgain. Otherwise the new value is compared with the old
	 * as signed ints, and one of three type codes is chosen for greater, smaller or equal, so old
	 * "100" and new "90" takes the smaller branch. The text is stored afterwards, since
	 * startSearchTask does not store it.
	 */
	public void searchNewValue(String newValue) {
		int value = parseValue(newValue);
		int oldValue = parseValue(searchText);
		if (TextUtils.isEmpty(searchText) || !depthSearchEnabled) {
			searchTask = Single.fromCallable(() -> searchFuzzy(value))
				.subscribeOn(Schedulers.io())
				.observeOn(MainScheduler.getScheduler())
				.doOnSubscribe(() -> startSearchAgain(newValue))
				.subscribe(this::handleFuzzyResult, MemoryManager::onFuzzyError);
		} else {
			if (value > oldValue) {
				startSearchTask(2);
			} else if (value < oldValue) {
				startSearchTask(4);
			} else {
				startSearchTask(0);
			}
			searchText = newValue;
		}
	}

	public void attachView(MemoryDialogView dialogView) {
		this.view = dialogView;
	}

	/**
	 * Shows the keyboard with the caller's margin adjuster, then points the keyboard fragment at
	 * this edit text. Listeners are told about every opening.
	 */
	public void openKeyboard(EditText editText, boolean inputMode, MarginAdjuster marginAdjuster) {
		if (view == null) {
			return;
		}
		view.showKeyboard(inputMode, marginAdjuster);
		view.getKeyboardFragment().setInputView(editText);

		if (listeners != null) {
			for (MemoryStateListener listener : listeners) {
				listener.onKeyboardOpened();
			}
		}
	}

	/**
	 * The map is keyed by address, so recording the same address twice keeps only the latest
	 * value. The loop writes it on its next tick.
	 */
	public void recordModified(MemoryBean item) {
		if (modifiedValues == null) {
			modifiedValues = new HashMap<>();
		}
		modifiedValues.put(item.getAddress(), item.getValue());
	}

	/**
	 * Every toggle also resets, which drops the results and the search text.
	 */
	public void toggleDepthSearch() {
		depthSearchEnabled = !depthSearchEnabled;
		resetSearch();
	}

	public void addListener(MemoryStateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	private MemoryManager() {
		scheduleRestore();
	}

	private static class InstanceHolder {
		private static MemoryManager instance = new MemoryManager();
	}

	/**
	 * Notified of each state change while a dialog is attached, and of each keyboard opening.
	 */
	public interface MemoryStateListener {
		void onStateChanged();

		void onKeyboardOpened();
	}

	/**
	 * Returns true only when it changed the params, which tells the activity to apply them again.
	 */
	public interface MarginAdjuster {
		boolean adjustMargins(ViewGroup.MarginLayoutParams marginLayoutParams);
	}
}
