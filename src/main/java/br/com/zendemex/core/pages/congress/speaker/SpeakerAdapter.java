/*
 * Builds list rows for speakers and shows each one's name, role and picture. A new letter section
 * starts whenever a speaker's letter differs from the one in the row above. The letter check
 * compares neighbours only, so it expects a list where equal letters sit together. Tapping a row
 * opens the speaker's detail page through the hosting activity, which must be a ZendeMexActivity.
 */
package br.com.zendemex.core.pages.congress.speaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Speaker;

import java.text.Collator;
import java.util.ArrayList;

public class SpeakerAdapter extends BaseAdapter {
    protected final ArrayList<Speaker> speakers;
    protected final Activity activity;

    public SpeakerAdapter(ArrayList<Speaker> speakers, Activity activity) {
        super();
        this.speakers = speakers;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.speakers.size();
    }

    @Override
    public Object getItem(int i) {
        return this.speakers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no earlier row's
        // header or separator visibility can carry over into this one.
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_speaker, parent, false);
        final Speaker speaker = (this.speakers.get(i));
        Collator collator = Collator.getInstance();
        // PRIMARY strength ignores case and accents, so 'e', 'E' and 'é' compare equal and share
        // one section, while 'a' followed by 'B' gives a nonzero result and starts a new section.
        collator.setStrength(Collator.PRIMARY);
        int comp = 0;
        if (i > 0) {
            comp = collator.compare(String.valueOf(this.speakers.get(i-1).getLetter()), String.valueOf(speaker.getLetter()));
        }
        // Row 0 always gets a letter header. A later row gets one only when its letter differs
        // from the row above, and only those later rows also show the lineSpaekaer separator above
        // the new section.
        if (i == 0 || comp != 0) {
            TextView textLetter = (TextView) view.findViewById(R.id.textLetter);
            textLetter.setText(Character.toString(speaker.getLetter()));
            textLetter.setVisibility(View.VISIBLE);

            if (i != 0) {
                view.findViewById(R.id.lineSpaekaer).setVisibility(View.VISIBLE);
            }
        }
        TextView textName = (TextView) view.findViewById(R.id.textName);
        textName.setText(speaker.getName());

        TextView textRole = (TextView) view.findViewById(R.id.textRole);
        textRole.setText(speaker.getRole());

        ImageView imageView = (ImageView) view.findViewById(R.id.imageSpeaker);
        ImageHelper.setImageUrl(this.activity, imageView, speaker.getPicture(), true);

        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onAdapterClick(speaker);
            }
        });

        return view;
    }

    /**
     * Overridable hook for row taps. The default opens SpeakerDetailFragment, and the cast throws
     * ClassCastException if the activity is not a ZendeMexActivity.
     */
    protected void onAdapterClick(Speaker speaker) {
        SpeakerDetailFragment fragment = SpeakerDetailFragment.newInstance(speaker);
        ((ZendeMexActivity) this.activity).navigateTo(fragment);
    }
}
