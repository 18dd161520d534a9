package drm;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with "." and the given suffix, in any letter case.
 */
public class SuffixFilenameFilter implements FilenameFilter {

	private String suffix = null;

	public SuffixFilenameFilter(String suffix) {
		this.suffix = "." + suffix.toLowerCase();
	}

	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(suffix);
	}

}
