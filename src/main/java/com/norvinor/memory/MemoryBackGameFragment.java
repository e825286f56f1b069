/*
 * Shown by the dialog for the ended state of a normal search. It displays a tip that highlights
 * the searched text, and a value field wired to the app's own keyboard instead of the system one.
 * When that keyboard opens on a tablet, it also moves the keyboard container so it sits near the
 * bottom of this fragment.
 */
package com.norvinor.memory;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvinor.citra.R;
import com.norvinor.library.App;

import app.resource.LazyFragment;
import app.settings.DeviceUtils;

public class MemoryBackGameFragment extends LazyFragment implements MemoryManager.MarginAdjuster {
	private TextView tipView;
	private EditText valueInput;


	@Override
	protected void loadData() {
		String searchText = MemoryManager.getInstance().getSearchText();
		String labelText = " 变成了";
		String tipText = searchText + labelText;
		SpannableString spannable = new SpannableString(tipText);
		// endIndex is where the label starts, which is the length of the search text. For "100" it
		// is 3, so the colour and bold spans cover only "100". An empty search text gives empty
		// spans.
		int endIndex = tipText.indexOf(labelText);
		spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getAppContext(), R.color.text_imp)), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.setText(spannable);

		valueInput.requestFocus();
	}

	@Override
	protected Boolean isReloadable() {
		return true;
	}


	@Override
	public boolean adjustMargins(ViewGroup.MarginLayoutParams marginLayoutParams) {
		if (DeviceUtils.isTablet()) {
			View fragmentView = getView();
			int fragmentHeight = fragmentView.getHeight();
			// The top margin is the fragment height minus a fixed offset, which places the
			// keyboard container near this fragment's bottom edge. Returning false on phones tells
			// the activity to keep its layout params.
			int topMargin = fragmentHeight - getResources().getDimensionPixelOffset(R.dimen.qb_px_30);
			marginLayoutParams.setMargins(0, topMargin, 0, 0);
			return true;
		}
		return false;
	}

	@Override
	protected void initView(View view) {
		tipView = view.findViewById(R.id.tv_tip);

		valueInput = view.findViewById(R.id.et_num);
		// true is the extra-search flag handed to the keyboard fragment each time this field opens
		// it.
		MemoryManager.bindEditText(valueInput, true, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_memory_back_game_normal;
	}
}
