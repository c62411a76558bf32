package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides a single static method that moves the data from one InputStream
 * into an OutputStream. A listener can be attached to the operation to receive progress
 * notification.
 **/
public final class StreamCopier {

  /**
   * Provides a static method for copying the data from one InputStream into the other. A listener
   * can be attached to the operation to receive progress notifications. If the parameter
   * 'autoFlush' is true, the OutputStream will be flushed after each write operation.
   *
   * @param in The InputStream from which bytes will be read.
   * @param out The OutputStream to which bytes will be written.
   * @param bufferSize Num of bytes allocated to move data from in to out.
   * @param fileSize Final size of file being copied, used for progress calculations.
   * @param listener CopyListener that can receive progress notifications.
   * @param autoFlush Indicates if the OutputStream should be flushed after write operations.
   * @return The total number of bytes successfully moved into out.
   **/
  public static final long copy( InputStream in,
                                 OutputStream out,
                                 int bufferSize,
                                 long fileSize,
                                 CopyListener listener,
                                 boolean autoFlush )
    throws CopyException {
    long totalBytesCopied = 0;

    // bufferSize must be positive, since a zero-length buffer makes read return 0 on every pass.
    byte[] bin = new byte[ bufferSize ];
    int numOfReadBytes;
    try {
      while( (numOfReadBytes = in.read( bin )) != -1 ) {
        // Handle zero byte read as a special case.  Test individual byte for EOF condition.
        if ( numOfReadBytes == 0 ) {
          int singleByte = in.read();
          if ( singleByte < 0 )
            break;
          out.write( singleByte );
          if ( autoFlush )
            out.flush();
          totalBytesCopied += 1;
          // Notify the listener, if any.
          if ( listener != null )
            listener.onProgress( totalBytesCopied, 1, fileSize );
        // Otherwise, use new read output.
        } else {
          out.write( bin, 0, numOfReadBytes );
          if ( autoFlush )
            out.flush();
          // The running total passed to the listener is cumulative; latestProgress is only the
          // size of this chunk.
          totalBytesCopied += numOfReadBytes;
          if ( listener != null )
            listener.onProgress( totalBytesCopied, numOfReadBytes, fileSize );
        }
      }
    } catch( IOException ioe ) {
      // The total copied so far goes into the exception, so a partial copy can be measured or
      // resumed.
      throw new CopyException( "IOException caught while copying.", totalBytesCopied, ioe );
    }

    return totalBytesCopied;
  }
} // End StreamCopier
