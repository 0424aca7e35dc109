/*
 * Pairs a billing response code with a message. Zero means success; the negative codes are the
 * ones BillingHelper and BillingServiceConnection set for local failures.
 */
package com.WeltaTor.android.core.billing;

/** The outcome of a billing call: a Play response code (0 is success) and a message. */
public class BillingResult {

    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
