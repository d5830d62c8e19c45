/*
 * Loads a text file of frame-stamped commands and turns each into an ev holding its frame and a
 * compiled WTExpression. A command that starts with '/' is taken as script as it stands; any other
 * is mapped to a script call by getFunction. Loading runs from the file's load event and fills
 * events along with the lowest and highest frame. loadEvents then resets Main.script and schedules
 * every event as a timeout at a time worked out from its frame, so events are scheduled only if
 * loading has already finished.
 */
package unnamed;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;
import Utils.Script.WTExpression;

import java.util.StringTokenizer;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class eventTrack implements WTOnLoadEvent{
    class ev{
        int frame;
        WTExpression event;
        ev (int frame,String expression){
            this.frame=frame;
            expression = expression.trim();
            // A leading slash passes the rest through untranslated, e.g. "/main.foo()" becomes
            // "main.foo()".
            if (expression.charAt(0)=='/'){
                event = new WTExpression(expression.substring(1,expression.length()),null,Main.evaluator);
            }else{
                String s_expression  = getFunction(expression);
                event = new WTExpression(s_expression,null,Main.evaluator);
            }
        }
    }
    
    LinkedList events = new LinkedList();
    int frame_start=1000,frame_end=-1000;
    boolean loaded = false;
    /**
     * Each line is "frame : command"; a line with no colon adds another event to the last frame
     * seen, and lines shorter than 2 characters, spaces aside, are skipped.
     */
    public void onLoadComplete(WTObject source){
        WTFile file = (WTFile)source;
        int lastframe=-10000;
        ev n_ev;
        while (!file.eof()){
            String rawline = file.readLine();
            if (rawline.trim().length()<2) continue;
            int index = rawline.indexOf(':');
            // Continuation lines met before any numbered line are dropped, since lastframe still
            // holds its -10000 marker.
            if (index<1){
                if (lastframe!=-10000){
                    n_ev=new ev(lastframe,rawline.trim());
                    events.add(n_ev);
                }
                continue;
            }
            // The number must be followed by one more character, such as a space, before the
            // colon, and the command starts two characters after it, e.g. "12 : playMotion a b"
            // gives frame 12 and "playMotion a b".
            String s_num = rawline.substring(0,index-1);
            lastframe=Integer.parseInt(s_num);
            // frame_start and frame_end start at 1000 and -1000 and are widened by each frame
            // seen, setting the span frameToTime works from.
            if (lastframe>frame_end){
            	frame_end=lastframe;
            }
            if (lastframe<frame_start){
            	frame_start= lastframe;
            }
            n_ev=new ev(lastframe,rawline.substring(index+2,rawline.length()).trim());
            events.add(n_ev);
        }
        
        loaded=true;
       
    }
    
    /**
     * Only starts the read; events are parsed later, when the file reports it is loaded.
     */
    public eventTrack(WT wt,String filename){
        wt.setErrorHandling(0);
        WTFile file = wt.readFile(filename);
        file.setOnLoad(this);
    }
    
    /**
     * The first space-separated token chooses a template without regard to case, and the tokens
     * after it are spliced in as they stand, e.g. "playMotion hero walk" gives
     * main.playMotion(hero, "walk"). A command with too few tokens makes StringTokenizer throw.
     */
    String getFunction (String orig){
        StringTokenizer st = new StringTokenizer(orig," ",false);
        String func = st.nextToken();
        
        //build function
        if (func.equalsIgnoreCase("playMotion")){
            //play motion     
            func = "main.playMotion("+st.nextToken()+", \""+st.nextToken()+"\")";
        }else if (func.equalsIgnoreCase("setCamera")){
            String node = st.nextToken();
            // With no time token the call gets the script literal null.
            String time = st.hasMoreTokens()?st.nextToken()+"":"null";
            func = "main.setCamera("+node+", "+time+")";
        }else if (func.equalsIgnoreCase("playSound")){
            func = "main.playSound("+st.nextToken();
            func += (st.hasMoreTokens())?", "+st.nextToken():"";
            func += ")";
        }else if (func.equalsIgnoreCase("setFOV")){
            String first = st.nextToken();
            // One argument sets the field of view; three switch to a shift, e.g. "setFOV 40 60 2"
            // gives main.setFOVShift(40, 60, 2).
            func=st.hasMoreTokens()?"main.setFOVShift("+first+", "+st.nextToken()+", "+st.nextToken()+")":"main.setFOV("+first+")";
        }else if (func.equalsIgnoreCase("setvisible")){
            func = st.nextToken()+".setVisible(true)";
        }else if (func.equalsIgnoreCase("setinvisible")){
            func = st.nextToken()+".setVisible(false)";
        }else if (func.equalsIgnoreCase("startfx")){
            func="wt.outDebugString(\"starting  fx: "+st.nextToken()+"\")";
        }else if (func.equalsIgnoreCase("startfxatbone")){
           func="wt.outDebugString(\"starting  fx: "+ st.nextToken()+"\")";
        }else if (func.equalsIgnoreCase("startspideysense")){
        	func = "main.enableSpidey(true)";
        }else if (func.equalsIgnoreCase("stopspideysense")){
        	func = "main.enableSpidey(false)";
        }else if (func.equalsIgnoreCase("startWeb")){//startWeb right
        	String right_left = st.nextToken();
        	// Any side word other than "left" selects the right web.
        	if (right_left.equalsIgnoreCase("left")) func = "main.webleft.start()";
        	else func = "main.webright.start()";
        }else if (func.equalsIgnoreCase("stopWeb")){//stopWeb right
        	String right_left = st.nextToken();
        	if (right_left.equalsIgnoreCase("left")) func = "main.webleft.stop()";
        	else func = "main.webright.stop()";
        }else if (func.equalsIgnoreCase("runSeq")){
        	func="main.startTimeline("+st.nextToken()+")";
        }else{
            // Unknown commands become a debug print of the original line, so the track still
            // loads.
            func  = "wt.outDebugString(\"ERROR IN eventTrack.getFunction: "+orig+"\")";
        }
        
        return func;
    }
    
    /**
     * Uses a fixed rate of 30 frames per second, e.g. 45 frames gives 1.5 seconds.
     */
    public static float framesToSeconds(int frames){
        return frames/30f;
    }
    
    /**
     * Clears earlier timeouts and events and resets the script clock, so calling this again
     * restarts the track from its first frame.
     */
    public void loadEvents(){
        Main.script.clearTimeouts();
        Main.script.clearEvents();
        Main.script.resetTime();
        ListIterator iterator = events.listIterator();
        ev event;float time;
        while (iterator.hasNext()){
        	event=(ev)iterator.next();
        	time = frameToTime(event.frame);
        	Main.script.addTimeOut(event.event, time);
        }
        
    }
    
    float frameToTime (int f_in){
    	int n_framedist = frame_end-frame_start;
    	// all events on one frame: avoid 0/0
    	if (n_framedist==0) return 0;
    	float binpos = (f_in-frame_start);
    	float val = binpos/(n_framedist);
    	// Works out to (f_in - frame_start)/30, e.g. frame_start 10 and frame 70 give 2 seconds,
    	// so the earliest event fires at time 0.
    	return val*(n_framedist/30f);
    }
    
}
