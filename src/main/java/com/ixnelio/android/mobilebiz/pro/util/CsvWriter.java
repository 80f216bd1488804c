package com.ixnelio.android.mobilebiz.pro.util;

import java.io.BufferedWriter;
import java.io.IOException;

public final class CsvWriter {

	private BufferedWriter writer;
	
	 String separator;
	
	public CsvWriter(BufferedWriter writer, String separator) {
		this.writer = writer;
		this.separator = separator;
	}

	public final void writeLine(String[] values) throws IOException
	{
		try {
			String line = "";
			
			for (int i = 0; i < values.length; i++) {
				String trimmedValue = values[i];
				if (values[i] != null) {
					trimmedValue = values[i].replaceAll("\"", "'").replaceAll(",", " ").replaceAll(System.getProperty("line.separator"), " ");
				}
				String trimmedValue1 = "\"" + trimmedValue + "\"";
				if (i > 0) {
					trimmedValue1 = separator + trimmedValue1;
				}
				line += trimmedValue1;
			}
			
			writer.write(line + System.getProperty("line.separator"));
		} catch (IOException e) {
			throw e;
		}
	}

}
