/*
 * A queued bounds change: running it applies left, top, width and height to the shared surface,
 * after EventQueue may have widened them by merging.
 */
package unnamed;

public final class RectEvent extends Event
{
   int
   left,top,width,height;

   public RectEvent(EventQueue q, int x, int y, int w, int h){
      super(q);
      left=-1;
      top=-1;
      width=-1;
      height=-1;
      left=x;
      top=y;
      width=w;
      height=h;
   }

   public final void run(){
      Globals.shared.getSurface().
      setBounds(left,top,width,height);
   }
}
