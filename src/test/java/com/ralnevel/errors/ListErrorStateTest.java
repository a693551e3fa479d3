/*
 * Checks how ProxyResponseHelper.applyOutputStatus sets a list controller's description from a
 * request's outcome, and which label ListViewMessages gives some of those states. stateAfter
 * builds a ProxyBundleOutput with the given status, error code and HTTP status. It applies the
 * output with a ResponseHandler whose two callbacks both return the handled flag, then reads the
 * controller's description. The controller comes from a BaseListView on an activity set up by
 * Robolectric.
 */
package com.ralnevel.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput.ProxyOutputStatus;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.ralnevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

/** A failed feed request puts its list in the state of its failure, with that list's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListErrorStateTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * All stateAfter calls in a test share this one controller. Each call overwrites its
     * description, so every assertion reads the latest outcome.
     */
    private final ListViewController controller = new BaseListView(activity).getBaseListViewController();

    private ListDescription stateAfter(ProxyOutputStatus status, int errorCode, int httpStatus, final boolean handled) {
        ProxyBundleOutput output = new ProxyBundleOutput(new ContextContainer(activity), null, status);
        output.setError(errorCode, null);
        output.setHttpStatusCode(httpStatus);
        // For an OK output the handler's answer decides the state: true gives loaded and false
        // gives error, as the last two cases show.
        ProxyResponseHelper.applyOutputStatus(controller, output, new ResponseHandler() {
            @Override
            public boolean handleSuccess() {
                return handled;
            }

            @Override
            public boolean handleError(int errorStatus) {
                return handled;
            }
        });
        return controller.getDescription();
    }

    @Test
    public void eachFailureGetsItsPictureAndTheListsMessage() {
        // REQUEST_FAILED is split by HTTP status: 0 gives wifiError and 503 gives
        // maintenanceError.
        assertSame(ErrorPicto.wifiError, stateAfter(ProxyOutputStatus.REQUEST_FAILED, 0, 0, false));
        assertSame(ErrorPicto.maintenanceError, stateAfter(ProxyOutputStatus.REQUEST_FAILED, 0, 503, false));
        // ERROR with code 222 gives timeoutError, while code 600 gives only the generic error
        // state.
        assertSame(ErrorPicto.timeoutError, stateAfter(ProxyOutputStatus.ERROR, 222, 200, false));
        assertSame(ListDescription.error, stateAfter(ProxyOutputStatus.ERROR, 600, 200, false));
        assertSame(ListDescription.error, stateAfter(ProxyOutputStatus.OK, 0, 200, false));
        assertSame(ListDescription.loaded, stateAfter(ProxyOutputStatus.OK, 0, 200, true));

        // Labels are looked up per list kind with a null second argument. The coupons list labels
        // the timeout and network states, and the filtered list labels noResult.
        ListViewMessages messages = ListViewMessages.Companion.get(activity);
        assertEquals(activity.getString(R.string.error_timestamp),
                messages.getCoupons().getLabel(ErrorPicto.timeoutError, null));
        assertEquals(activity.getString(R.string.listview_coupon_network_problem),
                messages.getCoupons().getLabel(ErrorPicto.wifiError, null));
        assertEquals(activity.getString(R.string.listview_filtered_coupon_no_result),
                messages.getFilteredCoupons().getLabel(ListDescription.noResult, null));
    }
}
