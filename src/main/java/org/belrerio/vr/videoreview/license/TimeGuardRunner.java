/*
 * Runs the time guard for one context label against a state file in the user's home directory and
 * reacts to its verdict. A first run, an unverifiable record or a suspected clock rollback
 * triggers the server time check in LicenseManager2. The guard then always records the current
 * time, which the next run compares against.
 */
package org.belrerio.vr.videoreview.license;

import java.nio.file.Path;

public final class TimeGuardRunner {

	private static final Path guardFile = Path.of(System.getProperty("user.home"), ".setvr", "time.dat");
	private static final String encodedLabel = TextCodec.decodeString(
		"1ait1gla1pkv1f8n1id11mpx1rh11nq817xq1cb01vuf1bwg1hu41aqu1t2p1l4n1up11j6f1rgp1uax1j8h1zlc1jcg1f1g1vgf1f2y1jgu1zm61j6l1u8l1rjp1j8n1umx1l8n1t3h1aoo1hte1bwe1vuv1caa17yo1nry1rjd1mt51ih51f9z1phb1gow1aih"
	);
	private final TimeTamperGuard guard = new TimeTamperGuard(
		guardFile,
		600,
		encodedLabel,
		true
	);

	public void enforce(String contextLabel) {
		GuardResult result = guard.check(contextLabel);
		switch (result.state) {
			case FIRST_RUN -> LicenseManager2.checkSystemTime();
			case RECORD_TAMPERED -> LicenseManager2.checkSystemTime();
			case CLOCK_ROLLBACK_SUSPECT -> LicenseManager2.checkSystemTime();
			default -> {
			}
		}
		// record rethrows write errors unchanged, so a file system failure escapes enforce after
		// the checks have already run.
		guard.record(contextLabel);
	}

}
//EOF
