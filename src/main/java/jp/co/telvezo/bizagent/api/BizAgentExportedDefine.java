/*
 * Constants for the agent package name and the fully qualified names of its feature provider
 * service and interface, each formed by appending a suffix to the package name.
 */
package jp.co.telvezo.bizagent.api;

public class BizAgentExportedDefine {
	/**
	 * BizAgent Feature Provider Service API version
	 */
	public static final int API_VERSION = 1;
	
	public static final String PRODUCT_PACKAGENAME = "jp.co.telvezo.bizagent";
	public static final String FEATURE_PROVIDER_SERVICE_NAME = PRODUCT_PACKAGENAME + ".service.FeatureProviderService";
	public static final String FEATURE_PROVIDER_INTERFACE_NAME = PRODUCT_PACKAGENAME + ".service.IBizAgentFeatureProvider";
}
