/*
 * WebView that shows plain text as a styled HTML page. showFormattedText turns URLs in the text
 * into anchor tags, wraps the result in a page that uses the Roboto Light asset font, and loads it
 * on a transparent background. It then installs a client that hands every link tap to an external
 * ACTION_VIEW activity instead of navigating inside the view.
 */
package pl.bramevex.myconf.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import pl.bramevex.iatdmct2021.R;

public class WebViewFormatted extends WebView {
	
	public WebViewFormatted(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void loadHtml(String html) {
		// Loads the HTML with no base URL and no history URL, as UTF-8 text/html.
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	private void installLinkHandler() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    	getContext().startActivity(i);
				} catch (ActivityNotFoundException e) {
					// Shown when no installed app can open the link, for example a scheme nothing
					// handles.
					Toast.makeText(getContext(), getContext().getString(R.string.activity_not_found_exception_msg), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
				// Returning true stops the WebView from loading the URL itself, whether or not an
				// external activity opened it.
				return true;
			}
		});
	}
	
	private String linkifyUrls(String s) {
		// A null input gives an empty body instead of failing.
		if (s == null)
			return "";
		
		// $0 is the whole match, so each URL found by the pattern becomes both the href and the
		// visible text of its own anchor.
		return Patterns.WEB_URL.matcher(s).replaceAll("<a href=\"$0\">$0</a>");
	}
	
	private String wrapHtml(String content) {
		String headerWith = "<html><style type=\"text/css\">"
				+ "@font-face {font-family: MyFont; font-style: bold; src: url(\"file:///android_asset/font/Roboto-Light.ttf\")} "
				+ "body { font-family: MyFont; font-size: medium; text-align: justify; color: black;}"
				+ "</style><body>";
		
		return headerWith + linkifyUrls(content) + "</body></html>";
	}
	
	/**
	 * Always returns true; the link handler is installed after the load call, on the same view.
	 */
	public boolean showFormattedText(String content) {
    	setBackgroundColor(Color.TRANSPARENT);
    	loadHtml(wrapHtml(content));
    	installLinkHandler();
    	return true;
    }

}
