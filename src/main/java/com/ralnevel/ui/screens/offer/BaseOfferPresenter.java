/*
 * Loads one coupon's details through a proxy request keyed by coupon id, binds the coupon and its
 * merchant onto view wrappers through OfferView, and handles the coupon button and bookmark
 * actions. attachViews must run before start, which wires the button and sends the details
 * request. onProxyActionExecuted routes the details and code responses to their handlers. The
 * coupon, the fetched code and the pending flags are shared state: requestCoupon and
 * toggleBookmark do nothing until details have set the coupon, and actions marked pending are
 * replayed after details arrive or on resume. Subclasses supply getMerchantName and may hook into
 * prepareRequest and onOfferBound.
 */
package com.ralnevel.ui.screens.offer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnevel.opendata.OpenDataManager;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.submodel.OfferCodeType;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.expandable_textview.ExpandableTextViewWrapper;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ImageViewWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;
import com.calvavik.ui.wrappers.Visibility;
import com.calvavik.utils_common.DeviceUtils;

import analytics.tracking.params.ParamHelper;
import analytics.tracking.params.ParamKeys;
import app.events.ClickoutEvent;
import app.events.CouponViewsEvent;
import app.events.Event;
import app.core.ui.feedback.errors.ErrorKey;
import core.common.app.network.errors.ProxyErrorHelper;
import core.common.app.network.errors.ErrorMessageResolver;
import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter for offer/article
 */
public abstract class BaseOfferPresenter extends BasePresenter implements IProxyListener {

    /**
     * One pool holds both details and code requests, so when requestCode cancels all actions it
     * also drops a details request still in flight.
     */
    protected final ProxyActionsPool proxyActions = new ProxyActionsPool();

    // Tracking params
    private int couponId;
    /**
     * Sent with code requests, added to tracking events and used to build the shared offer URL;
     * trackBookmark requires it to be non-empty.
     */
    private final String source;

    // Cached info
    protected boolean loaded;

    // Internal state info
    private boolean pendingCodeRequest, pendingBookmarkToggle = false, pendingDetailsLoad = false,
            merchantBound = false;
    /**
     * Null until a valid details response passes through setCoupon; requestCoupon, toggleBookmark
     * and resume check it before acting.
     */
    private BaseCoupon coupon;
    /**
     * Filled from a code response for multiple-code offers or from the coupon itself for
     * unique-code offers, and read by showCodeIfPresent.
     */
    private String code;

    private final ErrorMessageResolver errorMessages;
    /**
     * Text passed to showUnavailable when a request fails with the error code checked in
     * isOutputValid.
     */
    protected final String unavailableMessage;

    // Views
    protected ButtonWrapper couponButton;
    private ImageViewWrapper merchantLogoView;
    private TextViewWrapper merchantNameLabel, authorLabel, verifiedLabel,
            offerTypeLabel, titleLabel, exclusiveLabel;
    /**
     * Protected so subclasses can change the subtitle visibility in their own bindOffer.
     */
    protected TextViewWrapper subtitleLabel;
    private ExpandableTextViewWrapper descriptionView;

    /**
     * Constructor
     * @param aContextContainer context container
     * @param aView initial view for display
     * @param aCouponId initial coupon id if available
     * @param anErrorMessages error messages
     * @param anUnavailableMessage message shown when the coupon is unavailable
     * @param aSource source for tracking
     * @param aLogoutListener logout listener
     */
    public BaseOfferPresenter(ContextContainer aContextContainer,
                              BaseView aView, int aCouponId,
                              ErrorMessageResolver anErrorMessages,
                              String anUnavailableMessage,
                              String aSource,
                              LogoutListener aLogoutListener) {
        // The logout listener given here is returned by getLogoutListener when bookmarks are added
        // or removed.
        super(aView, new BasePresenter.Dependencies(aContextContainer, aLogoutListener));

        couponId = aCouponId;
        errorMessages = anErrorMessages;
        unavailableMessage = anUnavailableMessage;
        source = aSource;
    }

    // Getters
    @NonNull
    private OfferView getView() {
        return (OfferView) view;
    }

    /**
     * Runs once per presenter because merchantBound is set before any work, and it needs setCoupon
     * and attachViews to have run. Without a merchant the logo and name are left as they were, but
     * the title, fields, description and logo click listener are still set.
     */
    protected void bindOffer() {

        if (merchantBound)
            return;
        merchantBound = true;

        // Find merchant info
        BaseMerchant merchant = coupon.getMerchant();

        // Assign merchant info
        if (merchant != null) {
            merchantLogoView.setVisibility(Visibility.VISIBLE);
            merchantNameLabel.setText(merchant.getName());
            getView().bindMerchant(merchantLogoView, merchantNameLabel, merchant.getLogo());
        }

        // Set offer information format to view
        getView().bindFields(authorLabel, verifiedLabel, offerTypeLabel, exclusiveLabel, coupon);
        getView().bindDescription(descriptionView, coupon);
        titleLabel.setText(coupon.getTitle());
        merchantLogoView.setOnClickListener(new ViewWrapper.OnClickListener() {
            @Override
            public void onClick(ViewWrapper aContentWrapper) {
                // Reads the coupon field at click time, so it opens the merchant of whichever
                // coupon is current then.
                getView().openMerchant(coupon.getMerchantId());
            }
        });

        // Handle further state
        if (merchant != null) {
            // Null is passed here, not the coupon.
            getView().showMerchantExtras(null);
        }
    }

    /**
     * For any status other than OK it shows either the unavailable message or the generic error
     * and returns false, so callers only need to stop.
     */
    protected boolean isOutputValid(ProxyBundleOutput aProxyBundleOutput) {
        boolean isValid = true;

        if (aProxyBundleOutput.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
            isValid = false;
            if (aProxyBundleOutput.getErrorCode() == 222) { // Coupon is unavailable
                getView().showUnavailable(unavailableMessage);
            } else {
                getView().showError();
            }
        }

        return isValid;
    }

    protected void onCodeResponse(ProxyBundleOutput aProxyBundleOutput) {
        // A code requested from toggleBookmark runs with pendingCodeRequest false, so its response
        // is ignored here and nothing is shown.
        if (!pendingCodeRequest)
            return;

        // Get status
        ProxyBundleOutput.ProxyOutputStatus status = aProxyBundleOutput.getStatus();
        // Resolved once and used by both failure paths: as the fallback for the proxy error text
        // and as the message for an empty code.
        String defaultMessage = errorMessages.getMessage(ErrorKey.DEFAULT, null);

        if (status != ProxyBundleOutput.ProxyOutputStatus.OK) {
            getView().showErrorMessage(ProxyErrorHelper.getErrorMessage(aProxyBundleOutput, errorMessages, defaultMessage));
            // setLoading(false) re-enables the coupon button so the user can try again.
            setLoading(false);
            return;
        }

        code = (String) aProxyBundleOutput.getResponseObject(MRMethodReturns.CODE);
        // A null or empty code is treated as a failure, the same as a failed status.
        if (code == null || code.equals("")) {
            getView().showErrorMessage(defaultMessage);
            setLoading(false);
            return;
        }

        // Show code
        showCodeIfPresent();
    }

    // Initial request
    public void start() {

        // If no couponId, show error
        if (couponId <= 0) {
            // No request is sent and the button gets no listener, so the screen stays in the error
            // state.
            getView().showError();
            return;
        }

        // Handle clicking
        couponButton.setOnClickListener(new ViewWrapper.OnClickListener() {
            @Override
            public void onClick(ViewWrapper aContentWrapper) {
                requestCoupon();
            }
        });

        // Runs after the click listener is attached, so a tap before details arrive reaches
        // requestCoupon, which returns while coupon is null.
        loadDetails();
    }

    protected void onDetailsResponse(ProxyBundleOutput aProxyBundleOutput) {
        // The order below matters: setCoupon must come before bindOffer and resumePendingActions,
        // which both read the coupon, and onOfferBound runs last, after the view refresh.
        if (!isOutputValid(aProxyBundleOutput))
            return;

        // Analyze retrieved json
        BaseCoupon coupon = (BaseCoupon) aProxyBundleOutput.getResponseObject(MRMethodReturns.OFFER_DETAIL);

        // A successful status without a detail object is still treated as an error.
        if (coupon == null) {
            getView().showError();
            return;
        }
        setCoupon(coupon);
        loaded = true;

        // Update view
        bindOffer();
        resumePendingActions();
        getView().refreshContent();

        // Further activity
        onOfferBound();
    }

    /**
     * Empty hook for subclasses, called after each successful details response.
     */
    protected void onOfferBound() {

    }

    public void cancelActions() {
        // Stops every request in the shared pool; a response reporting REQUEST_CANCELLED is
        // ignored by onProxyActionExecuted.
        proxyActions.cancelAndRemoveAllActions();
    }

    /**
     * Propose or opens code
     */
    private void requestCoupon() {

        // Nothing to request until the details have arrived
        if (getCoupon() == null)
            return;

        // If not logged in, we need to ask for account
        if (getCoupon().isConnectionNeeded() && !OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {

            // Ask for login
            getView().showLoginRequired();

            // Returns before setLoading(true), so the button stays enabled after the login prompt.
            return;
        }

        // Reset progress if needed
        setLoading(true);

        // Coupon
        BaseCoupon coupon = getCoupon();

        // Depending on offer type/code type
        OfferType offerType = coupon.getOfferType();
        // For promo codes, multiple-code offers fetch a code over the network, unique-code offers
        // show the code stored on the coupon, and any other code type just re-enables the button.
        // Every other offer type tracks a clickout when online and shares the offer URL.
        if (offerType == OfferType.CODE_PROMO) {

            // Depending on code type
            OfferCodeType codeType = coupon.getCodeType();
            if (codeType == OfferCodeType.MULTIPLE) {
                // Marks the request as user-started, so requestCode shows progress and
                // onCodeResponse displays the result.
                pendingCodeRequest = true;
                requestCode();
            } else if (codeType == OfferCodeType.UNIQUE) {
                code = coupon.getCode();
                showCodeIfPresent();
            } else {
                setLoading(false);
            }
        } else {
            if (coupon.isOnline()) {
                trackCouponEvent();
            }

            // Prepare text for sharing
            String text = getFormattedText();
            getView().shareText(text);
        }
    }

    /**
     * Without a coupon the pending flags stay set and are replayed by onDetailsResponse instead.
     */
    public void resume() {
        getView().refreshContent();
        if (coupon != null) {
            resumePendingActions();
        }
        getView().refreshBookmarkIcon();
    }

    /**
     * An existing save is removed with no sign-in check. Adding a save needs an account; while
     * signed out only the sign-in prompt is shown and the icon is not redrawn.
     */
    public void toggleBookmark() {

        // Nothing to save until the details have arrived
        if (coupon == null)
            return;

        // Find out item status
        if (MRPinnedObjectsManager.getInstance(getContext()).hasOfferSave(coupon)) {
            MRPinnedObjectsManager.getInstance(getContext()).removeOfferSave(coupon, null, getLogoutListener());
            trackBookmark(false);
            getView().showUnsaved(coupon);
        } else {
            if (!OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                getView().showSignIn();
                return;
            } else {

                // If code is multiple, retrieve it
                if (coupon.getOfferType() == OfferType.CODE_PROMO && coupon.getCodeType() == OfferCodeType.MULTIPLE) {
                    // Fetched silently: with the flag false, requestCode shows no progress and
                    // onCodeResponse ignores the result. The call also cancels every request in
                    // the pool, including a user-started code request.
                    pendingCodeRequest = false;
                    requestCode();
                }

                MRPinnedObjectsManager.getInstance(getContext()).addOfferSave(coupon, null, getLogoutListener());
                trackBookmark(true);
                getView().showSaved(coupon);
            }
        }

        // Redraw
        getView().refreshBookmarkIcon();
    }

    /**
     * Cancels everything in the pool first, so only the newest request is outstanding; subclasses
     * add parameters in prepareRequest just before it is executed.
     */
    protected void requestCode() {

        // Display progress
        if (isPendingCodeRequest()) {
            getView().showProgress();
        }

        // Cancel other pending actions
        proxyActions.cancelAndRemoveAllActions();

        // Prepare request
        String fingerprint = DeviceUtils.getFingerprint(getContext());
        // The cache is checked before the network, and the network result is stored in the cache.
        ProxyBundleInput details = new ProxyBundleInput(getContext(),
                ProxyMethodsOffer.GET_CODE,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                null);

        details.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, getCouponId());
        details.addParamValue(MRMethodParameters.FINGER_PRINT, fingerprint);
        details.addParamValue(MRMethodParameters.SOURCE, source);

        // Additional fillings
        prepareRequest(details);

        // Execute
        proxyActions.executeProxyAction(this, details);
    }

    protected void prepareRequest(ProxyBundleInput aRequest) {

    }

    // Views
    public void attachViews(ButtonWrapper aCouponButton, ImageViewWrapper aMerchantLogo,
                            TextViewWrapper aMerchantName, TextViewWrapper anAuthorLabel,
                            TextViewWrapper anOfferTypeLabel, TextViewWrapper aTitleView,
                            ExpandableTextViewWrapper aDescriptionView,
                            TextViewWrapper aSubtitleView,
                            TextViewWrapper aVerifiedLabel, TextViewWrapper anExclusiveLabel) {
        couponButton = aCouponButton;
        merchantLogoView = aMerchantLogo;
        merchantNameLabel = aMerchantName;
        authorLabel = anAuthorLabel;
        offerTypeLabel = anOfferTypeLabel;
        titleLabel = aTitleView;
        descriptionView = aDescriptionView;
        subtitleLabel = aSubtitleView;
        verifiedLabel = aVerifiedLabel;
        exclusiveLabel = anExclusiveLabel;
    }

    /**
     * True disables the coupon button while a request runs, false enables it again.
     */
    public void setLoading(boolean isLoading) {
        // Only the coupon button's enabled state changes here; no progress indicator is hidden.
        couponButton.setEnabled(!isLoading);
    }

    // Setters, getters
    public int getCouponId() {
        return couponId;
    }

    public BaseCoupon getCoupon() {
        return coupon;
    }

    /**
     * Null is rejected with IllegalArgumentException. Each call refreshes the bookmark icon and
     * sends a view-tracking event, even for the same coupon.
     */
    public void setCoupon(BaseCoupon aCoupon) {
        if (aCoupon == null)
            throw new IllegalArgumentException();

        coupon = aCoupon;

        // Refresh views
        getView().refreshBookmarkIcon();

        // Tracking
        trackView(aCoupon);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setPendingBookmark(boolean isPendingBookmark) {
        // Set by callers outside this class; resumePendingActions clears it and toggles the
        // bookmark only if the account is connected.
        pendingBookmarkToggle = isPendingBookmark;
    }

    public boolean isPendingBookmark() {
        return pendingBookmarkToggle;
    }

    public void setPendingDetails(boolean isPendingDetails) {
        // Same pattern as the bookmark flag, but resumePendingActions replays requestCoupon.
        pendingDetailsLoad = isPendingDetails;
    }

    public boolean isPendingDetails() {
        return pendingDetailsLoad;
    }

    public boolean isPendingCodeRequest() {
        return pendingCodeRequest;
    }

    /**
     * Sends a clickout event with a fresh id from DeviceUtils.generateId. Without a coupon no
     * coupon or merchant params are added, and an empty title or merchant name is left out.
     */
    protected void trackCouponEvent() {
        ParamHelper helper = new ParamHelper(getContext());

        BaseCoupon coupon = getCoupon();
        if (coupon != null) {
            helper.addParam(ParamKeys.COUPON_ID, coupon.getTrackingCouponId());
            String couponTitle = coupon.getTitle();
            if (!TextUtils.isEmpty(couponTitle)) {
                helper.addParam(ParamKeys.COUPON_TITLE, couponTitle);
            }

            helper.addParam(ParamKeys.MERCHANT_ID, coupon.getTrackingMerchantId());
            String merchantName = getMerchantName();
            if (!TextUtils.isEmpty(merchantName)) {
                helper.addParam(ParamKeys.MERCHANT_NAME, merchantName);
            }
        }

        helper.track(new ClickoutEvent(ClickoutEvent.ClickoutType.COUPON, DeviceUtils.generateId(), null));
    }

    /**
     * Used only for clickout tracking, where a null or empty name leaves out the merchant-name
     * param.
     */
    protected abstract String getMerchantName();

    protected boolean showCodeIfPresent() {
        // Re-enables the coupon button even when there is no code, and returns false in that case.
        setLoading(false);
        // Also reached when a unique-code coupon holds no code; the button has already been
        // enabled again.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        trackCouponEvent();
        getView().showCode(code, getCoupon());
        return true;
    }

    public void onPause() {

    }

    @Override
    public void onProxyActionExecuted(ProxyBundleInput aProxyBundleInput, ProxyBundleOutput aProxyBundleOutput) {
        // Cancelled requests change nothing. Other statuses go to the handler for the method that
        // was requested, and any other method type is ignored.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == aProxyBundleOutput.getStatus()) {
            return;
        }

        // Handle each method
        IProxyMethodType type = aProxyBundleInput.getProxyMethod();
        if (type == ProxyMethodsOffer.GET_DETAILS) {
            onDetailsResponse(aProxyBundleOutput);
        } else if (type == ProxyMethodsOffer.GET_CODE) {
            onCodeResponse(aProxyBundleOutput);
        }
    }

    /**
     * Run any pending action
     */
    protected void resumePendingActions() {

        // Coupon load action
        if (pendingDetailsLoad) {
            // Each flag is cleared before the account check, so an action that still lacks a
            // connection is dropped, not retried. A pending coupon request runs before a pending
            // bookmark toggle.
            pendingDetailsLoad = false;
            if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                requestCoupon();
            }
        }

        // Bookmark actions
        if (pendingBookmarkToggle) {
            pendingBookmarkToggle = false;
            if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR)) {
                toggleBookmark();
            }
        }
    }

    public String getAffUrl() {
        // Returns the same offer URL that is used for sharing.
        return getFormattedText();
    }

    public String getFormattedText() {
        // Builds a new OpenDataManager on each call and passes getCoupon(), which is null before
        // details load.
        return new OpenDataManager(getContext()).buildOfferUrl(this.source, getCoupon());
    }

    private void loadDetails() {
        ProxyBundleInput details = new ProxyBundleInput(getContext(),
                ProxyMethodsOffer.GET_DETAILS,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                null);

        details.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, couponId);
        // Requests author info along with the offer details.
        details.addParamValue(MRMethodParameters.WITH_AUTHORS_INFO, Boolean.TRUE);

        proxyActions.executeProxyAction(BaseOfferPresenter.this, details);
    }

    /**
     * Track bookmark save
     * @param saved saved or unsaved
     */
    private void trackBookmark(boolean saved) {

        // Check for compulsory values
        if (TextUtils.isEmpty(source))
            throw new IllegalArgumentException();

        // Both checks throw IllegalArgumentException. toggleBookmark calls this after the save has
        // already been added or removed, so an empty source fails only after that change.
        if (this.coupon == null)
            throw new IllegalArgumentException();

        // Event
        String eventName = (saved) ? "bookmark_save" : "bookmark_unsave";

        // Params
        BaseMerchant merchantDetail = this.coupon.getMerchant();
        // Stays null when the coupon has no merchant, which leaves out the merchant-name param.
        String merchantName = null;
        if (merchantDetail != null)
            merchantName = merchantDetail.getName();

        ParamHelper paramHelper = new ParamHelper(getContext());
        paramHelper.addParam(ParamKeys.COUPON_ID, this.coupon.getTrackingCouponId());
        String title = this.coupon.getTitle();
        if (!TextUtils.isEmpty(title)) {
            paramHelper.addParam(ParamKeys.COUPON_TITLE, title);
        }
        paramHelper.addParam(ParamKeys.MERCHANT_ID, this.coupon.getTrackingMerchantId());
        if (!TextUtils.isEmpty(merchantName)) {
            paramHelper.addParam(ParamKeys.MERCHANT_NAME, merchantName);
        }
        paramHelper.addParam(ParamKeys.SOURCE, source);
        // The coupon's tracking id is passed to the event itself as well as in the params.
        paramHelper.track(new Event(eventName, coupon.getTrackingCouponId(), null));
    }

    /**
     * Sends a one-element list of tracking ids, tagged with the source, as a coupon views event; a
     * null coupon sends nothing.
     */
    private void trackView(BaseCoupon coupon) {
        if (coupon == null) {
            return;
        }
        // Tracking
        List<String> couponIds = new ArrayList<>();
        couponIds.add(coupon.getTrackingCouponId());
        ParamHelper paramHelper = new ParamHelper(getContext());
        paramHelper.addParam(ParamKeys.SOURCE, source);
        paramHelper.track(new CouponViewsEvent(couponIds));
    }
}
