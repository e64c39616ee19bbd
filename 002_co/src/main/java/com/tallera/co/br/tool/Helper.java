/*
 * Holds only a class-level SLF4J logger and declares no methods.
 */
package com.tallera.co.br.tool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Helper {
	private static final Logger logger = LoggerFactory.getLogger(Helper.class);
}
