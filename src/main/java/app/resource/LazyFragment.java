/*
 * Defers a fragment's data load until its view exists and it is not hidden. onCreateView marks the
 * view ready, onActivityCreated runs initData then tries a load, and onHiddenChanged tries again
 * on each show or hide. onDestroyView resets both flags so a recreated view loads afresh.
 */
package app.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    /**
     * 是否初始化完成
     */
    private boolean viewReady = false;
    /**
     * 数据是否已经加载
     */
    private boolean loaded = false;

    /**
     * Returning true keeps loaded false, so loadData runs on every visible check instead of once.
     */
    protected Boolean isReloadable() {
        return false;
    }
    /**
     * 加载数据
     * 初始化并且view处于可见状态才执行加载
     */
    private void tryLoadData() {
        if (!viewReady) {
            return;
        }
        // A hidden fragment only gets onInvisible; no data is loaded.
        if(isHidden()){
            onInvisible();
        }else{
            if (!loaded) {
                loadData();
            }
            // A non-reloadable fragment that is shown, hidden, then shown loads once; a reloadable
            // one loads twice.
            if (!isReloadable()) {
                loaded = true;
            }
        }

    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void loadData();

    /**
     * 隐藏时回调
     */
    protected void onInvisible(){
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化数据
        initData();
        tryLoadData();
    }

    /**
     * 初始化
     */
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        viewReady = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        loaded = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLoadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and onViewReady both run before onActivityCreated makes its first load attempt.
        initView(view);
        onViewReady();
    }

    protected void onViewReady() {
    }

}
