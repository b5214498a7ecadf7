// Stand-in for the LinkedIn SDK's listener of API requests.
package br.com.zendemex.core.social.linkedin.listeners;

import br.com.zendemex.core.social.linkedin.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
