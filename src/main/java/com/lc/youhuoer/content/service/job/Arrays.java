/*
 * Holds array response types for job lists.
 */
package com.lc.youhuoer.content.service.job;

import com.lc.youhuoer.content.service.Response;

public class Arrays
{
	public static class JobSelfEntityArray extends Response
	{
		public JobSelfEntity[] content;
	}
}
