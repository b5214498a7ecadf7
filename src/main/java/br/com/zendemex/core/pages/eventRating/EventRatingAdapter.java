/*
 * Presents each rating question as a row with a title, an icon and a seek bar, and writes the
 * chosen score back into that Question object. When this device already has a stored rating for a
 * question, the bar and its label are preset from that rating. Moving the bar updates the label
 * through setDescription and sets the question's current note. EventRatingFragment reads that note
 * when it saves. Bar progress runs from 0 upward, while notes are stored one higher, so progress 0
 * means note 1.
 */
package br.com.zendemex.core.pages.eventRating;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.model.Question;

import java.util.ArrayList;

public class EventRatingAdapter extends BaseAdapter{
    private final ArrayList<Question> questions;
    private final Activity activity;

    public EventRatingAdapter(ArrayList<Question> questions, Activity activity) {
        this.questions = questions;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so the tag and
        // listener set below always belong to this position's row.
        view = inflater.inflate(R.layout.adapter_question, parent, false);

        final Question question = questions.get(position);
        // Stored ratings are keyed by this device id, and the fragment uses the same key when
        // saving.
        String deviceId = FirebaseInstance.getInstance().getDeviceId();

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        textTitle.setText(question.getTitle());

        final TextView textDescription = (TextView) view.findViewById(R.id.textDescription);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
        ImageHelper.setImageUrl(activity, imageIcon, question.getIcon());

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // The question is attached as the bar's tag so the listener can read it back from the bar
        // it is given.
        seekBar.setTag(question);

        // If the stored note is 3, progress becomes 2 and the label reads "regular". Setting the
        // current note first means an untouched bar still carries the earlier score.
        if (question.getRatings().containsKey(deviceId)) {
            question.setCurrentNote(question.getRatings().get(deviceId));
            int progress = question.getRatings().get(deviceId).intValue() - 1;
            seekBar.setProgress(progress);
            setDescription(textDescription, progress);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChangedValue = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;

                setDescription(textDescription, progress);

                Question question = (Question) seekBar.getTag();
                // Progress 0 becomes note 1. This note, not the stored rating, is what
                // EventRatingFragment.saveRating writes.
                question.setCurrentNote(progress + 1);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    /**
     * Maps progress 0 to 4 onto the terrible, bad, regular, good and great strings. Any other
     * value sets an empty label.
     */
    private void setDescription(TextView textDescription, int progress) {
        String description =
                progress == 0? activity.getResources().getString(R.string.rating_description_terrible) :
                progress == 1? activity.getResources().getString(R.string.rating_description_bad) :
                progress == 2? activity.getResources().getString(R.string.rating_description_regular) :
                progress == 3? activity.getResources().getString(R.string.rating_description_good) :
                progress == 4? activity.getResources().getString(R.string.rating_description_great) :
                "";
        textDescription.setText(description);
    }


}
