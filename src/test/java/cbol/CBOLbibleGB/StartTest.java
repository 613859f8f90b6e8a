/*
 * Checks that the first launch downloads the Bible and shows Genesis 1, and that a later launch
 * opens the stored file without the service.
 */
package cbol.CBOLbibleGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void firstStartDownloadsTheBibleAndLaterStartsOpenIt() {
		String shown = chapter(app);
		System.out.println("bible_v shows: " + shown);
		assertTrue(shown.contains("创世记 1章"));
		assertTrue(shown.contains("起初，神创造天地。"));
		assertTrue(shown.contains("javascript:window.web_call.par('Gen',1,5,0);"));
		assertTrue(shown.contains("javascript:window.web_call.par('Gen',1,5,1);"));
		assertFalse(shown.contains("<WH"));
		assertEquals("unv", CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book);
		assertEquals(3, CBOLbibleActivity.bible_data.length);

		File db = new File(CBOLbibleActivity.BIBLE_DB_File);
		long made = db.lastModified();
		// With the flag cleared and the site pointed at port 9 on this machine, where nothing is
		// expected to answer, the second launch can only use the stored file. The unchanged flag
		// and modification time show that no download ran, and the version list falls back to its
		// single default entry.
		get_ftp.isDownload = false;
		CBOLbibleActivity.web_site = "http://127.0.0.1:9/json/";
		assertTrue(chapter(launch()).contains("这是头一日"));
		assertFalse(get_ftp.isDownload);
		assertEquals(made, db.lastModified());
		assertEquals(1, CBOLbibleActivity.bible_data.length);
	}
}
