/*
 * Shows a dialog for editing one memo per book, kept in the "CBOL_bible" preferences under "memo"
 * plus the book index, with its save time under "memo_time" plus the same index. The dialog opens
 * on the stored "book_pt" book. A text watcher saves each edit. The previous and next buttons
 * save, then step to a neighbouring book within the bounds of CBOLbibleActivity.booklist. The mail
 * button gathers every non-empty memo into one send intent.
 */
package cbol.CBOLbibleGB;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class pmemo implements View.OnClickListener {
	Dialog memoDialog;
	Button mprev, mnext, mleave, mmail;
	EditText mmemo;
	SharedPreferences settings;
	TextView mmsg;
	String memo_time;
	/**
	 * Index into CBOLbibleActivity.booklist of the book shown, and the suffix of the preference
	 * keys read and written.
	 */
	int book_pt;
	String[] Email;
	private Handler mHandler = new Handler();
	CBOLbibleActivity activity;

	public pmemo(CBOLbibleActivity activity, View layout) {
		memoDialog = new Dialog(activity);
		this.activity = activity;

		memoDialog.setContentView(layout);
		memoDialog.setCancelable(true);
		// memo button
		mprev = (Button) layout.findViewById(R.id.mprev);
		mnext = (Button) layout.findViewById(R.id.mnext);
		mleave = (Button) layout.findViewById(R.id.mleave);
		mmail = (Button) layout.findViewById(R.id.mmail);
		mmemo = (EditText) layout.findViewById(R.id.memo);
		mmsg = (TextView) layout.findViewById(R.id.mmsg);

		mprev.setOnClickListener(this);
		mnext.setOnClickListener(this);
		mleave.setOnClickListener(this);
		mmail.setOnClickListener(this);

		// Saves on every text change that differs from the stored memo, so the setText calls made
		// when opening or switching books leave the save time alone.
		mmemo.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (mmemo.getText().toString().equals(settings.getString("memo" + book_pt, "")))
					return;
				Time now = new Time();
				now.setToNow();
				int year = now.year;
				// Time.month counts from zero, so March (2) is stored as 3; the fields are not
				// zero-padded, so 9:05:07 is written as 9:5:7.
				int month = now.month + 1;
				int monthDay = now.monthDay;
				int hour = now.hour;
				int minute = now.minute;
				int second = now.second;
				settings.edit().putString("memo" + book_pt, mmemo.getText().toString()).apply();
				settings.edit().putString("memo_time" + book_pt, year + "/" + month + "/" + monthDay + " "
						+ hour + ":" + minute + ":" + second).apply();
				mmsg.setText(CBOLbibleActivity.msg_mtime + settings.getString("memo_time" + book_pt, ""));

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// settings must be loaded before the setText below, because the watcher reads it on every
		// change.
		settings = activity.getSharedPreferences("CBOL_bible", Context.MODE_PRIVATE);
		// The book index is stored as a string, and "0" selects the first book when none is saved.
		book_pt = Integer.parseInt(settings.getString("book_pt", "0"));
		memoDialog.setTitle(CBOLbibleActivity.booklist[book_pt] + " " + CBOLbibleActivity.msg_memo);
		mmsg.setText(CBOLbibleActivity.msg_mtime + settings.getString("memo_time" + book_pt, ""));

		mmemo.setText(settings.getString("memo" + book_pt, ""));
		// Places the cursor after the loaded text so typing appends to it.
		mmemo.setSelection(mmemo.getText().length());
		// toggle button
		ToggleButton btn = (ToggleButton) layout.findViewById(R.id.isPress);
		// isMemo is stored as "1" or "0", and defaults to "1", so the toggle starts checked; the
		// listener also mirrors the choice into CBOLbibleActivity.is_memo.
		if (Integer.parseInt(settings.getString("isMemo", "1")) == 1) {
			btn.setChecked(true);
		} else {
			btn.setChecked(false);
		}

		btn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					settings.edit().putString("isMemo", "1").apply();
					CBOLbibleActivity.is_memo = 1;
				} else {
					settings.edit().putString("isMemo", "0").apply();
					CBOLbibleActivity.is_memo = 0;
				}

			}
		});
		memoDialog.show();
	}

	public void onClick(View v) {

		// The timestamp is taken on every click but only used by the previous and next saves.
		Time now = new Time();
		now.setToNow();
		int year = now.year;
		int month = now.month + 1;
		int monthDay = now.monthDay;
		int hour = now.hour;
		int minute = now.minute;
		int second = now.second;

		if (v == mleave) {
			memoDialog.dismiss();
		} else if (v == mprev) {

			// Saves only when the text differs from the stored memo, so moving without edits keeps
			// the old save time.
			if (!mmemo.getText().toString().equals(settings.getString("memo" + book_pt, ""))) {
				settings.edit().putString("memo" + book_pt, mmemo.getText().toString()).apply();
				settings.edit().putString("memo_time" + book_pt, year + "/" + month + "/" + monthDay + " "
						+ hour + ":" + minute + ":" + second).apply();
			}
			book_pt -= 1;
			// At the first book the index stays 0 and the same memo is reloaded.
			if (book_pt < 0)
				book_pt = 0;
			memoDialog.setTitle(CBOLbibleActivity.booklist[book_pt] + " " + CBOLbibleActivity.msg_memo);
			mmsg.setText(CBOLbibleActivity.msg_mtime + settings.getString("memo_time" + book_pt, ""));
			// This setText fires the watcher, but the text equals the stored memo, so nothing is
			// saved.
			mmemo.setText(settings.getString("memo" + book_pt, ""));

		} else if (v == mnext) {

			if (!mmemo.getText().toString().equals(settings.getString("memo" + book_pt, ""))) {
				settings.edit().putString("memo" + book_pt, mmemo.getText().toString()).apply();
				settings.edit().putString("memo_time" + book_pt, year + "/" + month + "/" + monthDay + " "
						+ hour + ":" + minute + ":" + second).apply();
			}
			book_pt += 1;
			// Clamps to the last book, e.g. index 66 with 66 books becomes 65.
			if (book_pt >= CBOLbibleActivity.booklist.length)
				book_pt = CBOLbibleActivity.booklist.length - 1;
			memoDialog.setTitle(CBOLbibleActivity.booklist[book_pt] + " " + CBOLbibleActivity.msg_memo);
			mmsg.setText(CBOLbibleActivity.msg_mtime + settings.getString("memo_time" + book_pt, ""));
			mmemo.setText(settings.getString("memo" + book_pt, ""));

		} else if (v == mmail) {

			Account[] accounts = AccountManager.get(activity).getAccounts();
			// If no account name matches below, the single recipient entry stays null.
			Email = new String[1];
			for (Account ac : accounts) {
				// Takes the first account whose name has '@' and '.' past its first character.
				if (ac.name.indexOf('@') > 0 && ac.name.indexOf('.') > 0) {
					Email[0] = ac.name;
					break;// use first matched
				}
			}

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, Email);
			String message = "";
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ALL " + CBOLbibleActivity.msg_memo);
			// Books with an empty memo are skipped.
			for (int i = 0; i < CBOLbibleActivity.booklist.length; i++) {
				String s = settings.getString("memo" + i, "");
				if (s.length() > 0) {
					String ts = settings.getString("memo_time" + i, "");
					// Each memo gets a header line with its book name, the time label and its save
					// time.
					message += "\n===== " + CBOLbibleActivity.booklist[i] + CBOLbibleActivity.msg_mtime + " " + ts + " =====\r\n";
					message += s;
				}
			}
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			try {
				// Lets the user pick a mail app; if none exists, the exception below is caught and
				// a short toast is shown.
				activity.startActivityForResult(Intent.createChooser(emailIntent, "Choose mail client :"),
						1);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}

		}// if mmail
	}// onClick
}
