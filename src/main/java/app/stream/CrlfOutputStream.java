package app.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts every bare LF into CRLF on the way out; a CR already followed by LF is passed through
 * unchanged.
 */
public final class CrlfOutputStream extends FilterOutputStream {

  /**
   * Carries across calls, so a CR at the end of one write and an LF at the start of the next stay
   * a single CRLF.
   */
  private boolean lastWasCr = false;

  /** Creates a new CrlfOutputStream wrapping os.**/
  public CrlfOutputStream( OutputStream os ) { super( os ); }

  /**
   * Write the following byte, substituting 2 bytes (CR,LF) if it is a '\n' character without 
   * a preceding '\r'.
   * @param i The byte to be written, or translated into (CR,LF) before being written.
   **/
  public synchronized void write( int i ) throws IOException {
    switch( i ) {
      case( '\r' ):
        lastWasCr = true;
        out.write( '\r' );
        break;
      // A bare LF gets a CR written first, then falls into the default branch to write the LF
      // itself and clear the flag.
      case( '\n' ):
        if( !lastWasCr )
          out.write( '\r' );
        // Fall through.
      default:
        lastWasCr = false;
        out.write( i );
    }
  }

  /**
   * Write bytes to the underlying stream, substituting '\r','\n' for every byte that is '\n' and does not have
   *   a preceding '\r'.
   * @param b Byte array holding the bytes to write.
   **/
  public synchronized void write( byte[] b ) throws IOException { write( b, 0, b.length ); }

  /**
   * Writes len number of bytes from start, substituting (CR,LF) for all isolated '\n' characters.
   * @param b The byte array containing the bytes to write.
   * @param start The index to start at in the byte array.
   * @param len The number of bytes to write.
   **/
  public synchronized void write(byte[] b, int start, int len) throws IOException {
    // Routes every byte through write(int) so the CR state is tracked per byte; for example "a\nb"
    // goes out as five bytes.
    for( int i=start; len-- > 0; i++ ) 
      write( b[i] );
  }
}
