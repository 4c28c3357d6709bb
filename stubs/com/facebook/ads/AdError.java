/* Stand-in for Facebook Audience Network (4.x API): the error a failed ad load reports. */
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    /**
     * Holds only a code; the Audience Network class also carries a message, read with
     * getErrorMessage.
     */
    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
