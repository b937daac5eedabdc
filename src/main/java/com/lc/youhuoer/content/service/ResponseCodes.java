/*
 * Shared constants for responses: HTTP statuses compared against Response.httpCode, integer body
 * codes for Response.code and isError, and string codes. Several numbers exist in both forms, such
 * as 3001 as an int and as "3001", so the right form must match the type being compared.
 */
package com.lc.youhuoer.content.service;

public interface ResponseCodes {

	/**
	 * Value 0 is what handleForbidden passes to isError, so a 403 with this body code triggers the
	 * relogin broadcast.
	 */
	int ERROR_0 = 0;  
	String CODE_1014 = "1014";  
	String CODE_1015 = "1015";  
	String CODE_2001 = "2001";  
	String CODE_3001 = "3001";  
	String CODE_3002 = "3002";  
	String CODE_3005 = "3005";  
	String CODE_3006 = "3006";  
	String CODE_3007 = "3007";  
	String CODE_3008 = "3008";  
	String CODE_4001 = "4001";  
	String CODE_4501 = "4501";  
	String CODE_4502 = "4502";  
	String CODE_4511 = "4511";  
	String CODE_4512 = "4512";  
	String CODE_5001 = "5001";  
	String CODE_5002 = "5002";  
	String CODE_5003 = "5003";  
	String CODE_5004 = "5004";  
	String CODE_5005 = "5005";  
	String CODE_5010 = "5010";  
	String CODE_5011 = "5011";  
	String CODE_5012 = "5012";  
	String CODE_5013 = "5013";  
	String CODE_5014 = "5014";  
	String CODE_5015 = "5015";  
	String CODE_5016 = "5016";  
	String CODE_5017 = "5017";  
	String CODE_6005 = "6005";  
	
	/**
	 * Response.isSuccess, notModified, hasError and hasMessage compare these statuses against
	 * httpCode.
	 */
	int HTTP_OK = 200;  
	int HTTP_NOT_MODIFIED = 304;  
	int HTTP_FORBIDDEN = 403;  
	int HTTP_SERVER_ERROR = 500;  
	int HTTP_BAD_REQUEST = 400;

	/**
	 * These integer codes are for comparing with Response.code through isError.
	 */
	int ERROR_1001 = 1001;
	int ERROR_1003 = 1003;
	int ERROR_3001 = 3001;
	int ERROR_3002 = 3002;
	int ERROR_3006 = 3006;
	int ERROR_3005 = 3005;
	int ERROR_3007 = 3007;
	int ERROR_3010 = 3010;
	int ERROR_3011 = 3011;

	String CODE_1001 = "1001";
	String CODE_1002 = "1002";
	String CODE_1003 = "1003";
	String CODE_1004 = "1004";
	String CODE_1005 = "1005";
	String CODE_1007 = "1007";
	String CODE_1011 = "1011";
	String CODE_9999 = "9999";
	String CODE_9998 = "9998";
	String CODE_9997 = "9997";
	String CODE_9996 = "9996";
}
