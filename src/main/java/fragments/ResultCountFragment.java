/*
 * Shows how many values a search found and offers a way back to editing. initView finds the views
 * and wires the button. loadData fills in the count from MemoryManager, and as the fragment is
 * reloadable it may run again to refresh the count.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import com.norvinor.citra.R;
import com.norvinor.memory.MemoryManager;

import app.resource.LazyFragment;

/**
 * Shown when a search finds more values than the list holds: the count, and a way back to the
 * game to search again once the value has changed.
 */
public class ResultCountFragment extends LazyFragment {
	private TextView countView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_memory_result_count;
	}

	@Override
	protected void initView(View view) {
		countView = view.findViewById(R.id.tv_tip);
		// Hands control to MemoryManager's edit state.
		view.findViewById(R.id.tv_continue_search).setOnClickListener(v -> MemoryManager.getInstance().enterEditState());
	}

	@Override
	protected Boolean isReloadable() {
		return true;
	}

	@Override
	protected void loadData() {
		countView.setText(getString(R.string.memory_result_count, MemoryManager.getInstance().getResultCount()));
	}
}
