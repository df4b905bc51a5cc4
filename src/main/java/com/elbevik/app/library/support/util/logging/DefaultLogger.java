/*
 * Adds nothing to XLog's LogLevel, so it only exposes the inherited level constants and helpers.
 */
package com.elbevik.app.library.support.util.logging;

import com.elvishew.xlog.LogLevel;

public class DefaultLogger extends LogLevel {
}
