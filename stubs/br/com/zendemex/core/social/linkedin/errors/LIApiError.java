// Stand-in for the LinkedIn SDK's API request failure.
package br.com.zendemex.core.social.linkedin.errors;

public class LIApiError extends Exception {

    public LIApiError(String message) {
        super(message);
    }
}
