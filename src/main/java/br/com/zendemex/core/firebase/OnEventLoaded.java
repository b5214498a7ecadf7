/*
 * Callback that receives each Event rebuilt from a change on the event path.
 */
package br.com.zendemex.core.firebase;

import br.com.zendemex.core.model.Event;

public interface OnEventLoaded {
    void onEventChange(Event event);
}
