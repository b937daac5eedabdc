/*
 * A page of interview records that keeps the inherited paging fields.
 */
package com.lc.youhuoer.content.service.interview;

import com.lc.youhuoer.content.service.PageResponse;

public class InterviewRecordPage extends PageResponse
{
	public InterviewRecord[] content;
}
