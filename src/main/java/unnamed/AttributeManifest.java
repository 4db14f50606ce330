/*
 * Reads a manifest by first copying the whole input into memory. It then tries the standard
 * java.util.jar.Manifest parser, and if that throws IOException, it falls back to a lenient line
 * parser that puts each "name: value" line into the main attributes. getAttribute later returns a
 * main attribute trimmed, or null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class AttributeManifest extends Manifest {

	private String getAttributeValue(final String attribute, String defaultValue) {
		final Attributes attributes = super.getMainAttributes();
		String value = null;
		try {value = attributes.getValue(attribute);}
		catch (IllegalArgumentException ignored) {}
		// A missing attribute, or a name that Attributes rejects, gives null; any other value
		// comes back with surrounding whitespace trimmed.
		return (value != null) ? value.trim() : null;
	}

	private void parseAttributes(final ByteArrayInputStream stream)
		throws IOException {
		BufferedReader input = null;
		try {input = new BufferedReader(new InputStreamReader(stream));
			while(true) {
				final String line = input.readLine();
				if (line != null) {
					// The split is at the first colon, so "Class-Path: a:b" gives name
					// "Class-Path" and value "a:b". The test index > 0 skips lines with no colon
					// and lines with an empty name.
					final int index = line.indexOf(':');
					if (index > 0) {
						final String name = line.substring(0,index).trim();
						final String value = line.substring(index+1).trim();
						// A name that a manifest may not hold, such as one with a space, skips its line.
						try {
							final Attributes.Name attributesName = new Attributes.Name(name);
							super.getMainAttributes().put(attributesName, value);
						}
						catch (IllegalArgumentException ignored) {}
					}
				}
				else {break;}
			}
		}
		catch (IOException exception) {return;}
		finally {input.close();}
	} // parseAttributes

	public final String getAttribute(final String name) {
		return getAttributeValue(name, null);
	}

	@Override
	public final void clear() {super.clear();}

	@Override
	public final void read(InputStream input) throws IOException {
		int count = 0;
		// The input is copied into memory so the same bytes can be parsed twice; the caller's
		// stream is closed once the copy is made.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (count >= 0) {
			count = input.read(buffer);
			if (count == -1) {break;} else {baos.write(buffer, 0, count);}
		}
		baos.close();
		byte[] data = baos.toByteArray();
		input.close();
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		// This second stream over the same bytes starts again at offset 0, because super.read may
		// have consumed part of the first stream before it failed.
		ByteArrayInputStream strippedStream = new ByteArrayInputStream(data);
		try {
			super.read(stream);
		} catch (IOException exception) {
			parseAttributes(strippedStream);
		} finally {
			stream.close();
			strippedStream.close();
		}
	}
} // AttributeManifest
