/*
 * Binds a list of keynote content items to rows that show each item's title and description. A new
 * row is inflated for every call, and each item reports id 0.
 */
package br.com.zendemex.core.pages.congress;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.model.KeynoteContent;

import java.util.ArrayList;

public class KeynoteContentAdapter extends BaseAdapter {

    private final ArrayList<KeynoteContent> contents;
    private final Activity activity;

    public KeynoteContentAdapter(ArrayList<KeynoteContent> contents, Activity activity) {
        this.contents = contents;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int i) {
        return contents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The recycled convertView is ignored and a new row is inflated each time, so no text carries
     * over from an earlier item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = activity.getLayoutInflater().inflate(R.layout.adapter_keynote_content, viewGroup, false);
        KeynoteContent content = contents.get(position);

        //Insere as informações dentro da grade de acordo com a ordem
        ((TextView)v.findViewById(R.id.textTitle)).setText(content.getTitle());
        ((TextView)v.findViewById(R.id.textDescription)).setText(content.getDescription());

        return v;
    }
}
