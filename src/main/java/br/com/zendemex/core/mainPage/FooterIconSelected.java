package br.com.zendemex.core.mainPage;

/**
 * The footer button shown as selected for a page; None selects none. The other names are page names
 * that the footer opens.
 */
public enum FooterIconSelected {
    /**
     * Compared by name() with the footer buttons' tags, so renaming a constant unselects its
     * button.
     */
    None, Home, Keynote, MyKeynotes, Networking, Notification, Exhibitors, Sponsors
}
