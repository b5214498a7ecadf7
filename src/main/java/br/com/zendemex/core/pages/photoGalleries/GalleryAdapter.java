/*
 * Supplies list rows for photo galleries. Each row shows a gallery's title, description and cover
 * image, the image loaded through ImageHelper. A tap navigates the hosting ZendeMexActivity to a
 * PhotoGalleryFragment built from that gallery object. Rows appear in the order of the list passed
 * in, which GalleryListFragment sorts before it builds this adapter.
 */
package br.com.zendemex.core.pages.photoGalleries;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.PhotoGallery;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private final ArrayList<PhotoGallery> galleries;
    private final ZendeMexActivity activity;

    public GalleryAdapter(ArrayList<PhotoGallery> galleries, ZendeMexActivity activity) {
        this.galleries = galleries;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int position) {
        return galleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row rather than reusing convertView, so the three views below
        // are looked up and filled on every call.
        View rowView = activity.getLayoutInflater().inflate(R.layout.adapter_gallery, parent, false);

        final PhotoGallery photoGallery = galleries.get(position);
        TextView textView = (TextView)rowView.findViewById(R.id.textTitle);
        TextView textDescription = (TextView)rowView.findViewById(R.id.textDescription);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.image);
        textView.setText(photoGallery.getTitle());
        textDescription.setText(photoGallery.getDescription());
        ImageHelper.setImageUrl(activity, imageView, photoGallery.getCover());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole gallery object is passed on, so the detail fragment can use it without
                // looking it up by id.
                activity.navigateTo(PhotoGalleryFragment.newInstance(photoGallery));
            }
        });

        return rowView;
    }
}
