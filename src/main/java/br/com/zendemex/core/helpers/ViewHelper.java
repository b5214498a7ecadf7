/*
 * Sets a ListView or GridView's height to the total height of its items. Each method asks the
 * adapter for every item view, reusing one view as convertView, measures it, and writes the sum
 * into the view's layout params. An absent adapter leaves the height unchanged.
 */
package br.com.zendemex.core.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ViewHelper {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildren(listView, 0, 0);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView, int heightOffset, int offsetPerItem) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Uses the view's current width in UNSPECIFIED mode; before layout that width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;

        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous view back lets the adapter reuse a single view for measuring
            // every position.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Only the first view gets layout params; a view the adapter reuses keeps them.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Three items of 100px with a 2px divider, heightOffset 10 and offsetPerItem 5 give 300 +
        // 4 + 10 + 15 = 329.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // An empty adapter has no divider, so its height is the offsets alone.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)) + heightOffset + (offsetPerItem * listAdapter.getCount());
        listView.setLayoutParams(params);
    }

    /**
     * Items fill rows of columns items, and each row is as tall as its tallest item; columns must
     * be at least 1, since i % columns throws for 0.
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView, int columns) {

        ListAdapter gridAdapter = gridView.getAdapter();
        if (gridAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        int rowHeight = 0;

        View listItem = null;
        for (int i = 0; i < gridAdapter.getCount(); i++) {
            listItem = gridAdapter.getView(i, listItem, gridView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            rowHeight = Math.max(rowHeight, listItem.getMeasuredHeight());

            // With several columns item 0 can never end a row, so the check is skipped; with one
            // column every item ends its own row.
            if (i == 0 && columns > 1) {
                continue;
            }

            // The last item of each row closes that row's height
            if (i % columns == (columns - 1)) {
                totalHeight += rowHeight;
                rowHeight = 0;
            }
        }

        // Adds a last row that is not full. Heights 10, 20, 30, 40, 50 in two columns give rows of
        // 20, 40 and 50, for 110.
        totalHeight = rowHeight > 0 ? totalHeight + rowHeight : totalHeight;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
