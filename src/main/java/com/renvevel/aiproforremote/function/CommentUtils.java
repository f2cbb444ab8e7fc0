/*
 * Drives an inline comment box for one share id. showComment reveals the panel, clears and focuses
 * the field, forces the soft keyboard open and installs a key listener. In that listener, Back
 * hides the panel and keyboard, and Enter calls sendComment. sendComment posts non-empty text
 * through AiproInternet.addComment with the caller's handler, hides the panel and keyboard, and
 * removes the listener.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.loopj.android.http.TextHttpResponseHandler;

public class CommentUtils
{
    LinearLayout ll_comment_add;
    EditText et_comment;
    String shareId;
    Activity mactivActivity;

    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }

    /**
     * Keeps references only. Nothing is shown until showComment is called.
     */
    public CommentUtils(LinearLayout ll, EditText et, String shareId,Activity activity)
    {
        this.ll_comment_add = ll;
        this.et_comment = et;
        this.shareId = shareId;
        mactivActivity = activity;
    }

    public void showComment(final TextHttpResponseHandler response)
    {
        Logd("is in addComment "+shareId);

        ll_comment_add.setVisibility(View.VISIBLE);
        et_comment.setText("");
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        // Replaces any earlier listener on the field, so the latest response handler is the one
        // used.
        et_comment.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event)
            {
                boolean keyResponseFlag = false;
                BaseApplication.Logd("yzy", "onKey press");
                // Back still returns false, so the event also reaches the default handling.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    ll_comment_add.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                }
                // Returning true consumes Enter, so the key is not passed on to the field.
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    sendComment(response);
                    keyResponseFlag = true;
                }
                return keyResponseFlag;
            }
        });
        this.shareId = this.shareId;
        InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the field gained focus from code, not a
        // touch.
        imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    public void sendComment(TextHttpResponseHandler response)
    {
        // Empty text sends nothing, and the panel and key listener stay in place. Whitespace-only
        // text is not empty and is sent.
        if(et_comment.getText().toString().equals(""))
            return;
        else
        {
            AiproInternet.addComment(et_comment.getText().toString(), shareId, response);
            ll_comment_add.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
            // Removing the listener stops later key presses from sending again. The next
            // showComment installs a new one.
            et_comment.setOnKeyListener(null);


        }
    }
}
