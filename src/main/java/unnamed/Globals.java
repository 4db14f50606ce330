/*
 * Holds one public static ViewContext that any code can read or replace.
 */
package unnamed;

public class Globals {

	public static ViewContext shared;
}
