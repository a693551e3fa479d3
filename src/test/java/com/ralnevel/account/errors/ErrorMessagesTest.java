/*
 * Checks the message ProxyErrorHelper picks for a failed account update, using the account update
 * table of AccountErrorMessages. messageFor builds one ProxyBundleOutput from a status, an error
 * code, a server message and an HTTP status, then asks the helper for its text. Each case compares
 * that text with an app string or with the server's own message.
 */
package com.ralnevel.account.errors;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;

import core.common.app.network.errors.ProxyErrorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A failed request's message, as the account screens show it, from the account update table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh output, so no case sees another's state. The error and the HTTP
     * status are set before the helper reads them.
     */
    private String messageFor(ProxyOutputStatus status, int errorCode, String serverMessage, int httpStatus) {
        ProxyBundleOutput output = new ProxyBundleOutput(new ContextContainer(app), null, status);
        output.setError(errorCode, serverMessage);
        output.setHttpStatusCode(httpStatus);
        return ProxyErrorHelper.getErrorMessage(output, AccountErrorMessages.getInstance(app).accountUpdateErrors, null);
    }

    @Test
    public void errorCodesNetworkAndMaintenanceGetTheirMessages() {
        // Code 803 has its own string in the table, and the server's text is not used.
        assertEquals(app.getString(R.string.account_update_error_email_duplicate),
                messageFor(ProxyOutputStatus.ERROR, 803, "E-mail already used", 200));
        // For code 100 the server's message is returned as it came. When that message is null, the
        // next case expects the generic account_update_error.
        assertEquals("Missing parameter email", messageFor(ProxyOutputStatus.ERROR, 100, "Missing parameter email", 200));
        assertEquals(app.getString(R.string.account_update_error), messageFor(ProxyOutputStatus.ERROR, 100, null, 200));
        // The HTTP status splits REQUEST_FAILED in two: status 0 gives the unreachable message,
        // and 503 gives the maintenance message.
        assertEquals(app.getString(R.string.account_update_unreachable), messageFor(ProxyOutputStatus.REQUEST_FAILED, 0, null, 0));
        assertEquals(app.getString(R.string.account_update_maintenance), messageFor(ProxyOutputStatus.REQUEST_FAILED, 0, null, 503));
        // PARSING_FAILED falls back to the generic message, even with HTTP 200.
        assertEquals(app.getString(R.string.account_update_error), messageFor(ProxyOutputStatus.PARSING_FAILED, 0, null, 200));
    }
}
