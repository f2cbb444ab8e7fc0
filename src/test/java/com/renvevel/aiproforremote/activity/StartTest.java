/*
 * Robolectric test of the app's start: AppRunner.launch returns the main activity, which must open
 * on RemoteFragment with the connect tip view present. Each bottom-bar button is then clicked in
 * turn, and after AppRunner.idle(200) the test checks that the main fragment manager's current
 * fragment has the expected class, that its view is shown and that the clicked button is disabled.
 * A disabled button is how the bar marks the current tab.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.fragment.FileResFragment;
import com.renvevel.aiproforremote.fragment.MineFragment;
import com.renvevel.aiproforremote.fragment.PiazaFragment;
import com.renvevel.aiproforremote.fragment.RemoteFragment;
import com.renvevel.aiproforremote.unistrong.R;

/**
 * The start: launcher, then the main screen on the Remote tab; the bottom bar switches the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainOnRemoteAndTheBottomBarSwitchesTabs() throws Exception {
		MainAct main = AppRunner.launch();
		assertTrue(main.mainFragmentManager.mCurrentFragment instanceof RemoteFragment);
		assertNotNull(main.findViewById(R.id.tv_connectTip));

		// Parallel arrays: buttons[i] must open fragments[i]. The order starts away from Remote,
		// so the first click really switches, and ends on Remote.
		int[] buttons = { R.id.fragment_item_file, R.id.fragment_item_setting, R.id.fragment_item_brower, R.id.fragment_item_remote };
		Class<?>[] fragments = { FileResFragment.class, MineFragment.class, PiazaFragment.class, RemoteFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			AppRunner.idle(200);
			assertEquals(fragments[i], main.mainFragmentManager.mCurrentFragment.getClass());
			assertTrue(main.mainFragmentManager.mCurrentFragment.getView().isShown());
			// The button of the tab just opened is disabled, so pressing it again does nothing.
			assertTrue(!main.findViewById(buttons[i]).isEnabled());
		}
		main.bottomNavigationBar.setInitBtn(R.id.fragment_item_setting); // marks the setting tab current
		// After the loop Remote is current, yet setInitBtn alone moves the disabled state to
		// setting while file stays enabled.
		assertFalse(main.findViewById(R.id.fragment_item_setting).isEnabled());
		assertTrue(main.findViewById(R.id.fragment_item_file).isEnabled());
	}
}
