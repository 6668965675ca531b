/*
 * Integer result codes: zero means success, negative one a generic failure, and 104xx values name
 * specific failures.
 */
package com.valrevo.shuiyusdk;

public final class ReturnCode {
	
	public static final int SUCCESS					= 0;
	public static final int FAIL					= -1;
	public static final int USER_CANCEL				= 10400;
	public static final int DATA_PARSING_Failed		= 10401;
	public static final int Network_Connection_Failed = 10404;
}
