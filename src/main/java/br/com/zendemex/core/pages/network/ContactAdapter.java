/*
 * Renders profiles as list rows with name, role and picture, and adds a letter header wherever the
 * letter changes from the row above. A tap on a row opens a ContactFragment for that profile. Each
 * header is decided by comparing a row with the one before it, so the order of the given list
 * decides how rows are grouped.
 */
package br.com.zendemex.core.pages.network;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Profile;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    private final ArrayList<Profile> profiles;
    private final Activity activity;

    public ContactAdapter(ArrayList<Profile> profiles, Activity activity) {
        this.profiles = profiles;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A fresh row is inflated on every call, so header and divider visibility set for one
        // position never leaks into another.
        View viewList = activity.getLayoutInflater().inflate(R.layout.adapter_speaker, parent, false);

        final Profile profile = profiles.get(position);

        // A header appears on the first row and wherever the letter differs from the row above.
        // For letters A, B, B, row 0 shows A, row 1 shows B with a divider line, and row 2 shows
        // no header.
        if (position == 0 || this.profiles.get(position - 1).getLetter() != profile.getLetter()) {
            TextView textLetter = (TextView) viewList.findViewById(R.id.textLetter);
            textLetter.setText(Character.toString(profile.getLetter()));
            textLetter.setVisibility(View.VISIBLE);
            // The header on the top row gets no divider line.
            if (position != 0) {
                viewList.findViewById(R.id.lineSpaekaer).setVisibility(View.VISIBLE);
            }
        }

        TextView textName = (TextView) viewList.findViewById(R.id.textName);
        textName.setText(profile.getName());

        TextView textRole = (TextView) viewList.findViewById(R.id.textRole);
        textRole.setText(profile.getRole());

        // Without a picture, the image view keeps what the inflated layout gave it.
        if (!TextUtils.isEmpty(profile.getPicture())) {
            ImageView imageSpeaker = (ImageView) viewList.findViewById(R.id.imageSpeaker);
            ImageHelper.setImageUrl(activity, imageSpeaker, profile.getPicture(), true);
        }

        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the contact casts the activity to ZendeMexActivity, so this adapter
                // needs that activity type.
                final ContactFragment contactFragment = ContactFragment.newInstance(profile);
                ((ZendeMexActivity) activity).navigateTo(contactFragment);
            }
        });
        return viewList;
    }


}
