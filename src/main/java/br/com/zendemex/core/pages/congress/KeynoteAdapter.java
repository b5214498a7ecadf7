/*
 * Binds a list of keynotes to rows, inflating a new row for every getView call. Each row is filled
 * in four steps: its times and click target, its auditorium label and colors (the auditorium is
 * looked up in the current event), its question buttons, and an optional day header. The clickable
 * flag is read only while a row is built, so changing it affects rows built afterward. The day
 * header compares each keynote with the one just before it, so it groups correctly only when the
 * list is ordered by start date.
 */
package br.com.zendemex.core.pages.congress;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Auditorium;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.pages.congress.question.NewQuestionFragment;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class KeynoteAdapter extends BaseAdapter {

    /**
     * The list is kept as given and read on every call, so changes to it show only after the list
     * view asks the adapter again.
     */
    private final ArrayList<Keynote> keynotes;
    private final Activity activity;
    /**
     * When true, a row shows a day header whenever its start day differs from the previous row's.
     */
    private final boolean showDate;
    /**
     * Starts as true in the constructor, so every row opens its keynote until setClickable(false)
     * is called.
     */
    private boolean clickable;

    public KeynoteAdapter(ArrayList<Keynote> keynotes, Activity activity, boolean showDate) {
        this.keynotes = keynotes;
        this.activity = activity;
        this.showDate = showDate;
        this.clickable = true;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        return keynotes.size();
    }

    @Override
    public Object getItem(int i) {
        return keynotes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so list callbacks have to rely on the position to tell rows
        // apart.
        return 0;
    }

    //TODO - Verificar performance para fazer um holder
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, so each call pays for a full inflate and leaves
        // no state behind from an earlier row.
        View v = activity.getLayoutInflater().inflate(R.layout.adapter_keynote, viewGroup, false);

        final Keynote keynote = keynotes.get(position);
        // If no auditorium matches, this is null, and showAuditoriumColor then leaves the label
        // hidden and the colors at the layout defaults.
        final Auditorium auditorium = FirebaseInstance.getInstance().getEvent().findAuditorium(keynote.getAuditorium());

        //Insere as informações dentro da grade de acordo com a ordem
        showKeynoteData(v, keynote);
        showAuditoriumColor(v, auditorium);
        showQuestion(v, keynote);
        showDateCategory(v, position, keynote);

        return v;
    }

    private void showKeynoteData(View view, final Keynote keynote) {
        ((TextView) view.findViewById(R.id.textTitle)).setText(keynote.getTitle());

        // A missing start or end date leaves that time field as the layout defines it.
        if (keynote.getStartDate() != null) {
            ((TextView) view.findViewById(R.id.textStartTime)).setText(new SimpleDateFormat("HH:mm").format(keynote.getStartDate()));
        }

        if (keynote.getEndDate() != null) {
            ((TextView) view.findViewById(R.id.textEndTime)).setText(new SimpleDateFormat("HH:mm").format(keynote.getEndDate()));
        }

        // When not clickable, no listener is attached, so tapping the row does nothing.
        if (isClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity must be a ZendeMexActivity. Otherwise the cast fails only when
                    // the row is tapped, not when the adapter is built.
                    KeynoteFragment fragment = KeynoteFragment.newInstance(keynote);
                    ((ZendeMexActivity) activity).navigateTo(fragment);
                }
            });

            view.setClickable(true);
        }
    }

    private void showAuditoriumColor(View view, Auditorium auditorium) {
        if (auditorium != null) {
            if (!TextUtils.isEmpty(auditorium.getTitle())) {
                TextView txt = ((TextView) view.findViewById(R.id.textAuditorium));
                txt.setText(auditorium.getTitle());
                txt.setVisibility(View.VISIBLE);
            }

            // Color.parseColor throws for strings it cannot read, such as "#12". The catch logs
            // the value to Crashlytics and keeps the default background, so one bad color does not
            // stop the row from being built.
            if (!TextUtils.isEmpty(auditorium.getBackgroundColor())) {
                try {
                    ((LinearLayout) view.findViewById(R.id.divSchedule)).getBackground().setColorFilter(Color.parseColor(auditorium.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
                }
                catch (Exception ex) {
                    Crashlytics.log("Cor de background: " + auditorium.getBackgroundColor() + " do auditório " + auditorium.getTitle() + " não foi aceito.");
                }
            }

            // The featured color tints the card, while the background color above tints the
            // schedule block.
            if (!TextUtils.isEmpty(auditorium.getFeaturedColor())) {
                try {
                    //colore o backgound do div com a classe card
                    ((RelativeLayout) view.findViewById(R.id.divCard)).getBackground().setColorFilter(Color.parseColor(auditorium.getFeaturedColor()), PorterDuff.Mode.SRC_ATOP);
                }
                catch (Exception ex) {
                    Crashlytics.log("Cor de destaque: " + auditorium.getFeaturedColor() + " do auditório " + auditorium.getTitle() + " não foi aceito.");
                }
            }
        }
    }

    private void showQuestion(View view, final Keynote keynote) {
        // A single listener is shared by the icon button and the text button, so either one opens
        // a new question for this keynote.
        View.OnClickListener clikListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewQuestionFragment fragment = NewQuestionFragment.newInstance(keynote);
                ((ZendeMexActivity) activity).navigateTo(fragment);
            }
        };

        ImageButton btnImage = (ImageButton) view.findViewById(R.id.buttonImageQuestion);
        Button btnText = (Button)view.findViewById(R.id.buttonQuestion);

        btnImage.setOnClickListener(clikListener);
        btnText.setOnClickListener(clikListener);

        // The listeners are still attached when questions are disallowed, and hiding the separator
        // and the section is what keeps them from being reached.
        if (!keynote.isAllowQuestions()) {
            View divSeparator = view.findViewById(R.id.divSperator);
            View divQuestions = view.findViewById(R.id.divQuestion);

            divSeparator.setVisibility(View.GONE);
            divQuestions.setVisibility(View.GONE);
        }
    }

    private void showDateCategory(View view, int position, Keynote keynote) {
        // A keynote with no start date has no day to show, so it gets no header, as showKeynoteData
        // shows no time for it.
        if (showDate && keynote.getStartDate() != null) {
            DateFormat df = new DateFormat();
            Keynote previus = null;

            // The day format ignores the time. For example, keynotes at 09:00 and 14:00 on
            // 05/03/2019 both give "05/03/2019", so only the first of them shows the header.
            CharSequence dateCurrent = df.format("dd/MM/yyyy", keynote.getStartDate());
            CharSequence datePrevius = null;

            // The first row has no previous row, so it always shows the header, as does a row after
            // one with no start date.
            if (position > 0) {
                previus = keynotes.get(position - 1);
                datePrevius = previus.getStartDate() == null ? null : df.format("dd/MM/yyyy", previus.getStartDate());
            }

            // For example, with rows dated 05/03, 05/03 and 06/03, the header appears on rows 0
            // and 2, and row 1 keeps the layout's visibility for textDate.
            if (previus == null || !dateCurrent.equals(datePrevius)) {
                TextView txt = (TextView) view.findViewById(R.id.textDate);
                txt.setVisibility(View.VISIBLE);
                txt.setText(dateCurrent);
            }
        }
    }
}
