/*
 * Four states a license guard can report; the enum holds no behaviour.
 */
package org.belrerio.vr.videoreview.license;

public enum GuardState {
    OK,
    FIRST_RUN,
    RECORD_TAMPERED,
    CLOCK_ROLLBACK_SUSPECT
}
// EOF
