/*
 * Shows one event map: its title and location as text and its image inside a WebView. An image
 * value that is an absolute http or https address is loaded at once. A relative path is first
 * resolved to a download address through Firebase Storage, so the picture may appear after the
 * page is already shown. newInstance passes the EventMap object in, and after recreation it is
 * looked up again by the id saved in onSaveInstanceState.
 */
package br.com.zendemex.core.pages.eventMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.EventMap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class EventMapFragment extends ZendeMexFragment {

    /// Variables
    private static final String ARG_EVENT_MAP = "exhibitorId";

    /**
     * Set in onViewCreated, and renderWebPage depends on it, so rendering can only happen once the
     * view exists.
     */
    private WebView webImage;
    private EventMap eventMap;
    private Context context;

    /// Static
    public static EventMapFragment newInstance(EventMap eventMap) {
        EventMapFragment fragment = new EventMapFragment();
        fragment.eventMap = eventMap;

        Bundle args = new Bundle();
        args.putString(ARG_EVENT_MAP, eventMap.getId());
        fragment.setArguments(args);

        return fragment;
    }

    /// Construtor
    public EventMapFragment() {}

    /// Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setTitle(getResources().getString(R.string.eventMap_title)));
        return inflater.inflate(R.layout.fragment_event_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.webImage = (WebView) getView().findViewById(R.id.webImage);
        TextView textTitle = (TextView) getView().findViewById(R.id.textTitle);
        TextView textDescription = (TextView) getView().findViewById(R.id.textDescription);

        // A recreated fragment has no object, so the id comes from the state bundle rather than
        // the arguments.
        if (this.eventMap == null) {
            String id = savedInstanceState.getString(ARG_EVENT_MAP);
            this.eventMap = getFirebaseInstance().getEvent().findEventMap(id);
        }

        textTitle.setText(this.eventMap.getTitle());
        // The description view shows the map's location.
        textDescription.setText(this.eventMap.getLocation());

        if (eventMap.getImage().startsWith("http://") || eventMap.getImage().startsWith("https://")) {
            renderWebPage(eventMap.getImage());
        } else {
            // Relative paths point into Firebase Storage
            getFirebaseInstance().getStorageReference().child(this.eventMap.getImage()).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // Runs asynchronously once the storage lookup completes. If the lookup
                            // fails, nothing is rendered.
                            renderWebPage(uri.toString());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_EVENT_MAP, this.eventMap.getId());
    }

    /**
     * Sets up the WebView for zooming and wide pages, then loads either an HTML wrapper around an
     * image or the address itself.
     */
    protected void renderWebPage(String urlToRender) {
            webImage.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {}
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {}
            });
            webImage.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {}
            });

            // Wide viewport with overview mode fits the page width to the screen. The view starts
            // at 150 percent scale, and built-in zoom controls let the user zoom further.
            webImage.getSettings().setJavaScriptEnabled(true);
            webImage.getSettings().setSupportZoom(true);
            webImage.setInitialScale(150);
            webImage.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webImage.getSettings().setBuiltInZoomControls(true);
            webImage.getSettings().setLoadWithOverviewMode(true);
            webImage.getSettings().setUseWideViewPort(true);
            webImage.setBackgroundColor(Color.TRANSPARENT);

            // The check ignores case and matches anywhere in the address, so a download address
            // whose path ends in Hall.PNG followed by a query string is still wrapped in an img
            // tag. Any other address goes to loadUrl as it is.
            if (urlToRender.toLowerCase().contains(".png") || urlToRender.toLowerCase().contains(".jpg") ) {
                String data = "<html><body bgcolor=\"#FFF\"><img src=\"" + urlToRender + "\" ></body></html>";
                // The image address is placed into the HTML unchanged, with an empty base URL and
                // history URL.
                webImage.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
            } else {
                webImage.loadUrl(urlToRender);
            }
    }
}
