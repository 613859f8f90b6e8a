package cbol.CBOLbibleGB;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip from the first URL into path, unpacks every entry into dbpath, then deletes the
 * zip. Both static paths must be set before execute().
 */
public class get_ftp extends AsyncTask<String, Integer, String> {

	public static String dbpath;
	public static String path;
	public static boolean isDownload = false;
	public static ProgressDialog pd_ftp;
	private Context cnt;
	private int stage = 1;

	get_ftp(Context c, Activity act) {
		cnt = c;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		ZipInputStream zip_input = null;
		BufferedOutputStream db_output = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			// getContentLength() is -1 when the server sends no length; then the dialog max stays
			// 100 and no progress is published.
			long totalsize = connection.getContentLength();
			long datasize = 0;
			long buffer = 4096;
			stage = 1;// 取得壓縮檔
			int count = 0;
			if (input != null) {
				// If getInputStream() returned null, nothing is written here and the unzip step
				// below reads whatever file is already at path.
				output = new FileOutputStream(path);
				byte data[] = new byte[(int) buffer]; //size 4096
				if (totalsize > 0) {
					pd_ftp.setMax((int) totalsize);
				}
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
					datasize += count; // downloadSize 이번 루틴의 다운로드 사이즈
					if (totalsize > 0) { // 크기를 알 수 있는 경우
						publishProgress((int) datasize);
					}
				}
				output.close();
			}
			zip_input = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));

			byte data[] = new byte[(int) buffer];

			db_output = new BufferedOutputStream(new FileOutputStream(dbpath), data.length);

			stage = 2;//解壓縮
			datasize = 0;

			if (totalsize > 0) {
				// 解壓縮進度上限設為 3 倍
				pd_ftp.setMax((int) totalsize * 3);
			}

			// Every entry is written into the same dbpath file. The stream is closed after the
			// first entry, so a second entry makes write throw, and the download fails.
			while (zip_input.getNextEntry() != null) {
				while ((count = zip_input.read(data, 0, data.length)) != -1) {
					// write the current bytes to the output stream.
					db_output.write(data, 0, count);
					datasize += count; // downloadSize 이번 루틴의 다운로드 사이즈
					if (totalsize > 0) { // 크기를 알 수 있는 경우
						publishProgress((int) datasize);
					}
				}
				db_output.flush();
				db_output.close();
			}
			zip_input.close();
			File f = new File(path);
			f.delete(); //delete file path
		} catch (Exception e) {
			// a failed download or unzip leaves no partial database behind
			if (db_output != null)
				new File(dbpath).delete();
			return e.toString();
		} finally {
			for (Closeable c : new Closeable[] { input, output, zip_input, db_output }) {
				try {
					if (c != null)
						c.close();
				} catch (IOException e) {
				}
			}
			if (connection != null)
				connection.disconnect();
		}
		return "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Callers poll isDownload; it only becomes true in onPostExecute, after a download that
		// succeeded.
		isDownload = false;
		// 진행상황을 보여주고자 ProgressDialog 생성
		pd_ftp = new ProgressDialog(cnt);
		pd_ftp.setMessage("Downloading");
		pd_ftp.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd_ftp.setMax(100);
		pd_ftp.setCancelable(false);
		pd_ftp.setProgress(0);
		pd_ftp.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd_ftp.setProgress(values[0]);
		// stage is written on the worker thread and read here on the UI thread without
		// synchronization, so the message switch can lag.
		if (stage == 2) {
			pd_ftp.setMessage("Decompressing");
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// result is empty on success, else the error; a failed download opens no database
		isDownload = result.length() == 0;
		if (pd_ftp != null && pd_ftp.isShowing())
			pd_ftp.dismiss();
		if (!isDownload) {
			Toast.makeText(cnt, result, Toast.LENGTH_LONG).show();
			return;
		}
		// The target database is chosen by substring match on dbpath. "parsing.db" and
		// "comment.db" are checked before "cbol", so a path with both matches the more specific
		// name.
		if (dbpath.indexOf("parsing.db") >= 0) {
			CBOLbibleActivity.parsing_local = true;
			CBOLbibleActivity.db_parsing = SQLiteDatabase
					.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR + CBOLbibleActivity.DB_PRE + "parsing.db",
							null);
		} else if (dbpath.indexOf("comment.db") >= 0) {
			CBOLbibleActivity.comment_local = true;
			CBOLbibleActivity.db_comment = SQLiteDatabase
					.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR + CBOLbibleActivity.DB_PRE + "comment.db",
							null);
		} else if (dbpath.indexOf("cbol") >= 0) {
			CBOLbibleActivity.db = SQLiteDatabase
					.openOrCreateDatabase(CBOLbibleActivity.BIBLE_DB_File, null);
		}
	}
}
