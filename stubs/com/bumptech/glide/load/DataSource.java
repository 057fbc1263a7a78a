/*
 * Stand-in for Glide's DataSource (Glide is not served here): where a loaded image came from. The stand-in
 * RequestBuilder reports REMOTE for every image Coil loads.
 */
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE
}
