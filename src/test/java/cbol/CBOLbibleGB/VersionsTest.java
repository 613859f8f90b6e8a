/*
 * Works the versions dialog through its spinners, Strong's box and download buttons, checking the
 * redrawn chapter, the download flags and which database files exist. Some steps point web_site at
 * port 9 on this machine, where nothing is expected to answer, so that a result must come from
 * local files, or so that a download fails.
 */
package cbol.CBOLbibleGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The versions dialog, the Strong's switch and the downloads. */
public class VersionsTest extends AppTest {
	Dialog setup() {
		app.findViewById(R.id.go_sel).performClick();
		return ShadowDialog.getLatestDialog();
	}

	String pickVersion2(Dialog d, int position) {
		Spinner s2 = d.findViewById(R.id.spin_version2);
		// The selection listener is called directly so the new pick takes effect within rechapter.
		return rechapter(() -> {
			s2.setSelection(position);
			s2.getOnItemSelectedListener().onItemSelected(s2, null, position, position);
		});
	}

	@Test
	public void version2FromTheServiceThenDownloaded() {
		Dialog d = setup();
		// Position 2 of spinner 2 is version index 1, because position 0 is "no select".
		String c = pickVersion2(d, 2);
		assertTrue(c, c.contains("起初，神创造天地。<br/>In the beginning God created the heaven and the earth.</p>"));
		assertEquals(3, CBOLbibleActivity.net2_verse.length);
		// An unreachable site makes the download fail: isDownload stays false, the version stays
		// not downloaded and no file is written.
		CBOLbibleActivity.web_site = "http://127.0.0.1:9/json/";
		d.findViewById(R.id.version2_download).performClick();
		waitFor(() -> !get_ftp.pd_ftp.isShowing());
		assertFalse(get_ftp.isDownload);
		assertEquals(0, CBOLbibleActivity.bible_data[1].downloaded);
		assertFalse(new File(CBOLbibleActivity.LOCAL_DIR + "bible_gb_kjv.db").exists());
		CBOLbibleActivity.web_site = base;
		d.findViewById(R.id.version2_download).performClick();
		// Success is seen once download_version's callback has marked the version and get_ftp has
		// set its flag.
		waitFor(() -> CBOLbibleActivity.bible_data[1].downloaded == 1 && get_ftp.isDownload);
		assertTrue(new File(CBOLbibleActivity.LOCAL_DIR + "bible_gb_kjv.db").exists());
		String s = answer(() -> page.search("brother's keeper?", 0, 0, 0, 0, 2));
		assertTrue(s, s.contains("my <strong style=\"background-color:#ff0000;\">brother's</strong> "
				+ "<strong style=\"background-color:#ff33cc;\">keeper?</strong></td>"));
		// The service is cut off again, so the redraw after the Strong's switch must read version
		// 2 from the downloaded file.
		CBOLbibleActivity.web_site = "http://127.0.0.1:9/json/";
		c = rechapter(() -> ((CheckBox) d.findViewById(R.id.strongbox)).setChecked(true));
		assertTrue(c, c.contains("<br/>And God said, Let there be light: and there was light.</p>"));
	}

	@Test
	public void aVersionThatCannotBeDownloadedIsNot() {
		Dialog d = setup();
		// Position 3 is a version that cannot be downloaded, so its text still comes from the
		// service.
		assertTrue(pickVersion2(d, 3).contains("<br/>At the first God made the heaven and the earth.</p>"));
		get_ftp.isDownload = false;
		d.findViewById(R.id.version2_download).performClick();
		// No progress dialog from get_ftp opened, so the setup dialog is still the latest one.
		assertEquals(d, ShadowDialog.getLatestDialog());
		assertFalse(new File(CBOLbibleActivity.LOCAL_DIR + "bible_gb_bbe.db").exists());
		assertEquals(0, CBOLbibleActivity.bible_data[2].downloaded);
	}

	@Test
	public void strongSwitchTurnsTheLinksOnAndOff() {
		CheckBox box = setup().findViewById(R.id.strongbox);
		String on = rechapter(() -> box.setChecked(true));
		// With Strong's on, the main text carries sn links; turning it off removes them and leaves
		// the plain verse.
		assertTrue(on, on.contains("起初<a href=\"javascript:window.web_call.sn(7225,0);\">&lt;7225&gt;</a> ，"));
		String off = rechapter(() -> box.setChecked(false));
		assertFalse(off.contains("web_call.sn("));
		assertTrue(off.contains("起初，神创造天地。"));
	}

	@Test
	public void downloadedParsingAndCommentaryAnswerLocally() {
		Dialog d = setup();
		d.findViewById(R.id.parsing_download).performClick();
		waitFor(() -> CBOLbibleActivity.parsing_local);
		d.findViewById(R.id.comment_download).performClick();
		waitFor(() -> CBOLbibleActivity.comment_local);
		// Both files are local now, so with the service cut off the parsing, commentary and
		// commentary search must all answer from them. For Gen 1:3 there is a previous section but
		// no next one.
		CBOLbibleActivity.web_site = "http://127.0.0.1:9/json/";
		String ot = answer(() -> page.par("Gen", 1, 1, 0));
		assertTrue(ot, ot.startsWith("创世记 1章1节原文分析"));
		assertTrue(ot.contains("אֱלֹהִים"));
		String nt = answer(() -> page.par("John", 1, 1, 0));
		assertTrue(nt, nt.contains("λόγος"));
		assertTrue(nt.contains("名词/主格单数阳性/"));
		assertTrue(nt.contains("动词/不完成主动直陈第三人称单数/"));
		String c = answer(() -> page.par("Gen", 1, 3, 1));
		assertTrue(c, c.contains("FHL注释: 创世记 1章3节 -- 1章5节"));
		assertEquals(1, CBOLbibleActivity.pchap);
		assertEquals(-1, CBOLbibleActivity.nchap);
		String s = answer(() -> page.csearch("光"));
		assertTrue(s, s.startsWith("2笔"));
		assertTrue(s.contains("FHL注释:<a href=\"javascript:window.web_call.par('Gen',1,3,1);\"></nobr>创世记 1:3</a>"));
	}
}
