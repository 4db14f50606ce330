package unnamed;

/**
* A job to run on an EventQueue.
*/
public abstract class Event implements Runnable
{
   Event
   next;

   /**
    * next links the event into one queue, so one instance must not be queued twice at once.
    */
   public Event(EventQueue e){
      next=null;
   }
}
