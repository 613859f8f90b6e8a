/*
 * Runs the main screen. It fills static fields from resources, opens the main database, or first
 * downloads it through get_ftp, then asks the service for the version list and shows the chapter
 * saved in preferences. Showing a chapter is a chain of callbacks: show_chapter reads version 1
 * (locally or through get_url), set_verses stores it and reads version 2, and only after version 2
 * is stored does draw_chapter build the HTML for bible_v. Both WebViews expose one page_call
 * object as web_call, and its methods write their answers into comm_v through show. The static
 * fields keep their values across launches in one process, and the tests rely on that.
 */
package cbol.CBOLbibleGB;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * The launcher. Downloads the main Bible database on the first start, shows the current chapter
 * (book "book_pt", chapter "chap_pt" of the "CBOL_bible" preferences) in bible_v, and shows the
 * answers of the page object window.web_call in comm_v.
 */
public class CBOLbibleActivity extends Activity implements View.OnClickListener {
	// base of every remote address; a run or a test points it at the stub server
	static String web_site = "https://bible.fhl.net/json/";
	/**
	 * ENGS is indexed by the 0-based book number kept in book_pt and gives the book code used in
	 * service URLs and in the page links.
	 */
	static String[] chineses, TPE, TPC, NPMSG, booklist, delem, ENGS;
	static String parsing_version, comment_version, LOCAL_DIR, DB_PRE, BIBLE_DB_File, gbcode,
			str_nonet, str_enablenet, msg_ana, msg_cbdag, msg_chap, msg_chap_song, msg_comm, msg_exp,
			msg_item, msg_memo, msg_merge_last_sec, msg_mtime, msg_nodata, msg_nodata1, msg_orig,
			msg_orig_orig, msg_parsing, msg_pro, msg_remark, msg_search_again, msg_sec, msg_sn,
			msg_toomany, msg_total, msg_translate, msg_ubs, msg_wh;
	/**
	 * version1 and version2 index bible_data, and a version2 of -1 means no second version.
	 * nchap/nsec and pchap/psec are the next and previous sections for the arrow buttons, and
	 * onClick ignores a button while its chapter is -1. stronged is 1 when Strong's links are
	 * shown, and it also picks the table that local_verses reads.
	 */
	static int version1, version2 = -1, stronged, is_memo, nchap = -1, nsec = -1, pchap = -1, psec = -1;
	static float Tsize = 18;
	static version_data[] bible_data;
	/**
	 * db is the main database, and db1/db2 cache the open files of the versions in slot 1 and slot
	 * 2; they are closed and cleared when the pick changes.
	 */
	static SQLiteDatabase db, db1, db2, db_parsing, db_comment;
	static boolean parsing_local, comment_local;
	/**
	 * Verses of the current chapter for slot 1 and slot 2; null means the slot is empty.
	 */
	static verse[] net1_verse, net2_verse;
	static Context now_context;
	int text_fcolor, text_bcolor;
	/**
	 * Built in read_versions over bible_v, texts and db.
	 */
	web_call sproc;
	WebView bible_v, comm_v;
	TextView texts;
	SharedPreferences settings;
	/**
	 * The one instance registered on both WebViews, so links in the chapter page and in the answer
	 * page reach the same methods.
	 */
	page_call page = new page_call();
	/**
	 * Verse to scroll to; squery sets it and draw_chapter turns it into the s<number> anchor.
	 */
	int sec_pt = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		now_context = this;
		// bible_tool copies chineses when it is first loaded, so it is set first
		chineses = getResources().getStringArray(R.array.chineses);
		ENGS = bible_tool.ENGS;
		booklist = getResources().getStringArray(R.array.chinesef);
		TPE = getResources().getStringArray(R.array.TPE);
		TPC = getResources().getStringArray(R.array.TPC);
		NPMSG = getResources().getStringArray(R.array.NPMSG);
		delem = getResources().getStringArray(R.array.delem);
		gbcode = getString(R.string.GBCODE);
		str_nonet = getString(R.string.nonet);
		str_enablenet = getString(R.string.enablenet);
		msg_ana = getString(R.string.msg_ana);
		msg_cbdag = getString(R.string.msg_cbdag);
		msg_chap = getString(R.string.msg_chap);
		msg_chap_song = getString(R.string.msg_chap_song);
		msg_comm = getString(R.string.msg_comm);
		msg_exp = getString(R.string.msg_exp);
		msg_item = getString(R.string.msg_item);
		msg_memo = getString(R.string.msg_memo);
		msg_merge_last_sec = getString(R.string.msg_merge_last_sec);
		msg_mtime = getString(R.string.msg_mtime);
		msg_nodata = getString(R.string.msg_nodata);
		msg_nodata1 = getString(R.string.msg_nodata1);
		msg_orig = getString(R.string.msg_orig);
		msg_orig_orig = getString(R.string.msg_orig_orig);
		msg_parsing = getString(R.string.msg_parsing);
		msg_pro = getString(R.string.msg_pro);
		msg_remark = getString(R.string.msg_remark);
		msg_search_again = getString(R.string.msg_search_again);
		msg_sec = getString(R.string.msg_sec);
		msg_sn = getString(R.string.msg_sn);
		msg_toomany = getString(R.string.msg_toomany);
		msg_total = getString(R.string.msg_total);
		msg_translate = getString(R.string.msg_translate);
		msg_ubs = getString(R.string.msg_ubs);
		msg_wh = getString(R.string.msg_wh);
		text_fcolor = getResources().getColor(R.color.black);
		text_bcolor = getResources().getColor(R.color.white);
		// Ends with a slash so file names can be appended directly.
		LOCAL_DIR = getFilesDir().getPath() + "/";
		DB_PRE = getString(R.string.db_pre);
		BIBLE_DB_File = LOCAL_DIR + getString(R.string.db_name);
		// book_pt and chap_pt are stored as strings and parsed with Integer.parseInt wherever they
		// are read.
		settings = getSharedPreferences("CBOL_bible", MODE_PRIVATE);

		setContentView(R.layout.main);
		bible_v = (WebView) findViewById(R.id.bible_v);
		comm_v = (WebView) findViewById(R.id.comm_v);
		texts = (TextView) findViewById(R.id.texts);
		for (WebView wv : new WebView[] { bible_v, comm_v }) {
			wv.getSettings().setJavaScriptEnabled(true);
			wv.addJavascriptInterface(page, "web_call");
		}
		// search.html supplies the show() function that every answer is passed to.
		comm_v.loadUrl("file:///android_asset/search.html");
		findViewById(R.id.go_sel).setOnClickListener(this);
		findViewById(R.id.prev_sec).setOnClickListener(this);
		findViewById(R.id.next_sec).setOnClickListener(this);

		// If the file is missing, read_versions runs from the download callback, which fires only
		// when get_ftp reports success, so nothing is shown after a failed download.
		if (new File(BIBLE_DB_File).exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(BIBLE_DB_File, null);
			read_versions();
		} else {
			download(getString(R.string.db_name), new Runnable() {
				public void run() {
					read_versions();
				}
			});
		}
	}

	/** Downloads LOCAL_DIR+dbname through get_ftp from the zip of the same name, then runs after if it succeeded. */
	void download(String dbname, final Runnable after) {
		// String.replace changes every ".db", so "bible_x_kjv.db" is fetched as "bible_x_kjv.zip"
		// from web_site.
		String zip = dbname.replace(".db", ".zip");
		// These are static fields of get_ftp, set just before each task is created and read by it.
		get_ftp.path = LOCAL_DIR + zip;
		get_ftp.dbpath = LOCAL_DIR + dbname;
		new get_ftp(this, this) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// after runs only when get_ftp's isDownload is true once its own post-processing
				// is done. The parsing and commentary downloads pass a null after and only fetch
				// the file.
				if (after != null && isDownload)
					after.run();
			}
		}.execute(web_site + zip);
	}

	/**
	 * For DB_PRE "x_" and a version whose book is "kjv", this gives "bible_x_kjv.db".
	 */
	String version_db(int v) {
		return "bible_" + DB_PRE + bible_data[v].book + ".db";
	}

	/** Opens the local data and reads the version list; without it, "unv" alone. */
	void read_versions() {
		sproc = new web_call(bible_v, texts, db);
		// Parsing and commentary count as local exactly when their files exist, and only then is a
		// database opened for each.
		parsing_local = new File(LOCAL_DIR + DB_PRE + "parsing.db").exists();
		db_parsing = parsing_local ? SQLiteDatabase.openOrCreateDatabase(LOCAL_DIR + DB_PRE + "parsing.db", null) : null;
		comment_local = new File(LOCAL_DIR + DB_PRE + "comment.db").exists();
		db_comment = comment_local ? SQLiteDatabase.openOrCreateDatabase(LOCAL_DIR + DB_PRE + "comment.db", null) : null;
		// Start with a one-entry list holding "unv", marked downloaded and with Strong's, so the
		// chapter can still be drawn from db if the service call fails.
		db1 = db2 = null;
		bible_data = new version_data[] { new version_data() };
		bible_data[0].book = bible_data[0].cname = "unv";
		bible_data[0].downloaded = bible_data[0].strong = 1;
		version1 = 0;
		version2 = -1;
		new get_url() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// get_valid_book gives null when the reply is unusable, and then the one-entry
				// default stays, which StartTest checks by expecting length 1.
				version_data[] list = bible_tool.get_valid_book(get_url.data);
				if (list != null)
					bible_data = list;
				// The index of "unv" becomes version1 in the new list, and every other version
				// whose file already exists in LOCAL_DIR is marked downloaded.
				for (int i = 0; i < bible_data.length; i++) {
					if (bible_data[i].book.equals("unv"))
						version1 = i;
					else if (new File(LOCAL_DIR + version_db(i)).exists())
						bible_data[i].downloaded = 1;
				}
				// Runs whether or not a list came back.
				show_chapter();
			}
		}.execute(web_site + "versions.php?gb=" + gbcode);
	}

	/** Reads the current chapter of version 1, then of version 2, into net1_verse/net2_verse and shows it. */
	void show_chapter() {
		// Starts slot 1 only; set_verses moves on to slot 2 and then draws.
		read_version(version1, 1);
	}

	void read_version(final int v, final int n) {
		// An empty slot, version2 of -1, goes straight on with no verses.
		if (v < 0) {
			set_verses(n, null);
			return;
		}
		int book = Integer.parseInt(settings.getString("book_pt", "0"));
		int chap = Integer.parseInt(settings.getString("chap_pt", "1"));
		// A downloaded version is read synchronously. Otherwise chapter.php is asked and the chain
		// goes on in onPostExecute, so slot 2 is requested only after slot 1 is stored.
		if (bible_data[v].downloaded == 1) {
			set_verses(n, local_verses(v, n, book, chap));
			return;
		}
		new get_url() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				set_verses(n, bible_tool.parse_net_verse(get_url.data));
			}
		}.execute(web_site + "chapter.php?gb=" + gbcode + "&version=" + bible_data[v].book + "&engs="
				+ Uri.encode(ENGS[book]) + "&chap=" + chap);
	}

	void set_verses(int n, verse[] vs) {
		// Slot 1 stores its verses and starts slot 2; slot 2 stores and draws, so draw_chapter
		// runs once per show_chapter.
		if (n == 1) {
			net1_verse = vs;
			read_version(version2, 2);
		} else {
			net2_verse = vs;
			draw_chapter();
		}
	}

	verse[] local_verses(int v, int n, int book, int chap) {
		SQLiteDatabase vdb = db;
		// "unv" is read from the main db. Any other version uses its own file, opened on first use
		// and cached per slot, so one version picked in both slots holds two handles.
		if (!bible_data[v].book.equals("unv")) {
			vdb = n == 1 ? db1 : db2;
			if (vdb == null || !vdb.isOpen())
				vdb = SQLiteDatabase.openOrCreateDatabase(LOCAL_DIR + version_db(v), null);
			if (n == 1)
				db1 = vdb;
			else
				db2 = vdb;
		}
		// With Strong's off and a version that has numbers, the "nstr" table is read, e.g.
		// "nstrunv"; otherwise the table named by the book itself, e.g. "unv".
		String table = (stronged == 0 && bible_data[v].strong == 1 ? "nstr" : "") + bible_data[v].book;
		// book is 0-based while main.id is compared with book+1: book_pt 0 asks for id 1, and
		// book_pt 42 asks for id 43.
		Cursor cur = vdb.rawQuery("select A.engs,A.chap,A.sec,A.txt from " + table
				+ " as A,main where A.engs=main.engs and main.id=? and A.chap=? order by A.id asc",
				new String[] { "" + (book + 1), "" + chap });
		// The array is sized from getCount, so an unknown chapter yields an empty array, not null,
		// and draw_chapter then shows only the heading.
		verse[] vs = new verse[cur.getCount()];
		for (int i = 0; cur.moveToNext(); i++) {
			vs[i] = new verse();
			vs[i].engs = cur.getString(0);
			vs[i].chap = cur.getInt(1);
			vs[i].sec = cur.getInt(2);
			vs[i].txt = cur.getString(3);
		}
		cur.close();
		return vs;
	}

	/** Shows net1_verse, each verse with its parsing and commentary links and version 2's text under it. */
	void draw_chapter() {
		int book = Integer.parseInt(settings.getString("book_pt", "0"));
		// The onload handler sets location.hash to the anchor of sec_pt, so sec_pt 2 scrolls to
		// "s2", the name the verse anchors below use.
		String html = "<html><head><meta charset=\"utf-8\"/></head><body onload=\"location.hash='s" + sec_pt
				+ "';\">" + booklist[book] + " " + settings.getString("chap_pt", "1") + msg_chap + "<br/>";
		if (net1_verse != null) {
			for (verse v : net1_verse) {
				// Each verse gets its anchor, its number and two par links, comm 0 for parsing and
				// comm 1 for commentary, all using the book code from ENGS.
				html += "<p><a name=\"s" + v.sec + "\"></a>" + v.sec
						+ " <a href=\"javascript:window.web_call.par('" + ENGS[book] + "'," + v.chap + "," + v.sec
						+ ",0);\">" + msg_orig + "</a> <a href=\"javascript:window.web_call.par('" + ENGS[book] + "',"
						+ v.chap + "," + v.sec + ",1);\">" + msg_comm + "</a> " + verse_text(v.txt, book);
				if (net2_verse != null) {
					// Version 2 lines are matched by chapter and verse, not by position, so a
					// verse missing from either version does not shift the rest; verses found only
					// in version 2 are not shown.
					for (verse w : net2_verse) {
						if (w.chap == v.chap && w.sec == v.sec)
							html += "<br/>" + verse_text(w.txt, book);
					}
				}
				html += "</p>";
			}
		}
		// The asset base URL lets the page resolve relative links against the app's assets.
		bible_v.loadDataWithBaseURL("file:///android_asset/", html + "</body></html>", "text/html", "utf-8", null);
	}

	String verse_text(String txt, int book) {
		// With Strong's on, proc_Strong rewrites the text for the book; otherwise it is shown as
		// stored.
		return stronged == 1 ? bible_tool.proc_Strong(txt, book) : txt;
	}

	/** Shows html in comm_v through its page function show(), as a JavaScript string. */
	void show(String html) {
		// proc_html must turn html into something that fits inside the double-quoted JavaScript
		// literal; AppTest.answer reverses that to read it back.
		comm_v.loadUrl("javascript:show(\"" + bible_tool.proc_html(html) + "\");");
	}

	void sndic_search(String number, int searchType) {
		show(sproc.search(number, searchType, 0, 0, 0, 0));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.go_sel) {
			version_setup();
		} else if (sproc.wengs != null && v.getId() == R.id.prev_sec && pchap != -1) {
			page.par(sproc.wengs, pchap, psec, 1);
		} else if (sproc.wengs != null && v.getId() == R.id.next_sec && nchap != -1) {
			page.par(sproc.wengs, nchap, nsec, 1);
		}
	}

	/** The versions dialog: version 1 and 2, Strong's numbers, and the downloads. */
	void version_setup() {
		Dialog dlg = new Dialog(this);
		View lyt = getLayoutInflater().inflate(R.layout.vsetup, null);
		dlg.setContentView(lyt);
		dlg.setTitle(R.string.msg_select_bible);
		// names[0] is the "no select" entry, used only by spinner 2. So spinner 1's position
		// equals the version index, while spinner 2's position minus one is the version: position
		// 2 gives version2 1, and position 0 gives -1.
		String[] names = new String[bible_data.length + 1];
		names[0] = getString(R.string.no_select);
		for (int i = 0; i < bible_data.length; i++)
			names[i + 1] = bible_data[i].cname;
		final Spinner s1 = (Spinner) lyt.findViewById(R.id.spin_version1);
		final Spinner s2 = (Spinner) lyt.findViewById(R.id.spin_version2);
		s1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				Arrays.copyOfRange(names, 1, names.length)));
		s2.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		s1.setSelection(version1);
		s2.setSelection(version2 + 1);
		AdapterView.OnItemSelectedListener pick = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Setting the same pick again changes nothing, so the initial selections above do
				// not trigger a reload or close any file.
				if (s1.getSelectedItemPosition() != version1 || s2.getSelectedItemPosition() - 1 != version2) {
					version1 = s1.getSelectedItemPosition();
					version2 = s2.getSelectedItemPosition() - 1;
					// Only the version files are closed, never the main db. Clearing both makes
					// local_verses reopen files for the new picks.
					if (db1 != null && db1 != db)
						db1.close();
					if (db2 != null && db2 != db)
						db2.close();
					db1 = db2 = null;
					show_chapter();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		s1.setOnItemSelectedListener(pick);
		s2.setOnItemSelectedListener(pick);
		CheckBox strongbox = (CheckBox) lyt.findViewById(R.id.strongbox);
		strongbox.setChecked(stronged == 1);
		strongbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Redraws at once, and the new value also switches local_verses to the other
				// table.
				stronged = isChecked ? 1 : 0;
				show_chapter();
			}
		});
		View.OnClickListener downloads = new View.OnClickListener() {
			public void onClick(View b) {
				if (b.getId() == R.id.parsing_download)
					download(DB_PRE + "parsing.db", null);
				else if (b.getId() == R.id.comment_download)
					download(DB_PRE + "comment.db", null);
				else
					download_version(b.getId() == R.id.version1_download ? version1 : version2);
			}
		};
		for (int id : new int[] { R.id.version1_download, R.id.version2_download, R.id.parsing_download,
				R.id.comment_download })
			lyt.findViewById(id).setOnClickListener(downloads);
		dlg.show();
	}

	void download_version(final int v) {
		// An empty slot, a version marked as not downloadable, and one already downloaded are
		// ignored.
		if (v < 0 || !bible_data[v].can_download || bible_data[v].downloaded == 1)
			return;
		download(version_db(v), new Runnable() {
			public void run() {
				// After a successful download the slot's version is read from its file from then
				// on, and the chapter is redrawn.
				bible_data[v].downloaded = 1;
				show_chapter();
			}
		});
	}

	/** The page object window.web_call that the pages' links call; UI work runs on the UI thread. */
	public class page_call {
		/**
		 * JavaScript interface calls do not arrive on the main thread, which is why each method
		 * here posts its work with runOnUiThread.
		 */
		@JavascriptInterface
		public void par(final String engs, final int chap, final int sec, final int comm) {
			runOnUiThread(new Runnable() {
				public void run() {
					// comm 0 asks for the parsing of a verse and comm 1 for its commentary; only a
					// commentary records its book for the arrow buttons.
					if (comm == 1)
						sproc.wengs = engs;
					// With the matching local file the answer is built at once. Otherwise
					// sproc.par runs only after the request to parsing.php or comment.php has
					// finished, e.g. par("Gen",1,1,0) asks parsing.php with engs=Gen, chap=1 and
					// sec=1.
					if ((comm == 0 && parsing_local) || (comm == 1 && comment_local)) {
						show(sproc.par(engs, chap, sec, comm));
						return;
					}
					new get_url() {
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							show(sproc.par(engs, chap, sec, comm));
						}
					}.execute(web_site + (comm == 0 ? "parsing.php" : "comment.php") + "?gb=" + gbcode + "&engs="
							+ Uri.encode(engs) + "&chap=" + chap + "&sec=" + sec);
				}
			});
		}

		@JavascriptInterface
		public void sn(final String number, final int book) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The dictionary answer opens its own psndic dialog instead of going to
					// comm_v.
					new psndic(CBOLbibleActivity.this, getLayoutInflater().inflate(R.layout.sndic, null), number,
							book, sproc.sn(number, book));
				}
			});
		}

		@JavascriptInterface
		public void ref(final String text, final int book) {
			runOnUiThread(new Runnable() {
				public void run() {
					show(bible_tool.proc_ref(text, book));
				}
			});
		}

		@JavascriptInterface
		public void squery(final int book, final int chap, final int sec) {
			runOnUiThread(new Runnable() {
				public void run() {
					// read_version takes book and chapter from preferences, so they are stored
					// before show_chapter runs; apply changes the in-memory values at once.
					settings.edit().putString("book_pt", "" + book).putString("chap_pt", "" + chap).apply();
					sec_pt = sec;
					show_chapter();
				}
			});
		}

		@JavascriptInterface
		public void wmemo() {
			runOnUiThread(new Runnable() {
				public void run() {
					new pmemo(CBOLbibleActivity.this, getLayoutInflater().inflate(R.layout.memo, null));
				}
			});
		}

		@JavascriptInterface
		public void set_network() {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}

		@JavascriptInterface
		public void csearch(final String key) {
			runOnUiThread(new Runnable() {
				public void run() {
					show(sproc.csearch(key));
				}
			});
		}

		@JavascriptInterface
		public void search(final String text, final int kind, final int range, final int from, final int to,
				final int ver) {
			runOnUiThread(new Runnable() {
				public void run() {
					show(sproc.search(text, kind, range, from, to, ver));
				}
			});
		}
	}
}
