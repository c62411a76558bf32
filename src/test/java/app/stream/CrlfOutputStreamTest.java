package app.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class CrlfOutputStreamTest {

	@Test
	public void bareLineFeedsBecomeCrLfAcrossWrites() throws Exception {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		CrlfOutputStream out = new CrlfOutputStream(sink);
		out.write("a\nb\r\nc\r".getBytes("ISO-8859-1"));
		out.write("\nd\n\n\u00e9".getBytes("ISO-8859-1")); // the CR ending the first write pairs with this LF
		out.write('\n');
		assertEquals("a\r\nb\r\nc\r\nd\r\n\r\n\u00e9\r\n", sink.toString("ISO-8859-1"));
	}
}
