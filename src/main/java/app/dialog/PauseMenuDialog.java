/*
 * Runs a pause menu dialog that pairs a horizontal tab strip with a ViewPager whose pages are
 * built from the emulator's tab menu list. Tab clicks, the left and right buttons, and the L1 and
 * R1 keys all lead to selectTab, which checks the tab, moves the pager without animation and
 * focuses the tab view. The pager's page-change callback then tells each created page whether it
 * is current. Both adapters share one lazily built menus list, so tab position and page index
 * match. A navigation request made before the views exist is stored in pendingIndex and
 * pendingCallback and applied later, and key and back events reach the current page before the
 * dialog's own handling.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.abs.ui.adapter.BaseCheckQuickAdapter;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapter.BasePagerAdapter;
import app.base.BaseFragment;
import app.fragment.KeyHandlingFragment;
import app.pager.ArchiveStatePage;
import app.pager.CheatListPager;
import app.pager.GamePadMapperPage;
import app.pager.GeneralSettingsPager;
import app.pager.JumpButtonPager;
import app.pager.OnScreenControlsConfigPager;
import app.pager.TranslateSettingsPage;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;
import decoration.SpaceItemDecoration;

/**
 * PauseMenuDialog 是暂停菜单的控制层。
 * <p>
 * 它负责：
 * 1. 管理 ViewPager 与 RecyclerView 的联动
 * 2. 调度二级页面的可见性、活跃状态与按键事件
 * 3. 维护按返回键的行为回退链
 * 4. 在刷新时移除可回收页面
 * </p>
 */
public class PauseMenuDialog extends AlertDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * Inflated root view; besides holding the layout, it is the handle used to post the first
     * selection and the delayed menu-open flag.
     */
    private ViewGroup rootView;
    private RecyclerView tabList;
    private ViewPager pager;
    private MenuPagerAdapter pagerAdapter;
    private MenuTabAdapter tabAdapter;
    /**
     * Built once by getMenus and handed by reference to both adapters, so tab position i and page
     * index i always refer to the same Menu; each CheckBean's checked flag is what the tab adapter
     * draws.
     */
    private List<CheckBean<Menu>> menus;
    /**
     * 外部请求的导航目标尚未就绪时先缓存，等待目标页面成为当前页且 Dialog 显示后再回调。
     */
    private PageCallback pendingCallback;

    /**
     * Tab to select on the first posted selection, and the page index dispatchPendingCallback
     * waits for; stays 0 when no navigation was requested, so the first tab opens.
     */
    private int pendingIndex = 0;

    public PauseMenuDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bindViews looks views up in the content set by initContentView, and
        // scheduleInitialSelect posts on rootView, which only exists after that.
        super.onCreate(savedInstanceState);
        initContentView();
        bindViews();
        scheduleInitialSelect();
    }

    /**
     * 初始化 Dialog 根视图。
     * <p>
     * 将根布局加载到当前窗口中，并统一设置 Dialog 的基础行为，例如是否允许
     * 点击外部关闭，以及是否允许通过返回键取消。这里还统一绑定 ShowListener
     * 和 DismissListener，将“显示完成”和“关闭完成”两个时机集中到本类处理。
     * </p>
     */
    private void initContentView() {
        // The layout is inflated without a parent, so its root takes its size from the dialog
        // window rather than from a container.
        rootView = (ViewGroup) View.inflate(getContext(), LayoutIds.emu_lib_dialog_pause, null);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The dialog listens to itself, so onShow and onDismiss below run on every show and
        // dismiss.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * 绑定并初始化界面中的所有视图组件。
     * <p>
     * 这里设置左右切换按钮、顶部 RecyclerView、底层 ViewPager 及相应的适配器，
     * 并注册点击、选中状态与页面切换的监听器。
     * </p>
     */
    private void bindViews() {
        findViewById(ViewIds.tv_l).setOnClickListener(this);
        findViewById(ViewIds.tv_r).setOnClickListener(this);
        // 初始化顶部标签栏（RecyclerView）
        tabList = findViewById(ViewIds.rv_title);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(
                0,
                getContext().getResources().getDimensionPixelOffset(Dimens.qb_px_6)
        );
        tabList.addItemDecoration(spaceItemDecoration);
        tabList.setLayoutManager(new FocusFixedLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // With no item animator, the notifyItemChanged issued when a tab's check state flips
        // redraws the tab immediately instead of cross-fading it.
        tabList.setItemAnimator(null);
        // getMenus returns the same list instance here and for the pager adapter, which keeps the
        // tab count equal to the page count.
        tabAdapter = new MenuTabAdapter(getMenus());
        tabList.setAdapter(tabAdapter);
        // Single choice lets setChecked in selectTab uncheck the previous tab.
        tabAdapter.setSingleChoice(true);
        // Clicks and check changes are routed to methods of this dialog so every selection path
        // goes through selectTab.
        tabAdapter.setOnItemClickListener(this::onTabClick);
        tabAdapter.setOnCheckListener(this::onTabCheckChanged);
        // 初始化底层 ViewPager
        pager = findViewById(ViewIds.vp);
        // MenuPagerAdapter.getCount reads this shared list, so page indices follow tab positions
        // one to one.
        pagerAdapter = new MenuPagerAdapter(getContext(), getMenus());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
    }

    /**
     * 通过 post 延后执行首次 tab 选中。
     */
    private void scheduleInitialSelect() {
        // Posting runs the selection after the current message, when the tab list has been laid
        // out, and picks up any pendingIndex set by navigateToMenu before then.
        rootView.post(this::applyPendingSelection);
    }

    /**
     * 选中暂存的 tab，并尝试执行延迟的导航回调。
     */
    private void applyPendingSelection() {
        // Selection first, so the pager is already on pendingIndex when dispatchPendingCallback
        // compares the current item with it.
        selectTab(pendingIndex);
        dispatchPendingCallback();
    }

    /**
     * 获取当前可交互的页面。
     * <p>
     * 基于当前 ViewPager 位置和适配器中维护的页面索引映射，解析出对应的页面实例。
     * </p>
     *
     * @return 当前页面；若尚未创建或不可用则返回 {@code null}。
     */
    private BaseFragment getCurrentPage() {
        return getPageAt(pager.getCurrentItem());
    }

    /**
     * 根据索引获取对应的页面。
     *
     * @param index 页面索引
     * @return 对应的页面；找不到时返回 {@code null}
     */
    private BaseFragment getPageAt(int index) {
        // Linear scan over the pages the adapter has created; an index whose page has not been
        // created yet yields null, and callers treat that as no current page.
        if (pager == null || pagerAdapter == null) return null;
        List<BaseFragment> pages = pagerAdapter.getPages();
        for (int i = 0; i < pages.size(); i++) {
            BaseFragment page = pages.get(i);
            int currentIndex = pagerAdapter.getPageIndex(page);
            if (currentIndex == index) {
                return page;
            }
        }
        return null;
    }

    /**
     * 获取当前展示的顶部标签菜单列表，首次调用时才懒加载组装。
     *
     * @return 带选中状态的菜单项列表
     */
    private List<CheckBean<Menu>> getMenus() {
        if (menus == null) {
            List<Menu> tabMenus = EmulatorSettings.getTabMenus();
            // Each Menu from the settings is wrapped once in a CheckBean so the tab adapter can
            // keep a checked flag beside it.
            menus = new ArrayList<>(tabMenus.size());
            for (Menu tabMenu : tabMenus) {
                menus.add(new CheckBean<>(tabMenu));
            }
        }
        return menus;
    }

    /**
     * 处理 Dialog 的显示完成回调。
     * <p>
     * 尝试执行延迟的导航回调，延迟标记菜单已打开，并通知各页面是否为当前页。
     * </p>
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Covers a navigateToMenu call made while the dialog was hidden: if the pager already sits
        // on the target, the callback fires now that the dialog is visible.
        dispatchPendingCallback();

        // The operate flag is set 100 ms after showing, not at once; setMenuOpen is static and
        // touches no dialog state.
        rootView.postDelayed(PauseMenuDialog::setMenuOpen, 100);

        // 通知各页面 Dialog 已显示，以及自身是否为当前页
        if (pagerAdapter == null || pager == null) return;
        int index = pager.getCurrentItem();
        List<BaseFragment> pages = pagerAdapter.getPages();
        // Only the page whose adapter index equals the pager's current item gets setShown(true);
        // every other created page gets false.
        for (BaseFragment page : pages) {
            boolean shown = pagerAdapter.getPageIndex(page) == index;
            page.setShown(shown);
        }
    }

    /**
     * 处理 Dialog 的关闭完成回调。
     * <p>
     * 视操作状态清除菜单打开标记，并通知各页面 Dialog 已关闭，以及自身是否为当前页。
     * </p>
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The operate flag is cleared on dismiss only when OperateManager's current state is not a
        // gamepad state; otherwise it stays set.
        if (!OperateManager.isGamePadStateInt(OperateManager.getInstance().getState())) {
            EmulatorSettings.setOperateActive(false);
        }

        if (pagerAdapter == null || pager == null) return;
        int index = pager.getCurrentItem();
        List<BaseFragment> pages = pagerAdapter.getPages();
        // Each created page learns the dialog closed and whether it was the current page at that
        // moment.
        for (BaseFragment page : pages) {
            boolean current = pagerAdapter.getPageIndex(page) == index;
            page.onDialogDismissed(current);
        }
    }

    /**
     * 菜单弹出时标记操作状态。
     */
    private static void setMenuOpen() {
        EmulatorSettings.setOperateActive(true);
    }

    /**
     * 尝试执行延迟的导航回调，仅当当前页为暂存的目标页时执行。
     */
    private void dispatchPendingCallback() {
        if (pendingCallback == null) {
            return;
        }
        int pageIndex = pager.getCurrentItem();
        // If the pager is not yet on the target, the callback stays stored and is retried from
        // onShow or from the posted first selection.
        if (pageIndex != pendingIndex) {
            return;
        }
        // The callback gets the adapter's page at pendingIndex and is then cleared, so it fires at
        // most once per navigateToMenu call.
        pendingCallback.onPageReady(pagerAdapter.getPage(pendingIndex));
        pendingCallback = null;
    }

    /**
     * 应用弹窗的显示效果。
     */
    private void playShowAnimation() {
        // Window sizing is delegated to DialogUtils with fixed factors; it runs after super.show
        // and again from refreshPages.
        DialogUtils.setWindowSize(PauseMenuDialog.this, 0.94f, 0.90f, 0.90f, 0.7f, 0f);
    }

    /**
     * 根据当前选中的 tab 索引后退/前进并切换。
     * <p>
     * 由左右切换按钮以及 L1 / R1 键触发，到达首尾时停在边界。
     * </p>
     *
     * @param up true 表示切换到前一个，false 表示切换到后一个
     */
    private void moveSelection(boolean up) {
        if (tabAdapter != null) {
            // Moves one step from the first checked position and clamps to the ends. For example,
            // with 5 tabs and tab 0 checked, up gives max(0, -1) = 0 and nothing changes; with tab
            // 4 checked, down gives min(4, 5) = 4.
            selectTab(up ? Math.max(0, tabAdapter.getCheckedPositions().get(0) - 1) : Math.min(tabAdapter.getItemCount() - 1, tabAdapter.getCheckedPositions().get(0) + 1));
        }
    }

    /**
     * 聚焦到指定索引的顶部 tab。
     * <p>
     * 若对应的 ViewHolder 尚未创建，则延迟 300ms 后重试。
     * </p>
     */
    private void focusTab(int index) {
        // Layout position lookup returns null while the tab has not been laid out, for instance
        // during the smooth scroll started by selectTab.
        RecyclerView.ViewHolder viewHolder = tabList.findViewHolderForLayoutPosition(index);
        if (viewHolder != null) {
            // In touch mode a plain requestFocus can be refused, so requestFocusFromTouch is used
            // to leave touch mode and take focus, which is what gamepad navigation needs.
            if (viewHolder.itemView.isInTouchMode()) {
                viewHolder.itemView.requestFocusFromTouch();
            } else {
                viewHolder.itemView.requestFocus();
            }

        } else {
            // Each retry goes back through focusTab, so it repeats every 300 ms until the tab's
            // holder exists.
            tabList.postDelayed(() -> focusTabDeferred(index), 300);
        }
    }

    private void focusTabDeferred(int index) {
        focusTab(index);
    }

    /**
     * 顶部 tab 被点击。
     *
     * @param adapter  RecyclerView Adapter
     * @param view     被点击的 Item
     * @param position Item 索引
     */
    private void onTabClick(BaseQuickAdapter adapter, View view, int position) {
        selectTab(position);
    }

    /**
     * 标签选中状态变化。
     *
     * @param position 标签位置
     * @param isCheck  是否选中
     * @param isClick  是否是点击触发的切换
     */
    private void onTabCheckChanged(int position, boolean isCheck, boolean isClick) {
        // The check listener writes the new flag into the bean and rebinds that row, so convert
        // picks up the change through setSelected.
        CheckBean<Menu> item = tabAdapter.getItem(position);
        item.setChecked(isCheck);
        tabAdapter.notifyItemChanged(position);
    }

    /**
     * 选中指定索引的标签。
     * <p>
     * 滚动 tab 列表到该位置，更新选中状态，切换 ViewPager 的当前页面，并聚焦该 tab。
     * </p>
     */
    private void selectTab(int index) {
        // Scrolling first brings the tab on screen so that focusTab, called last, is more likely
        // to find its ViewHolder at once.
        tabList.smoothScrollToPosition(index);
        tabAdapter.setChecked(index, true);
        // No smooth scroll; when the index differs from the current item, onPageSelected runs and
        // updates each page's visibility.
        pager.setCurrentItem(index, false);
        focusTab(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * ViewPager 页面切换完成。
     *
     * @param index 切换后页面的索引
     */
    @Override
    public void onPageSelected(int index) {
        // 按页面在适配器中的索引匹配当前页，其余页面通知隐藏
        if (pagerAdapter == null || pager == null) return;
        List<BaseFragment> pages = pagerAdapter.getPages();
        for (BaseFragment page : pages) {
            int pageIndex = pagerAdapter.getPageIndex(page);
            if (pageIndex == index) {
                // The page becomes visible only if the dialog is showing, so a switch made while
                // hidden does not report the page as on screen.
                page.setWindowVisible(isShowing());
            } else {
                page.onWindowHidden();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 返回键回退逻辑。
     * <p>
     * 首先尝试让当前页面消费返回事件；若页面返回 false，则交给父类处理，
     * 直接关闭整个菜单窗口。
     * </p>
     */
    @Override
    public void onBackPressed() {
        KeyHandlingFragment currentPage = getCurrentPage();
        // A page that consumes back, for example to close its own sub-view, keeps the menu open.
        if (currentPage != null && currentPage.consumesBack()) {
            return;
        }
        // The dialog is cancelable, so the default handling cancels it, which leads to onDismiss
        // above.
        super.onBackPressed();
    }


    /**
     * 处理左右切换按钮的点击事件。
     *
     * @param v 被点击的视图。
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_l) {
            moveSelection(true);
        } else if (v.getId() == ViewIds.tv_r) {
            moveSelection(false);
        }
    }

    /**
     * 处理物理按键的按下事件。
     *
     * @param keyCode 按键键码。
     * @param event   KeyEvent 对象。
     * @return 当前页面或 L1 / R1 切换已处理按键时返回 true，否则交由父类处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 优先让当前页面消费按键
        KeyHandlingFragment currentPage = getCurrentPage();
        // The page gets the key first, so a page that handles L1 or R1 itself overrides the tab
        // switching below.
        if (currentPage != null && currentPage.handleKeyDown(keyCode, event)) {
            return true;
        }
        // L1 moves to the previous tab and R1 to the next, using the same clamping as the arrow
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
            moveSelection(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
            moveSelection(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理按键松开事件。
     *
     * @param keyCode 平台传入的按键键码。
     * @param event   KeyEvent 对象。
     * @return 当前页面已处理时返回 true，否则交由父类处理。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 将松开事件交给当前页面处理
        KeyHandlingFragment currentPage = getCurrentPage();
        // Key-up events go only to the current page, with no dialog-level shortcuts.
        if (currentPage != null && currentPage.handleKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 显示当前菜单弹窗，并在显示后应用显示效果。
     */
    @Override
    public void show() {
        super.show();

        // Sizing is applied after super.show because the window only has its final attributes once
        // the dialog is shown.
        playShowAnimation();
    }

    /**
     * 刷新可回收页面。
     * <p>
     * 先移除可回收页面并在有变化时通知适配器刷新，然后向保留的页面下发可见状态，
     * 最后重新应用显示效果。
     * </p>
     *
     * @param type 刷新类型，为 1 时保留的页面被通知为不可见。
     */
    public void refreshPages(int type) {
        boolean changed = false;
        if (pagerAdapter != null) {
            // 先移除可回收的页面
            List<BaseFragment> pages = pagerAdapter.getPages();
            // Pages whose isCacheable returns false are removed through the list's iterator, and
            // the adapter is told only when at least one was removed.
            for (Iterator<BaseFragment> iterator = pages.iterator(); iterator.hasNext(); ) {
                BaseFragment page = iterator.next();
                if (!page.isCacheable()) {
                    iterator.remove();
                    changed = true;
                }
            }
            if (changed) {
                pagerAdapter.notifyPagesChanged();
            }

            // 再对保留的页面下发可见状态
            boolean isInMultiWindowMode = type == 1;
            // The page list is read again after the removal so that only the remaining pages are
            // notified.
            pages = pagerAdapter.getPages();
            for (BaseFragment page : pages) {
                boolean visible = !isInMultiWindowMode;
                page.onUserVisibleChanged(visible);
            }
        }

        // 重新应用显示效果
        playShowAnimation();
    }

    /**
     * 导航到指定菜单并可选择通知回调。
     * <p>
     * 如果视图已经完成初始化，则直接切换到对应 tab，并在 Dialog 显示中时尝试回调；
     * 否则暂存目标索引，等待首次选中时再应用。
     * </p>
     *
     * @param menu     目标菜单项
     * @param callback 目标页面就绪时的回调
     */
    public void navigateToMenu(Menu menu, PageCallback callback) {
        // -1 marks a menu that is not among the tabs.
        int index = -1;
        List<CheckBean<Menu>> menuList = getMenus();
        for (int i = 0; i < menuList.size(); i++) {
            CheckBean<Menu> item = menuList.get(i);
            // Menu is an enum, as the switch in createPage shows, so reference comparison finds
            // its tab position.
            if (item.getData() == menu) {
                index = i;
                break;
            }
        }
        // An unknown menu returns before touching the pending state, and its callback is never
        // called.
        if (index == -1) {
            return;
        }
        // A newer request replaces any callback that has not fired yet.
        pendingCallback = callback;
        // Before onCreate the adapters are null, so only the index is stored; the posted first
        // selection applies it later.
        if (tabAdapter == null || pagerAdapter == null) {
            pendingIndex = index;
        } else {
            pendingIndex = index;
            selectTab(index);
            // While the dialog is hidden the callback waits for onShow to dispatch it.
            if (isShowing()) {
                dispatchPendingCallback();
            }
        }
    }

    /**
     * 目标页面就绪后触发的回调接口。
     */
    public interface PageCallback {
        /**
         * 当目标页面准备就绪时执行的代码。
         *
         * @param page 目标页面。
         */
        void onPageReady(BaseFragment page);
    }


    /**
     * 菜单项的顶部标签 RecyclerView Adapter。
     * <p>
     * 继承自 BaseCheckQuickAdapter，convert 中只关注文本与选中态的视觉表现。
     * </p>
     */
    private static class MenuTabAdapter extends BaseCheckQuickAdapter<CheckBean<Menu>, BaseViewHolder> {

        /**
         * 构造一个新的 MenuTabAdapter 实例。
         *
         * @param data 标签项的数据集合，用于绑定每个 tab 的文本与选中状态。
         */
        public MenuTabAdapter(List<CheckBean<Menu>> data) {
            super(LayoutIds.emu_lib_item_settings_tab, data);
        }

        /**
         * 对标签 ViewHolder 进行绑定，设置文本与选中样式。
         *
         * @param helper holder helper，用于获取视图与更新状态。
         * @param item   当前绑定的标签数据。
         */
        @Override
        protected void convert(BaseViewHolder helper, CheckBean<Menu> item) {
            TextView textView = helper.getView(ViewIds.tv_tab_item);
            textView.setText(item.getData().getName());
            // The selected state of the text view drives its selected-state styling, mirroring the
            // bean's checked flag.
            textView.setSelected(item.isChecked());
        }
    }

    /**
     * 顶部菜单项的 ViewPager Adapter。
     */
    private static class MenuPagerAdapter extends BasePagerAdapter<BaseFragment> {
        private final Context context;
        private final List<CheckBean<Menu>> menus;

        private MenuPagerAdapter(Context context, List<CheckBean<Menu>> menus) {
            this.context = context;
            this.menus = menus;
        }

        @Override
        public int getCount() {
            // Page count equals the number of tabs because both read the same list.
            return menus.size();
        }

        @Override
        public BaseFragment createPage(ViewGroup parent, int index) {
            // The page class is chosen when the page is created: settings are read at that moment,
            // and menus without a special case fall back to GeneralSettingsPager.
            Menu menu = menus.get(index).getData();
            switch (menu) {
                case STATE:
                    return new ArchiveStatePage(context);
                case CHEAT:
                    return new CheatListPager(context);
                case ON_SCREEN_CONTROLS_CONFIG:
                    // With on-screen controls shown this tab edits their layout; otherwise a
                    // JumpButtonPager for this menu is shown instead.
                    if (EmulatorSettings.isShowOnScreenControls()) {
                        return new OnScreenControlsConfigPager(context);
                    }
                    return new JumpButtonPager(context, menu);
                case GAME_PAD_MAPPER:
                    // The gamepad mapper page is used only when auto-hide of the controls is
                    // enabled; otherwise the tab shows a JumpButtonPager for this menu.
                    if (EmulatorSettings.isAutoHideControlsEnabled()) {
                        return new GamePadMapperPage(context);
                    } else {
                        return new JumpButtonPager(context, menu);
                    }
                case TRANSLATE:
                    return new TranslateSettingsPage(context);
                default:
                    return new GeneralSettingsPager(context);
            }
        }


    }
}
