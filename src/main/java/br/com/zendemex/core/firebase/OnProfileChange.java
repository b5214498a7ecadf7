/*
 * Callback that receives the user's stored profile, a fresh profile or null.
 */
package br.com.zendemex.core.firebase;

import br.com.zendemex.core.model.Profile;

public interface OnProfileChange {
    void onProfileChange(Profile profile);
}
