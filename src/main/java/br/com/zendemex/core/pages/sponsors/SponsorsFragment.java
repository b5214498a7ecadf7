/*
 * Builds the sponsors page by sorting the event's categories by order and grouping sponsors under
 * them. A sponsor joins a category when its category string equals that category's name. Empty
 * categories are dropped, and the rest go to CategoryAdapter in an ordered map. Example:
 * categories A (order 2) and B (order 1), with sponsors x (A, order 5), y (A, order 3) and z (C),
 * give only A: [y, x], and z is not shown.
 */
package br.com.zendemex.core.pages.sponsors;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Sponsor;
import br.com.zendemex.core.model.SponsorCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SponsorsFragment extends ZendeMexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The footer marks the Sponsors icon as selected.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Sponsors)
                .setTitle(getResources().getString(R.string.sponsor_title)));

        return inflater.inflate(R.layout.fragment_sponsors, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // LinkedHashMap keeps insertion order, here the sorted category order. CategoryAdapter
        // finds rows by iteration position, so this decides row order.
        Map<SponsorCategory, ArrayList<Sponsor>> categories = new LinkedHashMap<>();

        ArrayList<SponsorCategory> categoryList = getEvent().getEventSponsors().getCategories();


        // Sorts the event's own category list in place, ascending by order.
        Collections.sort(categoryList, new Comparator<SponsorCategory>() {
            @Override
            public int compare(final SponsorCategory object1, final SponsorCategory object2) {
                return Long.valueOf(object1.getOrder()).compareTo(object2.getOrder());
            }
        });

        for (SponsorCategory category : categoryList) {

            ArrayList<Sponsor> sponsorList = new ArrayList<>();
            // Each category scans every sponsor, so the work is categories times sponsors. A
            // sponsor whose category matches no name is left out.
            for (Sponsor sponsor : getEvent().getEventSponsors().getSponsors()) {
                if (sponsor.getCategory().equals(category.getName())) {
                    sponsorList.add(sponsor);
                }
            }

            // A category with no sponsors gets no row, so no title is shown over an empty grid.
            if (sponsorList.size() > 0) {
                Collections.sort(sponsorList, new Comparator<Sponsor>() {
                    @Override
                    public int compare(final Sponsor object1, final Sponsor object2) {
                        return Long.valueOf(object1.getOrder()).compareTo(object2.getOrder());
                    }
                });

                categories.put(category, sponsorList);
            }
        }

        ((ListView) view.findViewById(R.id.list_sponsor_categories)).setAdapter(
                new CategoryAdapter(categories, getActivity()));
    }
}
