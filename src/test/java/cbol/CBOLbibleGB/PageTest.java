/*
 * Calls each page_call method as a page link would, against the stub service and the files in the
 * app's data directory, then reads the decoded comm_v answer, the dialog that opened, or the
 * started intent.
 */
package cbol.CBOLbibleGB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs behind the page object window.web_call, called as the pages call it. */
public class PageTest extends AppTest {
	@Test
	public void parsingThroughTheService() {
		// Without a local parsing file, comm 0 goes through the service.
		String ot = answer(() -> page.par("Gen", 1, 1, 0));
		assertTrue(ot, ot.startsWith("创世记 1章1节原文分析"));
		assertTrue(ot.contains("בְּרֵאשִׁית בָּרָא"));
		assertTrue(ot.contains("起初，神创造天地。"));
		// Strong's links carry the number and the 0-based book, 0 for Genesis and 42 for John.
		assertTrue(ot.contains("web_call.sn('1254',0);\">1254</a>"));
		String nt = answer(() -> page.par("John", 1, 1, 0));
		assertTrue(nt, nt.startsWith("约翰福音 1章1节原文分析"));
		assertTrue(nt.contains("λόγος"));
		assertTrue(nt.contains("web_call.sn('3056',42);"));
		assertTrue(nt.contains("n/nsm/"));
	}

	@Test
	public void commentaryWithNextAndPreviousSection() {
		String c = answer(() -> page.par("Gen", 1, 1, 1));
		assertTrue(c, c.contains("神创造天地"));
		assertTrue(c.contains("web_call.sn('07225',2);\">H07225</a>"));
		assertTrue(c.contains("web_call.ref('约 1:1-3',0);"));
		// After the commentary on Gen 1:1 the next section starts at 1:3 and there is none before
		// it, so the next button has a target and the previous one would do nothing until the next
		// button has been used.
		assertEquals(1, CBOLbibleActivity.nchap);
		assertEquals(3, CBOLbibleActivity.nsec);
		assertEquals(-1, CBOLbibleActivity.pchap);
		c = answer(() -> app.findViewById(R.id.next_sec).performClick());
		assertTrue(c, c.contains("第一日"));
		c = answer(() -> app.findViewById(R.id.prev_sec).performClick());
		assertTrue(c, c.contains("神创造天地"));
	}

	@Test
	public void crossReferenceShowsTheVerses() {
		String r = answer(() -> page.ref("约 1:1-3", 0));
		assertTrue(r, r.contains("约 1:1"));
		assertTrue(r.contains("这道太初与神同在。"));
		assertTrue(r.contains("约 1:3"));
		assertTrue(r.contains("web_call.par('John',1,2,1);"));
	}

	@Test
	public void dictionaryGoesStepsAndListsTheVerses() {
		// sn opens a dialog rather than writing to comm_v, so the dialog's views are checked
		// directly.
		page.sn("3056", 42);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tx = d.findViewById(R.id.snd_tx);
		assertTrue(tx.getText().toString(), tx.getText().toString().startsWith("λόγος 话语，道"));
		assertTrue(tx.getText().toString().contains("希汉词典: 03056"));
		d.findViewById(R.id.snd_next).performClick();
		// In this data the next number shows an empty text, and the previous button brings the
		// first entry back.
		assertEquals("", tx.getText().toString());
		d.findViewById(R.id.snd_prev).performClick();
		assertTrue(tx.getText().toString().startsWith("λόγος"));
		((EditText) d.findViewById(R.id.snd_nsn)).setText("746");
		d.findViewById(R.id.snd_go).performClick();
		assertTrue(tx.getText().toString().startsWith("ἀρχή"));
		// The list of verses where a number appears goes through show, so answer can catch it.
		String found = answer(() -> d.findViewById(R.id.snd_appear).performClick());
		assertTrue(found, found.contains("约翰福音 2笔"));
		assertTrue(found.contains("&lt;746&gt;</strong>"));
	}

	@Test
	public void wordSearchWithARange() {
		String all = answer(() -> page.search("光 暗", 0, 0, 0, 0, 1));
		assertTrue(all, all.startsWith("共2笔"));
		assertTrue(all.contains("<strong style=\"background-color:#ff0000;\">光</strong>"));
		assertTrue(all.contains("<strong style=\"background-color:#ff33cc;\">暗</strong>"));
		assertTrue(all.contains("web_call.squery(0,1,4);"));
		// The same word gives different counts for range 1 and range 2, so these arguments narrow
		// the search rather than being ignored.
		assertTrue(answer(() -> page.search("神", 0, 1, 0, 0, 1)).startsWith("共2笔"));
		assertTrue(answer(() -> page.search("神", 0, 2, 0, 0, 1)).startsWith("共5笔"));
		assertTrue(answer(() -> page.search("神", 0, 0, 43, 0, 1)).contains("约翰福音 2笔"));
	}

	@Test
	public void strongNumberSearch() {
		// Kind 2 and kind 1 search by Strong's number, and each finds a single verse in this data.
		String h = answer(() -> page.search("7225", 2, 0, 0, 0, 1));
		assertTrue(h, h.startsWith("共1笔"));
		assertTrue(h.contains("&lt;7225&gt;</strong>"));
		assertTrue(answer(() -> page.search("3056", 1, 0, 0, 0, 1)).startsWith("共1笔"));
	}

	@Test
	public void referenceSearch() {
		// A leading # makes the text a reference: verses 3 to 4 are listed and 5 is not, and an
		// English book code such as Jude is accepted too.
		String r = answer(() -> page.search("#创 1:3-4", 0, 0, 0, 0, 1));
		assertTrue(r, r.contains("创 1:3"));
		assertTrue(r.contains("神看光是好的"));
		assertTrue(!r.contains("创 1:5"));
		String jude = answer(() -> page.search("#Jude 1:3", 0, 0, 0, 0, 1));
		assertTrue(jude, jude.contains("犹 1:3") && jude.contains("交付圣徒的真道"));
	}

	@Test
	public void commentarySearchThroughTheService() {
		String r = answer(() -> page.csearch("光"));
		assertTrue(r, r.startsWith("2笔"));
		assertTrue(r.contains("web_call.par('Gen',1,3,1);"));
	}

	@Test
	public void squeryMovesTheMainWindow() {
		// Book 42 and verse 2 end up in preferences, in the heading and in the scroll anchor.
		String c = rechapter(() -> page.squery(42, 1, 2));
		assertTrue(c, c.contains("约翰福音 1章"));
		assertTrue(c.contains("location.hash='s2'"));
		assertTrue(c.contains("这道太初与神同在。"));
		assertEquals("42", app.getSharedPreferences("CBOL_bible", 0).getString("book_pt", ""));
	}

	@Test
	public void memoSavesStepsAndMails() {
		page.wmemo();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText memo = d.findViewById(R.id.memo);
		memo.setText("起初");
		// The memo is saved while it is typed, with no save button, under the key memo0 for book
		// 0.
		assertEquals("起初", app.getSharedPreferences("CBOL_bible", 0).getString("memo0", ""));
		String t = ((TextView) d.findViewById(R.id.mmsg)).getText().toString();
		assertTrue(t, t.startsWith("存储时间：") && t.contains("/"));
		d.findViewById(R.id.mnext).performClick();
		assertEquals("出埃及记 笔记", shadowOf(d).getTitle());
		assertEquals("", memo.getText().toString());
		d.findViewById(R.id.mprev).performClick();
		assertEquals("起初", memo.getText().toString());
		d.findViewById(R.id.mmail).performClick();
		// The started intent carries the mail intent under EXTRA_INTENT, so the body is read from
		// the inner one.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("===== 创世记存储时间："));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("起初"));
	}

	@Test
	public void withoutNetworkTheAnswerLinksToTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline, and the answer becomes
		// a link to set_network.
		shadowOf(cm).setActiveNetworkInfo(null);
		String a = answer(() -> page.par("Gen", 1, 1, 0));
		assertTrue(a, a.startsWith("网络未连接，<a href=\"javascript:window.web_call.set_network();\">"));
		page.set_network();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void aesRoundTripAndWrongKey() throws Exception {
		// 16-byte IV and key; decrypting with a wrong key returns the exception text as bytes
		// instead of throwing.
		byte[] iv = "0123456789abcdef".getBytes(), key = "fedcba9876543210".getBytes();
		byte[] secret = bible_tool.EncryptAES(iv, key, "道".getBytes("UTF-8"));
		assertArrayEquals("道".getBytes("UTF-8"), bible_tool.DecryptAES(iv, key, secret));
		String wrong = new String(bible_tool.DecryptAES(iv, "0000000000000000".getBytes(), secret), "UTF-8");
		assertTrue(wrong, wrong.startsWith("javax.crypto.BadPaddingException"));
	}

	@Test
	public void errorPaths() {
		assertTrue(answer(() -> page.search(" ", 0, 0, 0, 0, 1)).startsWith("No input!"));
		assertTrue(answer(() -> page.csearch("")).startsWith("No input!"));
		assertTrue(answer(() -> page.search("无此字", 0, 0, 0, 0, 1)).startsWith("找不到符合的经文"));
		assertEquals("Xyz par Input Error!", answer(() -> page.par("Xyz", 1, 1, 0)));
		// 401 extra rows in the main table without Strong's numbers, the one read while stronged
		// is 0, push one word past the 400 limit.
		for (int i = 0; i < 401; i++)
			CBOLbibleActivity.db.execSQL("insert into nstrunv(engs,chap,sec,txt) values('Ps',1,?,'神')", new Object[] { i });
		String many = answer(() -> page.search("神", 0, 0, 0, 0, 1));
		assertTrue(many, many.startsWith("超过400笔"));
	}
}
