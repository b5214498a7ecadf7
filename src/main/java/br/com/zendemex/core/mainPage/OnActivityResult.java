package br.com.zendemex.core.mainPage;

import android.content.Intent;

/**
 * Receives the activity results of the main activity, for pages whose results come back to it.
 */
public interface OnActivityResult {
    /**
     * Called for every result, whatever its requestCode; the receiver must filter by it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
