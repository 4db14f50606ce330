/*
 * Runs events one at a time on the thread calling run, while any thread adds them through enqueue
 * or post; the list and coalescing pointers are guarded by the queue's own monitor. A waiting
 * RectEvent absorbs later ones as a union of bounds, and a waiting type-2 ActionEvent takes the x
 * and y of later ones. RectEvents also run under a second lock so waitIdle can block until the
 * pending one is done.
 */
package unnamed;

/**
* A queue of jobs to run serially.
*/
public final class EventQueue implements Runnable
{
   // Singly-linked list of pending events.
   private Event
   head,tail;

   // Last queued RectEvent; later ones are merged into it.
   private RectEvent
   lastRect;

   // Last queued type-2 ActionEvent; later ones update its coordinates.
   private ActionEvent
   lastAction;

   /**
    * Read by run outside the monitor, so volatile lets a stop from another thread be seen.
    */
   private volatile boolean
   closing;

   private Object
   lock;

   /**
    * Zero or less turns off the RectEvent rate limit; at 20, RectEvents would run at least 1000/20
    * = 50 ms apart.
    */
   private static int
   maxEventsPerSecond=-1;

   private long
   lastRunMillis;

   public EventQueue(){
      lastRunMillis=0L;
      lastRect=null;
      lastAction=null;
      head=null;
      tail=null;
      lock=new Object();
      closing=false;
   }

   public final void stop(){
      closing=true;
      synchronized(this){
         notifyAll();
      }
   }

   public final void enqueue(Event event){
      synchronized(this){
         if (event instanceof RectEvent && lastRect!=null){
            RectEvent
            last=lastRect;
            {
                // Pending 0,0,10,10 and new 5,5,10,10 give right and bottom 15, so the pending one
                // becomes 0,0,15,15 and the new event is never linked.
                RectEvent
                re=(RectEvent)event;
                int
                x2=last.left+last.width;
                int
                y2=last.top+last.height;
                last.left =Math.min(last.left,re.left);
                x2=Math.max(x2,re.left+re.width);
                last.top =Math.min(last.top,re.top);
                y2=Math.max(y2,re.top+re.height);
                last.width =x2-last.left;
                last.height=y2-last.top;
            }
         }
         else if (event instanceof ActionEvent && lastAction!=null && ((ActionEvent)event).type==2){
            // The new drag event is dropped, and only its x and y reach the pending one.
            lastAction.x=((ActionEvent)event).x;
            lastAction.y=((ActionEvent)event).y;
         }
         else {
            if (event instanceof RectEvent){
               lastRect=(RectEvent)event;
            }
            if (event instanceof ActionEvent && ((ActionEvent)event).type==2){
               lastAction=(ActionEvent)event;
            }
            if (tail!=null){
               tail.next=event;
            }
            tail=event;
            if (head==null){
               head=event;
            }
            notifyAll();
         }
      }
   }

   public final void post(Runnable task){
      enqueue(new RunnableEvent(this,task));
   }

   /**
    * Because lock is held from the check through wait, run cannot finish the pending RectEvent in
    * between, so its notify is not missed; an interrupt just ends the wait.
    */
   public final void waitIdle(){
      synchronized(lock){
         synchronized(this){
            if (lastRect==null){
               return;
            }
         }
         try {
            lock.wait();
         }
         catch(InterruptedException e){}
      }
   }

   public final void run(){
      Event
      event,next;
      while(!closing){
         event=null;
         synchronized(this){
            next=head;
            if (next!=null){
               // If a RectEvent arrives at the head too soon after the last one ran, the loop
               // waits out the rest of the interval, or until an enqueue notifies, and then checks
               // again.
               if (maxEventsPerSecond>0 && next instanceof RectEvent){
                  long timeSinceRun=System.currentTimeMillis()-lastRunMillis;
                  if (timeSinceRun<1000/maxEventsPerSecond){
                     try {
                        this.wait(1000/maxEventsPerSecond-timeSinceRun);
                     }
                     catch(InterruptedException ex){}
                     next=null;
                  }
               }
               if (next!=null){
                  head=next.next;
                  if (head==null){
                     tail=null;
                  }
                  event=next;
                  // Once the pending drag leaves the list, later drags queue anew instead of
                  // altering one about to run.
                  if (next instanceof ActionEvent){
                     if (((ActionEvent)next).type==2){
                        lastAction=null;
                     }
                  }
               }
            }
            else if (!closing) {
               // Empty list: sleeps until enqueue or stop calls notifyAll.
               try {
                  this.wait();
               }
               catch(InterruptedException ex){}
            }
         }
         if (event!=null){
            if (event instanceof RectEvent){
               // lastRect is cleared just before the run, so RectEvents enqueued from then on
               // start a new pending rect, and waitIdle wakes only after the bounds are applied.
               synchronized(lock){
                  synchronized(this){
                     lastRect=null;
                  }
                  lastRunMillis=System.currentTimeMillis();
                  event.run();
                  lock.notifyAll();
               }
            }
            else {
               event.run();
            }
         }
      }
   }
}
