package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.NewsletterStatus;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.iosadapters.android.content.ContextContainer;

public class NewsletterProxy extends MRDefaultProxy {
	
	/**
	 * Runs even for cached data or a non-OK request. It only needs a newsletter status in the output,
	 * and tags it with the requested newsletter id.
	 */
	@Override
	protected void doAdditionalOperationsAfterRetrievingData (final ContextContainer context, final ProxyBundleInput input, final ProxyBundleOutput output, final boolean dataFromCache) {
		NewsletterStatus newsletterStatus = output.getResponseObject(MRMethodReturns.NEWSLETTER_STATUS);
		if (newsletterStatus == null) { return; }
		/* the newsletter id is taken from the request parameter */
		newsletterStatus.setNewsletterId((Integer) input.getParamValue(MRMethodParameters.NEWSLETTER_ID));
	}
	
}
