/*
 * Builds a dialog whose text carries the given URL as a clickable link, and calls the listener
 * when the user presses Accept. The dialog can't be cancelled, so Accept is its only way out.
 */
package com.privacypolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * A dialog that cannot be cancelled: a link to the privacy policy and an Accept button.
 */
public class PrivacyPolicyDialog {

	public static String privacyUrl = "";

	Context context;
	Activity activity;
	PrivacyPolicyListener listener;

	public PrivacyPolicyDialog(Context context, Activity activity, PrivacyPolicyListener listener) {
		this.context = context;
		this.activity = activity;
		this.listener = listener;
	}

	public void show(String url) {
		TextView link = new TextView(context);
		// setPadding takes raw pixels, not dp, so the margin looks smaller on denser screens.
		link.setPadding(48, 32, 48, 0);
		link.setText(Html.fromHtml("Please read and accept our <a href=\"" + url
				+ "\">Privacy Policy</a> to continue."));
		// Without LinkMovementMethod the link would still be drawn, but tapping it would not open
		// the URL.
		link.setMovementMethod(LinkMovementMethod.getInstance());
		new AlertDialog.Builder(activity)
				.setTitle("Privacy Policy")
				.setView(link)
				.setCancelable(false)
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the listener runs, so the listener can go
						// on to a permission request or another screen with this dialog already
						// gone.
						dialog.dismiss();
						listener.onPrivacyAccepted();
					}
				})
				.show();
	}
}
