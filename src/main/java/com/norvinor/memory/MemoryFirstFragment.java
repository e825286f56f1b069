/*
 * The first screen of a memory search. The user enters a value in a field bound to the custom
 * keyboard, picks normal or fuzzy search from a popup, and toggles depth search. Type and depth
 * changes go straight to MemoryManager, which resets the current search, so this screen reflects
 * those settings rather than storing them. On tablets it also tells the activity where to place
 * the keyboard container.
 */
package com.norvinor.memory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvinor.citra.R;
import com.norvinor.library.ui.pop.ListPop;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppUtils;
import app.settings.DeviceUtils;
import app.settings.DrawableUtils;

public class MemoryFirstFragment extends Fragment implements MemoryManager.MarginAdjuster {

	private static void openFaqPage(View v) {
		AppUtils.openUrl("https://support.qq.com/products/YOUR_PRODUCT_ID/faqs/YOUR_FAQ_ID");
	}

	/**
	 * The popup is as wide as the label that was tapped, and it lists the normal type first and
	 * the fuzzy type second.
	 */
	private void showSearchTypePop(View target) {
		new ListPop<String>(target) {

			@Override
			protected List<String> loadItems() {
				List<String> list = new ArrayList<>();
				list.add(MemoryFirstFragment.this.getString(R.string.search_type_normal));
				list.add(MemoryFirstFragment.this.getString(R.string.search_type_fuzzy));
				return list;
			}

			@Override
			protected void convertItem(ListViewHolder holder, String item) {
				holder.titleView.setText(item);
				holder.checkIcon.setVisibility(View.GONE);
			}

			@Override
			protected void onInflated(View rootView) {
				super.onInflated(rootView);
				adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
			}

			private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
				dismiss();
				// Position 0 maps to normal and any other position to fuzzy. Picking fuzzy makes
				// setSearchType reset and start a search at once, and picking the type already set
				// does nothing.
				MemoryManager.getInstance().setSearchType(position == 0 ? 0 : 1);
			}
		}.setFocusable(false)
			.setGravity(144)
			.setWidth(target.getWidth())
			.setOffsetRes(R.dimen.qb_px_15)
			.show();
	}

	private void bindViews(View v) {
		TextView selectTypeView = v.findViewById(R.id.tv_select_type);
		selectTypeView.setCompoundDrawables(null, null, DrawableUtils.getSizedDrawable(R.drawable.emu_lib_icon_arrow_down, R.dimen.qb_px_13, R.dimen.qb_px_9), null);
		selectTypeView.setOnClickListener(view -> showSearchTypePop(view));

		EditText editText = v.findViewById(R.id.et_num);
		// Focus goes to the value field as soon as the view is built. The system keyboard stays
		// hidden because bindEditText turns it off.
		editText.requestFocus();
		MemoryManager.bindEditText(editText, true, this);

		CheckBox cbDepthSearch = v.findViewById(R.id.cb_depth_search);
		cbDepthSearch.setCompoundDrawables(DrawableUtils.getSizedDrawable(R.drawable.emu_lib_selector_cb_rec, R.dimen.qb_px_21), null, null, null);
		// The checkbox starts from the manager's flag. Each click flips that flag and resets the
		// search, so any search in progress is dropped.
		cbDepthSearch.setChecked(MemoryManager.getInstance().isDepthSearch());
		cbDepthSearch.setOnClickListener(view -> toggleDepthSearch(view));
		v.findViewById(R.id.iv_tip).setOnClickListener(view -> openFaqPage(view));
	}

	private static void toggleDepthSearch(View v) {
		MemoryManager.getInstance().toggleDepthSearch();
	}

	@Override
	public boolean adjustMargins(ViewGroup.MarginLayoutParams marginLayoutParams) {
		if (DeviceUtils.isTablet()) {
			View fragmentView = getView();
			int fragmentHeight = fragmentView.getHeight();
			// Same placement rule as the back-game screen but with a larger offset. Returning
			// false off tablets leaves the keyboard container's params unchanged.
			int topMargin = fragmentHeight - getResources().getDimensionPixelOffset(R.dimen.qb_px_45);
			marginLayoutParams.setMargins(0, topMargin, 0, 0);
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_memory_first, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are bound only once the layout exists, so each recreated view gets fresh
		// bindings.
		bindViews(view);
	}
}
