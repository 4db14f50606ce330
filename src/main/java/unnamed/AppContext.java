/*
 * Holds the activity together with a surface, font measurer and key layout, all created once in
 * the constructor, and uses the activity to open assets and URLs. The surface is always 640 by
 * 360.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import de.game.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class AppContext {

	public final MainActivity context;
	
	public Surface surface;
	public FontMetrics metrics;
	public Layout layout;

	public AppContext(MainActivity context, int width, int height) {
		this.context = context;
		this.layout = new KeyInput();
		this.surface = new Surface(this, 640, 360);
		this.metrics = new FontManager(context.getResources().getDisplayMetrics());
	}
	
	/**
	 * A leading slash makes location relative to the asset root; otherwise the owner's package
	 * becomes a path prefix, so owner in a.b with x.png opens a/b/x.png. On IOException the error
	 * is reported and null is returned.
	 */
	public InputStream openAsset(Class owner, String location){
		try {
			if (location.startsWith("/")){
				return context.getAssets().open(location.substring(1));
			}
			else if (owner.getPackage() == null){
				return context.getAssets().open(location);
			}
			else {
				String s = owner.getPackage().getName().replace('.', '/');
				return context.getAssets().open(s + "/" + location);
			}
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
		return null;
	}
	
	/**
	 * Returns true once the view intent starts; if no activity handles it, LaunchException is
	 * thrown instead.
	 */
	public boolean openUrl(String location) throws LaunchException {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
			context.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			throw new LaunchException();
		}
	}
	
	public Surface getSurface(){
		return surface;
	}
	
	public FontMetrics getFontMetrics(){
		return metrics;
	}
	
	public Layout getLayout(){
		return layout;
	}
}
