/*
 * Turns timeline entries into views showing text plus an optional picture and an optional YouTube
 * embed. getView inflates a new row each call and reveals the image view only when a picture is
 * set, loading it through ImageHelper. It reveals the web view only when a video code is set, and
 * renderWebPage then loads an iframe page into it with JavaScript and zoom turned on. Subclasses
 * can change the page setup by overriding renderWebPage, and TimelineFragment also calls getView
 * directly to build rows outside a ListView.
 */
package br.com.zendemex.core.pages.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.model.Timeline;

import java.util.ArrayList;

public class TimelineAdapter extends BaseAdapter {
    protected final Activity activity;
    protected final ArrayList<Timeline> timelines;

    public TimelineAdapter(ArrayList<Timeline> timelines, Activity activity) {
        this.timelines = timelines;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return timelines.size();
    }

    @Override
    public Object getItem(int position) {
        return timelines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't identify entries.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_timeline, parent, false);

        final Timeline timeline = timelines.get(position);

        TextView textView = (TextView) view.findViewById(R.id.textTitle);
        textView.setText(timeline.getText());

        // The picture and video views keep the layout's own visibility unless their value is
        // non-empty; TextUtils.isEmpty treats null and "" alike.
        if(!TextUtils.isEmpty(timeline.getPicture())) {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageTimeline);
            imageView.setVisibility(View.VISIBLE);

            ImageHelper.setImageUrl(activity, imageView, timeline.getPicture(),false);
        }

        if(!TextUtils.isEmpty(timeline.getVideo())) {
            // The video value is URI-encoded before it goes into the embed path, so a / or ?
            // inside it is escaped instead of becoming part of the path or query. A code abc
            // yields .../embed/abc?rel=0 with controls and info hidden; &amp; is the HTML form of
            // & inside the attribute.
            String html = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/{code}?rel=0&amp;controls=0&amp;showinfo=0\" frameborder=\"0\" allow=\"autoplay; encrypted-media\" allowfullscreen></iframe>"
                    .replace("{code}", Uri.encode(timeline.getVideo()));
            WebView webViewTimeline = (WebView) view.findViewById(R.id.webVideo);
            webViewTimeline.setVisibility(View.VISIBLE);

            renderWebPage(webViewTimeline, html);
        }

        return view;
    }

    protected void renderWebPage(WebView webViewTimeline, String html) {
        // These overrides do nothing, but having a WebViewClient set keeps page loads inside this
        // WebView instead of handing them to another app.
        webViewTimeline.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

        webViewTimeline.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        // JavaScript must be on for the embedded player in the iframe to run.
        webViewTimeline.getSettings().setJavaScriptEnabled(true);
        webViewTimeline.getSettings().setSupportZoom(true);
        webViewTimeline.getSettings().setDisplayZoomControls(true);
        webViewTimeline.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webViewTimeline.getSettings().setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport fits the page to the view's width, so the
        // 100% sized iframe fills the view.
        webViewTimeline.getSettings().setLoadWithOverviewMode(true);
        webViewTimeline.getSettings().setUseWideViewPort(true);
        webViewTimeline.loadData(html, "text/html", null);
    }
}
