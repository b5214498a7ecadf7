/*
 * Renders each MenuItem of a list as an AccentButtonView card and turns a tap into navigation: the
 * item's id goes to SelectorManager.selectPage and the returned Fragment goes to the activity's
 * navigateTo. Count, items and ids all read straight from the list passed in.
 */
package br.com.zendemex.core.pages.home;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.navigation.SelectorManager;
import br.com.zendemex.core.ui.AccentButtonView;

import java.util.ArrayList;

public class HomeMenuAdapter extends BaseAdapter {
    private final ArrayList<MenuItem> menu;
    private final ZendeMexActivity activity;

    public HomeMenuAdapter(ArrayList<MenuItem> menu, ZendeMexActivity activity) {
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public Object getItem(int position) {
        return this.menu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the MenuItem's own id, the same value the click handler passes to selectPage.
        return this.menu.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are rebuilt each
        // time they scroll back into view.
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_home_menu, parent, false);

        final MenuItem item = this.menu.get(position);

        final AccentButtonView buttonMenu = (AccentButtonView) view.findViewById(R.id.buttonMenu);
        // Card themes alternate by row parity: position 0 gets theme 0, position 1 gets 1, and
        // position 2 gets 0 again.
        final int theme = position % 2;
        // If the layout has no buttonMenu, the row is returned empty and gets no click handler.
        if (buttonMenu != null) {
            buttonMenu.setTitle(item.getTitle())
                    .setDescription(item.getTitleCondensed())
                    .setImageIcon(item.getIcon())
                    .setCardTheme(theme);

            buttonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment frag = SelectorManager.selectPage(item.getItemId());
                    HomeMenuAdapter.this.activity.navigateTo(frag);
                }
            });
        }

        return view;
    }
}
