/*
 * Shows three buttons and turns each click into a new search pass on the shared MemoryManager
 * instance, with a numeric code. The fragment keeps no state of its own; the search itself runs
 * inside MemoryManager.
 */
package app.ui.memory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvinor.citra.R;
import com.norvinor.memory.MemoryManager;

/**
 * After a fuzzy search the player tells how the unknown value changed in the game: it rose, fell
 * or stayed the same, and the candidates are narrowed by that.
 */
public class FuzzyChangeFragment extends Fragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_memory_fuzzy_change, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set in onViewCreated because the buttons exist only after onCreateView has inflated the
		// layout.
		view.findViewById(R.id.tv_increased).setOnClickListener(this);
		view.findViewById(R.id.tv_decreased).setOnClickListener(this);
		view.findViewById(R.id.tv_unchanged).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The increased button passes 2 and the decreased button passes 4; any other click, which
		// can only be the unchanged button, passes 0.
		if (v.getId() == R.id.tv_increased) {
			MemoryManager.getInstance().startSearchTask(2);
		} else if (v.getId() == R.id.tv_decreased) {
			MemoryManager.getInstance().startSearchTask(4);
		} else {
			MemoryManager.getInstance().startSearchTask(0);
		}
	}
}
