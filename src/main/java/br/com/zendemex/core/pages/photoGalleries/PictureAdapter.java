/*
 * Supplies grid cells for the pictures of one gallery. Each cell shows the picture, loaded by URL
 * through ImageHelper, and the gallery hashtag, which is the same for every cell. Tapping a cell
 * opens a new Dialog built from dialog_picture that repeats the same image and hashtag. The
 * dialog's close button dismisses it.
 */
package br.com.zendemex.core.pages.photoGalleries;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.PictureGallery;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {

    private final ArrayList<PictureGallery> pictures;
    private final ZendeMexActivity activity;
    /**
     * One hashtag serves the whole adapter; it is the same text on every cell and in every dialog.
     */
    private final String hashtag;

    public PictureAdapter(ArrayList<PictureGallery> pictures, ZendeMexActivity activity, String hashtag) {
        this.pictures = pictures;
        this.activity = activity;
        this.hashtag = hashtag;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = activity.getLayoutInflater().inflate(R.layout.adapter_photo_picture, parent, false);

        final PictureGallery picture = pictures.get(position);
        TextView textView = (TextView)rowView.findViewById(R.id.textHashtag);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.imageIcon);
        textView.setText(hashtag);
        ImageHelper.setImageUrl(activity, imageView, picture.getUrl());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so each one holds its own image and close
                // listener. It is final so that the close listener can dismiss it.
                final Dialog dialog = new Dialog(activity);

                dialog.setContentView(R.layout.dialog_picture);

                // Views are looked up on the dialog after setContentView, because before that the
                // dialog has no content to search.
                ImageView imageView = (ImageView)dialog.findViewById(R.id.imageIcon);
                ImageHelper.setImageUrl(activity, imageView, picture.getUrl());

                TextView textView = (TextView)dialog.findViewById(R.id.textHashtag);
                textView.setText(hashtag);

                ImageButton imgButton = (ImageButton)dialog.findViewById(R.id.buttonClose);
                imgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Setting the window background to transparent removes the default dialog
                // background, so only what dialog_picture draws is shown.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        });

        return rowView;
    }
}
