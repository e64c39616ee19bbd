/*
 * Exposes the core LogsOut logging under this package without adding members.
 */
package com.tallera.co.br.intf;

import com.tallera.co.core.log.LogsOut;

public class cobrLogs extends LogsOut{
}
