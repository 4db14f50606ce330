/*
 * Word-wrapping text layout that works out line break offsets against the surface width minus an
 * indent, then paints each line on a filled background. setText and setIndent set lineCount to -1,
 * and getHeight and paint rerun computeLines when they see that marker, so a change takes effect
 * on the next measure or paint. addLineBreak keeps the breaks sorted in lineBreaks and grows the
 * array in steps of four. Height and painting both use the current font's height per line, and
 * inverted swaps black and white.
 */
package unnamed;

/*
 * This class is responsible for computing the layout of text items. It implements
 * "raw" word wrapping: It either breaks at white space, at line feeds or - if a single
 * word does not fit into the available space - in the middle of words.
 */
public final class TextLayout {
  
  public TextLayout() {
    this(null);
  }

  public TextLayout(String text) {
    synchronized (this) {
      this.width = -1;
      this.indent = 0;
      setText(text);
    }
  }

  private void computeLines() {
    // With null text lineCount stays -1, so the next getHeight or paint tries the layout again.
    if (this.text == null) {
      return;
    }
    // The width is read from the surface on each layout, so a new surface width takes effect at
    // the next relayout.
    this.width = Globals.shared.getSurface().getWidth() - this.indent;
    
    lineCount = 0;

    int idx;
    int lastWhitespace = 0;
    int lineStart = 0;
    Font font = Font.current();

    for (idx = 0; idx < this.text.length(); idx++) {
      if (text.charAt(idx) == ' ') {
        // lastWhitespace holds the index just after the latest space, where the next line would
        // begin; 0 means no space has been seen on this line.
        lastWhitespace = idx + 1;
      }
      if (text.charAt(idx) == '\n') {
        addLineBreak(idx);
        lastWhitespace = 0;
        lineStart = idx + 1;
      }
      else {
        // Measures the line so far including the current character: for example, with width 100,
        // the character that makes it 104 wide forces a break.
        int textWidth = font.measureText(text, lineStart, idx - lineStart + 1);
        if (textWidth > width) {
          if (lastWhitespace != 0) {
            // Breaks after the last space and rewinds idx, so the loop measures the text after
            // that space again on the new line.
            addLineBreak(lastWhitespace);
            idx = lastWhitespace - 1;
          } else {
            // A word longer than the line is cut before the current character, which then begins
            // the next line.
            addLineBreak(idx);
            lastWhitespace = idx;
          }
          lineStart = lastWhitespace;
          lastWhitespace = 0;
        }
      }
    }

  }

  private void addLineBreak(int offset) {
    int idx;
    // Finds the insertion point that keeps lineBreaks sorted; an equal offset goes after the
    // existing ones.
    for (idx= 0; idx < lineCount && offset >= lineBreaks[idx]; idx++)
      ;

    // The array grows by 4 when it is one slot short of full: for example, an array of 4 becomes 8
    // when the fourth break arrives.
    if (lineCount + 1 == lineBreaks.length) {
      int[] breaks = new int[lineBreaks.length + 4];
      System.arraycopy(lineBreaks, 0, breaks, 0, lineCount);
      this.lineBreaks = breaks;
    }
    // Moves the later breaks up one slot to free position idx.
    System.arraycopy(lineBreaks, idx, lineBreaks, idx + 1, lineCount - idx);

    lineBreaks[idx] = offset;

    lineCount++;
  }

  public final int getHeight() {
    synchronized (this) {
      if (lineCount == -1) {
        computeLines();
      }
      int result = 0;
      Font font = Font.current();
      if (text == null) {
        result = 0;
      }
      else if (lineCount == 0) {
        // Non-null text with no breaks still takes one line.
        result = font.getFontHeight();
      } else {
        result = lineCount * font.getFontHeight();
        // A final partial line adds one more line unless the last break sits on a trailing
        // newline: "ab\ncd" has one break and is 2 lines high, while "ab\n" has one break and is 1
        // line high.
        if (lineBreaks[lineCount - 1] != text.length() - 1
            || text.charAt(text.length() - 1) != '\n') {
          result += font.getFontHeight();
        }
      }
      return result;
    }
  }

  public final int paint(Canvas canvas) {
    int result = 0;
    // Null text paints nothing and reports height 0, the same as getHeight.
    if (text == null) {
      return 0;
    }
    synchronized (this) {
      if (lineCount == -1) {
        computeLines();
      }
      Font font = Font.current();
      int y = 0, idx = 0, start = 0;
      for (idx= 0; idx < lineCount; idx++) {
        if (inverted) {
          canvas.setColor(0);
        }
        else {
          canvas.setColor(0xFFFFFF);
        }
        // Each line first fills a full-width band in the background color, so the text sits on an
        // opaque band.
        canvas.fillRect(0, y, width, font.getFontHeight());
        if (inverted) {
          canvas.setColor(0xFFFFFF);
        }
        else {
          canvas.setColor(0);
        }
        // Draws from the previous break up to, but not including, this one.
        canvas.drawString(text, start, lineBreaks[idx] - start, 0, y, 0);
        start = lineBreaks[idx];
        // A line after a newline starts past it. A wrap that breaks right at a newline leaves it to
        // the newline's own break, which follows at the same offset.
        if (start < text.length() && text.charAt(start) == '\n'
            && (idx + 1 == lineCount || lineBreaks[idx + 1] != start)) {
          start++;
        }
        y += font.getFontHeight();
      }

      // The tail after the last break is drawn as a final line, and empty text also gets one blank
      // line here, the same as getHeight's single line.
      if (start != text.length() || text.length() == 0) {
        if (inverted) {
          canvas.setColor(0);
        }
        else {
          canvas.setColor(0xFFFFFF);
        }
        canvas.fillRect(0, y, width, font.getFontHeight());
        if (inverted) {
          canvas.setColor(0xFFFFFF);
        }
        else {
          canvas.setColor(0);
        }
        canvas.drawString(text, start, text.length() - start, 0, y, 0);
        y += font.getFontHeight();
      }
      // Returns the total painted height, which ListBase adds to its title offset.
      result = y;
    }
    return result;
  }

  public final void setIndent(int indent) {
    synchronized (this) {
      this.indent = indent;
      // we need to relayout.
      this.lineCount = -1;
    }
  }

  public final void setText(String text) {
    synchronized (this) {
      this.text = text;
      // we need to relayout.
      this.lineCount = -1;
    }
  }

  public String text;

  /**
   * -1 marks a layout that must be worked out again before it is used.
   */
  private int lineCount;

  /**
   * Sorted break offsets; only the first lineCount entries are valid.
   */
  private int[] lineBreaks = new int[4];

  boolean inverted = false;

  /**
   * Set by computeLines and -1 until the first layout; paint uses it as the width of the
   * background band.
   */
  private int width;

  private int indent;

}
