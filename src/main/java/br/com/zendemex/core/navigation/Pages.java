/*
 * Page names. SelectorManager passes name(), which ZendeMexPageSelector matches after
 * upper-casing.
 */
package br.com.zendemex.core.navigation;

public enum Pages {
    About, Chat, EventMap, EventRating, Exhibitors, Home, Information, Keynote, LocationEvent, MyKeynotes, Networking, Notification, Speaker, SharePhoto, Sponsors
}
