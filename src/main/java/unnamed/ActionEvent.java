package unnamed;

public final class ActionEvent extends Event
{
   private Runnable
   action;

   short
   type; // 0, 1 or 2; queued type-2 events are coalesced

   int
   x,y;

   /**
    * InputHandler uses 0 for a pointer press, 1 for a release and 2 for a drag.
    */
   public ActionEvent(EventQueue q, Runnable run, short type, int x, int y){
      super(q);
      this.action=run;
      this.type=type;
      this.x=x;
      this.y=y;
   }

   public final void run(){
      this.action.run();
   }
}
