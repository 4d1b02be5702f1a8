/*
 * Reads media bytes from a ByteSource through a growable peek buffer. Peeks fill that buffer and
 * move peekOffset without changing position. Reads and skips first consume bytes from the buffer's
 * start, compacting it and resetting peekOffset, and go to the source only when nothing is peeked.
 * position counts consumed bytes only, so absolutePeekPosition adds peekOffset to it.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

public final class BufferedMediaInput implements MediaInput {
    /**
     * Invariant: 0 <= peekOffset <= peekedLength <= peekBuffer.length; bytes before peekOffset
     * have been peeked but not consumed.
     */
    public int peekOffset;
    public int peekedLength;
    public final ByteSource source;
    public long position;
    public final long length;
    public byte[] peekBuffer;
    public final byte[] scratchBuffer;

    static {
        LibraryRegistry.register("media3.extractor");
    }

    public BufferedMediaInput(ByteSource source, long position, long length) {
        this.source = source;
        this.position = position;
        this.length = length;
        peekBuffer = new byte[65536];
        scratchBuffer = new byte[4096];
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        // Peeked bytes are returned first, even if fewer than count. The source is read only when
        // none are buffered; at end of input it returns -1, which leaves position unchanged.
        int bytesRead = takeFromPeekBuffer(buffer, offset, count);
        if (bytesRead == 0) {
            bytesRead = readFromSource(buffer, offset, count, 0, true);
        }
        advancePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public final long absolutePeekPosition() {
        return position + peekOffset;
    }

    @Override
    public final long position() {
        return position;
    }

    @Override
    public final long length() {
        return length;
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int count) throws IOException {
        tryReadFully(buffer, offset, count, false);
    }

    @Override
    public final void rewindPeek() {
        peekOffset = 0;
    }

    @Override
    public final void peekFully(byte[] buffer, int offset, int count) throws IOException {
        tryPeekFully(buffer, offset, count, false);
    }

    @Override
    public final boolean tryReadFully(byte[] buffer, int offset, int count, boolean allowEndOfInput) throws IOException {
        int bytesRead;
        // Peeked bytes count toward count first. If the source ends after some bytes were read,
        // readFromSource throws EOFException even when end is allowed, so false means no bytes
        // were available at all.
        for (bytesRead = takeFromPeekBuffer(buffer, offset, count); bytesRead < count && bytesRead != -1; bytesRead = readFromSource(buffer, offset, count, bytesRead, allowEndOfInput)) {}
        advancePosition(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public final int peek(byte[] buffer, int offset, int count) throws IOException {
        growPeekBuffer(count);
        int filled = this.peekedLength;
        int currentOffset = this.peekOffset;
        int remaining = filled - currentOffset;
        int bytesPeeked;
        if (remaining == 0) {
            // With nothing peeked ahead, up to count new bytes are read into the buffer at
            // peekOffset, which growPeekBuffer has just made room for.
            bytesPeeked = readFromSource(peekBuffer, currentOffset, count, 0, true);
            if (bytesPeeked == -1) {
                return -1;
            }
            this.peekedLength += bytesPeeked;
        } else {
            bytesPeeked = Math.min(count, remaining);
        }
        System.arraycopy(peekBuffer, this.peekOffset, buffer, offset, bytesPeeked);
        this.peekOffset += bytesPeeked;
        return bytesPeeked;
    }

    @Override
    public final int skip(int count) throws IOException {
        int skipped = dropFromPeekBuffer(count);
        if (skipped == 0) {
            // A single source read is capped at the scratch buffer's 4096 bytes, so a skip may
            // advance less than count.
            skipped = readFromSource(scratchBuffer, 0, Math.min(count, 4096), 0, true);
        }
        advancePosition(skipped);
        return skipped;
    }

    @Override
    public final boolean tryPeekFully(byte[] buffer, int offset, int count, boolean allowEndOfInput) throws IOException {
        if (!tryAdvancePeek(count, allowEndOfInput)) {
            return false;
        }
        // tryAdvancePeek has already moved peekOffset past the bytes, so they are the count bytes
        // just before it.
        System.arraycopy(peekBuffer, peekOffset - count, buffer, offset, count);
        return true;
    }

    public final boolean tryAdvancePeek(int count, boolean allowEndOfInput) throws IOException {
        growPeekBuffer(count);
        int available = peekedLength - peekOffset;
        while (available < count) {
            // available is passed as the already-read total, so the source writes at peekOffset
            // plus available until count bytes lie ahead.
            available = readFromSource(peekBuffer, peekOffset, count, available, allowEndOfInput);
            if (available == -1) {
                return false;
            }
            peekedLength = peekOffset + available;
        }
        peekOffset += count;
        return true;
    }

    public final boolean trySkip(int count, boolean allowEndOfInput) throws IOException {
        int skipped;
        int limit;
        // Skipped bytes are read into the scratch buffer, one buffer length at a time.
        for (skipped = dropFromPeekBuffer(count); skipped < count && skipped != -1; skipped = readFromSource(scratchBuffer, -skipped, limit, skipped, allowEndOfInput)) {
            // The offset -skipped cancels the already-read total inside readFromSource, so each
            // read lands at scratch index 0. For count 10000, with full reads, the limits are
            // 4096, 8192 and 10000, which read 4096, 4096 and 1808 bytes.
            limit = Math.min(count, skipped + 4096);
        }
        advancePosition(skipped);
        return skipped != -1;
    }

    @Override
    public final void skipBytes(int count) throws IOException {
        trySkip(count, false);
    }

    public final int takeFromPeekBuffer(byte[] buffer, int offset, int count) {
        int available = this.peekedLength;
        if (available == 0) {
            return 0;
        }
        int taken = Math.min(available, count);
        // Copies from index 0, not from peekOffset, so a read after peeks returns the earliest
        // peeked bytes.
        System.arraycopy(peekBuffer, 0, buffer, offset, taken);
        compactPeekBuffer(taken);
        return taken;
    }

    // Returns the total bytes read so far, or -1 at the end of input when that is allowed.
    public final int readFromSource(byte[] buffer, int offset, int count, int alreadyRead, boolean allowEndOfInput) throws IOException {
        // An interrupt is checked before every source read and surfaces as InterruptedIOException.
        if (Thread.interrupted()) {
            throw new InterruptedIOException();
        }
        int bytesRead = source.read(buffer, offset + alreadyRead, count - alreadyRead);
        if (bytesRead == -1) {
            if (alreadyRead != 0 || !allowEndOfInput) {
                throw new EOFException();
            }
            return -1;
        }
        return alreadyRead + bytesRead;
    }

    public final int dropFromPeekBuffer(int count) {
        int dropped = Math.min(peekedLength, count);
        compactPeekBuffer(dropped);
        return dropped;
    }

    public final void advancePosition(int count) {
        if (count != -1) {
            position += count;
        }
    }

    @Override
    public final void advancePeek(int count) throws IOException {
        tryAdvancePeek(count, false);
    }

    public final void growPeekBuffer(int count) {
        int required = peekOffset + count;
        int capacity = peekBuffer.length;
        if (required > capacity) {
            // The buffer grows only when peekOffset plus count exceeds its capacity. The new size
            // comes from Numbers.clamp over double the capacity and the values required + 65536
            // and required + 524288.
            int newSize = Numbers.clamp(capacity + capacity, 65536 + required, required + 524288);
            peekBuffer = Arrays.copyOf(peekBuffer, newSize);
        }
    }

    // Drops consumed bytes from the front and shrinks the buffer when it has much spare room.
    public final void compactPeekBuffer(int consumed) {
        int remaining = peekedLength - consumed;
        peekedLength = remaining;
        peekOffset = 0;
        byte[] current = this.peekBuffer;
        byte[] target;
        // For a 1,048,576-byte buffer with 100,000 bytes left, 100,000 < 524,288, so a new
        // 165,536-byte buffer replaces it.
        if (remaining < current.length - 524288) {
            target = new byte[65536 + remaining];
        } else {
            target = current;
        }
        System.arraycopy(current, consumed, target, 0, remaining);
        this.peekBuffer = target;
    }
}
