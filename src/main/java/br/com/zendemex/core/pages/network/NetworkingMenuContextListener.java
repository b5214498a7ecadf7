/*
 * Turns the networking side-menu choices into page changes through the host fragment's activity:
 * the networking list, notifications, profile editing, chat, or sign-out. Sign-out ends the
 * Facebook session, then logs off the app's current user, then opens Home.
 */
package br.com.zendemex.core.pages.network;

import android.view.MenuItem;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.OnOptionsItemSelected;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;
import br.com.zendemex.core.pages.network.profile.EditUserFormFragment;

import com.facebook.login.LoginManager;

public class NetworkingMenuContextListener implements OnOptionsItemSelected {

    /**
     * Only the activity behind this fragment is used, reached through getAppActivity() in every
     * branch.
     */
    private ZendeMexFragment fragment;

    public NetworkingMenuContextListener( ZendeMexFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();
        if ( id ==  R.id.nav_networking_networking ){
            this.fragment.getAppActivity().navigateTo( new NetworkingListFragment() );

        }
        else if ( id == R.id.nav_networking_notification ) {
            this.fragment.getAppActivity().navigateTo( SelectorManager.selectPage( Pages.Notification ) );

        } else if (id == R.id.nav_networking_profile ) {
            this.fragment.getAppActivity().navigateTo( new EditUserFormFragment() );

        } else if (id == R.id.nav_networking_chat ) {
            this.fragment.getAppActivity().navigateTo( SelectorManager.selectPage( Pages.Chat ) );

        } else if (id == R.id.nav_networking_signout ) {
            LoginManager.getInstance().logOut();
            this.fragment.getAppActivity().logoffCurrentUser();
            this.fragment.getAppActivity().navigateTo( SelectorManager.selectPage( Pages.Home ) );
        }
        // Every id, matched or not, reports the selection as handled, so an item with no branch is
        // consumed without doing anything.
        return true;
    }
}
