package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StreamCopierTest {
	final List<String> progress = new ArrayList<>();
	final CopyListener listener = (total, latest, size) -> progress.add(total + "/" + latest + "/" + size);

	@Test
	public void copiesInBuffersAndReportsProgress() throws Exception {
		byte[] data = "0123456789".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Ten bytes through a four-byte buffer give three total/latest/size reports, the last for
		// the remaining two bytes.
		assertEquals(10, StreamCopier.copy(new ByteArrayInputStream(data), out, 4, 10, listener, true));
		assertArrayEquals(data, out.toByteArray());
		assertEquals(List.of("4/4/10", "8/4/10", "10/2/10"), progress);
	}

	@Test
	public void reportsAFailingStreamWithCopyException() {
		IOException broken = new IOException("disk gone");
		// Fills the whole buffer once, then fails; the single-byte read fails too, so no read path
		// gets past the error.
		InputStream in = new InputStream() {
			boolean once;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (once) throw broken;
				once = true;
				java.util.Arrays.fill(b, off, off + len, (byte) 'x');
				return len;
			}

			@Override
			public int read() throws IOException {
				throw broken;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			StreamCopier.copy(in, out, 4, 100, listener, false);
			fail("no CopyException");
		} catch (CopyException e) {
			assertEquals("xxxx", out.toString()); // the whole buffer before the failure
			// Only the read that succeeded is reported; the failing one adds nothing.
			assertEquals(List.of("4/4/100"), progress);
			// The stream's own IOException is kept as the cause.
			assertSame(broken, e.getCause());
		}
	}
}
