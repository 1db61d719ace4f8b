/*
 * Reads a window of a SeekableByteChannel through absolute seeks, so several streams can share one
 * channel.
 */
package app.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

public final class ChannelBoundedInputStream extends BoundedInputStream {
    public final SeekableByteChannel channel;

    public ChannelBoundedInputStream(
            long offset, long length,
            SeekableByteChannel channel
    ) {
        super(offset, length);
        this.channel = channel;
    }

    @Override
    public int readAt(ByteBuffer buffer, long offset) throws IOException {
        // Locking the channel makes the seek and the read one step, so other readers that lock the
        // same channel cannot move its position in between.
        synchronized (channel) {
            channel.position(offset);

            int bytesRead = channel.read(buffer);

            // flip lets the caller read back the bytes just stored.
            buffer.flip();

            return bytesRead;
        }
    }
}
