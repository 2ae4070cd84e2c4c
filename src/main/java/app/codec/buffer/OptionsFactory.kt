/*
 * Builds CodecOptionsBase values as ByteArrayInput instances on the default buffer pool;
 * createWithDefaults only forwards to create.
 */
package app.codec.buffer

import app.pools.BufferPools

/**
 * Creates [CodecOptionsBase] instances.
 */
object OptionsFactory {

  @JvmStatic
  fun create(isUsingOrderedMaps: Boolean): CodecOptionsBase {
    return ByteArrayInput(
        isUsingOrderedMaps,
        BufferPools.DEFAULT,
        8
    )
  }

  @JvmStatic
  fun createWithDefaults(
      isUsingOrderedMaps: Boolean = false,
  ): CodecOptionsBase {
    // Calling without an argument passes false for isUsingOrderedMaps.
    return create(
        isUsingOrderedMaps,
    )
  }
}
