/*
 * Shows the given photo paths as a grid of square cells and passes the path of a tapped cell to
 * the OnUrlSelected callback. When a holder is made, its cell is sized to columnWidth on both
 * sides, and the image helper is asked for an image of that same size. The caller therefore sets
 * the cell size once for the whole grid. The list is read by position and is never changed here.
 */
package br.com.zendemex.core.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;

import java.util.ArrayList;

/**
 * Grid of the device's photos in square cells; a tap hands the photo's path on.
 */
public class GalleryUserRecyclerAdapter extends RecyclerView.Adapter<GalleryUserRecyclerAdapter.PhotoHolder> {

    /**
     * The caller's list is kept by reference, not copied, and the adapter is not told of changes
     * made to it later.
     */
    private final ArrayList<String> paths;
    private final int columnWidth;
    private final ZendeMexActivity activity;
    private final OnUrlSelected onUrlSelected;

    public GalleryUserRecyclerAdapter(ArrayList<String> paths, int columnWidth, ZendeMexActivity activity, OnUrlSelected onUrlSelected) {
        this.paths = paths;
        this.columnWidth = columnWidth;
        this.activity = activity;
        this.onUrlSelected = onUrlSelected;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imagePhoto;

        PhotoHolder(View itemView) {
            super(itemView);
            imagePhoto = itemView.findViewById(R.id.imagePhoto);
        }
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the view already has layout
        // params that can be resized.
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_gallery_user, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = columnWidth;
        params.height = columnWidth;
        view.setLayoutParams(params);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        final String path = paths.get(position);
        // The paths are files of the device, which the image helper loads by their file: address.
        ImageHelper.setImageUrl(activity, holder.imagePhoto, "file:" + path, false, columnWidth, columnWidth);
        // A new listener is made on each bind and captures this position's path, so a recycled
        // cell never sends the path it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUrlSelected.onUrlSelected(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
