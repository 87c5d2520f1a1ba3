/*
 * Detects a system clock moved backwards between runs by keeping a signed record of the latest
 * time seen in a properties file. record stores lastSeen, updatedAt, a random nonce and an
 * HMAC-SHA256 over them. check reloads the file, recomputes the HMAC and classifies the result as
 * first run, tampered, rollback suspect or OK. The HMAC key is a SHA-256 digest of the secret, the
 * caller's context and, when bound, a machine fingerprint. So check and record must receive the
 * same context for a record to verify, and check is meant to run before record.
 */
package org.belrerio.vr.videoreview.license;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Lightweight "anti-rollback" protection for desktop Java apps.
 *
 * What it detects:
 * - If the system clock is set back (rollback) across runs.
 * - If the stored timestamp/signature is modified (tamper attempt).
 *
 * What it does NOT guarantee:
 * - It cannot make it impossible to bypass by a determined attacker who can reverse-engineer the app.
 *   It only raises the cost significantly.
 */
public final class TimeTamperGuard {

    /**
     * These keys are shared by check and record. Renaming any of them makes existing files fail
     * the field test and read as tampered.
     */
    private static final String PROP_LAST_SEEN = "lastSeenEpoch";
    private static final String PROP_UPDATED_AT = "updatedAtEpoch";
    private static final String PROP_NONCE = "nonce";
    private static final String PROP_HMAC = "hmac";

    private final Path stateFile;
    private final long toleranceSeconds;
    private final String secret;
    private final boolean bindToMachine;

    public TimeTamperGuard(Path stateFile, long toleranceSeconds, String secret, boolean bindToMachine) {
        this.stateFile = stateFile;
        this.toleranceSeconds = 600L; // fixed tolerance of 10 minutes
        this.secret = secret;
        this.bindToMachine = true;
    }

    /**
     * Every failure to read, parse or verify the file yields RECORD_TAMPERED with both times set
     * to now. Only a verified record passes the stored lastSeen back to the caller.
     */
    public GuardResult check(String context) {
        Instant now = Instant.now();
        long nowEpochSeconds = now.getEpochSecond();

        // A missing file means nothing has been recorded yet, so no read is attempted.
        if (!Files.exists(stateFile)) {
            return new GuardResult(GuardState.FIRST_RUN, nowEpochSeconds, nowEpochSeconds);
        }

        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(stateFile)) {
            p.load(in);
        } catch (IOException e) {
            return new GuardResult(GuardState.RECORD_TAMPERED, nowEpochSeconds, nowEpochSeconds);
        }

        // parseEpoch returns -1 for a missing or non-numeric value, which the next test treats
        // like a missing field.
        long lastSeen = parseEpoch(p.getProperty(PROP_LAST_SEEN));
        long updatedAt = parseEpoch(p.getProperty(PROP_UPDATED_AT));
        String nonce = p.getProperty(PROP_NONCE);
        String hmac = p.getProperty(PROP_HMAC);

        if (lastSeen <= 0 || updatedAt <= 0 || nonce == null || hmac == null) {
            return new GuardResult(GuardState.RECORD_TAMPERED, nowEpochSeconds, nowEpochSeconds);
        }

        String expected;
        try {
            // sign rethrows any crypto failure unchanged. Catching every exception here turns such
            // a failure into a tampered verdict instead of a crash.
            expected = sign(context, lastSeen, updatedAt, nonce);
        } catch (Exception e) {
            return new GuardResult(GuardState.RECORD_TAMPERED, nowEpochSeconds, nowEpochSeconds);
        }

        // Changing any stored value, passing a different context, or running under a different
        // machine fingerprint changes the expected HMAC.
        if (!constantTimeEquals(hmac, expected)) {
            return new GuardResult(GuardState.RECORD_TAMPERED, nowEpochSeconds, nowEpochSeconds);
        }

        // If current time is earlier than lastSeen (minus tolerance), we consider it a rollback suspicion.
        if (nowEpochSeconds + toleranceSeconds < lastSeen) {
            // Worked example with lastSeen 10000 and tolerance 600: at now 9300, 9900 < 10000, so
            // the run is a rollback suspect. At now 9500, 10100 is not below 10000, so the result
            // is OK.
            return new GuardResult(GuardState.CLOCK_ROLLBACK_SUSPECT, lastSeen, nowEpochSeconds);
        }

        return new GuardResult(GuardState.OK, lastSeen, nowEpochSeconds);
    }

    /**
     * Updates lastSeen/updatedAt and signs it.
     */
    public void record(String context) {
        Instant now = Instant.now();
        long nowEpochSeconds = now.getEpochSecond();

        // Starts from now but is raised to any larger stored lastSeen, so a clock set back never
        // lowers the recorded maximum. For example, with 10000 stored and now at 9000, 10000 is
        // kept.
        long lastSeen = nowEpochSeconds;

        // Keep the maximum lastSeen (if an attacker rolls time back across runs)
        if (Files.exists(stateFile)) {
            Properties existing = new Properties();
            try (InputStream in = Files.newInputStream(stateFile)) {
                existing.load(in);
            } catch (IOException ignored) {
                // An unreadable record is overwritten below.
            }
            // An unreadable file or a missing or non-numeric field gives -1, which never exceeds
            // now, so the current time is used.
            long prev = parseEpoch(existing.getProperty(PROP_LAST_SEEN));
            if (prev > lastSeen) {
                lastSeen = prev;
            }
        }

        long updatedAt = nowEpochSeconds;
        // A fresh random nonce on every write makes each record's HMAC differ, even when the
        // timestamps are the same.
        String nonce = UUID.randomUUID().toString();
        String hmac = sign(context, lastSeen, updatedAt, nonce);

        Properties p = new Properties();
        p.setProperty(PROP_LAST_SEEN, Long.toString(lastSeen));
        p.setProperty(PROP_UPDATED_AT, Long.toString(updatedAt));
        p.setProperty(PROP_NONCE, nonce);
        p.setProperty(PROP_HMAC, hmac);

        try {
            Files.createDirectories(stateFile.getParent());
            // Writing to a sibling .tmp file and then moving it over the real file keeps a crash
            // mid-write from leaving a partial record. On file systems without atomic moves, the
            // move throws an IOException, which is rethrown below.
            Path tmp = stateFile.resolveSibling(stateFile.getFileName() + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                p.store(out, "Time tamper guard");
            }
            Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // Write failures are passed on to the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * The signed string joins the fields with "|" in a fixed order. check and record both go
     * through here, so changing the order or the separator invalidates all existing files.
     */
    private String sign(String context, long lastSeenEpoch, long updatedAtEpoch, String nonce) {
        try {
            byte[] keyBytes = deriveKey(context);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));

            String data = context + "|" + lastSeenEpoch + "|" + updatedAtEpoch + "|" + nonce;
            byte[] sig = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // A 32-byte HMAC-SHA256 value encodes to 44 Base64 characters, which is the length
            // constantTimeEquals then compares.
            return Base64.getEncoder().encodeToString(sig);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    private byte[] deriveKey(String context) throws NoSuchAlgorithmException {
        // Including the context in the key means a record written under one context never verifies
        // under another.
        String material = secret + "|" + context;
        if (bindToMachine) {
            material += "|" + machineFingerprint();
        }
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(material.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * If the user name, OS name, architecture or home directory changes, the key changes and every
     * existing record reads as tampered. A missing property contributes an empty string.
     */
    private static String machineFingerprint() {
        String user = System.getProperty("user.name", "");
        String os = System.getProperty("os.name", "") + "|" + System.getProperty("os.arch", "");
        String home = System.getProperty("user.home", "");
        return user + "|" + os + "|" + home;
    }

    private static long parseEpoch(String value) {
        if (value == null) return -1L;
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Every byte is compared even after a mismatch, so the time taken does not depend on where the
     * strings differ. Only a length difference returns early.
     */
    private static boolean constantTimeEquals(String a, String b) {
        if (a == null || b == null) return false;
        byte[] x = a.getBytes(StandardCharsets.UTF_8);
        byte[] y = b.getBytes(StandardCharsets.UTF_8);
        if (x.length != y.length) return false;
        int diff = 0;
        for (int i = 0; i < x.length; i++) {
            diff |= x[i] ^ y[i];
        }
        return diff == 0;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original exception is
        // thrown as it is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
// EOF
