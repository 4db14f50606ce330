/*
 * A fixed-size drawing area: the plain and Px getters return the same width and height, and each
 * bounds change is pushed to registered SurfaceListeners. It also makes images: solid ones, ones
 * decoded from bytes, and bitmaps built from pixel arrays.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayList;

public class Surface {

	public int width;
	public int height;
	
	public ArrayList listeners = new ArrayList();
	public Rect bounds = new Rect();

	public Surface(AppContext context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth(){
	    return width;
	}
	
	public int getHeight(){
        return height;
    }
	
	public int getWidthPx(){
        return width;
    }
    
    public int getHeightPx(){
        return height;
    }
	

	/**
	 * Turns position and size into Rect edges: 10, 20, 100, 50 gives right 110 and bottom 70.
	 * Every non-null listener gets the same Rect object, which the next call overwrites.
	 */
	public void updateBounds(int x, int y, int w, int h) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + w;
		bounds.bottom = y + h;
		for (int i = 0; i < listeners.size(); i++) {
			SurfaceListener l = (SurfaceListener) listeners.get(i);
			if (l != null) {
				l.onBoundsChanged(bounds);
			}
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		updateBounds(x, y, w, h);
	}

	public void addListener(SurfaceListener l) {
		listeners.add(l);
	}

	public void removeListener(SurfaceListener l) {
		listeners.remove(l);
	}

	public Image createSolidImage(int width, int height, boolean transparent, int color) {
		if (width > 0 && height > 0){
			return new BitmapSurface(width, height, transparent, color);
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	public Image decodeImage(byte[] data, int offset, int len){
		return new ResourceIcon(BitmapFactory.decodeByteArray(data, offset, len));		
	}
	
	public Image createImage(int[] pixels, int width, int height, boolean b){
		if (pixels == null) throw new NullPointerException();
		if (width <= 0 || height <= 0) throw new IllegalArgumentException();
		int[] data = pixels;
		// When b is false each pixel is made opaque, so 0x00123456 becomes 0xFF123456; when b is
		// true the caller's array is used as given.
		if (!b){
			data = new int[pixels.length];
			for (int i = 0; i < pixels.length; i++){
				data[i] = 0XFF000000 | (pixels[i] & 0xffffff);
			}
		}
		return new ResourceIcon(Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888));
	}
}
