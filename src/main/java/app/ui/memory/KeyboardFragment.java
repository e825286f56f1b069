/*
 * The host must bind a field with setInputView before any key has an effect. The reference is a
 * plain field, so a recreated fragment stays unbound until it is bound again. Digit, dot and minus
 * keys append their own label, delete drops the last character, and confirm hands the text to
 * MemoryManager.
 */
package app.ui.memory;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvinor.citra.R;
import com.norvinor.memory.MemoryManager;

import app.settings.ToastUtils;

/**
 * Numeric keypad for the memory search. It types into the EditText bound with setInputView. With
 * the "extra_search" argument its confirm key searches for the typed value; otherwise it only
 * closes the keypad.
 */
public class KeyboardFragment extends Fragment implements View.OnClickListener {
	/**
	 * Keys whose label text is appended as typed; the order doesn't matter, because each key sends
	 * its own label.
	 */
	private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
		R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_dot, R.id.key_minus};
	/**
	 * Held directly rather than in the arguments, so it is lost when the fragment is recreated.
	 */
	private EditText inputView;

	public void setInputView(EditText inputView) {
		this.inputView = inputView;
	}

	public void clearInput() {
		if (inputView != null) {
			inputView.setText("");
		}
	}

	private boolean isSearch() {
		// Missing arguments and a missing key both read as false, so the keypad defaults to
		// closing only.
		return getArguments() != null && getArguments().getBoolean("extra_search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_memory_keyboard, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (int id : KEY_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.key_delete).setOnClickListener(this);
		view.findViewById(R.id.key_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (inputView == null) {
			return;
		}
		// Editable changes the field in place; appends always go to the end, wherever the cursor
		// is.
		Editable text = inputView.getText();
		if (v.getId() == R.id.key_delete) {
			// The length check keeps delete on an empty field from calling delete(-1, 0), which
			// would throw.
			if (text.length() > 0) {
				text.delete(text.length() - 1, text.length());
			}
		} else if (v.getId() == R.id.key_confirm) {
			confirm(text.toString());
		} else {
			// Any other id here is one of KEY_IDS, and the cast requires those views to be
			// TextViews.
			text.append(((TextView) v).getText());
		}
	}

	private void confirm(String value) {
		if (!isSearch()) {
			// In this branch the text is not checked at all.
			MemoryManager.getInstance().notifyListenersState();
			return;
		}
		// On rejection the typed text is left in place so it can be corrected.
		if (!MemoryManager.isNumeric(value)) {
			ToastUtils.showMessage("输入的值有误，请重新输入");
			return;
		}
		// The raw string is passed on; turning it into a number is left to searchNewValue.
		MemoryManager.getInstance().searchNewValue(value);
	}
}
