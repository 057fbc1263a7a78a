/*
 * Stand-in for Glide's GlideException (Glide is not served here): why a load failed, carrying Coil's error.
 */
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
