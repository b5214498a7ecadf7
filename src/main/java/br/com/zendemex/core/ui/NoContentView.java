/*
 * A FrameLayout that inflates the no-content layout and shows a description text. The text comes
 * from the description XML attribute, or later from setDescription.
 */
package br.com.zendemex.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.zendemex.core.R;

public class NoContentView extends FrameLayout {

    private TextView textDescription;

    /**
     * Skips init, so no layout is inflated and textDescription stays null. setDescription then
     * does nothing.
     */
    public NoContentView(Context context) {
        super(context);
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NoContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Returns this so calls can be chained. It is a no-op when the text view was never found.
     */
    public NoContentView setDescription(CharSequence description){
        if(textDescription != null)
            textDescription.setText(description);

        return this;
    }

    private void init(Context context, AttributeSet attrs){
        inflate(context, R.layout.view_no_content, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoContentView);
        CharSequence description = a.getText(R.styleable.NoContentView_description);
        a.recycle();

        // Must follow inflate, so that findViewById can see the inflated textDescription.
        initComponents();
        setDescription(description);
    }

    private void initComponents(){
        textDescription = findViewById(R.id.textDescription);
    }
}
