/*
 * Shows a fixed-size Swing window that converts a PCM .WAV file into a text file of hex sample
 * bytes in MGSDRV SCC form. The two Select buttons fill the input and output path fields through
 * one shared FileDialog, and START passes those paths to convert. convert checks the RIFF and fmt
 * headers, then walks the chunks until it reaches the data chunk. It keeps one sample in every
 * sampleRate/2000, reduces each kept sample to one byte with decodeBlock, and writes them in lines
 * of 32. Messages collect in a static StringBuffer that clearLog must create before appendLog
 * runs, and flushLog copies it into the text pane.
 */
package drm;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class WavToMGSSCC extends JFrame {

	private JPanel jContentPane = null;
	private JTextField jTextField = null;
	private JTextField jTextField1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JButton jButton = null;
	private JScrollPane jScrollPane = null;
	private JTextPane jTextPane = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private FileDialog fileDialog = null;
	/**
	 * Created in initialize and handed to the shared dialog before each Select, so that the dialog
	 * offers only matching files.
	 */
	SuffixFilenameFilter wavFilenameFilter = null;
	SuffixFilenameFilter txtFilenameFilter = null;
	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setName("jTextField");
			jTextField.setBounds(22, 90, 261, 19);
		}
		return jTextField;
	}
	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setBounds(22, 38, 261, 19);
		}
		return jTextField1;
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(148, 119, 95, 39);
			jButton.setText("START !!");
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					clearLog();
					String param[] = new String[0];
					// With an empty input field, param stays empty, and convert asks for an input file.
					if (getJTextField1().getText() != null && !getJTextField1().getText().equals(""))
						if (getJTextField().getText() != null && !getJTextField().getText().equals("")) {
							param = new String[2];
							param[0] = getJTextField1().getText();
							param[1] = getJTextField().getText();
						} else {
							param = new String[1];
							param[0] = getJTextField1().getText();
						}
					convert(param);
					flushLog();
				}
			});
		}
		return jButton;
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(13, 164, 377, 87);
			jScrollPane.setViewportView(getJTextPane());
		}
		return jScrollPane;
	}
	/**
	 * This method initializes jTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			// Disabled, so the pane only shows the log and the user cannot type into it.
			jTextPane.setEnabled(false);
		}
		return jTextPane;
	}
	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setBounds(298, 38, 84, 19);
			jButton1.setText("Select");
			jButton1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					getFileDialog().setMode(FileDialog.LOAD);
					getFileDialog().setFilenameFilter(wavFilenameFilter);
					getFileDialog().setTitle("Select .wav file");
					// Clears the last pick: GTK drops the filter to show a preselected file that it hides.
					getFileDialog().setFile(null);
					Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
					// Centres the dialog. FileDialog.show blocks until the user picks or cancels,
					// and a cancel leaves directory and file null, so the fields keep their old
					// text.
					getFileDialog().setLocation((dm.width - getFileDialog().getWidth()) / 2,(dm.height - getFileDialog().getHeight()) / 2);
					getFileDialog().show();
					if (getFileDialog().getDirectory() != null && getFileDialog().getFile() != null) {
						getJTextField1().setText(getFileDialog().getDirectory() + getFileDialog().getFile());
						// Proposes the output path as the input path plus ".txt", which is also
						// what convert uses when that field is empty.
						getJTextField().setText(getFileDialog().getDirectory() + getFileDialog().getFile() + ".txt");
					}
				}
			});
		}
		return jButton1;
	}
	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setBounds(298, 90, 84, 19);
			jButton2.setText("Select");
			jButton2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					getFileDialog().setMode(FileDialog.SAVE);
					getFileDialog().setFilenameFilter(txtFilenameFilter);
					getFileDialog().setTitle("Select .txt file");
					getFileDialog().setFile(null);
					getFileDialog().show();
					if (getFileDialog().getDirectory() != null && getFileDialog().getFile() != null)
						getJTextField().setText(getFileDialog().getDirectory() + getFileDialog().getFile());
				}
			});
		}
		return jButton2;
	}
	/**
	 * This method initializes fileDialog	
	 * 	
	 * @return java.awt.FileDialog	
	 */
	private FileDialog getFileDialog() {
		if (fileDialog == null) {
			// A single dialog is reused by both Select buttons, which is why each one sets its own
			// mode, filter and title before showing it.
			fileDialog = new FileDialog(new Frame());
		}
		return fileDialog;
	}

	public static void main(String[] args) {
		WavToMGSSCC application = new WavToMGSSCC();
		application.show();
	}

	/**
	 * This is the default constructor
	 */
	public WavToMGSSCC() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		wavFilenameFilter = new SuffixFilenameFilter("wav");
		txtFilenameFilter = new SuffixFilenameFilter("txt");
		this.setResizable(false);
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setSize(411, 292);
		this.setContentPane(getJContentPane());
		this.setTitle("WAV -> MGSDRV SCC Data");
		// Center on screen
		Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dm.width - getWidth()) / 2,(dm.height - getHeight()) / 2);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			jContentPane = new JPanel();
			// A null layout places every component by the absolute bounds that its getter sets.
			jContentPane.setLayout(null);
			jLabel1.setBounds(19, 65, 169, 17);
			jLabel1.setText("Output .TXT file name");
			jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			jLabel.setBounds(19, 14, 169, 17);
			jLabel.setText("Input .WAV file name");
			jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			jLabel.setForeground(java.awt.Color.black);
			jContentPane.add(getJTextField(), null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJButton(), null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJButton1(), null);
			jContentPane.add(getJButton2(), null);
		}
		return jContentPane;
	}

	/**
	 * Converts array data (Little Endian) to String
	 */
	public static String convLittleEndianToString(byte[] data, int len) {
		char[] chars = new char[len];
		// Each byte becomes the char at the same index, so the text keeps the file order, as with
		// the "RIFF" tag.
		for (int i = len - 1; i >= 0; i--) {
			chars[i] = (char)data[i];
            if (chars[i] < 0)
                chars[i] += 0x100;
		}
		return new String(chars);
	}

	/**
	 * Converts array data (Little Endian) to long value
	 */
	public static long convLittleEndianToLongValue(byte[] data, int len) {
		long ret = 0;
		long tmp;
		// Runs from the last, most significant byte down, adding each byte as 0-255 after shifting
		// the total left one byte; {0x10, 0x27} gives 0x27*256+0x10 = 10000.
		for (int i = len - 1; i >= 0; i--) {
			tmp = data[i];
            if (tmp < 0)
                tmp += 0x100;
			ret = ret * 0x100 + tmp;
		}
		return ret;
	}

	/**
	 * Decodes one sample block to an 8-bit value, averaging both channels for stereo
	 */
	public static int decodeBlock(byte[] block, int bytelen, boolean stereo) {
		int ret = 0;
		int tmp[] = new int[2];
		int index = 0;
		byte[] tmpb = new byte[bytelen];
		// Reads one channel, or two for stereo; each channel takes bytelen bytes in turn from
		// block.
		for (int i = 0; 2 > i; i++) {
			if (bytelen > 1) {
				long divnum = 1;
				for (int j = 0; bytelen > j; j++) {
					tmpb[j] = block[index++];
					if (j > 0)
						divnum *= 0x100;
				}
				// Dividing by 256^(bytelen-1) keeps only the top byte; a 16-bit sample 0x1234
				// gives 0x12.
				tmp[i] = (int)(convLittleEndianToLongValue(tmpb, bytelen) / divnum);
			} else
				tmp[i] = (block[index++] + 128) % 256;
			if (!stereo)
				break;
		}
		if (stereo)
			ret = ((byte)tmp[0] + (byte)tmp[1]) / 2;
		else
			ret = tmp[0];
		return ret;
	}
	static StringBuffer sbuf = null;

	/**
	 * Clear log
	 */
	public void clearLog() {
		sbuf = new StringBuffer();
	}

	/**
	 * Append log
	 */
	public static void appendLog(String s) {
	    sbuf.append(s + "\r\n");
	}

	/**
	 * Flush log
	 */
	public void flushLog() {
	    getJTextPane().setText(sbuf.toString());
	}

	void convert(String[] args) {
		FileInputStream in = null;
		FileWriter out = null;
		try {
			String iFileName, oFileName;

			if (args.length >= 2) {
				iFileName = args[0];
				oFileName = args[1];
			} else if (args.length == 1) {
				iFileName = args[0];
				oFileName = args[0] + ".txt";
			} else {
				appendLog( "Please select <inputfile> (<outputfile>).");
				return;
			}

			File iFile = new File(iFileName);
			in = new FileInputStream(iFile);

			byte[] rfhData = new byte[12];
			byte[] fcData = new byte[24];
			byte[] chData = new byte[8];

			in.read(rfhData);
			in.read(fcData);
			RiffFormatHeader rfh = new RiffFormatHeader(rfhData);
			FormatChunk fc = new FormatChunk(fcData);

			if (!rfh.formatID.equals("RIFF")
					|| rfh.formatSize <= 40
					|| !rfh.riffKindID.equals("WAVE")
					|| !fc.chunkID.equals("fmt ")
					|| fc.chunkSize < 16 || fc.wFormatTag != 1) {
				appendLog( "Please input correct .WAV file !");
				in.close();
				return;
			}
			// The 24 bytes already read hold the 8-byte chunk header plus 16 bytes of fmt body, so
			// any longer fmt body is skipped here.
			in.skip(fc.chunkSize - 16);
			while (true) {
				if (in.read(chData) < chData.length) {
					appendLog( "Please input correct .WAV file !");
					return;
				}
				ChunkHeader ch = new ChunkHeader(chData);
				if (ch.chunkID.equals("data")) {
					File oFile = new File(oFileName);
					out = new FileWriter(oFile);
					byte[] data = new byte[(int)ch.chunkSize];
					in.read(data);
					boolean stereo = false;
					if (fc.wChannels == 2)
						stereo = true;
					int bytelen = fc.wBitsPerSample / 8;
					// This is the decimation step. At 44100 Hz it is 22, so only every 22nd block
					// is kept; below 2000 Hz it is 0, and then every block is kept.
					int skip1 = (int)(fc.dwSamplesPerSec / 2000.0);
					byte[] block = new byte[fc.wBlockAlign];
					int writeByteCount = 0;
					int writeLineCount = 0;
					int skipCount = skip1;
					boolean over32Flag = false;
					// Only whole blocks are handled, so any trailing partial block in the data
					// chunk is ignored.
					for (int i = 0; data.length / fc.wBlockAlign > i; i++) {
						// skipCount starts at skip1, so the first block kept is block skip1-1 and
						// the count is reloaded after each one.
						if (--skipCount <= 0) {
							for (int j = 0; fc.wBlockAlign > j; j++)
								block[j] = data[i * fc.wBlockAlign + j];
							int wdata = decodeBlock(block, bytelen, stereo);
							if (writeByteCount == 0) {
								// Padding with a leading "0" and keeping the last two characters
								// gives labels such as "05" or "12".
								String tmpss = "0" + Integer.toString(writeLineCount);
								// Once 32 lines have been written the label numbers wrap to 00,
								// and from then on every line starts with ";".
								if (over32Flag)
									out.write(";");
								out.write("@s" + tmpss.substring(tmpss.length() - 2) + " = {");
							}
							// Integer.toHexString of a negative average yields "ffffff.." and the
							// substring keeps the low byte, so every value is written as two hex
							// digits.
							String tmps = "0" + Integer.toHexString(wdata);
							out.write(tmps.substring(tmps.length() - 2));
							writeByteCount = (writeByteCount + 1) % 32;
							if (writeByteCount == 0) {
								out.write("}\r\n");
								writeLineCount = (writeLineCount + 1) % 32;
								if (writeLineCount == 0)
									over32Flag = true;
							}
							skipCount = skip1;
						}
					}
					// Fills a partial last line with "00" up to 32 values, so every line holds
					// exactly 32.
					if (writeByteCount > 0) {
						for (int i = writeByteCount; 32 > i; i++) {
							out.write("00");
						}
						out.write("}\r\n");
					}
					out.close();
					in.close();
					appendLog( "Finished.");
					return;
				} else
					// An odd-sized chunk is followed by one pad byte.
					in.skip(ch.chunkSize + ch.chunkSize % 2);
			}
		} catch (IOException exception) {
			appendLog(exception.toString());
		} catch (Throwable exception) {
			appendLog( "Please input correct .WAV file !");
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException exception) {
			}
		}
	}

}
