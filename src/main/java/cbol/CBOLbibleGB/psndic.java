/*
 * Shows a dialog with the text for one number and lets the user type a number, step to the
 * neighbouring number, or start a search for the current one. The constructor builds and shows the
 * dialog from the given layout, and the single click handler dispatches on which button was
 * pressed. Go, previous and next each fetch text through activity.sproc.sn with a number and the
 * book index. They update currentNumber only when that lookup succeeds; on any exception the input
 * field is reset to currentNumber. After these three buttons the dialog title always shows
 * currentNumber.
 */
package cbol.CBOLbibleGB;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class psndic implements View.OnClickListener {
	Button snd_prev, snd_next, snd_go, snd_ok, snd_appear;
	TextView resultText;
	EditText numberInput;
	Dialog sndicDialog;
	CBOLbibleActivity activity;
	int bookIndex;
	/**
	 * Last number whose text was shown successfully; failed input falls back to it, and it is the
	 * value handed to the search.
	 */
	String currentNumber;	
		
	/**
	 * The number argument becomes the title, the input text and currentNumber, and entry is the
	 * text shown at first.
	 */
	public psndic(CBOLbibleActivity activity, View dlyt, String number,
					int bkid, String entry) {
		sndicDialog = new Dialog(activity);
		this.activity = activity;
		sndicDialog.setContentView(dlyt);
		sndicDialog.setCancelable(true);

		snd_prev = (Button) dlyt.findViewById(R.id.snd_prev);
		snd_next = (Button) dlyt.findViewById(R.id.snd_next);
		snd_go = (Button) dlyt.findViewById(R.id.snd_go);
		snd_ok = (Button) dlyt.findViewById(R.id.snd_ok);
		snd_appear = (Button) dlyt.findViewById(R.id.snd_appear);
		resultText = (TextView) dlyt.findViewById(R.id.snd_tx);
		numberInput = (EditText) dlyt.findViewById(R.id.snd_nsn);
		
		sndicDialog.setTitle(number);
		numberInput.setText(number);
		bookIndex=bkid;
		currentNumber=number;
		
		resultText.setMovementMethod(new ScrollingMovementMethod());
		resultText.setHorizontallyScrolling(true);
		resultText.setTextSize(CBOLbibleActivity.Tsize);
		resultText.setTextColor(activity.text_fcolor);
		resultText.setBackgroundColor(activity.text_bcolor);
		
		resultText.setText(entry);
		snd_prev.setOnClickListener(this);
		snd_next.setOnClickListener(this);
		snd_go.setOnClickListener(this);
		snd_ok.setOnClickListener(this);
		snd_appear.setOnClickListener(this);
		sndicDialog.show();
	}

	public void onClick(View v) {
		if (v == snd_go) {
			String s;
			try {
				s = activity.sproc.sn(numberInput.getText().toString(), bookIndex);
				resultText.setText(s);
				// Set only after sn returns, so a failing lookup leaves the previous number in
				// place.
				currentNumber=numberInput.getText().toString();
			} catch (Exception e) {
				numberInput.setText(currentNumber);
			}
			sndicDialog.setTitle(currentNumber);
		} else if (v == snd_prev) {
			try {
				int num;
				char c;

				// An empty currentNumber makes charAt throw here, and the catch turns that into
				// resetting the input.
				c= currentNumber.charAt(currentNumber.length()-1);
				// A trailing lowercase letter is dropped before parsing, so "12a" steps to 11 here
				// and to 13 with next.
				if (c>='a' && c<='z') {
					num=Integer.parseInt(currentNumber.substring(0,currentNumber.length()-1));
				}
				else {
					num = Integer.parseInt(currentNumber);
				}
				num = num - 1;
				// Clamps at the bottom, so pressing previous at 0 stays at 0 rather than going
				// negative.
				if (num < 0)
					num = 0;
				numberInput.setText(num + "");
				resultText.setText(activity.sproc.sn(num + "", bookIndex));
				currentNumber=num+"";
			} catch (Exception e) {
				numberInput.setText(currentNumber);
			}
			sndicDialog.setTitle(currentNumber);
		} else if (v == snd_next) {
			try {
				int num;
				char c;

				c= currentNumber.charAt(currentNumber.length()-1);
				if (c>='a' && c<='z') {
					num=Integer.parseInt(currentNumber.substring(0,currentNumber.length()-1));
				}
				else {
					num = Integer.parseInt(currentNumber);
				}
				num = num + 1;
				// past the last number, start over at 0
				if (num >= 10000)
					num = 0;
				numberInput.setText(num + "");
				resultText.setText(activity.sproc.sn(num + "", bookIndex));
				currentNumber=num+"";
			} catch (Exception e) {
				numberInput.setText(currentNumber);
			}
			sndicDialog.setTitle(currentNumber);
		} else if (v == snd_ok) {
			sndicDialog.dismiss();
		} else if (v == snd_appear) { 
			activity.runOnUiThread(new Runnable() {
				public void run() {
					resultText.setText("Searching......");
					sndicDialog.dismiss();
					int searchType=1;
					
					if (bookIndex < 39) { // OT.
						searchType = 2;
					}
					
					// Searches with currentNumber, not the input text, so a typed number that was
					// never confirmed with go is ignored.
					activity.sndic_search(currentNumber, searchType);
				}
			});
		}
	}
}
