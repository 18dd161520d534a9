package drm;

import java.util.Arrays;

/**
 * The 8-byte header of a RIFF chunk: its ID and the size of its body
 */
public class ChunkHeader {

	public String chunkID;
	public long chunkSize;

	public ChunkHeader(byte[] data) {
		chunkID = WavToMGSSCC.convLittleEndianToString(data, 4);
		chunkSize = WavToMGSSCC.convLittleEndianToLongValue(Arrays.copyOfRange(data, 4, 8), 4);
	}

}
