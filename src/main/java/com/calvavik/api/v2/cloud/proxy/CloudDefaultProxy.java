package com.calvavik.api.v2.cloud.proxy;

import com.calvavik.api.v2.main.proxy.AbstractProxy;

/**
 * A proxy that adds nothing to the default flow.
 */
public class CloudDefaultProxy extends AbstractProxy {
}
