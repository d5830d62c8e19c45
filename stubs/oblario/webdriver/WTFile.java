// Stand-in for the 3D engine (not rebuilt here): a file read whole, relative to the working
// directory (the page's folder). A missing file is invalid, at its end, with status -10.
package oblario.webdriver;

import java.nio.file.Files;
import java.nio.file.Paths;

public class WTFile extends WTObject
{
	byte[] data;
	int pos = 0;
	boolean bigEndian = false;

	WTFile(WT creator, String path)
	{
		super(creator, 0);
		name = path;
		try {
			data = Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			data = new byte[0];
			errorNumber = 2;
		}
	}

	/** 0 once read, -10 when the file could not be read. */
	public int status() { return isValid() ? 0 : -10; }
	public boolean eof() { return pos >= data.length; }
	public void seek(int offset) { pos = offset; }
	public void setEndian(int order) { bigEndian = (order == 1); }
	public void close() { }

	public byte readByte()
	{
		return eof() ? 0 : data[pos++];
	}

	public int readInt()
	{
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = readByte() & 0xff;
			v = bigEndian ? (v << 8) | b : v | (b << (8 * i));
		}
		return v;
	}

	/** The next line without its line end, or null at the end of the file. */
	public String readLine()
	{
		if (eof())
			return null;
		int start = pos;
		while (pos < data.length && data[pos] != '\n')
			pos++;
		int end = pos;
		if (pos < data.length)
			pos++;
		if (end > start && data[end - 1] == '\r')
			end--;
		return new String(data, start, end - start);
	}

	/** The rest of the file. */
	public byte[] readAll()
	{
		byte[] rest = new byte[data.length - pos];
		System.arraycopy(data, pos, rest, 0, rest.length);
		pos = data.length;
		return rest;
	}
}
