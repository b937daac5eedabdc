/*
 * Holds response wrappers for interview lists, with the entities in a public content field, either
 * as a plain array or inside a paged response.
 */
package com.lc.youhuoer.content.service.interview;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.content.service.Response;

public class Arrays
{
	public static class InterviewPendingEntityArray extends Response
	{
		public InterviewPendingEntity[] content;
	}

	public static class InterviewRecordEntityPage extends PageResponse
	{
		public InterviewRecordEntity[] content;
	}
}
