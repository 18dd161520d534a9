package drm;

import java.util.Arrays;

/**
 * The 12-byte RIFF header at the start of a .WAV file
 */
public class RiffFormatHeader {

	public String formatID;
	public long formatSize;
	public String riffKindID;

	public RiffFormatHeader(byte[] data) {
		formatID = WavToMGSSCC.convLittleEndianToString(data, 4);
		formatSize = WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 4, 8), 4);
		riffKindID = WavToMGSSCC.convLittleEndianToString(Arrays.copyOfRange(data, 8, 12), 4);
	}

}
