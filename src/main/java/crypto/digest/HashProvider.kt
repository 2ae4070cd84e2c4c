/*
 * Each read of instance calls the factory again, returning a fresh digest engine.
 */
package crypto.digest

open class HashProvider internal constructor(val factory: () -> BlockDigest) {
    val instance: BlockDigest
        get() = factory()
}
