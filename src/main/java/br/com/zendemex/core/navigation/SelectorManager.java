/*
 * Static entry point for page lookup. Every overload reduces its input to a page name and
 * delegates to the IPageSelector set by setSelector, returning null while none is set.
 */
package br.com.zendemex.core.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import br.com.zendemex.core.ZendeMexApplication;

import java.util.HashMap;

public final class SelectorManager {

    private static IPageSelector selector;

    public static void setSelector(IPageSelector selector) {
        SelectorManager.selector = selector;
    }

    public static Fragment selectPage(int pageId) {
        return selectPage(pageId, null);
    }

    /**
     * getResourceName returns a form like pkg:id/menu_Home, so the last underscore-separated part,
     * Home, becomes the page name. A name without an underscore is passed whole, and an unknown id
     * makes Android throw Resources.NotFoundException.
     */
    public static Fragment selectPage(int pageId, HashMap<String, Object> parameters) {
        Context context = ZendeMexApplication.getContext();
        String fullName = context.getResources().getResourceName(pageId);
        // The page name is the last underscore-separated part of the resource name
        String[] parts = fullName.split("_");

        return selectPage(parts[parts.length - 1], parameters);
    }

    public static Fragment selectPage(Pages page) {
        return selectPage(page, null);
    }

    public static Fragment selectPage(Pages page, HashMap<String, Object> parameters) {
        return selectPage(page.name(), parameters);
    }

    public static Fragment selectPage(String pageName) {
        return selectPage(pageName, null);
    }

    @Nullable
    public static Fragment selectPage(String pageName, HashMap<String, Object> parameters) {
        if (selector != null)
            return selector.selectPage(pageName, parameters);

        return null;
    }
}
