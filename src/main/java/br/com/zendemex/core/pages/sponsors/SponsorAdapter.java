/*
 * Fills a grid with each sponsor's logo, loaded from its URL. Tapping a logo opens that sponsor's
 * site in whatever app handles the link. Positions index straight into the list it was given, in
 * the order that list already has.
 */
package br.com.zendemex.core.pages.sponsors;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.model.Sponsor;

import java.util.ArrayList;

public class SponsorAdapter extends BaseAdapter {
    private final ArrayList<Sponsor> sponsors;
    private final Activity activity;

    public SponsorAdapter(ArrayList<Sponsor> sponsors, Activity activity) {
        this.sponsors = sponsors;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.sponsors.size();
    }

    @Override
    public Object getItem(int i) {
        return sponsors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All items report id 0.
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {

        // A new view is inflated on each call, and the recycled itemView is not used.
        View currentView = activity.getLayoutInflater().inflate(R.layout.adapter_sponsor, parent, false);

        final Sponsor sponsor = sponsors.get(i);
        final ImageView imageIcon = currentView.findViewById(R.id.imageIcon);
        ImageHelper.setImageUrl(activity, imageIcon, sponsor.getLogo(), false);

        // The listener captures its own final sponsor, so each logo opens its own site.
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getSite()));
                activity.startActivity(i);
            }
        });
        return currentView;
    }
}
