/*
 * Spinner adapter that shows each speaker as a picture and a name, inflating the same row layout
 * for both the closed spinner and its drop-down list.
 */
package br.com.zendemex.core.pages.congress;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.model.Speaker;

import java.util.ArrayList;

public class SpeakerSpinnerAdapter extends ArrayAdapter<Speaker> {
    private final Activity activity;
    private final ArrayList<Speaker> speakers;

    public SpeakerSpinnerAdapter(ArrayList<Speaker> speakers, Activity activity) {
        // The base class gets a new array for its count and items, while rows are read from the
        // kept list. The list must therefore keep its size after construction.
        super(activity, android.R.layout.simple_spinner_item, speakers.toArray(new Speaker[speakers.size()]));
        this.speakers = speakers;
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createSpeakerView(position, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createSpeakerView(position, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no row is reused.
     */
    private View createSpeakerView(int position, ViewGroup parent) {

        View view = activity.getLayoutInflater().inflate(R.layout.adapter_spinner_speaker, parent, false);
        Speaker speaker = speakers.get(position);

        ImageView imageSpeaker = view.findViewById(R.id.imageSpeaker);
        TextView textName = view.findViewById(R.id.textName);

        ImageHelper.setImageUrl(activity, imageSpeaker, speaker.getPicture(), true);

        textName.setText(speaker.getName());

        return view;
    }

}
