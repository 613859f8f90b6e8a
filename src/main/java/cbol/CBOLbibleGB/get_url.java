/*
 * Downloads the text at each given URL on a background thread into the shared static data field as
 * UTF-8 lines. It clears the static isDownload flag before starting and sets it once finished.
 */
package cbol.CBOLbibleGB;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class get_url extends AsyncTask<String, Void, String> {
	public static boolean isDownload = false;
	public static String data;
	@Override
	protected String doInBackground(String... strings) {
		try{
			for (String s : strings) {
				URL url = new URL(s);
				URLConnection connection = url.openConnection();
				connection.setAllowUserInteraction(false);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "utf-8"));
				try {
					String line = "";
					// data is reset for each URL, so with several URLs only the last body remains;
					// every line keeps a trailing newline.
					data ="";
					while ((line = br.readLine()) != null) {
						data += line +"\n";
					}
				} finally {
					br.close();
				}
			}
		}catch(Exception e)	{
			// On any failure data holds a fixed error text, and isDownload is set at once from the
			// background thread.
			data="Error in get_url";
			isDownload = true;
		}
		return ""; 
	}
	protected void onPreExecute() {
		super.onPreExecute();
		isDownload = false;
	}
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate();
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		isDownload = true;
	}
}
