package br.com.zendemex.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;

/**
 * Card button of the home menu: an icon, a title and a description on a card of one of two themes.
 * Every setter returns the view so calls chain.
 */
public class AccentButtonView extends FrameLayout {

    /**
     * Both arrays are indexed by theme, so they must stay the same length and in the same order.
     */
    private static final int[] CARD_COLORS = {R.color.accent_card_light, R.color.accent_card_dark};
    private static final int[] TEXT_COLORS = {R.color.accent_text_light, R.color.accent_text_dark};

    private View card;
    private ImageView imageIcon;
    private TextView textTitle;
    private TextView textDescription;

    /**
     * Only the XML constructor is defined, so this view is created from layouts.
     */
    public AccentButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root makes the layout its child, so the findViewById calls
        // below find the layout's views.
        inflate(context, R.layout.view_accent_button, this);

        card = findViewById(R.id.divCard);
        imageIcon = findViewById(R.id.imageIcon);
        textTitle = findViewById(R.id.textTitle);
        textDescription = findViewById(R.id.textDescription);
    }

    public AccentButtonView setTitle(CharSequence title) {
        textTitle.setText(title);
        return this;
    }

    public AccentButtonView setDescription(CharSequence description) {
        textDescription.setText(description);
        return this;
    }

    public AccentButtonView setImageIcon(Drawable icon) {
        imageIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * Theme 0 is a light card with dark text, theme 1 a dark card with light text.
     */
    public AccentButtonView setCardTheme(int theme) {
        // A theme other than 0 or 1 throws ArrayIndexOutOfBoundsException here, before any colour
        // is changed.
        card.setBackgroundColor(ContextCompat.getColor(getContext(), CARD_COLORS[theme]));
        textTitle.setTextColor(ContextCompat.getColor(getContext(), TEXT_COLORS[theme]));
        textDescription.setTextColor(ContextCompat.getColor(getContext(), TEXT_COLORS[theme]));
        return this;
    }
}
