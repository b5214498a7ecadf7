/*
 * Shows the home menu as a list of cards. The items of the menu_home resource are inflated into
 * the Menu of a PopupMenu that is never shown, copied into a list and handed to HomeMenuAdapter.
 * Taps are handled inside that adapter, not by this fragment.
 */
package br.com.zendemex.core.pages.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.ZendeMexFragment;

import java.util.ArrayList;

public class HomeMenuFragment extends ZendeMexFragment implements View.OnClickListener  {
    private ListView listMenuHome;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listMenuHome = (ListView) view.findViewById(R.id.list_menuHome);

        // The PopupMenu only supplies an empty Menu to inflate the resource into, because menu
        // items can't be created on their own here.
        PopupMenu popupMenu = new PopupMenu(getContext(), null);
        final Menu menu = popupMenu.getMenu();
        getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);

        // Copying by index keeps the items in the order the resource declares them.
        final ArrayList<MenuItem> listMenuItems = new ArrayList<MenuItem>();
        for(int i = 0; i < menu.size(); i++) {
            listMenuItems.add(menu.getItem(i));
        }

        // getAppActivity supplies the activity the adapter uses both to inflate rows and to
        // navigate.
        HomeMenuAdapter adapter = new HomeMenuAdapter(listMenuItems, getAppActivity());
        listMenuHome.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        Fragment frag = null;
        ((ZendeMexActivity)getActivity()).navigateTo(frag);
    }
}
