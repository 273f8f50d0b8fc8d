/*
 * Lets the user pick a heritage entry from a searchable, filterable and sortable full-screen list,
 * then reports the pick through a listener. At construction the full list is loaded once from
 * stored user settings, and each entry gets a distance from the current location and an index
 * letter. Every text change, filter confirmation or preset search rebuilds filteredExperts from
 * allExperts and then sorts it. The adapter shares that same Vector, so sortAndRefresh only has to
 * notify it. Two overlay panels, one for the type filter and one for the sort mode, are shown by
 * click handlers, and opening one hides the other.
 */
package com.dradania.mdc.expert.pop;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.HeritageListAdapter;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.util.LocationHelper;
import com.dradania.mdc.expert.util.PinyinUtil;
import com.gjiazhe.wavesidebar.WaveSideBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class ExpertFilterPopup extends PopupWindow implements View.OnClickListener, TextWatcher, HeritageListAdapter.HeritageItemClickListener {
    /**
     * Holds the popup created by the latest call to show.
     */
    private static ExpertFilterPopup instance;

    RecyclerView recyclerView;
    private WaveSideBar sideBar;
    private EditText searchInput;
    private Vector<Heritage> allExperts;
    private Vector<Heritage> filteredExperts = new Vector<>();
    TextView filterLabel;
    private TextView sortLabel;
    private TextView sortAllTab;
    private TextView sortDistanceTab;
    private TextView sortInitialTab;
    ImageView filterIcon;
    /**
     * True only when exactly one of the two type boxes is checked. Both checked or neither checked
     * means no type filtering.
     */
    boolean filterActive = false;
    /**
     * Index 0 keeps entries of type 1 and index 1 keeps entries of type 2.
     */
    final boolean[] filterStates = new boolean[]{false, false};
    private RelativeLayout overlayLayout;
    private LinearLayout optionPanel;
    private CheckBox filterBoxOne;
    private CheckBox filterBoxTwo;
    int highlightColor;
    int normalColor;
    /**
     * 0 uses defaultComparator, 1 uses distanceComparator and 2 uses initialComparator. The value
     * is also passed to the adapter as its display mode.
     */
    private int sortMode = 0;

    HeritageListAdapter adapter;
    private ExpertFilterPopup.OnExpertSelectedListener listener;
    Comparator<Heritage> distanceComparator = new ScoreComparator(this);
    Comparator<Heritage> defaultComparator = new TimeComparator(this);
    private Comparator<Heritage> initialComparator = new NameComparator(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new FilterCheckedListener(this);

    /**
     * The order matters. bindViews must run before restoreFilterState, which sets the checkboxes,
     * and the colours must be ready before restoreFilterState uses them. The adapter is built over
     * filteredExperts, which stays empty until the first filterByText call.
     */
    public ExpertFilterPopup(int width, int height) {
        super(width, height);

        View rootView = LayoutInflater.from(MDCApplication.getAppContext()).inflate(R.layout.window_expert_filter, null);
        this.setContentView(rootView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        bindViews(rootView);
        // From API 23 ContextCompat resolves the colours. Older versions use the Resources call
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            this.highlightColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.color_app);
            this.normalColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.tab_normal);
        } else {
            this.highlightColor = MDCApplication.getAppContext().getResources().getColor(R.color.color_app);
            this.normalColor = MDCApplication.getAppContext().getResources().getColor(R.color.tab_normal);
        }
        restoreFilterState();
        bindSideBar();
        this.adapter = new HeritageListAdapter(MDCApplication.getAppContext(), this.filteredExperts, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(MDCApplication.getAppContext()));
        recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                this.dismiss();
                break;
            case R.id.clear_button:
                this.searchInput.setText("");
                break;
            // Opening the filter panel closes the sort panel.
            case R.id.search_filter_area:
                this.overlayLayout.setVisibility(View.VISIBLE);
                this.optionPanel.setVisibility(View.GONE);
                break;
            // Confirming applies the current filter state, which the checkbox listener is expected
            // to update, then closes the panel.
            case R.id.confirm_filter_button:
                this.filterByText();
                this.overlayLayout.setVisibility(View.GONE);
                break;
            case R.id.sort_label:
                this.optionPanel.setVisibility(View.VISIBLE);
                this.overlayLayout.setVisibility(View.GONE);
                break;
            case R.id.panel_layout_overlay:
                this.overlayLayout.setVisibility(View.GONE);
                break;
            case R.id.option_panel:
                this.optionPanel.setVisibility(View.GONE);
                break;
            // Unchecking goes through the checkbox listener. The list is only refiltered when the
            // user confirms.
            case R.id.clear_filter_button:
                this.filterBoxOne.setChecked(false);
                this.filterBoxTwo.setChecked(false);
                break;
            // Each sort tab stores its mode, re-sorts, highlights itself, dims the other two tabs
            // and closes the option panel. Only the initial-letter mode shows the letter side bar.
            case R.id.sort_all:
                this.sortMode = 0;
                this.sortLabel.setText(R.string.sort_all);
                this.sortAndRefresh();
                this.sortAllTab.setTextColor(this.highlightColor);
                this.sortDistanceTab.setTextColor(this.normalColor);
                this.sortInitialTab.setTextColor(this.normalColor);
                this.optionPanel.setVisibility(View.GONE);
                this.sideBar.setVisibility(View.GONE);
                break;
            case R.id.sort_distance:
                this.sortMode = 1;
                this.sortAndRefresh();
                this.sortLabel.setText(R.string.sort_distance);
                this.sortDistanceTab.setTextColor(this.highlightColor);
                this.sortAllTab.setTextColor(this.normalColor);
                this.sortInitialTab.setTextColor(this.normalColor);
                this.optionPanel.setVisibility(View.GONE);
                this.sideBar.setVisibility(View.GONE);
                break;
            case R.id.sort_initial:
                this.sortMode = 2;
                this.sortAndRefresh();
                this.sortLabel.setText(R.string.sort_initial);
                this.sortDistanceTab.setTextColor(this.normalColor);
                this.sortAllTab.setTextColor(this.normalColor);
                this.sortInitialTab.setTextColor(this.highlightColor);
                this.optionPanel.setVisibility(View.GONE);
                this.sideBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each edit refilters at once, with no debounce.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.filterByText();
    }

    /**
     * Loads allExperts by the stored user type, heritage code and province. The filter flags
     * default to true and false, so a fresh install starts filtered to type 1 entries.
     */
    private void restoreFilterState() {
        String userHeritageCode = MDCApplication.getString("KEY_USER_HERITAGE", "");
        int mode = MDCApplication.getInt("KEY_USER_TYPE", 0);
        String prov = MDCApplication.getString("KEY_USER_PROVINCE", "");
        this.allExperts = Heritage.queryByMode(mode, userHeritageCode, prov);
        this.filterStates[0] = (MDCApplication.getBoolean("KEY_FILTER_0", true));
        this.filterStates[1] = (MDCApplication.getBoolean("KEY_FILTER_1", false));
        this.filterBoxOne.setChecked(this.filterStates[0]);
        this.filterBoxTwo.setChecked(this.filterStates[1]);
        // XOR example: flags {true, false} give true, while {true, true} give false and show both
        // types.
        this.filterActive = this.filterStates[0] ^ this.filterStates[1];
        if (this.filterActive) {
            this.filterLabel.setTextColor(this.highlightColor);
            this.filterIcon.setImageResource(R.drawable.filter_on);
        } else {
            this.filterLabel.setTextColor(this.normalColor);
            this.filterIcon.setImageResource(R.drawable.filter_off);
        }
        this.updateDistances();
    }

    /**
     * Rebuilds filteredExperts in place instead of replacing it, because the adapter holds this
     * same Vector.
     */
    private void filterByText() {
        this.filteredExperts.removeAllElements();
        String condition = this.searchInput.getText().toString();

        for (Object allExpert : this.allExperts) {
            Heritage heritage = (Heritage) allExpert;
            // Matches are substring checks on the name or the parent name. An empty search text
            // matches every entry.
            if (heritage.text.contains(condition) || heritage.parentName.contains(condition)) {
                if (this.filterActive) {
                    int expertType = heritage.type;
                    // Types above 2 and below 1 are dropped; types 1 and 2 are kept only if
                    // their box is checked.
                    if (expertType > 2 || expertType < 1 || !this.filterStates[expertType - 1]) {
                        continue;
                    }
                }
                this.filteredExperts.add(heritage);
            }
        }
        this.sortAndRefresh();
    }

    private void bindSideBar() {
        this.sideBar.setOnSelectIndexItemListener(new SideBarLetterListener(this));
    }

    /**
     * Lists with 0 or 1 entries skip sorting but are still refreshed and scrolled to the top.
     */
    private void sortAndRefresh() {
        this.adapter.setDisplayMode(this.sortMode);
        if (this.filteredExperts.size() < 2) {
            this.adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } else {
            // Collections.sort is stable, so entries that compare equal keep their filtered order.
            Comparator comparator = this.sortMode == 1 ? this.distanceComparator : (this.sortMode == 0 ? this.defaultComparator : initialComparator);
            Collections.sort(filteredExperts, comparator);
            this.adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void bindViews(View rootView) {
        this.searchInput = rootView.findViewById(R.id.search_input);
        this.searchInput.addTextChangedListener(this);
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.clear_button).setOnClickListener(this);
        this.recyclerView = rootView.findViewById(R.id.list_view);
        this.sideBar = rootView.findViewById(R.id.side_bar);
        this.overlayLayout = rootView.findViewById(R.id.panel_layout_overlay);
        this.optionPanel = rootView.findViewById(R.id.option_panel);
        this.sortLabel = rootView.findViewById(R.id.sort_label);
        this.sortAllTab = rootView.findViewById(R.id.sort_all);
        this.sortDistanceTab = rootView.findViewById(R.id.sort_distance);
        this.sortInitialTab = rootView.findViewById(R.id.sort_initial);
        this.sortLabel.setOnClickListener(this);
        this.sortAllTab.setOnClickListener(this);
        this.sortDistanceTab.setOnClickListener(this);
        this.sortInitialTab.setOnClickListener(this);
        this.filterLabel = rootView.findViewById(R.id.search_filter);
        this.filterIcon = rootView.findViewById(R.id.search_filter_icon);
        this.filterLabel.setTextColor(rootView.getResources().getColor(R.color.tab_normal));
        this.filterBoxOne = rootView.findViewById(R.id.filter_heritage);
        this.filterBoxTwo = rootView.findViewById(R.id.filter_immovable);
        this.filterBoxOne.setOnCheckedChangeListener(this.checkListener);
        this.filterBoxTwo.setOnCheckedChangeListener(this.checkListener);
        rootView.findViewById(R.id.search_filter_area).setOnClickListener(this);
        rootView.findViewById(R.id.confirm_filter_button).setOnClickListener(this);
        rootView.findViewById(R.id.clear_filter_button).setOnClickListener(this);
        rootView.findViewById(R.id.option_panel).setOnClickListener(this);
        rootView.findViewById(R.id.panel_layout_overlay).setOnClickListener(this);
    }

    /**
     * The popup closes before the listener runs, and a null listener makes the pick a no-op.
     */
    @Override
    public void onItemClick(Heritage heritage) {
        this.dismiss();
        if (this.listener != null) {
            this.listener.onItemClick(heritage);
        }
    }

    /**
     * The caret moves to the end of the preset text, and the list is filtered by it.
     */
    private void setSearchText(String text) {
        this.searchInput.setText(text);
        this.searchInput.setSelection(text.length());
        this.filterByText();
    }

    /**
     * Both values are written onto the shared Heritage objects in allExperts, so they carry into
     * every later filtered list.
     */
    private void updateDistances() {
        double currentLat = LocationHelper.getInstance((Application) MDCApplication.getAppContext()).getLatitude();
        double currentLon = LocationHelper.getInstance((Application) MDCApplication.getAppContext()).getLongitude();
        LatLng currentLoc = new LatLng(currentLat, currentLon);

        for (Object allExpert : this.allExperts) {
            Heritage e = (Heritage) allExpert;
            // Sets ratio to the straight-line distance from the current location to the entry's
            // coordinates.
            e.ratio = AMapUtils.calculateLineDistance(currentLoc, new LatLng(e.latitude, e.longitude));
            // Sets the tag to the uppercased first pinyin initial of the name, so toPinyinInitials
            // must return at least one character.
            e.setTag(String.valueOf(PinyinUtil.toPinyinInitials(e.text).charAt(0)).toUpperCase());
        }
    }

    /**
     * Builds a new popup on every call and replaces the static reference. The search text must not
     * be null, since its length sets the caret position.
     */
    public static void show(View targetView, OnExpertSelectedListener listenerParam, String searchTextParam) {
        instance = new ExpertFilterPopup(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        instance.setOnExpertSelectListener(listenerParam);
        instance.setSearchText(searchTextParam);
        instance.showAtLocation(targetView, Gravity.CENTER, 0, 0);
    }

    public void setOnExpertSelectListener(OnExpertSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnExpertSelectedListener {
        void onItemClick(Heritage heritage);
    }

}
