package app.stream;

import java.util.EventListener;

/** Used as a simple callback to notify callers of the status of a Copy operation. **/
public interface CopyListener extends EventListener {
  /**
   * The StreamCopier is passing information on the status of the current copy operation.
   * 
   * @param totalProgress   Total number of bytes moved into the OutputStream so far.
   * @param latestProgress  Latest amount of data written into the OutputStream.
   * @param totalSize       The total size of the file being copied.
   **/
  public void onProgress( long totalProgress, int latestProgress, long totalSize );
}
