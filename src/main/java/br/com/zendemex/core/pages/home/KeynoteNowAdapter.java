/*
 * Lists the keynotes running now as rows showing the title and a start–end time range. Tapping a
 * row opens the keynote page. Rows are built fresh from the given list on each getView call.
 */
package br.com.zendemex.core.pages.home;

import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import java.util.ArrayList;

public class KeynoteNowAdapter extends BaseAdapter {
    private final ZendeMexActivity activity;
    private final ArrayList<Keynote> keynotes;

    public KeynoteNowAdapter(ArrayList<Keynote> keynotes, ZendeMexActivity zendeMexActivity) {
        this.keynotes = keynotes;
        this.activity = zendeMexActivity;
    }

    @Override
    public int getCount() {
        return keynotes.size();
    }

    @Override
    public Object getItem(int position) {
        return keynotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = activity.getLayoutInflater().inflate(R.layout.adapter_keynote_now, parent, false);

        // The position must be below getCount, as the list's get fails otherwise.
        final Keynote keynote = keynotes.get(position);

        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);
        textDescription.setText(keynote.getTitle());

        // The timeline_time template carries {start} and {end} placeholders, filled with 24-hour
        // HH:mm times. For example, a template "{start} - {end}" with a 14:05 to 15:30 keynote
        // becomes "14:05 - 15:30".
        String date = activity.getResources().getString(R.string.timeline_time);
        date = date.replace("{start}", DateFormat.format("HH:mm", keynote.getStartDate()).toString())
           .replace("{end}", DateFormat.format("HH:mm", keynote.getEndDate()).toString());

        TextView textDate = (TextView) view.findViewById(R.id.textDate);
        textDate.setText(date);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is chosen by Pages.Keynote with a null argument, so the tapped keynote
                // itself is not passed to it.
                Fragment frag = SelectorManager.selectPage(Pages.Keynote, null);
                activity.navigateTo(frag);
            }
        });

        return view;
    }
}
