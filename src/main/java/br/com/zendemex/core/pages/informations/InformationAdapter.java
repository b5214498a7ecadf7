/*
 * Builds one list row per Information, showing its title and description. When the image text is
 * not empty, ImageHelper loads that image into the row; otherwise the row hides its image view.
 * The adapter reads straight from the list it was given, so its count and items always follow that
 * list.
 */
package br.com.zendemex.core.pages.informations;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.model.Information;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {

    private final ArrayList<Information> informations;

    private final Activity activity;

    public InformationAdapter(ArrayList<Information> informations, Activity activity) {
        this.informations = informations;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return informations.size();
    }

    @Override
    public Object getItem(int position) {
        return informations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row instead of reusing convertView, so the GONE set on a row
        // without an image never carries into a row that has one.
        View viewList = activity.getLayoutInflater().inflate(R.layout.adapter_information, parent, false);

        Information information = informations.get(position);

        TextView textTitle = (TextView) viewList.findViewById(R.id.textTitle);
        textTitle.setText(information.getTitle());

        TextView textDescription = (TextView) viewList.findViewById(R.id.textDescription);
        textDescription.setText(information.getDescription());

        ImageView imageInformation = (ImageView) viewList.findViewById(R.id.imageInformation);

        // TextUtils.isEmpty is true for both null and "", so either one hides the image.
        if (TextUtils.isEmpty(information.getImage())) {
            imageInformation.setVisibility(View.GONE);
        } else {
            ImageHelper.setImageUrl(activity, imageInformation, information.getImage(), false);
        }

        return viewList;
    }

}
