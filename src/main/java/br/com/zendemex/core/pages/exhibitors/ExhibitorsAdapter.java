/*
 * Lists exhibitors as rows grouped under letter headers, and tapping a row opens
 * ExhibitorDetailFragment for that exhibitor. A header appears only where a row's letter differs
 * from the previous row's, so grouping depends on the list already being sorted;
 * ExhibitorsFragment sorts it by name before building this adapter. Each row is inflated fresh,
 * and a site line and a logo are shown only when that data is present.
 */
package br.com.zendemex.core.pages.exhibitors;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorsAdapter extends BaseAdapter {
    private final ArrayList<Exhibitor> exhibitors;
    private final ZendeMexActivity activity;


    public ExhibitorsAdapter(ArrayList<Exhibitor> exhibitors, ZendeMexActivity activity) {
        this.exhibitors = exhibitors;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return exhibitors.size();
    }

    @Override
    public Object getItem(int position) {
        return exhibitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.adapter_exhibitors, parent, false);

        final Exhibitor exhibitor = exhibitors.get(position);


        // With letters A, A, B, headers appear on rows 0 and 2. The divider line appears only on
        // row 2, never above the first group.
        if (position == 0 || exhibitors.get(position - 1).getLetter() != exhibitor.getLetter()) {

            TextView textLetter = (TextView) view.findViewById(R.id.textLetter);
            textLetter.setText(Character.toString(exhibitor.getLetter()));
            textLetter.setVisibility(View.VISIBLE);

            if (position != 0)
                view.findViewById(R.id.lineSpaekaer).setVisibility(View.VISIBLE);
        }



        TextView textName = (TextView) view.findViewById(R.id.textName);
        textName.setText(exhibitor.getName());

        TextView textLocation = (TextView) view.findViewById(R.id.textLocation);
        textLocation.setText(exhibitor.getCity());

        // An empty site hides the whole site block instead of leaving a blank line.
        if (!TextUtils.isEmpty(exhibitor.getSite()))
            ((TextView) view.findViewById(R.id.textSite)).setText(exhibitor.getSite());
        else
            view.findViewById(R.id.divSite).setVisibility(View.GONE);


        // The logo view is made visible only when an icon URL exists.
        if (!TextUtils.isEmpty(exhibitor.getListIcon())) {
            ImageView imageLogo = (ImageView) view.findViewById(R.id.imageLogo);
            ImageHelper.setImageUrl(activity, imageLogo, exhibitor.getListIcon(), true);
            imageLogo.setVisibility(View.VISIBLE);
        }

        // The exhibitor is captured for this row, so a tap opens the detail page with this exact
        // object.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigateTo(ExhibitorDetailFragment.newInstance(exhibitor));
            }
        });

        return view;
    }


}
