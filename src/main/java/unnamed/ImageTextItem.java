package unnamed;

/*
 * This class is an item which is built-up with a string and an image.
 */
class ImageTextItem 
  extends Item {
    
  /**
   * The image is drawn at the left edge, and the text is indented by the image width plus 2
   * pixels.
   */
  Image image;
  TextLayout text;
  
  /**
   * The text must exist before setImage runs, because setImage sets the text's indent.
   */
  public ImageTextItem(String label, Image image, String str) {
    super(label);
    this.text = new TextLayout(str);
    setImage(image);
  }
  
  int paintContent(Canvas canvas) {
    if (text == null) return 0;
    // The canvas is shifted past the image plus a 2 pixel gap, matching the indent set in
    // setImage. It is shifted back afterwards, so the caller's origin is unchanged.
    if (image != null) {
      canvas.drawImage(image, 0, 0, 20);
      canvas.translate(image.getWidth() + 2, 0);
    }
    int height = text.paint(canvas);
    if (image != null) {
      canvas.translate(-image.getWidth() - 2, 0);
    }
    return height;
  }
  
  public void setImage(Image image) {
    this.image = image;
    if (this.image != null) {
      this.text.setIndent(image.getWidth() + 2);
    } else {
      this.text.setIndent(0);
    }
  }
  
  /*
   * Here it must be considered if the image is higher than
   * the text part
   */
  @Override
  int getHeight() {
    if (image != null && image.getHeight() > text.getHeight()) {
      return image.getHeight();
    }
    return text.getHeight();
  }
  
  /*
	 * Sets a drawing flag indicating that the content's background
	 * and foreground colors shall be interchanged.
	 */
  final void setInverted(boolean value) {
    // This locks the same monitor that TextLayout uses for its own layout and painting.
    synchronized (text) {
      text.inverted = value;
    }
  }

}
