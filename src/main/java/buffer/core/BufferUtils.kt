/*
 * Extension functions that move bytes between sources or sinks and pooled Segment buffers. Each
 * function first checks the concrete type. A BufferedSink, a ReadWriteBuffer or the Segment itself
 * uses its own head-segment methods. Any other stream works through a Segment taken from
 * Segment.POOL, which is released back to the pool once its bytes are written or skipped. A
 * segment must not be used after a call has released it.
 */
package buffer.core

import bufferio.BufferErrors
import bufferio.BufferedSink
import bufferio.BufferedSource
import bufferio.ByteSink
import bufferio.ReadWriteBuffer
import app.install.AppUtils
import helpers.RangeUtils

 /**
  * A BufferedSink flushes its own head and returns without releasing current. Any other sink gets
  * current's bytes through RangeUtils.writeSegment, and current then goes back to Segment.POOL.
  */
 fun ByteSink.finishWrite(current: Segment) {
    if (this is BufferedSink) {
        flushHead()
        return
    }
    RangeUtils.writeSegment(this, current)
    current.release(Segment.POOL)
}

 /**
  * Refills sink with the next bytes of this source and returns it, or returns null when nothing is
  * left. For a generic source, the new bytes are placed with peekTo after skipFully has advanced
  * the source.
  */
 fun BufferedSource.readIntoSegment(sink: Segment): Segment? {
    if (this === sink) {
        return if(sink.state.writePosition > sink.state.readPosition) this as Segment else null
    }

    if(this is ReadWriteBuffer){
        return ensureNext(sink)
    }

    // The skip count is capacity minus free space minus unread bytes, which reduces to capacity -
    // limit + readPosition. For capacity 4096, limit 4088 and readPosition 100, that skips 108
    // bytes. It must be computed before resetForWrite clears these positions.
    AppUtils.skipFully(this, sink.capacity - (sink.state.limit - sink.state.writePosition) - (sink.state.writePosition - sink.state.readPosition))
    sink.resetForWrite()

    if(!this.isExhausted()){
        val c = sink.state.limit - sink.state.writePosition
        require(1 <= c) {
            "Not enough free space in the destination buffer to write the specified minimum number of bytes: min = ${1}, free = ${sink.state.limit - sink.state.writePosition}."
        }

        // peekTo is asked for at least 1 byte and at most the free space c. commitWritten then
        // advances writePosition by the count actually placed.
        val readSize = peekTo(sink.buffer, sink.state.writePosition.toLong(), 0, 1, if (Int.MAX_VALUE <= c) Int.MAX_VALUE.toLong() else c.toLong())
        sink.commitWritten(readSize.toInt())
        if(readSize.toInt() > 0){
            return sink
        }
    }

    // Reached on an exhausted source or a zero-byte read. sink is released here, so the caller
    // gets null and must not touch sink again.
    sink.release(Segment.POOL)
    return null
}

 /**
  * Hands a segment back to this source, which accounts for how far the caller read from it. A
  * generic source is skipped forward by the same count as in readIntoSegment, and the segment is
  * then released.
  */
 fun BufferedSource.transferTo(sink: Segment) {

    if (this === sink) {  return }
    if (this is ReadWriteBuffer) {
                if(sink.state.writePosition <= sink.state.readPosition){
                    ensureNext(sink)
                }else if(sink.capacity - sink.state.limit < 8){
                    // Less than 8 bytes are left behind the limit: move the unread tail into the next segment's start gap.
                    val moved = sink.nextSegment()
                    if (moved == null) {
                        compactAfterRead(sink)
                    } else {
                        val sinkSz = sink.state.writePosition - sink.state.readPosition
                        // The number of bytes to move is what lifts the space past the limit to 8,
                        // capped by the unread count. With capacity 4096 and limit 4091, 5 bytes
                        // are free past the limit, so at most 3 move.
                        val toBeMoved = Math.min(sinkSz, 8 - (sink.capacity - sink.state.limit))

                        val available = moved.state.startGap
                        if (available < toBeMoved) {
                            compactAfterRead(sink)
                        } else {
                            moved.releaseStartGap(moved.state.readPosition - toBeMoved)
                            // If unread bytes remain after the move, sink stays the head, with its
                            // end gap released and headEnd and tailRemaining updated. Otherwise
                            // moved becomes the head and sink is unlinked and released.
                            if(sinkSz > toBeMoved){
                                sink.releaseEndGap()
                                this.inputState.headEnd = sink.state.writePosition
                                this.updateTailRemaining(this.inputState.tailRemaining + toBeMoved)
                            }else{
                                this.replaceHead(moved)
                                val prevAvailable = this.inputState.tailRemaining
                                val len = moved.state.writePosition - moved.state.readPosition
                                // len 100 with toBeMoved 3 lowers tailRemaining by 97.
                                this.updateTailRemaining(prevAvailable - (len - toBeMoved))

                                sink.clearNext()
                                sink.release(
                                    this.pool
                                )
                            }

                        }
                    }
                }else{
                    // Enough room remains past the limit, so only headPosition is synced to the
                    // caller's readPosition.
                    this.inputState.headPosition = sink.state.readPosition
                }
    }else{
        val skipSize = sink.capacity - (sink.state.limit - sink.state.writePosition) - (sink.state.writePosition - sink.state.readPosition)
            AppUtils.skipFully(this, skipSize)

        sink.release(Segment.POOL)
    }
}

 fun BufferedSource.readAt(
    minSize: Int
): Segment? =
    if (this is ReadWriteBuffer) {
        prepareRead(minSize, currentHead())
    } else if (this is Segment) {
        if(this.state.writePosition > this.state.readPosition){
            this
        }else{
            null
        }
    } else {
        // A segment is borrowed only when the source has bytes left, so an exhausted source yields
        // null without touching the pool.
        val head = if (!isExhausted()) {
            Segment.POOL.borrow()
        } else {
            null
        }
        if(head == null){
            null
        }else{
            val c = head.state.limit - head.state.writePosition
            val bytesRead = peekTo(
                head.buffer,
                head.state.writePosition.toLong(),
                0,
                minSize.toLong(),
                c.toLong()
            )
            head.commitWritten(bytesRead.toInt())
            // For example, minSize 4 with only 2 bytes peeked takes this path. The borrowed
            // segment is released before prematureEnd is called with the requested size.
            if (bytesRead.toInt() < minSize) {
                head.release(Segment.POOL)
                BufferErrors.prematureEnd(minSize)
            }
            head
        }

    }

 /**
  * A BufferedSink flushes its head and prepares one for minSize bytes. Any other sink writes
  * oldRecord through RangeUtils.writeSegment and reuses that same segment after resetForWrite,
  * borrowing from Segment.POOL only when there is no old record.
  */
 fun ByteSink.appendAt(minSize: Int, oldRecord: Segment?): Segment {
    return if (this is BufferedSink) {
        if (oldRecord != null) {
            this.flushHead()
        }
        this.prepareWriteHead(minSize)
    } else {
        if (oldRecord != null) {
            RangeUtils.writeSegment(this, oldRecord)
            oldRecord.resetForWrite()
            oldRecord
        } else {

            Segment.POOL.borrow()
        }
    }
}

public val EMPTY: ByteArray =
    ByteArray(size = 0)
