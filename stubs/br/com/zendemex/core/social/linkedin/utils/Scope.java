// Stand-in for the LinkedIn SDK's sign-in scope: the permissions asked for.
package br.com.zendemex.core.social.linkedin.utils;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission W_SHARE = new LIPermission("w_share");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");

    private final LIPermission[] permissions;

    private Scope(LIPermission[] permissions) {
        this.permissions = permissions;
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    public static class LIPermission {

        private final String name;

        private LIPermission(String name) {
            this.name = name;
        }
    }
}
