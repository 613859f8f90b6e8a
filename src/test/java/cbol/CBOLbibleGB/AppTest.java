/*
 * Base of the Robolectric tests. Once per test class it starts the stub service, python3
 * stubs/server.py with argument 0, and takes the first line it prints as the base address. Before
 * each test it points web_site there, launches a new activity and waits until bible_v shows a
 * chapter. waitFor idles the main looper between polls; rechapter and answer clear the target view
 * first so a new result can be told from an old one.
 */
package cbol.CBOLbibleGB;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the stub service for each test class and the app, from its launcher, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Process stub;
	static String base;
	CBOLbibleActivity app;
	CBOLbibleActivity.page_call page;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start();
		// Exactly one line is read, so the stub has to print its base address before anything
		// else.
		base = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Before
	public void start() {
		CBOLbibleActivity.web_site = base;
		// stronged is static and would otherwise carry over from an earlier test.
		CBOLbibleActivity.stronged = 0;
		app = launch();
		// The same page object is registered on both WebViews, so taking it from comm_v also
		// covers bible_v's links.
		page = (CBOLbibleActivity.page_call) shadowOf(app.comm_v).getJavascriptInterface("web_call");
	}

	static CBOLbibleActivity launch() {
		CBOLbibleActivity a = Robolectric.buildActivity(CBOLbibleActivity.class).setup().get();
		waitFor(() -> chapter(a).length() > 0);
		return a;
	}

	static void waitFor(BooleanSupplier done) {
		// Up to 1000 rounds of idling and 10 ms sleeps, about ten seconds, and then a failed
		// assertion if the condition still does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** The chapter that bible_v shows. */
	static String chapter(CBOLbibleActivity a) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf(a.bible_v).getLastLoadDataWithBaseURL();
		return d == null ? "" : d.data;
	}

	/** Runs an action that re-shows the chapter and returns the new chapter. */
	String rechapter(Runnable action) {
		// Emptying bible_v first keeps the wait from being satisfied by the chapter that was
		// already shown.
		app.bible_v.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		action.run();
		waitFor(() -> chapter(app).length() > 0);
		return chapter(app);
	}

	/** Runs a call of the page object and returns, decoded, what comm_v's page function shows. */
	String answer(Runnable call) {
		// about:blank keeps the previous answer's javascript:show URL from satisfying the wait.
		app.comm_v.loadUrl("about:blank");
		call.run();
		waitFor(() -> shadowOf(app.comm_v).getLastLoadedUrl().startsWith("javascript:show("));
		String url = shadowOf(app.comm_v).getLastLoadedUrl();
		String s = Uri.decode(url.substring("javascript:show(\"".length(), url.length() - 3));
		Matcher m = Pattern.compile("\\\\u([0-9A-F]{4})").matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement("" + (char) Integer.parseInt(m.group(1), 16)));
		return m.appendTail(out).toString().replace("\\\"", "\"");
	}
}
