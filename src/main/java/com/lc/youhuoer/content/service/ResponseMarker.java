package com.lc.youhuoer.content.service;

/**
 * 应答数据标记接口.
 */
public interface ResponseMarker {	
	
}
