/*
 * Mutable static flags, each false until some code assigns it.
 */
package com.lorreto.easydownloader;

public class EasyLibSettings {

	public static boolean AUTHENTICATION_REQUIRED = false;

	public static boolean DEFAULTS_REQUIRED = false;

	public static boolean ANALYTIC_ON = false;

}
