/*
 * Drives the About and Help screens from the Mine tab of a launched MainAct and checks what they
 * show. AppRunner.next waits for each new activity before its views are read.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.unistrong.R;

/**
 * Mine tab -> About shows the app's and the player's versions; Help opens an answer under its question, closes
 * it again, and opening another closes the one open.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

	@Test
	public void aboutShowsTheVersionsAndHelpOpensAndClosesAnswers() throws Exception {
		MainAct main = AppRunner.launch();
		main.findViewById(R.id.fragment_item_setting).performClick();
		// Lets the main looper run so the Mine tab's buttons are in place before bt_about is
		// clicked.
		AppRunner.idle(200);

		main.findViewById(R.id.bt_about).performClick();
		AboutAct about = AppRunner.next(AboutAct.class, 2000);
		// The expected text is the app name, two spaces, then 1.0; a single space would not match.
		assertEquals(about.getString(R.string.app_name) + "  1.0", text(about, R.id.tv_version));
		assertEquals("播放器 V 15.12.31.16.12.31", text(about, R.id.tv_playerVersion));
		about.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		assertTrue(about.isFinishing());

		main.findViewById(R.id.bt_help).performClick();
		HelpAct help = AppRunner.next(HelpAct.class, 2000);
		// isShown also needs every parent to be visible, so this checks what the user would
		// actually see. The answer starts hidden.
		assertFalse(help.findViewById(R.id.answer1).isShown());
		help.findViewById(R.id.question1).performClick();
		assertTrue(help.findViewById(R.id.answer1).isShown());
		// Opening question 3 while answer 1 is open must close answer 1, so only one answer shows
		// at a time.
		help.findViewById(R.id.question3).performClick();
		assertFalse(help.findViewById(R.id.answer1).isShown());
		assertTrue(help.findViewById(R.id.answer3).isShown());
		assertTrue(help.findViewById(R.id.answer3picture).isShown());
		// A second tap on the same question closes its answer together with its picture.
		help.findViewById(R.id.question3).performClick();
		assertFalse(help.findViewById(R.id.answer3).isShown());
		assertFalse(help.findViewById(R.id.answer3picture).isShown());
	}

	/**
	 * Reads the text of the view with this id; the cast fails if the id names a view that is not a
	 * TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
