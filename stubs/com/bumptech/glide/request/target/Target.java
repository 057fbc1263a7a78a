/*
 * Stand-in for Glide's Target (Glide is not served here): what a request loads into, as the listener sees it.
 */
package com.bumptech.glide.request.target;

public interface Target<R> {
}
