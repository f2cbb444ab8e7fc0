/*
 * Shows a spinner progress dialog whose title and message come from the arguments that newInstance
 * stores. Neither the back key nor a touch outside it can dismiss the dialog.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.handmark.pulltorefresh.library.R;

public class PromptDialogFragment extends DialogFragment {
	
	 /**
	  * Set only in onCreateDialog, so changeDialogMessage needs the dialog to have been created
	  * first.
	  */
	 ProgressDialog mProgressDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// Without arguments, the dialog shows no title or message.
		if (bundle != null) {
			mProgressDialog.setTitle(bundle.getString("Title"));
			mProgressDialog.setMessage(bundle.getString("Message"));
			
		}
		mProgressDialog.setIcon(R.drawable.ic_launcher);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		return mProgressDialog;
	}
	
    /**
     * Throws NullPointerException if called before onCreateDialog has run.
     */
    public void changeDialogMessage(String message) throws NullPointerException {
    	mProgressDialog.setMessage(message);
	}

	/**
	 * Stores title and message under the "Title" and "Message" keys that onCreateDialog reads.
	 */
	public static PromptDialogFragment newInstance(String title, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("Message", message);
		PromptDialogFragment fragment = new PromptDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
