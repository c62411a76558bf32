package app.stream;

import java.io.IOException;

/**
 * Thrown when an IOException is caught moving data from an InputStream to an OutputStream.
 * This Exception will contain the total number of bytes copied when the
 * exception occurred, together with the IOException that was caught.
 */
public class CopyException extends IOException {

  private IOException cause;
  private long bytesCopied;

  /**
   * The byte count is the number copied before the failure, so a caller can tell how far the copy
   * got; the caught IOException is also chained as the cause (getCause).
   */
  public CopyException(String x, long l, IOException ioe) {
    super(x, ioe);
    this.bytesCopied = l;
    this.cause = ioe;
  }

}
