/*
 * Checks that Robolectric starts the application class from the manifest with its image loader
 * initialised and its resources reachable statically. Also checks that WebViewFormatted turns
 * plain text with a URL into HTML with a link and shows null as an empty body.
 */
package pl.bramevex.myconf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.common.ui.WebViewFormatted;

@RunWith(RobolectricTestRunner.class)
public class C4meAppTest {

	@Test
	public void startsFromManifestWithImageLoaderAndResources() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof C4meApp);
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("IATDMCT 2021", C4meApp.getAppResources().getString(R.string.app_name));
	}

	@Test
	public void formattedTextLinksUrlsAndShowsNullAsEmpty() {
		WebViewFormatted view = new WebViewFormatted(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
		assertTrue(view.showFormattedText("See https://example.org/a now"));
		// The shadow keeps the HTML last passed to loadDataWithBaseURL, which is where the
		// formatted text ends up.
		String html = Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<a href=\"https://example.org/a\">https://example.org/a</a>"));
		view.showFormattedText(null);
		assertTrue(Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.contains("<body></body>"));
	}
}
