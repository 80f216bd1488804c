package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;

/**
 * One row of an exported report CSV, as handed to the PDF report template: the row split on the
 * separator into quoted cells. A row built with the extra byte is the header row. The template
 * reads the public fields.
 */
public class Line {
  public ArrayList<Cell> cells = new ArrayList<Cell>();
  public boolean header;

  public Line(String line) {
    // CsvWriter strips commas from values and quotes each one, so a plain split is enough
    for (String val : line.split(",", -1)) {
      cells.add(new Cell(val));
    }
  }

  public Line(String line, byte type) {
    this(line);
    header = true;
  }

}
