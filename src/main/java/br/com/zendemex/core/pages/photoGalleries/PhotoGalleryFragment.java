/*
 * Shows one photo gallery's pictures in a grid, sorted by their order value, with each cell
 * labelled with the gallery's hashtag. newInstance keeps the PhotoGallery object directly and puts
 * its id in the arguments. When the fragment is rebuilt without that object, onViewCreated looks
 * the gallery up by the id that onSaveInstanceState wrote. Both methods must therefore use the
 * same ARG_GALLERY key.
 */
package br.com.zendemex.core.pages.photoGalleries;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.PhotoGallery;
import br.com.zendemex.core.model.PictureGallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoGalleryFragment extends ZendeMexFragment {

    private static final String ARG_GALLERY = "galleryId";

    private PhotoGallery gallery;

    public PhotoGalleryFragment() {
        super();
    }

    public static PhotoGalleryFragment newInstance(PhotoGallery gallery) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        fragment.gallery = gallery;
        Bundle args = new Bundle();
        args.putString(ARG_GALLERY, gallery.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(
                NavigationLayout.create(FooterIconSelected.None).setTitle(getResources().getString(R.string.photo_title)));
        return inflater.inflate(R.layout.fragment_photo_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The gallery field is only unset after recreation through the no-argument constructor. In
        // that case the id comes from the saved state, not from the arguments bundle.
        if (gallery == null) {
            String galleryId = savedInstanceState.getString(ARG_GALLERY);
            gallery = getFirebaseInstance().getEvent().findGallery(galleryId);
        }

        ArrayList<PictureGallery> pictures = gallery.getPictures();
        // Sorts the list returned by getPictures in place, ascending by getOrder(): for orders 2,
        // 0, 1 the grid shows 0, 1, 2.
        Collections.sort(pictures, new Comparator<PictureGallery>() {
            @Override
            public int compare(PictureGallery option, PictureGallery other) {
                return Long.valueOf(option.getOrder()).compareTo(Long.valueOf(other.getOrder()));
            }
        });

        GridView gridView = (GridView)view.findViewById(R.id.list_pictures);
        gridView.setAdapter(new PictureAdapter(pictures, getAppActivity(), gallery.getHashtag()));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Writes the id when the gallery is known and an explicit null otherwise, so the key is
        // always present in the saved bundle.
        if (gallery != null) {
            savedInstanceState.putString(ARG_GALLERY, gallery.getId());
        }
        else {
            savedInstanceState.putString(ARG_GALLERY, null);
        }
    }

}
