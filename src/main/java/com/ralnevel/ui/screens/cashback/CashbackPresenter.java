package com.ralnevel.ui.screens.cashback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.utils_common.DeviceUtils;
import com.calvavik.utils_common.UrlUtils;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a deep link into the partner app and loads it into the view once the data wrapper reports
 * ready.
 */
public class CashbackPresenter extends BasePresenter implements ViewWrapper.OnReadyListener {
    /**
     * The target merchant ID. Set to <code>null</code> to target the partner home page.
     */
    @Nullable
    private Integer merchantId;

    public CashbackPresenter(@Nullable BaseView view, @NonNull CashbackArgs args) {
        super(view, args);

        // -1 means "no merchant". It maps to null, so both URLs point at the partner home page.
        merchantId = args.merchantId == -1 ? null : args.merchantId;

        // The link is built only in onReady, so the view gets no URL before the wrapper is ready.
        args.dataWrapper.addOnReadyListener(this);
    }

    @NonNull
    private CashbackView getView() {
        return (CashbackView) view;
    }

    /**
     * Creates the final deep link to forward to the partner application.
     *
     * @return The built deep link.
     */
    @NonNull
    private String buildDynamicLink() {
        // "link" carries the in-app target and "ofl" the public page used when the partner app is
        // not installed.
        String domain = "https://links.partner.example";

        Map<String, String> params = new HashMap<>();
        params.put("link", getTargetUrl());
        params.put("ofl", getPublicUrl());
        params.put("apn", "com.example.partner");
        params.put("ibi", "com.example.partner.ios");
        params.put("isi", "APP_STORE_ID");
        params.put("efr", "1");

        return UrlUtils.buildUrl(domain, params);
    }

    /**
     * Gets the public url to use if the user hasn't the partner app installed.
     *
     * @return The public url.
     */
    @NonNull
    private String getPublicUrl() {
        if (merchantId != null) {
            return "https://www.partner.example/m-" + merchantId;
        } else {
            return "https://www.partner.example";
        }
    }

    /**
     * Gets the target url used to pass information to the partner application.
     *
     * @return The target url.
     */
    @NonNull
    private String getTargetUrl() {
        String merchantPart;
        if (merchantId != null) {
            merchantPart = "https://www.partner.example/merchant/" + merchantId;
        } else {
            merchantPart = "https://www.partner.example" + "/home";
        }

        return merchantPart + "?origin=dealsapp&fingerprint=" + DeviceUtils.getFingerprint(getContext());
    }

    @Override
    public void onReady(@NonNull ViewWrapper wrapper) {
        // The link is rebuilt on every ready event, so the fingerprint and merchant are read fresh
        // each time.
        String dynamicLink = buildDynamicLink();
        getView().loadUrl(dynamicLink);
    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public static class CashbackArgs extends Dependencies {
        public final int merchantId;
        @NonNull
        public final ButtonWrapper dataWrapper;

        public CashbackArgs(@NonNull ContextContainer container, int merchantId, @NonNull ButtonWrapper dataWrapper) {
            super(container, null);

            this.merchantId = merchantId;
            this.dataWrapper = dataWrapper;
        }
    }
}
