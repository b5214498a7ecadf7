/*
 * Callback contract for handling a back press, returning a boolean result.
 */
package br.com.zendemex.core.mainPage;

public interface OnBackEvent {

    boolean onBackPressed();
}
