/*
 * Makes LogsOut available in the sdk package and adds no members.
 */
package com.tallera.co.sdk;

import com.tallera.co.core.log.LogsOut;

public class KqcoLogs extends LogsOut{
	
}
