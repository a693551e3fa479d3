package com.ralnevel.deeplink;

import app.core.deeplink.LinkType;

/**
 * The kinds of deep links the app opens; DeepLinkConfig gives the identifier of each.
 */
public enum DeepLinkType implements LinkType {
    MERCHANT,
    OFFER,
    EVENT,
    REDIRECT,
    /** Has no identifier: the link names it (couponapp://cashback). */
    CASHBACK
}
