/*
 * Callback that receives the UserPreferences produced by Preferences.getPreferences, whether
 * loaded or default.
 */
package br.com.zendemex.core.userPreferences;

import br.com.zendemex.core.model.UserPreferences;

public interface OnPreference {

    void onPreferenceLoad(UserPreferences userPreferences);
}
