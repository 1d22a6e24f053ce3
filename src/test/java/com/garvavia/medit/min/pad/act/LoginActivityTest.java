/*
 * Checks that LoginActivity survives the full lifecycle setup and that its layout holds the
 * account field and the register button.
 */
package com.garvavia.medit.min.pad.act;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void launcherOpensWithLoginViews() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.login_edit_account));
		assertNotNull(activity.findViewById(R.id.login_btn_register));
	}
}
