/*
 * Describes what the main activity should show around one page. A page builds it with create and
 * chained setters, and the activity reads it back through the getters when it applies it to the
 * header and footer. The footer selection is fixed at creation. Every other setting starts empty,
 * false or zero until a setter fills it, and header buttons pile up in the order they are added.
 */
package br.com.zendemex.core.mainPage;

import android.view.View;

import java.util.ArrayList;

/**
 * How a page wants the main activity's header and footer: title, header size, header buttons,
 * search and options menu, and the selected footer icon. Every setter returns the layout so calls
 * chain.
 */
public class NavigationLayout {

    /**
     * A button added to the header: its view id, its icon and who is told of its clicks.
     */
    public static class HeaderButton {
        public final int id;
        public final int drawable;
        public final View.OnClickListener listener;

        /**
         * Package-private, so code outside the package can add buttons only through
         * addHeaderButton.
         */
        HeaderButton(int id, int drawable, View.OnClickListener listener) {
            this.id = id;
            this.drawable = drawable;
            this.listener = listener;
        }
    }

    private final FooterIconSelected footerIconSelected;
    private final ArrayList<HeaderButton> headerButtons = new ArrayList<>();
    private String title;
    private String screenId;
    private boolean bigHeader;
    private boolean noHeader;
    private OnSearched onSearched;
    /**
     * Zero means no menu: the activity shows the options button only when this is nonzero.
     */
    private int menu;
    private OnOptionsItemSelected onOptionsItemSelected;

    private NavigationLayout(FooterIconSelected footerIconSelected) {
        this.footerIconSelected = footerIconSelected;
    }

    public static NavigationLayout create(FooterIconSelected footerIconSelected) {
        return new NavigationLayout(footerIconSelected);
    }

    public NavigationLayout setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Once set, this flag and the one from setNoHeader stay set for this layout, since nothing
     * clears them.
     */
    public NavigationLayout setBigHeader() {
        this.bigHeader = true;
        return this;
    }

    public NavigationLayout setNoHeader() {
        this.noHeader = true;
        return this;
    }

    public NavigationLayout setScreenId(String screenId) {
        this.screenId = screenId;
        return this;
    }

    /**
     * Ids are not checked for duplicates, so adding the same id twice gives two buttons with that
     * id.
     */
    public NavigationLayout addHeaderButton(int id, int drawable, View.OnClickListener listener) {
        headerButtons.add(new HeaderButton(id, drawable, listener));
        return this;
    }

    public NavigationLayout setSearch(OnSearched onSearched) {
        this.onSearched = onSearched;
        return this;
    }

    /**
     * The activity inflates this menu resource into a new popup each time the options button is
     * pressed, and the listener gets that popup's item clicks.
     */
    public NavigationLayout setMenu(int menu, OnOptionsItemSelected onOptionsItemSelected) {
        this.menu = menu;
        this.onOptionsItemSelected = onOptionsItemSelected;
        return this;
    }

    public FooterIconSelected getFooterIconSelected() {
        return footerIconSelected;
    }

    /**
     * Returns the list itself, not a copy, so changing it changes the buttons shown the next time
     * the activity applies this layout.
     */
    public ArrayList<HeaderButton> getHeaderButtons() {
        return headerButtons;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBigHeader() {
        return bigHeader;
    }

    public boolean isNoHeader() {
        return noHeader;
    }

    public OnSearched getOnSearched() {
        return onSearched;
    }

    public int getMenu() {
        return menu;
    }

    public OnOptionsItemSelected getOnOptionsItemSelected() {
        return onOptionsItemSelected;
    }
}
