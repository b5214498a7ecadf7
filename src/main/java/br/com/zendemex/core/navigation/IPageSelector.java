/*
 * Maps a page name, with optional parameters, to the Fragment to show.
 */
package br.com.zendemex.core.navigation;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public interface IPageSelector {

    public Fragment selectPage(String pageName);

    public Fragment selectPage(String pageName, HashMap<String, Object> parameters);
}
