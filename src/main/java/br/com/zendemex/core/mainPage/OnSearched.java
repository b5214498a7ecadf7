/*
 * Callback contract receiving the search EditText together with its entered search text.
 */
package br.com.zendemex.core.mainPage;

import android.widget.EditText;

public interface OnSearched {
    void onSearched(EditText txSearch, String searchData);
}
