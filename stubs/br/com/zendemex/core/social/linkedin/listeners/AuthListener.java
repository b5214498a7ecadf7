// Stand-in for the LinkedIn SDK's listener of sign-ins.
package br.com.zendemex.core.social.linkedin.listeners;

import br.com.zendemex.core.social.linkedin.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
