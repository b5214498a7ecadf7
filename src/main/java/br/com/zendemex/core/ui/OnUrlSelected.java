/*
 * Callback the gallery fragment hands to its photo grid adapter, carrying a single string.
 */
package br.com.zendemex.core.ui;

public interface OnUrlSelected {

    void onUrlSelected(String url);
}
