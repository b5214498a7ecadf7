/*
 * Callback contract that receives a selected menu item and returns a boolean.
 */
package br.com.zendemex.core.mainPage;

import android.view.MenuItem;

public interface OnOptionsItemSelected {

    boolean onOptionsItemSelected(MenuItem menuItem);
}
