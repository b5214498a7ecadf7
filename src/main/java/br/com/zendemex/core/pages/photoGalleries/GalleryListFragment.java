/*
 * Lists the event's photo galleries, taken from the FirebaseInstance singleton, with no footer
 * icon selected. The list is sorted by ascending order value before it is handed to
 * GalleryAdapter, whose rows open each gallery.
 */
package br.com.zendemex.core.pages.photoGalleries;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.PhotoGallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryListFragment extends ZendeMexFragment {

    public GalleryListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(
                NavigationLayout.create(FooterIconSelected.None).setTitle(getResources().getString(R.string.gallery_title)));
        return inflater.inflate(R.layout.fragment_gallery_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<PhotoGallery> photoGalleries = FirebaseInstance.getInstance().getEvent().getPhotoGalleries();

        // Sorts ascending by getOrder(): galleries with orders 3, 1, 2 come out as 1, 2, 3.
        // Collections.sort is stable, so galleries that share an order keep their relative
        // position from the event's list.
        Collections.sort(photoGalleries, new Comparator<PhotoGallery>() {
            @Override
            public int compare(PhotoGallery option, PhotoGallery other) {
                return Long.valueOf(option.getOrder()).compareTo(Long.valueOf(other.getOrder()));
            }
        });

        ListView listView = (ListView)view.findViewById(R.id.list_pictures);
        // getAppActivity supplies the ZendeMexActivity that the adapter uses to inflate rows and
        // to navigate.
        listView.setAdapter(new GalleryAdapter(photoGalleries, getAppActivity()));
    }
}
