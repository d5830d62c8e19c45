package events;

/**
 * An event updated repeatedly with the frame's time values until it reports it is done.
 */
public interface iEvent
{
       public boolean update( float timeDelta, float totalTime, float speed );
       
       // returns True to keep updating the event,
       // and False if the event is finished.
}
