package com.elbevik.app.library.support.util.logging;

import com.b.a.d_2;

/**
 * Adds nothing to its parent class; it exists so callers have a name inside this package.
 */
public class DefaultLogger extends d_2 {
}
