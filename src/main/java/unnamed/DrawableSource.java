/*
 * Keeps only the Result passed at construction and hands it back from getResult.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import de.game.MainActivity;

public class DrawableSource {

	public Result result;
	
	public DrawableSource(MainActivity context, Result event) {
		this.result = event;
	}
	
	public Drawable getDrawable(){
		return null;
	}
	
	public Result getResult(){
		return result;
	}

}
