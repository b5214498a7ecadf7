/*
 * Lets the user drag a handle to pull a grid of device photos open from a collapsed strip. Each
 * drag resizes and fades the grid. On release, the grid fully opens if it passes 70% of the
 * fragment height; otherwise it collapses to 180dp. Opening checks the read-storage permission. It
 * then runs a MediaStore query through a loader and gives a three-column adapter the image file
 * paths plus the OnUrlSelected listener. While the gallery is open, the activity's back event
 * collapses it.
 */
package br.com.zendemex.core.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.OnBackEvent;

import java.util.ArrayList;

public class GalleyPhotoFragment extends Fragment {

    private ProgressBar progressBar;
    /**
     * Root of the inflated layout. Its measured height is the fully open target, and the
     * denominator of the drag and release ratios.
     */
    View currentView;
    OnUrlSelected onUrlSelected;
    RecyclerView divAllPhotos;
    RecyclerView pictureView;

    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to this
     * gallery's storage request.
     */
    private static final int REQUEST_PERMISSION = 869;

    /**
     * Set by showAllGallery and cleared by hideAllGallery. The back handler reads it to decide
     * whether to collapse.
     */
    boolean isOpen = false;
    boolean imagesLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_galley_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentView = view;

        progressBar = view.findViewById(R.id.progress_bar);

        // Touches on the handle drive all resizing. The open and close decisions come from that
        // listener's ACTION_UP branch.
        view.findViewById(R.id.buttonShowPhotos).setOnTouchListener(touchListener);
        divAllPhotos = view.findViewById(R.id.divAllPhotos);
        pictureView = view.findViewById(R.id.pictureView);

        // Starts hidden. It becomes visible once a drag gives it a positive alpha.
        divAllPhotos.setVisibility(View.INVISIBLE);
        // Three columns, matching the column width that onLoadFinished derives as screen width
        // divided by 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        divAllPhotos.setLayoutManager(layoutManager);

        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pictureView.setLayoutManager(lLayout);


        ((ZendeMexActivity)getActivity()).setBackEvent(new OnBackEvent() {
            // While open, collapses the gallery and returns true to report the press as handled.
            // Otherwise returns false.
            @Override
            public boolean onBackPressed() {

                if(isOpen){
                    hideAllGallery();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The listener is read when loading starts and passed into the adapter then. Set it before the
     * first open, or the grid will not see it.
     */
    public void setOnUrlSelected(OnUrlSelected onUrlSelected){
        this.onUrlSelected = onUrlSelected;
    }

    /**
     * With the permission already granted, loads immediately. Otherwise it only asks, and loading
     * waits for onRequestPermissionsResult.
     */
    private void validatePermission(){
        int permissionCheckRead = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadPhotosGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this fragment's request code is acted on. Other codes pass through after the super
        // call.
        switch (requestCode) {
            case REQUEST_PERMISSION: {

                ((ZendeMexActivity)getActivity()).setActivityResult(null);

                // The MediaStore query runs only once the permission is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    loadPhotosGallery();
            } break;
        }
    }

    private void loadPhotosGallery(){
        if(!imagesLoaded) {
            final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Captured now, so the adapter built later in onLoadFinished gets the listener as it
            // was at this moment.
            final OnUrlSelected listener = onUrlSelected;
            // This fragment's own loader manager, so the loader and its cursor end with this gallery.
            getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                @NonNull
                public Loader onCreateLoader(int i, @Nullable Bundle bundle) {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // A null projection returns every column. Rows come newest first by
                    // DATE_TAKEN, and the grid keeps that order.
                    return new CursorLoader(getActivity(), uri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                }

                @Override
                public void onLoadFinished(@NonNull Loader loader, Cursor cursor) {
                    // Throws IllegalArgumentException if the cursor has no DATA column, before any
                    // list is built.
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    ArrayList<String> paths = new ArrayList<>();

                    // An empty cursor makes moveToFirst false. The adapter then gets an empty
                    // list, and the progress bar is still hidden.
                    if (cursor.moveToFirst()) {
                        do {
                            paths.add(cursor.getString(dataColumn));
                        } while (cursor.moveToNext());
                    }
                    // The cursor stays open: the loader owns it and hands it back on a later
                    // initLoader; only the String list goes to the adapter.

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // Converts 5dp to pixels, rounding by adding 0.5 before truncating. For
                    // example, density 2.0 gives 10.5, which becomes 10.
                    float pixels = 5 * getContext().getResources().getDisplayMetrics().density + 0.5f;
                    int margin = (int)pixels;

                    // Subtracts a margin on each side of the cell. For example, a 1080px-wide
                    // screen with a 10px margin gives 360 - 20 = 340.
                    int columWidth = (displaymetrics.widthPixels / 3) - margin * 2;
                    GalleryUserRecyclerAdapter adapter = new GalleryUserRecyclerAdapter(paths, columWidth, (ZendeMexActivity)getActivity(), listener);
                    divAllPhotos.setAdapter(adapter);

                    // Hides the spinner that showAllGallery turned on, once the adapter holds its
                    // data.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoaderReset(@NonNull Loader loader) {

                }

            });
        }

    }

    /**
     * Animates to the full fragment height at full opacity, then shows the spinner. The permission
     * check decides when, or whether, the photos load.
     */
    private void showAllGallery(){
        animationFragmentAllGallery(currentView.getMeasuredHeight(),1);

        isOpen = true;
        progressBar.setVisibility(View.VISIBLE);
        validatePermission();
    }

    private void hideAllGallery(){
        // Collapsed height is 180dp. For example, density 3.0 gives 540.5, which becomes 540.
        float pixels = 180 * getContext().getResources().getDisplayMetrics().density + 0.5f;
        int collapsedHeight = (int)pixels;
        animationFragmentAllGallery(collapsedHeight, 0);

        isOpen = false;
    }

    /**
     * Rewrites the grid's layout height on every animation frame, from its current measured height
     * to size over 300 ms. Meanwhile a separate ViewPropertyAnimator fades the alpha.
     */
    private void animationFragmentAllGallery(int size, final float alpha){
        ValueAnimator anim = ValueAnimator.ofInt(divAllPhotos.getMeasuredHeight(), size);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = divAllPhotos.getLayoutParams();
                layoutParams.height = val;
                divAllPhotos.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(300);
        anim.start();

        ViewPropertyAnimator viewPropertyAnimator = divAllPhotos.animate().alpha(alpha);
        // Exact float comparison works because callers pass only the literals 0 and 1. Only a
        // fade-out ends by hiding the grid.
        if(alpha == 0){
            viewPropertyAnimator = viewPropertyAnimator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    divAllPhotos.setVisibility(View.INVISIBLE);
                }
            });
        }
        viewPropertyAnimator.start();
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Smallest grid height seen during drags. Starting at 9999 makes the first move record the
        // real height. It is kept across gestures and becomes the floor for dragging.
        int minPosition = 9999;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_MOVE){

                if(divAllPhotos.getMeasuredHeight() < minPosition)
                    minPosition = divAllPhotos.getMeasuredHeight();

                // The event Y is relative to the handle, so dragging above it gives a negative y
                // and grows the grid. For example, height 300 with y of -50 gives 350.
                int position = divAllPhotos.getMeasuredHeight() -(int)event.getY();

                if(position < minPosition)
                    position = minPosition;

                // Caps the height at the fragment height minus the handle height, so the handle
                // stays on screen.
                if(position > (currentView.getMeasuredHeight() - v.getMeasuredHeight()))
                    position = (currentView.getMeasuredHeight() - v.getMeasuredHeight());

                ViewGroup.LayoutParams layoutParams = divAllPhotos.getLayoutParams();
                layoutParams.height = position;
                divAllPhotos.setLayoutParams(layoutParams);

                // Fraction of the maximum height. For example, a position of 600 against a maximum
                // of 1200 gives alpha 0.5.
                float alpha = (float)position / (currentView.getMeasuredHeight() - v.getMeasuredHeight());
                if(alpha > 0)
                    divAllPhotos.setVisibility(View.VISIBLE);

                divAllPhotos.setAlpha(alpha);
                v.requestLayout();
            }else if (event.getAction() == MotionEvent.ACTION_UP ) {
                // Measured against the whole fragment. For example, 900 of 1200 is 0.75, which is
                // above 0.7, so the gallery opens fully.
                float percent = divAllPhotos.getMeasuredHeight() / (float)currentView.getMeasuredHeight();
                if(percent > 0.7){
                    showAllGallery();
                }else{
                    hideAllGallery();
                }
            }

            // Returning false does not consume the event, leaving it to the handle's own touch
            // handling.
            return false;
        }
    };
}
