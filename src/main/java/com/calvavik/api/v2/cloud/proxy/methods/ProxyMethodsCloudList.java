/*
 * Declares the cloud list API's proxy method descriptors as static constants, each binding an
 * endpoint path to a shared proxy instance, a default parser, its accepted parameters and returned
 * JSON types, an HTTP verb and a matching cache method entry.
 */
package com.calvavik.api.v2.cloud.proxy.methods;

import com.calvavik.api.v2.cloud.cache.methods.CacheMethodsCloudList;
import com.calvavik.api.v2.cloud.general.CloudApiType;
import com.calvavik.api.v2.cloud.general.CloudMethodParameters;
import com.calvavik.api.v2.cloud.general.CloudMethodReturns;
import com.calvavik.api.v2.cloud.proxy.CloudListProxy;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;

import java.util.HashSet;

/**
 * The Class ProxyMethodsCloudList contains all of the proxy methods for list. 
 */
public class ProxyMethodsCloudList {
	
	/**
	 * Must stay declared above the method constants, because static fields initialize in textual
	 * order and moving it below would hand them a null proxy.
	 */
	public static final CloudListProxy CLOUD_LIST_PROXY = new CloudListProxy();
	
	public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "list/getDetails", 
            CloudApiType.CLOUD,
            CLOUD_LIST_PROXY, 
            new ProxyMethodParserDefault(), 
            new HashSet<RMNMethodParam>(){{
               // Double-brace initialization builds an anonymous HashSet subclass, so a parameter
               // added twice is kept only once.
               add( CloudMethodParameters.ID_LIST );
               add( CloudMethodParameters.WITH_ALL_VALUES );
               add( CloudMethodParameters.WITH_SCHEDULING ); 
            }}, 
            new HashSet<RMNMethodReturnJSON>(){{
               add( CloudMethodReturns.CLOUD_LIST_DETAIL );
            }},
            HTTPMethod.POST, true, CacheMethodsCloudList.GET_DETAILS);
}
