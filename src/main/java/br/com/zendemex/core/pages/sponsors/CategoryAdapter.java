/*
 * Lists one row per sponsor category, each row holding a grid of that category's sponsors. Rows
 * come from map entries looked up by position in the map's iteration order, so row order is the
 * order the map iterates in. Each getView inflates a new row, sorts the category's list, gives the
 * grid a SponsorAdapter and sizes the grid to its content.
 */
package br.com.zendemex.core.pages.sponsors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ViewHelper;
import br.com.zendemex.core.model.Sponsor;
import br.com.zendemex.core.model.SponsorCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
    private final Map<SponsorCategory, ArrayList<Sponsor>> categories;
    private final Activity activity;

    public CategoryAdapter(Map<SponsorCategory, ArrayList<Sponsor>> categories,
                           Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int i) {

        // This is a linear walk, so each lookup costs up to the number of categories. A position
        // past the end returns null.
        int j = 0;
        for (Map.Entry<SponsorCategory, ArrayList<Sponsor>> entry : categories.entrySet()) {
            if (j++ == i)
                return entry;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        // A new row is inflated on each call, and the recycled view is not used.
        View currentView =
                activity.getLayoutInflater().inflate(R.layout.adapter_category_sponsors, parent, false);

        Map.Entry<SponsorCategory, ArrayList<Sponsor>> entry =
                (Map.Entry<SponsorCategory, ArrayList<Sponsor>>) getItem(i);
        SponsorCategory category = entry.getKey();
        final ArrayList<Sponsor> sponsorList = entry.getValue();

        ((TextView) currentView.findViewById(R.id.textTitle)).setText(category.getName());
        GridView gridView = (GridView) currentView.findViewById(R.id.list_sponsor);

        // Categories with order 0 are shown in a single column
        int columns;
        // For order 0 the grid keeps the column count from its layout, while the height helper is
        // given 1 column.
        if (category.getOrder() != 0) {
            columns = 2;
            gridView.setNumColumns(2);
        } else {
            columns = 1;
        }

        // Sorts the shared list by order on each bind, the order SponsorsFragment set.
        Collections.sort(sponsorList, new Comparator<Sponsor>() {
            @Override
            public int compare(final Sponsor sponsor1, final Sponsor sponsor2) {
                // Orders are compared as Long values. Collections.sort is stable, so sponsors with
                // equal order keep their current relative order.
                return Long.valueOf(sponsor1.getOrder()).compareTo(sponsor2.getOrder());
            }
        });


        gridView.setAdapter(new SponsorAdapter(sponsorList, activity));
        // This comes after setAdapter, so the helper measures this row's sponsors with the chosen
        // column count.
        ViewHelper.setListViewHeightBasedOnChildren(gridView, columns);

        return currentView;
    }
}
