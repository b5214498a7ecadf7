/*
 * Shows a titled page in a WebView. The title is applied to the navigation layout in onCreateView,
 * and the URL is resolved and loaded in onViewCreated once the views exist. newInstance puts both
 * values straight into fields rather than into fragment arguments, so onSaveInstanceState writes
 * them to the bundle and the two lifecycle methods read them back only when the fields are null
 * after recreation. A URL that is not http, https or file is treated as a Firebase Storage path,
 * and renderWebPage runs only after its download URL arrives asynchronously.
 */
package br.com.zendemex.core.pages.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;

import com.google.android.gms.tasks.OnSuccessListener;

public class WebViewFragment extends ZendeMexFragment {

    private static final String ARG_TITLE = "titlePageView";
    private static final String ARG_URL = "urlPageView";

    private WebView web;
    private String title;
    private String url;
    private ProgressBar progressBar;

    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();

        fragment.title = title;
        fragment.url = url;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is restored here rather than in onViewCreated because the navigation layout
        // below needs it before the view is inflated.
        if (this.title == null && savedInstanceState != null)
            this.title = savedInstanceState.getString(ARG_TITLE);

        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setTitle(this.title));

        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // getView() returns the view that onCreateView just returned, so this finds the same
        // WebView that view.findViewById would.
        web = (WebView) getView().findViewById(R.id.web);

        if (this.url == null && savedInstanceState != null)
            this.url = savedInstanceState.getString(ARG_URL);

        // With a null URL, for example a recreated fragment that had no saved state, nothing is
        // loaded.
        if (this.url != null) {
            // A "file:" URL is passed on whole, like an http one, so the web view can resolve it.
            if (this.url.toLowerCase().startsWith("http://") || this.url.toLowerCase().startsWith("https://"))
                renderWebPage(this.url);
            else if (this.url.toLowerCase().startsWith("file:"))
                renderWebPage(this.url);
            else {
                // Caminho relativo ao Firebase Storage: busca a URL de download
                FirebaseInstance.getInstance().getStorageReference().child(this.url).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        // The field is overwritten with the resolved URL, so a later
                        // onSaveInstanceState stores the download URL instead of the storage path.
                        url = downloadUri.toString();
                        renderWebPage(url);
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are written even when null, and the lifecycle methods then fall back to
        // leaving the fields null.
        outState.putString(ARG_TITLE, this.title);
        outState.putString(ARG_URL, this.url);
    }

    /**
     * Requires onViewCreated to have set web and progressBar first, and urlVerify must be non-null
     * because it is lowercased below.
     */
    protected void renderWebPage(String urlVerify) {
        // The progress bar is hidden only when a page finishes loading, and page starts and
        // progress updates are left unhandled.
        web.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                //Escondemos a barra de progresso
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        //Ativamos o zoom na web
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        // Turning off the app cache and clearing the cache below makes each render fetch the
        // content again instead of reusing a stored copy.
        web.getSettings().setAppCacheEnabled(false);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        //Deixamos o background transparente
        web.setBackgroundColor(Color.TRANSPARENT);
        web.clearCache(true);

        //Carregamos a url
        if (urlVerify.toLowerCase().contains(".png") || urlVerify.toLowerCase().contains(".jpg")) {
            // The image check matches the substring anywhere, so "a.png?x=1" or "/x.jpg/page" also
            // counts. The URL is HTML-encoded so that quotes and ampersands cannot break the src
            // attribute, for example "a&b.png" becomes "a&amp;b.png". The image is stretched to
            // the full viewport.
            String myHtmlString = "<html><body bgcolor=\"#FFF\"><img src=\"" + TextUtils.htmlEncode(urlVerify) + "\" style=\"width: 100vw; height: 100vh\"></body></html>";
            web.loadDataWithBaseURL("", myHtmlString, "text/html", "UTF-8", "");
        }
        else {
            web.loadUrl(urlVerify);
        }
    }
}
