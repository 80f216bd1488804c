/*
 * Writes rows of text as delimited lines to a buffered writer, with every field in double quotes
 * and the caller choosing the separator.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.io.BufferedWriter;
import java.io.IOException;

public final class CsvWriter {

	private BufferedWriter writer;
	
	 /**
	  * Goes before every field except the first.
	  */
	 String separator;
	
	public CsvWriter(BufferedWriter writer, String separator) {
		this.writer = writer;
		this.separator = separator;
	}

	public final void writeLine(String[] values) throws IOException
	{
		String line = "";
		
		for (int i = 0; i < values.length; i++) {
			String trimmedValue = values[i];
			if (values[i] != null) {
				// Double quotes become single quotes and commas become spaces, even when the
				// separator is not a comma. Line breaks become spaces, so each row stays on one
				// line. For example, a,b and x"y with ";" give "a b";"x'y". A null field is
				// written as "null".
				trimmedValue = values[i].replaceAll("\"", "'").replaceAll(",", " ").replaceAll(System.getProperty("line.separator"), " ");
			}
			String quotedValue = "\"" + trimmedValue + "\"";
			if (i > 0) {
				quotedValue = separator + quotedValue;
			}
			line += quotedValue;
		}
		
		writer.write(line + System.getProperty("line.separator"));
	}

}
