package drm;

import java.util.Arrays;

/**
 * The "fmt " chunk header and the first 16 bytes of its body
 */
public class FormatChunk extends ChunkHeader {

	public int wFormatTag;
	public int wChannels;
	public long dwSamplesPerSec;
	public int wBlockAlign;
	public int wBitsPerSample;

	public FormatChunk(byte[] data) {
		super(data);
		wFormatTag = (int)WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 8, 10), 2);
		wChannels = (int)WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 10, 12), 2);
		dwSamplesPerSec = WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 12, 16), 4);
		// Bytes 16-19 hold the average bytes per second, which convert does not use.
		wBlockAlign = (int)WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 20, 22), 2);
		wBitsPerSample = (int)WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 22, 24), 2);
	}

}
