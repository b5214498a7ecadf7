// Stand-in for the LinkedIn SDK's sign-in failure.
package br.com.zendemex.core.social.linkedin.errors;

public class LIAuthError extends Exception {

    public LIAuthError(String message) {
        super(message);
    }
}
