/*
 * Gives data models a shared serializable base with a fixed version id.
 */
package com.elbevik.app.library.base;

import java.io.Serializable;

/**
 * Base of the data models passed between screens (serializable, so they fit in an intent).
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
