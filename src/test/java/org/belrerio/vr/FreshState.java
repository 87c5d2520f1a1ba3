package org.belrerio.vr;

import java.io.File;
import java.util.prefs.Preferences;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Registered for every test class (src/test/resources): removes the keyed settings and the test
 * home (recordings, metadata) an earlier test class left, so each class starts like a new user.
 * The pom points user.home and the preferences root into the build folder.
 */
public final class FreshState implements BeforeAllCallback
{
	@Override
	public void beforeAll(ExtensionContext context) throws Exception
	{
		File home = new File(System.getProperty("user.home"));
		// The next lines delete user.home recursively, so the run stops unless home is the pom's
		// test-home folder.
		if (!home.getName().equals("test-home"))
			throw new IllegalStateException("the tests run with the pom's test home, not " + home);
		// This drops the whole /org/belrerio subtree, which includes the saved image reader
		// entries.
		Preferences.userRoot().node("/org/belrerio").removeNode();
		FileUtils.deleteQuietly(home);
	}
}
