/*
 * Builds rows for a keynote's speakers from entries of speaker id and text. Each speaker is looked
 * up in the shared congress data, and the row shows name, role and picture. The entry's text acts
 * as a group label above the first row of each run of equal texts, tracked between calls through
 * the last field. Rows whose id matches no speaker show at most that label and are not clickable;
 * the other rows open SpeakerDetailFragment.
 */
package br.com.zendemex.core.pages.congress.speaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Speaker;

import java.util.List;
import java.util.Map;

public class SpeakerKeynoteAdapter extends BaseAdapter {
    private final List<Map.Entry<String, String>> speakers;
    private final Activity activity;
    /**
     * Text of the most recently built row. It persists across getView calls, so which rows get
     * labels depends on rows being built in list order.
     */
    private String last;

    public SpeakerKeynoteAdapter(List<Map.Entry<String, String>> speakers, Activity activity) {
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
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_speaker_keynote, parent, false);
        Map.Entry<String, String> item = this.speakers.get(i);
        final String text = item.getValue();
        final String speakerId = item.getKey();
        // The result is null when the id is not in the congress data, and the row is then left
        // without speaker details.
        final Speaker speaker = FirebaseInstance.getInstance().getEvent().getCongress().findSpeaker(speakerId);

        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);
        // The label starts hidden so that only the first row of a group shows it.
        textDescription.setVisibility(View.GONE);

        // Row 0 always starts a group; after that, a label appears only when the text changes, so
        // texts A, A, B label rows 0 and 2. Blank or whitespace-only text still starts a group and
        // updates last, but shows no label.
        if (!text.equals(this.last) || 0 == i) {
            this.last = text;
            if (!text.trim().equals("")) {
                textDescription.setVisibility(View.VISIBLE);
                textDescription.setText(text);
            }
        }

        if (speaker != null) {
            TextView textName = (TextView) view.findViewById(R.id.textName);
            textName.setText(speaker.getName());

            TextView textRole = (TextView) view.findViewById(R.id.textRole);
            textRole.setText(speaker.getRole());

            ImageView imageView = (ImageView) view.findViewById(R.id.imageSpeaker);
            ImageHelper.setImageUrl(this.activity, imageView, speaker.getPicture(), true);

            // Only rows with a known speaker get a click handler, and the cast requires the
            // activity to be a ZendeMexActivity.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeakerDetailFragment fragment = SpeakerDetailFragment.newInstance(speaker);
                    ((ZendeMexActivity) activity).navigateTo(fragment);
                }
            });
        }

        return view;
    }
}
