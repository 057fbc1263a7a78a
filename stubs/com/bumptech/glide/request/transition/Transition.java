/*
 * Stand-in for Glide's Transition (Glide is not served here): the animation from a placeholder to a loaded
 * image. The stand-in runs none and passes null.
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
