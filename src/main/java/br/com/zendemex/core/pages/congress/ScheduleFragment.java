/*
 * Lists congress keynotes by day. The full list, optionally narrowed by a search term and sorted
 * by title, is split into one tab per calendar day, and the selected tab shows that day's keynotes
 * in start-time order. onCreateView loads the list, and onViewCreated builds the tabs and restores
 * the last tab and scroll position from shared preferences. onTabSelected stores the tab and
 * onDetach stores the scroll position. A search from the header reloads the list and rebuilds the
 * tabs.
 */
package br.com.zendemex.core.pages.congress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.mainPage.OnSearched;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.ui.NoContentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ScheduleFragment extends ZendeMexFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, OnSearched {
    public static final String MY_PREFS_SCHEDULE = "MY_PREFS_SCHEDULE";
    public static final String CURRENT_SCROLL_INDEX = "currentScrollIndexpos";
    public static final String CURRENT_SCROLL_TOP = "currentScrollToppos";
    public static final String CURRENT_TAB = "currentScheduleTab";
    /**
     * Static, so it is shared by every instance; onViewCreated assigns it before the tab listener
     * is added.
     */
    public static SharedPreferences mSetupSharedPreferences;
    private ArrayList<Keynote> keynotes;
    private String searchTerm;
    private ListView listKeynotes;
    private Context context;
    private TabLayout tabDays;
    private boolean isSearch;
    private NoContentView noContentView;
    private static int mCurrentTab;

    protected ArrayList<Keynote> getKeynote() {
        return keynotes;
    }

    protected void setKeynote(ArrayList<Keynote> keynotes) {
        this.keynotes = keynotes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
                .setTitle(getResources().getString(R.string.keynote_title))
                .addHeaderButton(111, R.drawable.icon_busca,this)
                .setSearch(this));

        // Loads the unfiltered list before the view exists, so onViewCreated can build tabs from
        // it.
        loadKeynote(null);

        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int scrollIndex;
        int scrollTop;
        int currentTab;

        mSetupSharedPreferences = getAppActivity().getSharedPreferences(MY_PREFS_SCHEDULE, Context.MODE_PRIVATE);
        // Writes 0 when no tab has been saved yet.
        if (!mSetupSharedPreferences.contains(CURRENT_TAB)) {
            SharedPreferences.Editor editor = mSetupSharedPreferences.edit();
            editor.putInt(CURRENT_TAB, 0);
            editor.apply();
        }
        // Read before showKeynotes, because adding the first tab to the empty TabLayout selects
        // it, and onTabSelected then stores position 0.
        currentTab = mSetupSharedPreferences.getInt(CURRENT_TAB, 0);
        scrollTop = mSetupSharedPreferences.getInt(CURRENT_SCROLL_TOP, 0);
        scrollIndex = mSetupSharedPreferences.getInt(CURRENT_SCROLL_INDEX, 0);

        noContentView = getView().findViewById(R.id.divNoFav);

        listKeynotes = (ListView) getView().findViewById(R.id.list_keynote);
        tabDays = (TabLayout) getView().findViewById(R.id.tabDay);
        tabDays.addOnTabSelectedListener(this);

        showKeynotes();
        // A saved position past the current number of tabs gives null, and the first day stays
        // shown.
        TabLayout.Tab tab = tabDays.getTabAt(currentTab);
        if (tab != null) {
            tab.select();
        }
        // The scroll is restored after the tab selection, so it applies to the list of the
        // restored day.
        if (scrollIndex > 0 || scrollTop > 0) {
            listKeynotes.setSelectionFromTop(scrollIndex, scrollTop);
        }
    }

    /**
     * Drops the time of each start date by formatting it as dd/MM/yyyy and parsing it back. For
     * example, 10/03 09:00 and 10/03 14:30 both give 10/03 00:00, which Date equality turns into
     * one entry. The result is sorted ascending.
     */
    private ArrayList<Date> getDays() {
        ArrayList<Date> days = new ArrayList<>();

        for (Keynote keynote : getKeynote()) {
            Date newDate = null;
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                newDate = format.parse((String) DateFormat.format("dd/MM/yyyy", keynote.getStartDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!days.contains(newDate)) {
                days.add(newDate);
            }
        }

        Collections.sort(days);

        return days;
    }

    /**
     * Keeps keynotes starting from date up to, but not including, one day later; for 10/03 00:00
     * that ends before 11/03 00:00. It then orders them by start time. Calendar keeps the next day
     * right across month and year ends.
     */
    private void changeDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date nextDay = c.getTime();

        ArrayList<Keynote> keynotes = getKeynote();
        ArrayList<Keynote> keynotesPerDay = new ArrayList<>();

        for (Keynote keynote : keynotes) {
            if (keynote.getStartDate().getTime() >= date.getTime() && keynote.getStartDate().getTime() < nextDay.getTime()) {
                keynotesPerDay.add(keynote);
            }
        }

        Collections.sort(keynotesPerDay, new Comparator<Keynote>() {
            @Override
            public int compare(Keynote o1, Keynote o2) {
                Long a = o1.getStartDate().getTime();
                Long b = o2.getStartDate().getTime();

                return a.compareTo(b);
            }
        });

        KeynoteAdapter keynoteAdapter = new KeynoteAdapter(keynotesPerDay, getActivity(), false);
        listKeynotes.setAdapter(keynoteAdapter);

    }

    protected void loadKeynote(String term) {
        searchTerm = term;
        // Replaces the list on each call, so a new term always filters the full congress list
        // rather than the last result.
        keynotes = getFirebaseInstance().getEvent().getCongress().getKeynotes();

        if (term != null && term.length() > 0) {
            keynotes = Keynote.filterSearch(keynotes, term);
        }

        keynotes = Keynote.sortTitle(keynotes);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Only tabs built by showKeynotes carry a Date tag, but the position is stored for any
        // selected tab.
        if (tab.getTag() instanceof Date) {
            changeDay((Date) tab.getTag());
        }
        SharedPreferences.Editor editor = mSetupSharedPreferences.edit();
        editor.putInt(CURRENT_TAB, tab.getPosition());
        editor.apply();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Saves the first visible row and its pixel offset from the list's top padding. A first
        // child at top -40 with no padding is saved with top -40.
        int index = listKeynotes.getFirstVisiblePosition();

        View v = listKeynotes.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listKeynotes.getPaddingTop());

        SharedPreferences.Editor editor = mSetupSharedPreferences.edit();
        editor.putInt(CURRENT_SCROLL_TOP, top);
        editor.putInt(CURRENT_SCROLL_INDEX, index);
        editor.apply();
    }

    @Override
    public void onSearched(EditText editText, String s) {
        loadKeynote(s);
        showKeynotes();
    }

    protected void showKeynotes() {
        // Rebuilds the tabs from scratch on each call. Each tab's label is the day and abbreviated
        // month, and its tag is the midnight Date that changeDay filters on.
        tabDays.removeAllTabs();

        ArrayList<Date> days = getDays();

        for (Date date : days) {
            tabDays.addTab(tabDays.newTab().setText(
                    DateFormat.format("dd/MMM", date)).setTag(date)
            );
        }

        // With days, the empty-state view is hidden and the first day is shown. With no keynotes,
        // the empty view is shown and the list gets an empty adapter.
        if (days.size() > 0) {

            noContentView.setVisibility(View.GONE);
            changeDay(days.get(0));
        } else {
            noContentView.setVisibility(View.VISIBLE);
            KeynoteAdapter keynoteAdapter = new KeynoteAdapter(new ArrayList<Keynote>(), getActivity(), false);

            listKeynotes.setAdapter(keynoteAdapter);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // 111 is the id passed to addHeaderButton in onCreateView, so the two must stay equal.
        if (viewId == 111) {
            getAppActivity().showSearch();
        }
    }
}
