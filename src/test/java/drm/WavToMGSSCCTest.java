/*
 * Tests the WAV-to-text conversion end to end through the window's own widgets. Each test builds a
 * small little-endian WAV in a temporary folder with wav, runs it through start, and then checks
 * either the written text file or the trimmed log message. The expected files show the format:
 * lines of 32 hex bytes labelled @s00 to @s31, zero-padded at the end, and ended with CRLF.
 */
package drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Drives the window as a user would: fills the two path fields, presses START and reads the
 * output file and the log pane.
 */
public class WavToMGSSCCTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A broken chunk walk loops for ever on the last header, so it has to fail by time.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(10);

	/**
	 * JUnit creates a new test instance for each test method, so each test gets a fresh window
	 * whose fields still hold no text.
	 */
	private WavToMGSSCC window = new WavToMGSSCC();

	/**
	 * Looks up a private no-argument getter by name and calls it on window, so the tests reach the
	 * same components the user sees.
	 */
	private Object get(String getter) throws Exception {
		java.lang.reflect.Method m = WavToMGSSCC.class.getDeclaredMethod(getter);
		m.setAccessible(true);
		return m.invoke(window);
	}

	/**
	 * Fills the input and output fields, presses START and returns the log text
	 */
	private String start(String input, String output) throws Exception {
		((JTextField)get("getJTextField1")).setText(input);
		((JTextField)get("getJTextField")).setText(output);
		((JButton)get("getJButton")).doClick();
		return ((JTextPane)get("getJTextPane")).getText().trim();
	}

	/**
	 * Builds a .WAV file; with extraChunks the fmt chunk has 2 extra bytes and a LIST chunk
	 * comes before the data chunk.
	 */
	private String wav(int formatTag, int channels, int rate, int bits, boolean extraChunks, byte[] data) throws Exception {
		// The fixed 28 bytes are the 12-byte RIFF header plus the 8-byte fmt and data chunk
		// headers; the LIST chunk takes 12 bytes, an 8-byte header and its 4-byte "INFO" body.
		int fmtSize = extraChunks ? 18 : 16;
		int listSize = extraChunks ? 12 : 0;
		ByteBuffer b = ByteBuffer.allocate(28 + fmtSize + listSize + data.length).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts every byte after its own 8-byte ID and size field.
		b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(fmtSize).putShort((short)formatTag).putShort((short)channels);
		b.putInt(rate).putInt(rate * channels * bits / 8).putShort((short)(channels * bits / 8)).putShort((short)bits);
		if (extraChunks)
			b.putShort((short)0).put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
		b.put("data".getBytes()).putInt(data.length).put(data);
		File f = folder.newFile();
		Files.write(f.toPath(), b.array());
		return f.getPath();
	}

	@Test
	public void startConvertsStereo16BitAt44100() throws Exception {
		// At 44100 Hz only frames 21 and 43 reach the output, so every other frame is filled with
		// 0x7f to catch a wrong pick. The expected bytes come from the high byte of each channel,
		// averaged as signed values: (0x12 + 0x56) / 2 = 0x34, and (-128 + 16) / 2 = -56, which is
		// 0xc8.
		ByteBuffer data = ByteBuffer.allocate(44 * 4).order(ByteOrder.LITTLE_ENDIAN);
		Arrays.fill(data.array(), (byte)0x7f);
		data.putShort(21 * 4, (short)0x12ff).putShort(21 * 4 + 2, (short)0x56ff);
		data.putShort(43 * 4, (short)0x80ff).putShort(43 * 4 + 2, (short)0x10ff);
		String out = folder.getRoot() + "/out.txt";
		assertEquals("Finished.", start(wav(1, 2, 44100, 16, false, data.array()), out));
		assertEquals("@s00 = {34c8" + "00".repeat(30) + "}\r\n", Files.readString(Path.of(out)));
	}

	@Test
	public void emptyOutputWritesInputPlusTxtAnd8BitMonoAddsHalfRange() throws Exception {
		// At 2000 Hz every sample is kept, and each 8-bit value gains 0x80: 0x00 becomes 0x80,
		// 0xff becomes 0x7f and 0x01 becomes 0x81.
		String in = wav(1, 1, 2000, 8, false, new byte[] {0x00, 0x7f, (byte)0x80, (byte)0xff, 0x01});
		assertEquals("Finished.", start(in, ""));
		assertEquals("@s00 = {80ff007f81" + "00".repeat(27) + "}\r\n", Files.readString(Path.of(in + ".txt")));
	}

	@Test
	public void longFmtChunkAndChunkBeforeDataAreSkipped() throws Exception {
		String in = wav(1, 1, 2000, 8, true, new byte[] {0x01, 0x02, 0x03, 0x04, 0x05});
		assertEquals("Finished.", start(in, ""));
		assertEquals("@s00 = {8182838485" + "00".repeat(27) + "}\r\n", Files.readString(Path.of(in + ".txt")));
	}

	@Test
	public void lastLineIsPaddedAndLabelsWrapAfter32LinesWithSemicolon() throws Exception {
		// 1057 samples make 33 full lines and one line with a single byte. The labels run @s00 to
		// @s31, then start again at @s00, and from then on each line begins with ";".
		byte[] data = new byte[33 * 32 + 1];
		Arrays.fill(data, (byte)0x81);
		String in = wav(1, 1, 2000, 8, false, data);
		assertEquals("Finished.", start(in, ""));
		List<String> lines = Files.readAllLines(Path.of(in + ".txt"));
		assertEquals(34, lines.size());
		assertEquals("@s31 = {" + "01".repeat(32) + "}", lines.get(31));
		assertEquals(";@s00 = {" + "01".repeat(32) + "}", lines.get(32));
		assertEquals(";@s01 = {01" + "00".repeat(31) + "}", lines.get(33));
	}

	@Test
	public void notAPcmWaveNoDataChunkOrEmptyInputIsRefused() throws Exception {
		File text = folder.newFile("text.wav");
		Files.write(text.toPath(), "not a wave file ".repeat(8).getBytes());
		String floatWav = wav(3, 1, 2000, 8, false, new byte[] {1, 2, 3, 4, 5});
		Path noData = Path.of(wav(1, 1, 2000, 8, true, new byte[0]));
		byte[] bytes = Files.readAllBytes(noData);
		// Cutting the last 8 bytes removes the data chunk header, although the RIFF size still
		// counts it.
		Files.write(noData, Arrays.copyOf(bytes, bytes.length - 8));
		String out = folder.getRoot() + "/out.txt";
		for (String in : new String[] {text.getPath(), floatWav, noData.toString()}) {
			assertEquals("Please input correct .WAV file !", start(in, out));
			assertFalse(new File(out).exists());
		}
		assertEquals("Please select <inputfile> (<outputfile>).", start("", out));
	}

	@Test
	public void suffixFilterMatchesDotSuffixInAnyCase() {
		SuffixFilenameFilter filter = new SuffixFilenameFilter("wav");
		assertTrue(filter.accept(null, "a.wav"));
		assertTrue(filter.accept(null, "B.WAV"));
		assertFalse(filter.accept(null, "a.txt"));
		// The filter matches ".wav", so a bare "wav" with no dot is rejected.
		assertFalse(filter.accept(null, "wav"));
	}

}
