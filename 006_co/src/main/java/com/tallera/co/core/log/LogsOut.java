/*
 * Static wrappers that prefix every log line with the calling thread's numeric id, then pass it to
 * one SLF4J logger, so output from concurrent threads can be told apart; each level has a plain
 * and a placeholder form.
 */
package com.tallera.co.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <B>描述: 返回log日志，可在其中加入过滤等功能</b>
 */
public class LogsOut {
    /**
     * Shared by every method, so all entries appear under this class's name rather than the
     * caller's.
     */
    protected static final Logger logger = LoggerFactory.getLogger(LogsOut.class);

    public static void trace(String msg) {
        // The prefixed string is built before SLF4J checks the level, so concatenation happens
        // even when trace is disabled.
        logger.trace("threadId:\t"+ Thread.currentThread().getId()+"\t"+msg);
    }

    public static void trace(String format, Object... arguments) {
        // The prefix joins the format string; the id is digits only, adding no placeholders, so
        // arguments still fill the caller's slots in order.
        logger.trace("threadId:\t"+ Thread.currentThread().getId()+"\t"+format,arguments);
    }

    public static void debug(String msg) {
        logger.debug("threadId:\t"+ Thread.currentThread().getId()+"\t"+msg);
    }

    public static void debug(String format, Object... arguments) {
        logger.debug("threadId:\t"+ Thread.currentThread().getId()+"\t"+format,arguments);
    }

    public static void info(String msg) {
        logger.info("threadId:\t"+ Thread.currentThread().getId()+"\t"+msg);
    }

    public static void info(String format, Object... arguments) {
        logger.info("threadId:\t"+ Thread.currentThread().getId()+"\t"+format,arguments);
    }

    public static void warn(String msg) {
        logger.warn("threadId:\t"+ Thread.currentThread().getId()+"\t"+msg);
    }

    public static void warn(String format, Object... arguments) {
        logger.warn("threadId:\t"+ Thread.currentThread().getId()+"\t"+format,arguments);
    }

    public static void error(String msg) {
        logger.error("threadId："+ Thread.currentThread().getId()+"\t\t"+msg);
    }

    public static void error(String format, Object... arguments) {
        logger.error("threadId:\t"+ Thread.currentThread().getId()+"\t"+format,arguments);
    }

}
