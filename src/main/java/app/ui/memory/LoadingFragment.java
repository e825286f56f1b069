/*
 * Inflates one fixed layout as this fragment's whole view. It keeps no state and has no logic.
 */
package app.ui.memory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvinor.citra.R;

/**
 * Shown while a memory search runs.
 */
public class LoadingFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_memory_loading, container, false);
	}
}
