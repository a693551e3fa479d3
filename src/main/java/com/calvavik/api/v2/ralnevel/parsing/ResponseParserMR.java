package com.calvavik.api.v2.ralnevel.parsing;

import com.calvavik.api.v2.cloud.parsing.ResponseParserCloud;

/**
 * Custom implementation of {@link ResponseParserCloud}
 */
@SuppressWarnings("unused")
public class ResponseParserMR extends ResponseParserCloud {

}
