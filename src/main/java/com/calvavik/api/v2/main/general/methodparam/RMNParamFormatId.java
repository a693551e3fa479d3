package com.calvavik.api.v2.main.general.methodparam;

/**
 * Model ids, sent as their decimal string.
 */
public class RMNParamFormatId extends RMNParamFormatInteger {
}
