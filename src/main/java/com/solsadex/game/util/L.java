/*
 * Static logging facade over SLF4J: error and info pass messages and optional throwables to one
 * logger, while d drops everything it is given.
 */
package com.solsadex.game.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L {

	/**
	 * c is ignored; every call uses the fixed logger name "TAG", so all output shares one logger.
	 */
	public static void error(Object c, String msg, Throwable t) {
		final Logger logger = LoggerFactory.getLogger("TAG");
		// A null throwable selects the overload that takes only the message.
		if (t != null) {
			logger.error(msg, t);
		} else {
			logger.error(msg);
		}
	}

	public static void error(Object c, String msg) {
		error(c, msg, null);
	}

	public static void info(Object c, String msg, Throwable t) {
		final Logger logger = LoggerFactory.getLogger("TAG");
		if (t != null) {
			logger.info(msg, t);
		} else {
			logger.info(msg);
		}
	}

	public static void info(Object c, String msg) {
		info(c, msg, null);
	}

	public static void d(Object c, String msg, Throwable t) {
		// Debug output is discarded
	}

	public static void d(Object c, String msg) {
		d(c, msg, null);
	}
}
