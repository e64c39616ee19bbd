/*
 * Exposes LogsOut's logging under the coLogs name, adding nothing.
 */
package com.tallera.co.core.intf;

import com.tallera.co.core.log.LogsOut;

public class coLogs extends LogsOut {
}
