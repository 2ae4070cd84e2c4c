package app.codec.buffer

import app.collections.ArrayAsCollection
import app.collections.ArrayViews
import app.collections.EmptyLists
import app.continuation.Continuation
import app.descriptors.DescriptorKind
import app.descriptors.PolymorphicDescriptorKind
import app.descriptors.PrimitiveDescriptorKind
import app.descriptors.StructureKinds
import app.dispatch.ContinuationWrapper
import app.dispatch.SyncWorkerHolder
import app.errors.PluginExceptions
import app.iobuffer.BufferErrors
import app.iobuffer.BufferHolderBase
import app.ioerrors.InsufficientSpaceException
import app.json.JsonPrimitiveValue
import app.json.JsonSerializer
import app.jsonio.CodecTables
import app.jsonio.WriterMode
import app.memory.MemoryCopy
import app.merge.ContextUpdates
import app.merge.QueuedTask
import app.modules.SerialModule
import app.reflect.KClass
import app.reflect.KType
import app.results.ResultKt
import app.runtime.JobKt
import app.serializers.PendingMeasurementHandlingService
import app.serializers.SerializerLookup
import app.settings.JsonMap
import java.io.Closeable
import java.io.EOFException
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import kotlin.math.min
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

/**
 * Always throws; it never returns normally.
 */
fun checkCountOverflow() {
    throw ArithmeticException("Count overflow has happened.")
}

/**
 * Only VM errors, ThreadDeath and linkage errors are rethrown. Every other throwable returns here
 * so the caller can handle it.
 */
fun rethrowFatal(e1: Throwable) {
    when (e1) {
        is VirtualMachineError, is ThreadDeath, is LinkageError -> throw e1
        else -> {}
    }
}

fun checkIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

/**
 * Checks whether this topic name or topic filter is valid.
 *
 * @param isSubscribe true when the topic is a filter that may contain wildcards; false when it is a plain topic name
 * @throws IllegalArgumentException in case the topic name (or topic filter) is invalid
 */
fun validateTopicFilter(topic: String, isSubscribe: Boolean) {
    // The limit applies to UTF-8 bytes, not chars. For example, "é" is one char but two bytes, so
    // the allowed range 1..65535 counts encoded bytes.
    val length: Int = try {
        topic.toByteArray(charset("UTF-8")).size
    } catch (e: UnsupportedEncodingException) {
        throw IllegalStateException(e.message)
    }
    if (length < 1 || length > 65535) {
        throw IllegalArgumentException(String.format("Invalid topic length, should be in range[%d, %d]!", 1, 65535))
    }

    if (isSubscribe) {
        // A bare "#" or "+" is a complete valid filter, so it is accepted before the separator
        // rules below, which would otherwise look for a '/'.
        if (arrayOf("#", "+").any { it == topic }) {
            return
        }
        val MULTI_LEVEL_WILDCARD = "#"
        val SINGLE_LEVEL_WILDCARD = "+"
        val TOPIC_LEVEL_SEPARATOR = "/"
        // For example, "a/#/#" counts 2 and is rejected, while "a/b#" counts 1 but is rejected
        // because it does not end with "/#".
        val countOccurrences = if (isNullOrEmpty(topic) || isNullOrEmpty(MULTI_LEVEL_WILDCARD)) {
            0
        } else {
            var occurrences = 0
            var idx = 0
            while (idx != -1) {
                idx = topic.indexOf(MULTI_LEVEL_WILDCARD, idx)
                if (idx != -1) {
                    occurrences++
                    idx += MULTI_LEVEL_WILDCARD.length
                }
            }
            occurrences
        }
        // The multi-level wildcard may occur only once and only as the last level
        if (countOccurrences > 1 || topic.contains(MULTI_LEVEL_WILDCARD) && !topic.endsWith("$TOPIC_LEVEL_SEPARATOR$MULTI_LEVEL_WILDCARD")) {
            throw IllegalArgumentException("Invalid usage of multi-level wildcard in topic string: $topic")
        }

        // The single-level wildcard must fill a whole level
        val chars = topic.toCharArray()
        val strLen = chars.size
        // Each '+' needs a '/' or the string boundary on both sides. Positions past either end
        // read as char code 0, which counts as a boundary, so "+/a" and "a/+" pass but "a+/b"
        // fails.
        for (idx in 0 until strLen) {
            val prevIdx = idx - 1
            val ch0 = if (prevIdx >= 0) chars[prevIdx] else 0.toChar()
            val nextIdx = idx + 1
            val ch2 = if (nextIdx < strLen) chars[nextIdx] else 0.toChar()
            if (chars[idx] == SINGLE_LEVEL_WILDCARD.toCharArray()[0] && (ch0 != TOPIC_LEVEL_SEPARATOR.toCharArray()[0] && ch0.code != 0 || ch2 != TOPIC_LEVEL_SEPARATOR.toCharArray()[0] && ch2.code != 0)) {
                throw IllegalArgumentException(String.format("Invalid usage of single-level wildcard in topic string '%s'!", topic))
            }
        }
    } else {
        // A topic name must not contain any wildcard characters
        val TOPIC_WILDCARDS = "#+".toCharArray()
        // Any '#' or '+' anywhere in a plain topic name rejects it.
        var containsCharOf = false
        if (!isNullOrEmpty(topic) && TOPIC_WILDCARDS.isNotEmpty()) {
            val chars = topic.toCharArray()
            val strLen = topic.length
            val charsLen = TOPIC_WILDCARDS.size
            val maxCharIdx = strLen - 1
            val maxWildcardIdx = charsLen - 1
            var idx = 0
            while (idx < strLen) {
                val ch = chars[idx]
                for (wildcardIdx in 0 until charsLen) {
                    if (TOPIC_WILDCARDS[wildcardIdx] == ch) {
                        if (ch.isHighSurrogate()) {
                            if (wildcardIdx == maxWildcardIdx
                                    || idx < maxCharIdx && TOPIC_WILDCARDS[wildcardIdx + 1] == chars[idx + 1]) {
                                containsCharOf = true
                                break
                            }
                        } else {
                            containsCharOf = true
                            break
                        }
                    }
                }
                if (containsCharOf) break
                idx++
            }
        }
        if (containsCharOf) {
            throw IllegalArgumentException("The topic name MUST NOT contain any wildcard characters (#+)")
        }
    }
}

/**
 * Appends up to n remaining bytes to this buffer from the source buffer.
 * Returns the size of actually appended bytes.
 *
 * This function doesn't change byte order of buffers.
 *
 * @throws IllegalArgumentException when there is not enough free space at the end of this buffer
 */
fun BufferHolderBase.appendBytes(src: BufferHolderBase, n: Int): Int {
    val readRemaining = src.state
    val length = min(n, readRemaining.writePosition - readRemaining.readPosition)

    val writeRemaining = state
    val freeSpace = writeRemaining.limit - writeRemaining.writePosition
    // Equal space also takes this path. For example, with capacity 100, limit 92, write position
    // 90 and length 5: free space 2 plus end gap 8 is 10, which is at least 5. Then 90 + 5 - 92 =
    // 3 > 0, so releaseEndGap runs before copying.
    if (freeSpace <= length) {
        writeRemaining.let {
            val isFreeSpaceAtTheEnd = capacity - it.limit + freeSpace >= length
            if (!isFreeSpaceAtTheEnd) {
                throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
            }

            if (it.writePosition + length - it.limit > 0) {
                releaseEndGap()
            }
        }
    }

    val dst = memory

    val writeRewindRemaining = state
    val writePosition = writeRewindRemaining.writePosition

    val srcMemory = src.memory
    val srcState = src.state
    val dstMemory = dst
    val srcReadPosition = srcState.readPosition
    val dstWritePosition = writePosition
    // The copy reads at the source's current read position, so it must happen before src.discard
    // moves that position.
    MemoryCopy.copyTo(srcMemory, dstMemory, srcReadPosition, length, dstWritePosition)
    src.discard(length)
    commitWritten(length)
    return length
}

/**
 * Transfers n bytes from src into this buffer.
 *
 * This function doesn't change byte order of buffers.
 *
 * @throws IllegalArgumentException for a negative n or an n that is greater than the source's readable bytes
 * or this buffer's free space
 */
fun BufferHolderBase.transferChecked(src: BufferHolderBase, n: Int) {
    // All three checks run before any copy, so a rejected call leaves both buffers unchanged.
    if (n < 0) {
        throw IllegalArgumentException("length shouldn't be negative: $n")
    }
    val readRemaining = src.state
    if (n > readRemaining.writePosition - readRemaining.readPosition) {
        throw IllegalArgumentException("length shouldn't be greater than the source read remaining: $n > ${src.state.writePosition - src.state.readPosition}")
    }
    val writeRemaining = state
    val length = writeRemaining.limit - writeRemaining.writePosition
    if (n > length) {
        throw IllegalArgumentException("length shouldn't be greater than the destination write remaining space: $n > ${state.limit - state.writePosition}")
    }

    val dst = memory
    val dstRemaining = length
    val dstWritePosition = writeRemaining.writePosition
    if (dstRemaining < n) {
        throw InsufficientSpaceException("buffer readable content", n, dstRemaining)
    } else {
        val srcMemory = src.memory
        val srcState = src.state
        val dstMemory = dst
        val srcReadPosition = srcState.readPosition
        val dstPosition = dstWritePosition
        // Copy first, then consume from the source and commit to this buffer, so both positions
        // advance by exactly n.
        MemoryCopy.copyTo(srcMemory, dstMemory, srcReadPosition, n, dstPosition)
        src.discard(n)
        commitWritten(n)
    }
}

fun wrapBytes(array: ByteArray): FluMapViewModel {
    val size = array.size
    val companion = ByteArrayInput.Companion
    // ByteBuffer.wrap shares the array without copying, so later writes to array are visible
    // through the returned input.
    val buffer = ByteBuffer.wrap(array, 0, size)
    return ByteArrayInput(buffer)
}

/**
 * If the receiver descriptor is contextual, resolves it through the serializer registered in [module]
 * and unwraps the result again; if it is inline, returns the descriptor of its single element.
 *
 * @param[module] is used to resolve contextual types to their registered serializers
 */
fun SerialDescriptor.unwrapInlineDescriptor(module: SerialModule): SerialDescriptor {
    // Resolution repeats until a non-contextual descriptor is reached. Without a captured class or
    // a registered contextual serializer, the receiver itself is returned.
    if (this.e() == DescriptorKind.Contextual) {
        return JobKt.capturedKClass(this)
            ?.let { module.getContextual(it)?.descriptor }
            ?.unwrapInlineDescriptor(module)
            ?: this
    }
    if (this.i()) {
        return this.k(0)
    }
    return this
}

/**
 * Returns the entry of the lookup table for `this` [Char], or `0` for chars from `'~'` on.
 */
fun Char.encodeAsciiByte(): Byte {
  // The comparison is strict, so '~' itself also yields 0. The table is indexed by char code and
  // must cover codes below 126.
  return if (this < '~') CodecTables.CHAR_TO_TOKEN[code] else 0
}

/**
 * When cause is set, a failure from close is added to it as suppressed so the original error is
 * not masked. When cause is null, a close failure propagates.
 */
fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        }
        catch (closeException: Throwable) {
            ResultKt.addSuppressed(cause, closeException)
        }
}

fun <T : Comparable<*>> compareNullable(lhs: T?, rhs: T?): Int {
    // The same reference, including both null, is equal without calling compareTo. Null sorts
    // before any non-null value.
    if (lhs === rhs) return 0
    if (lhs == null) return -1
    if (rhs == null) return 1
    // Both values must be mutually comparable at runtime, otherwise compareTo throws
    // ClassCastException.
    @Suppress("UNCHECKED_CAST")
    return (lhs as Comparable<Any>).compareTo(rhs)
}

/** Copies the bytes of this buffer from [startIndex] into [bb], as many as [bb] has remaining. */
fun ByteBuffer.copyBytesTo(bb: ByteBuffer, startIndex: Int) {
    // Exactly bb.remaining() bytes are copied from absolute index startIndex of this buffer. This
    // buffer's position is never changed; bb's position advances.
    val thisLimit = bb.remaining()
    if (this.hasArray() && !this.isReadOnly && bb.hasArray() && !bb.isReadOnly) {
        val arrStart = bb.position()
        System.arraycopy(this.array(), this.arrayOffset() + startIndex, bb.array(), bb.arrayOffset() + arrStart, thisLimit)
        bb.position(arrStart + thisLimit)
        return
    }

    // A duplicate is used so this buffer's own position and limit stay untouched.
    this.duplicate().apply {

        this.limit(startIndex + thisLimit)
        this.position(startIndex)
    }.let {
        bb.put(it)
    }
}

/** Reads all remaining bytes of this buffer into [dst] starting at [offset]. */
fun ByteBuffer.readInto(dst: ByteBuffer, offset: Int) {
    // Both paths consume this buffer to its limit and write at absolute offset in dst.
    if (hasArray() && !isReadOnly) {
        val srcArray = array()
        val srcOffset = arrayOffset() + position()
        val srcLength = remaining()
        ByteBuffer.wrap(srcArray, srcOffset, srcLength).slice()
            .order(ByteOrder.BIG_ENDIAN)
            .also { source ->
                MemoryCopy.copyTo(source, dst, 0, srcLength, offset)
                this.position(this.limit())
            }
        return
    }

    // sliceRange writes through a duplicate, so dst's position is not moved.
    dst.sliceRange(offset, remaining()).put(this)
}

/** Throws an ``IllegalArgumentException`` saying that [rawValue] of [message] doesn't fit into a 32-bit integer. */
fun throwIntOverflow(rawValue: Long, message: String): Nothing {
    // The Nothing return type lets callers use this in expression position.
    throw IllegalArgumentException("Long value $rawValue of $message doesn't fit into 32-bit integer")
}

/** Returns the last valid index for the list. */
fun <T> List<T>.lastIndex(): Int {
    return size - 1
}

/**
 * Only codes 1 and 2 are valid.
 */
fun isValidCode(code: Int)
  = (code == 1) || (code == 2)

/** Returns `true` if this nullable char sequence is either `null` or empty. */
fun isNullOrEmpty(sequence: CharSequence?): Boolean {
    return sequence == null || sequence.length == 0
}

/** Throws an ``IllegalArgumentException`` when the [value] is false. */
fun requireTrue(value: Boolean) {
    require(value) { "Must be true" }
}

/** Returns a single list of the specified element. */
fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

/** Returns a list of the specified vararg [elements], or the empty list when there are none. */
fun <T> listOfArray(vararg elements: T): List<T> = if (elements.size > 0) ArrayViews.asList(elements) else EmptyLists

/** Returns an [ArrayList] containing the specified vararg [elements]. */
fun <T> arrayListOf(vararg elements: T): List<T> = if (elements.size == 0) ArrayList() else ArrayList(ArrayAsCollection(elements, true))

/** Throws an ``IllegalArgumentException`` when the [value] is null or empty. */
fun requireNotEmpty(value: String?) {
    require(!value.isNullOrEmpty()) { "String must not be empty" }
}

/** Throws an ``IllegalArgumentException`` with the given [message] when the [value] is null or empty. */
fun requireNotEmptyLambda(value: String?, message: String) {
    if (value.isNullOrEmpty()) {
        throw IllegalArgumentException(message)
    }
}

/** Throws an ``IllegalArgumentException`` when the [value] is null. */
fun requireNotNullObject(value: Any?) {
    require(value != null) { "Object must not be null" }
}

/**
 * Sizes 0 and 1 become immutable lists. Larger lists are returned as the same instance, not
 * copied.
 */
fun <T> normalizeList(list: List<T>): List<T> = when (list.size) {
    0 -> EmptyLists
    1 -> list[0].let { elem -> singletonListOf(elem) }
    else -> list
}

fun JsonMap.putNumber(key: String, value: Number?): JsonElement? {
    // A null value stores JsonNull rather than removing the key. The previous element for key is
    // returned.
    return content.put(key, if (value == null) JsonNull else JsonPrimitiveValue(value, false))
}

fun BufferHolderBase.readByteArray(array: ByteArray, offset: Int, length: Int) {
    val src = memory
    val readRemaining = state
    val readPosition = readRemaining.readPosition
    val readableBytes = readRemaining.writePosition - readPosition
    // Availability is checked before copying, so on EOFException nothing has been consumed.
    if (readableBytes < length) {
        throw EOFException("Not enough bytes to read a byte array of size $length.")
    }
    if (src.hasArray() && !src.isReadOnly) {
        System.arraycopy(src.array(), src.arrayOffset() + readPosition, array, offset, length)
    } else {
        src.duplicate().apply { position(readPosition) }.get(array, offset, length)
    }
    discard(length)
}

/**
 * Resumes [c] with the result of this task; when [resumeImmediately] is set, the wrapped continuation
 * is resumed directly with its context applied.
 */
fun <T> QueuedTask<in T>.resumeWithResult(c: Continuation<in T>, resumeImmediately: Boolean) {
  val state = takeState()
  // An exceptional state is delivered as a failed Result rather than thrown.
  val exception = exceptionalResult(state)
  val result = if (exception != null) {
    ResultKt.createFailure(exception)
  } else {
    successfulResult(state)
  }
  when {
    resumeImmediately -> {
      (c as ContinuationWrapper<*>).run {
        val proactivityUnitContext = continuation.context
        // The continuation's thread context is installed for the duration of resumeWith.
        val oldValue = SyncWorkerHolder.updateThreadContext(proactivityUnitContext, countOrElement)
        val undispatchedCompletion =
          if (oldValue !== SyncWorkerHolder.NO_THREAD_ELEMENTS) ContextUpdates.updateUndispatchedCompletion(continuation, proactivityUnitContext, oldValue) else null
        try {
          continuation.resumeWith(result)
        } finally {
          // The previous context is restored only when there is no undispatched completion or it
          // reports the context as cleared. Otherwise restoration is left to that completion.
          if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
            SyncWorkerHolder.restoreThreadContext(proactivityUnitContext, oldValue)
          }
        }
      }
    }
    else -> c.resumeWith(result)
  }
}

fun SerialModule.serializerOrThrow(type: KType): KSerializer<Any?> = BufferErrors.serializerByTypeOrNull(this, type, true)
        ?: SerializerLookup.serializerNotRegistered(SerializerLookup.kclassOf(type))

/**
 * Returns a [KSerializer] for this class, or null if neither a compiled nor a built-in serializer is found.
 */
fun <T : Any> KClass<T>.serializerOrNull(): KSerializer<T>? = BufferErrors.compiledSerializerOrNull(this) ?: PendingMeasurementHandlingService.BUILTIN_SERIALIZERS.get(this) as KSerializer<T>?

fun ByteBuffer.sliceRange(fromIndex: Int, length: Int): ByteBuffer {
    // Works on a duplicate so this buffer's position and limit stay unchanged. The slice shares
    // content, and its index 0 is fromIndex here.
    val slice = duplicate().apply {
        position(fromIndex)
        limit(fromIndex + length)
    }.slice()
    return slice
}

fun JsonSerializer.selectWriterMode(desc: SerialDescriptor): WriterMode =
        when (val kind = desc.e()) {
            is PolymorphicDescriptorKind -> WriterMode.POLY_OBJ
            StructureKinds.ListKind -> WriterMode.LIST
            StructureKinds.MapKind -> {
                // The key descriptor is unwrapped so contextual or inline wrappers around
                // primitive or enum keys still count as such.
                val keyDescriptor = desc.k(0)
                        .unwrapInlineDescriptor(serializersModule)
                val keyKind = keyDescriptor.e()
                // Primitive or enum keys allow MAP mode. Structured keys are written in LIST mode
                // only when allowStructuredMapKeys is set, otherwise an invalid-key-kind exception
                // is thrown.
                if (keyKind is PrimitiveDescriptorKind || keyKind == DescriptorKind.Enum) {
                    WriterMode.MAP
                } else if (configuration.allowStructuredMapKeys) {
                    WriterMode.LIST
                } else {
                    throw PluginExceptions.invalidKeyKind(keyDescriptor)
                }
            }
            else -> WriterMode.OBJ
        }
