/*
 * Callback interface through which a NavigationLayout is handed to the implementer.
 */
package br.com.zendemex.core.navigation;

import br.com.zendemex.core.mainPage.NavigationLayout;

public interface OnNavigationListener {
    void onFragmentInteraction(NavigationLayout layout);
}
