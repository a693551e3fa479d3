/*
 * Turns the outcome of a finished proxy request into what a list controller shows, and reads
 * paging numbers out of requests and responses. applyOutputStatus maps each output status to a
 * ListDescription and hands OK results and unrecognized error codes to a caller-supplied
 * ResponseHandler. getOffset and getTotalCount probe several parameter or return keys in a fixed
 * order and fall back to zero. All methods are static and keep no state.
 */
package com.ralnevel.errors;

import com.calvavik.api.v2.geonames.general.GeonamesMethodParameters;
import com.calvavik.api.v2.geonames.general.GeonamesMethodReturns;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ResponseHandler;
import com.calvavik.utils_common.HttpStatusUtils;

import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

/**
 * Helps fill the proper list description based on a proxy return
 */

public class ProxyResponseHelper {

    /**
     * Checks the OFFSET parameter first and then the geonames START_ROW parameter. The first key
     * present wins even if its value is null, and null becomes 0. For example, an input carrying
     * only START_ROW = 20 returns 20. A non-Integer value throws ClassCastException at the cast.
     */
    public static int getOffset(ProxyBundleInput input) {
        Integer offset;
        final RMNMethodParam offsetParam = MRMethodParameters.OFFSET;
        if (input.hasParamValue(offsetParam)) {
            offset = (Integer) input.getParamValue(offsetParam);
        } else {
            final RMNMethodParam geonameStartRowParam = GeonamesMethodParameters.START_ROW;
            if (input.hasParamValue(geonameStartRowParam)) {
                offset = (Integer) input.getParamValue(geonameStartRowParam);
            } else {
                offset = null;
            }
        }
        if (offset == null) {
            offset = 0;
        }
        return offset;
    }

    public static void applyOutputStatus (ListViewController listViewController, ProxyBundleOutput out, ResponseHandler handler) {

        if (listViewController == null) {
            throw new IllegalArgumentException();
        }
        if (out == null) {
            throw new IllegalArgumentException();
        }
        if (handler == null) {
            throw new IllegalArgumentException();
        }
        ProxyBundleOutput.ProxyOutputStatus status = out.getStatus();
        // A cancelled request leaves the controller exactly as it was, including its description
        // and total count.
        if (status == ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED) {
            return;
        }
        // Setting loaded first means any path that sets nothing later leaves the list in the
        // loaded state. Examples are an ERROR code the handler accepts, or a status not listed
        // below.
        listViewController.setDescription(ListDescription.loaded);
        if (status == ProxyBundleOutput.ProxyOutputStatus.REQUEST_FAILED) {
            final int statusCode = out.getHttpStatusCode();
            // A failed request whose HTTP status counts as a server error shows the maintenance
            // picto. Any other failed status shows the wifi picto.
            if (HttpStatusUtils.isServerError(statusCode)) {
                listViewController.setDescription(ErrorPicto.maintenanceError);
            } else {
                listViewController.setDescription(ErrorPicto.wifiError);
            }
        } else if (status == ProxyBundleOutput.ProxyOutputStatus.ERROR) {
            final int errorCode = out.getErrorCode();
            // 222 is the timestamp error code
            if (errorCode == 222) {
                // This code goes straight to the clock picto and is never passed to the handler.
                listViewController.setDescription(ErrorPicto.timeoutError);
            } else {
                // A handler returning true has dealt with the code itself, so the description
                // stays loaded. The total count is still reset below.
                if (!handler.handleError(errorCode)) {
                    listViewController.setDescription(ListDescription.error);
                }
            }
        } else if (status == ProxyBundleOutput.ProxyOutputStatus.REQUEST_ABORTED || status == ProxyBundleOutput.ProxyOutputStatus.CACHE_PROBLEM || status == ProxyBundleOutput.ProxyOutputStatus.PARSING_FAILED) {
            listViewController.setDescription(ListDescription.error);
        } else if (status == ProxyBundleOutput.ProxyOutputStatus.OK) {
            // On OK the handler fills the list. A true result returns early, so only this path
            // keeps the total count untouched.
            boolean success = handler.handleSuccess();
            if (!success) {
                listViewController.setDescription(ListDescription.error);
            } else {
                return;
            }
        }

        // Reached by every non-cancelled outcome except a successful OK. The count is zeroed so
        // the list shows no stale total beside an error state.
        listViewController.setTotalCount(0);
    }

    /**
     * Asks the response's method type which total key it returns, trying TOTAL_COUNT, then
     * TOTAL_FOUND, then geonames TOTAL_RESULT_COUNT. If none is declared, or the value found is
     * null, the result is 0.
     */
    public static int getTotalCount(ProxyBundleOutput out) {
        Integer total;
        final IProxyMethodType methodType = out.getMethodType();
        final ContextContainer contextContainer = out.getContextContainer();
        final RMNMethodReturnJSON totalCountMethodReturn = MRMethodReturns.TOTAL_COUNT;
        if (methodType.hasReturn(contextContainer, totalCountMethodReturn)) {
            total = (Integer) out.getResponseObject(totalCountMethodReturn);
        } else {
            final RMNMethodReturnJSON totalFoundMethodReturn = MRMethodReturns.TOTAL_FOUND;
            if (out.getMethodType().hasReturn(out.getContextContainer(), totalFoundMethodReturn)) {
                total = (Integer) out.getResponseObject(totalFoundMethodReturn);
            } else {
                final RMNMethodReturnJSON totalResultCountReturn = GeonamesMethodReturns.TOTAL_RESULT_COUNT;
                if (out.getMethodType().hasReturn(out.getContextContainer(), totalResultCountReturn)) {
                    total = (Integer) out.getResponseObject(totalResultCountReturn);
                } else {
                    total = null;
                }
            }
        }
        if (total == null) {
            total = 0;
        }
        return total;
    }

}
