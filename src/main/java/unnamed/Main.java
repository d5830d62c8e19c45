/*
 * A 3D music visualizer applet that drives an engine object taken from a page control. begin()
 * builds the stage, camera, load screen and road bitmaps. notifyOfConfigLoad() wires the input and
 * render callbacks and requests the web template file. onLoadComplete() then parses the template
 * and the actor placement list and spawns actors, and each actor's own load completion places and
 * registers it. onRenderEvent() steps load_state from 1 to 8, then each frame turns the
 * visualizer's frequency bins into beat pulses on the fog colour, road texture and pulse actor,
 * and updates scripts, webs, queued events and eq bones. Settings go to and from a cookie as
 * "detail*screen size*fog off*road beat off".
 */
package unnamed;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;
import Utils.FX.fxFactory_t;
import Utils.FX.fxManager_t;
import Utils.FX.fxReceiver_i;
import Utils.FX.fx_t;
import Utils.Geom.cVector;
import Utils.Geom.math_u;
import Utils.Media.config_t;
import Utils.Media.sound_t;
import Utils.Media.textureLoadHandler;
import Utils.Media.textureManager_t;
import Utils.Script.WTEvaluator;
import Utils.Script.WTScript;
import Utils.WT.Chart;
import Utils.WT.html_u;
import Utils.WT.util_u;
import Utils.interfaces.heightmap_i;
import Utils.interfaces.media_source;

import com.ms.wfc.util.Debug;
import com.oblario.ui.InterfaceLoadListener;
import com.oblario.ui.InterfaceMgr;

import events.Anim;
import events.FOVInterp;
import events.iEvent;
import events.newSong;

import java.applet.Applet;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.javascript.JSObject;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTEvent;
import oblario.webdriver.WTEventCallback;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTLight;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;
import oblario.webdriver.WTStage;
import oblario.webdriver.WTVisualizer;
import oblario.webdriver.wt3dLib;

/**
 * The engine calls back into this one applet for file and actor loads, render frames, keyboard and
 * mouse input, config loads and bitmap loads. begin() stores the instance in the static main so
 * other code can reach it.
 */
public class Main extends Applet

implements WTEventCallback, WTOnLoadEvent, WTEvaluator.ObjectProvider, Chart.dataProvider,InterfaceLoadListener,media_source
,config_t.LoadListener, cTBitmap.iBitmapLoaded
{

	/**
	 * Detail levels kept in the static detail field; MEDIUM_DETAIL is handled by the default
	 * branch of setDetail.
	 */
	public static final int LOW_DETAIL = 0;
	public static final int MEDIUM_DETAIL = 1;
	public static final int HIGH_DETAIL = 2;
	
	/**
	 * Name of the group the camera group was last attached to by setCamera.
	 */
	public String m_strCurrentCameraGroup = null;
	
	private boolean m_bHidden = false;
	static public WT wt = null;

	/**
	 * Stays -1 until the first setDetail call, so that call always applies its level and never
	 * triggers refreshWeb.
	 */
	static public int detail = -1;

	/**
	 * Fraction shown on the load bar; it rises by at most 0.01 per frame toward the real progress,
	 * so the bar moves smoothly.
	 */
	private float		m_fActualPercent = 0.0f;
	
	static public WTStage		stage = null;
	static public WTCamera	 camera = null;
	static public WTGroup		 cgroup = null;

	public static boolean debug = true;
	public static int read_mode = 1;
	public static JSObject webpage = null;
	public static Main main = null;
	
	private static float LOWER_RES_TIME = 100.0f;

	private static float LOWEST_FRAME_COUNT = -1.0f;

	/**
	 * When true, the beat stage stops swapping road textures; ToggleNeon flips it and the settings
	 * cookie stores it as the fourth field.
	 */
	public boolean m_bRoadBeatOff = false;
	/**
	 * When true, fog is disabled and the beat stage stops recolouring it; ToggleSky flips it.
	 */
	public boolean m_bFogOff = false;


//VISUALIZER STUFF

	static public WTVisualizer	m_wtVisualizer;
	static public String       player_type = "winamp";
	
	/**
	 * Every actor loaded in onLoadComplete is scaled by this, and so is its file offset, so a
	 * stored position of 500 becomes 5 scene units.
	 */
	public static final float GLOBAL_SCALE = 0.01f;
	public static WTScript			   script;
	public static WTEvaluator			evaluator;
	/**
	 * Only slots 0 to 2 are ever filled (in the render loop); startTimeline picks a slot by index.
	 */
	eventTrack timelines [] = new eventTrack[10];
	/**
	 * The two Web objects get their start and end bones from actor children named
	 * webleft/webendleft and webright/webendright.
	 */
	public static Web webleft;
	public static Web webright;
	
	public String media_dir = "media";
	private static float m_fAverageCycle     = 0.0f;
	private static float m_fBeforeSwitching  = 0.0f;

	/**
	 * Current fog colour, created as grey (125,125,125) in begin and recomputed every frame by the
	 * beat stage.
	 */
	private cVector              m_objColors;
	/**
	 * The first loaded actor that has a material named "roads"; its road texture follows the beat.
	 */
	private WTActor              m_objRoadActor;

	public cBannerReader bannerReader;

	public static config_t config;
	
	public boolean m_bMenuVisible = false;

	public static boolean low_detail = false;
	public static boolean online = false;
	public Chart		rtchart;
	public Chart		etchart;
	
	
	/**
	 * Queued iEvent objects; the iterator is reused every frame and rewound with setHead before
	 * the walk.
	 */
	LinkedList	events = new LinkedList();
	ListIterator iter = events.listIterator();
	beatDetect	beat = new beatDetect();
	WTGroup		fxGroup;
	public static cLoadScreen		loadscreen;
	WTGroup g;
	/**
	 * Cache of effect managers, matched by toString() against the effect name.
	 */
	private Vector	fxm = new Vector();
	/**
	 * Ten road textures: slots 0 and 9 load from files and slots 1 to 8 are blended between them
	 * in onBitmapLoad.
	 */
	private cTBitmap m_wtRoadBitmaps[];

	/**
	 * Six border textures, created on the first render frame above low detail.
	 */
	WTBitmap borders[];
	/**
	 * Fog colour at full beat strength; m_objColorLast is scratch space for the scaled copy of it.
	 */
	cVector m_objColorMax = new cVector(400,0,0);
	cVector m_objColorLast = new cVector(0,0,0);
	/**
	 * Resting fog colour, used between beats and by setFog.
	 */
	cVector m_objColorLow = new cVector(36,22,285);

	boolean shift = false;
	boolean ctrl = false;
	/**
	 * Characters from key-down events pile up here until Enter is pressed or a phrase matches.
	 */
	String secret = "";
	/**
	 * countID of the bitmap requested by a typed phrase, or -1 when none is pending.
	 */
	int m_iSecretBitmap = -1;
	cTBitmap m_objSecretBitmap;
	cFlatGround m_objGround = new cFlatGround();
	
	/**
	 * When set, the render loop counts m_fShowMenu down from 2 seconds and then toggles the menu.
	 */
	boolean	m_bShowMenu			 = false;
	float	m_fShowMenu			 = 2.0f;
	float	m_fSpiderMotionLength = 1.0f;
	float	m_fSpiderMotionIndex  = 0.0f;
	String  m_strSpiderMotionName = "";
	
	/**
	 * When set, the render loop counts m_fPauseTime down and calls unpause at zero or below.
	 */
	boolean	m_bPauseTime = false;
	float	m_fPauseTime = 0.0f;
	
	WTGroup m_wtCurrentGroup = null;
	
	public int last_x;
	public int last_y;
	public int mouse_x;
	public int mouse_y;
	public int mouse_dx;
	public int mouse_dy;
	public boolean lbdown;
	public boolean rbdown;
	public boolean mbdown;
	
	/**
	 * Timeline slot to start on the next render frame; -1 means none.
	 */
	int nextTimeline = -1;

	/**
	 * Number of frequency bins asked of the visualizer and read into bindata each frame.
	 */
	public static final int BIN_SIZE = 6;

	/**
	 * Multiplies the engine frame time into the dt given to scripts, webs, events and effects; 0
	 * freezes them, while the interface still gets real time.
	 */
	public float speed = 1.0f;

	Vector eqs = new Vector();
	
	int bindata[] = new int[BIN_SIZE];

	/**
	 * Load bar progress counts; total_assets is first a guess from the template and is corrected
	 * when actors.dat is read.
	 */
	int	loaded_assets = 0;
	int total_assets  = 0;
	public float  real_dt;
	public double wave_time=0.0;
	float time_til_next_slowdown = 1.0f;
	Text text;
	/**
	 * Seconds left in the current song-change event; no new one is queued until this drops below
	 * zero.
	 */
	float time_in_fade = -1.0f;
	/**
	 * Playback position seen on the previous frame, used to tell a fresh start from a position
	 * that has not moved.
	 */
	int playback_position = -1;
	String title = "Unknown Title";
	String artist = "Unkown Artist";
	String year = "Unkown Year";
	String album = "Unkown Album";
	WTBitmap info_bmp = null;
	WTActor billboard;
	
	/**
	 * lastHighBin is the peak level a new bin must beat to seed the beat buffer; it decays between
	 * beats.
	 */
	int lastHighBin=0;
	float m_fVisTimerBeat = 0.0f;
	float TIME_FADE = 0.75f;
	
	int highBin=0;
	cVector m_objColorMaxBeat = new cVector();
	cVector m_objColorMaxColor = new cVector(255,255,255);
	
	WTDrop m_wtRoad = null;
	int m_iLastRoadTexture = -1;
	
	WTActor	m_wtPulse;

	/**
	 * m_fTotalAverageBeat and m_fTotalAverageBeatTime form a five-slot ring of recent beat peaks
	 * and the seconds between them; m_iAverageIndex is the next slot to write and m_iBeatsAdded
	 * counts the valid ones (capped at 5).
	 */
	boolean m_bHaveNotSetSettings = true;
	float m_fTotalAverageBeat[] = new float[5]; 	
	float m_fTotalAverageBeatTime[] = new float[5]; 
	int m_iAverageIndex = 0;
	int m_iBeatsAdded = 0;
	float m_fDropBeatEvery = 0.01f;
	float m_fLastBeat = 0.0f;
	
	/**
	 * Model cache keyed on name + texture + alpha strings.
	 */
	Hashtable		models = new Hashtable();

	textureManager_t textureManager = new textureManager_t(read_mode);


	/**
	 * Only ever sets online to false, on construction or when the loaded file is bad; within this
	 * class, setOnline is the only place that can set it true.
	 */
	public class onlineTest implements WTOnLoadEvent
	{
		public onlineTest(String url)
		{
			online = false;
		}
		
		public void onLoadComplete(WTObject object)
		{
			WTFile f = ((WTFile)object);
			
			// A file at end of data, invalid, or carrying a nonzero error number counts as
			// offline.
			if(f.eof() || !f.isValid() || f.getErrorNumber() != 0)
			{
				online = false;
			}
		}
	}

	/**
	 * Actors still awaited in the current loading phase; the render loop watches it to advance
	 * load_state.
	 */
	int loading_count = 0;

	/**
	 * Loading phases: 1 template requested, 2 parsing it, 3 template actors requested, 4 timelines
	 * created, 5 actors.dat requested, 6 instance actors requested, 7 nearly done, 8 running. The
	 * render loop does nothing past loading until 8.
	 */
	int load_state = 0;
	/**
	 * Maps an actor name to its position, and name+"_up" / name+"_fwd" to its orientation; entries
	 * are removed as each actor finishes loading.
	 */
	Hashtable offsets = new Hashtable();
	/**
	 * Actors whose visibility setInstancesVisible thins out by detail level.
	 */
	Vector instances = new Vector(100);

	/**
	 * The road actor search runs on each actor load until the first match.
	 */
	boolean m_bStreetsLoaded = false;
	/**
	 * Full-screen image overlay on the camera, shown by a typed phrase and removed on Enter.
	 */
	WTDrop hiddenDrop = null;
	/**
	 * Set once the in-between road textures are blended; the load screen is not removed before
	 * this.
	 */
	boolean m_bLoadedImages = false;

	/**
	 * Returns null for null, "none" or names shorter than 2 characters. Otherwise it finds the
	 * effect's config under "effects" and passes its "factory" class name on.
	 */
	public fxManager_t getFxm(String name) {
		if (name == null || name.equalsIgnoreCase("none") || name.length() < 2)
			return null;

		config_t cfg = getConfig("effects", name);
		if (cfg == null) {
			wt.outDebugString("cMediaManager::getFxm() Could not get config for type: " + name);
			return null;
		}
		return getFxm(wt, cfg.getString("factory"), name, cfg, this );
	}

	/**
	 * A cache miss makes the factory by class name. Only if init succeeds is a manager made,
	 * cached, given the config's "duration" (default 10) as its life span, put under fxGroup and
	 * given 5 instances. A failed init is not cached, so the next call tries again.
	 */
	public fxManager_t getFxm(WT wt, String factory, String name, config_t c, media_source source) {
		for (int i = 0; i < fxm.size(); i++) {
			fxManager_t m = (fxManager_t)fxm.elementAt(i);
			if (m != null && m.toString().equals(name))
			    return m;
		}
		fxFactory_t fac = (fxFactory_t)util_u.getInstanceByName(factory);
		if (fac != null &&
			fac.init(wt, name, c, source, 1.0f)) {
			fxManager_t m = new fxManager_t(wt, name, fac);
			fxm.addElement(m);
			m.setLifeSpan(c.getFloat("duration", 10.0f));
			m.addToGroup(fxGroup);
			m.create(5, name);
			return m;
		}
		return null;
	}

	/**
	 * One load callback serves both data files and actors. The file named "template" and the file
	 * named "actors.dat" each spawn a batch of actors, and any other actor load places, scales and
	 * registers that actor.
	 */
	public void onLoadComplete(WTObject object)
	{
		try
		{
			String filename = object.getName();	

			// Waits at most 10 × 5 ms for children to finish loading, then goes on anyway.
			int count = 10;
			if(object != null && !object.isLoadedWithChildren())
			{
				while(!object.isLoadedWithChildren() && count > 0)
				{
					wt.sleep(5);
					count--;
				}
			}

			if(object instanceof WTActor)
			{
				WTActor a = (WTActor)object;

				if(m_bStreetsLoaded == false)
				{
					for(int i=0;i<a.getMaterialCount();i++)
					{
						if(a.getMaterialName(i).equals("roads"))
						{
							m_objRoadActor = a;
							// Only the two end textures are read from disk; onBitmapLoad fills
							// slots 1 to 8 once both have loaded.
							m_wtRoadBitmaps[0].createFromFile("media/textures/road/road1.jpg",wt);
							m_wtRoadBitmaps[9].createFromFile("media/textures/road/road6.jpg",wt);

							m_bStreetsLoaded = true;
							// Ends the material loop after the first "roads" match.
							i=1000;
						}
					}
				}
			}

			// Each line starting "  new Array" is split on comma, space and parentheses. The
			// tokens are new, Array, a quoted name, one skipped value, then x, y and z. For
			// example, `  new Array("car", 0, 1.5, 2, 3)` stores offset (1.5,2,3) under car, once
			// the substring strips the quotes.
			if (filename.equalsIgnoreCase("template")) {
				// template.js lists the web actors with their offsets
				WTFile file = (WTFile)object;
				load_state = 2;
				while (!file.eof()) {
					String line = file.readLine();
					if (line.startsWith("  new Array")) {
						String tokens = ", ()";
						StringTokenizer st = new StringTokenizer(line, tokens);
						st.nextToken();
						st.nextToken();
						String entry = st.nextToken();
						st.nextToken();
						cVector v = new cVector(Float.valueOf(st.nextToken()).floatValue(),
								Float.valueOf(st.nextToken()).floatValue(),
								Float.valueOf(st.nextToken()).floatValue());
						String name = entry.substring(1,entry.length()-1);
						offsets.put(name, v);
					}
				}

				// Each template actor counts twice as a first guess at the total; for example, 20
				// actors give 40, and actors.dat later halves this and adds the instance count.
				loading_count = offsets.size();
				total_assets  = loading_count * 2;
				Enumeration e = offsets.keys();
				while(e.hasMoreElements())
				{
					String key = (String)e.nextElement();

					// At high detail one key loads an alternate higher-detail file; the key is
					// then restored, so the actor's name still matches its offsets entry.
					if (key.equalsIgnoreCase("spiderman") && detail == HIGH_DETAIL)
						key =  "spidermanhi";

					WTObject actor =  wt.createActor(media_dir + "/web/" + key + ".wsad");
					if (key.equals("spidermanhi"))
						key = "spiderman";

					actor.setName(key);
					actor.setOnLoadedWithChildren(this);
				}
				load_state = 3;
				return;
			}
			// Lines of at least 10 characters starting "inst_" hold '*'-separated fields: name,
			// bracketed position, direction matrix, size and actor name. Each line is in its own
			// try block, so a bad line is printed and skipped.
			if (filename.equalsIgnoreCase("actors.dat")) {
				WTFile file = (WTFile)object;
				loading_count = 0;
				while (!file.eof()) {
					try {
						String line = file.readLine();
						if (line.length()<10)
							continue;

						if (line.startsWith("inst_")) {
							String tokens = "*";
							StringTokenizer st = new StringTokenizer(line, tokens);
							String name = st.nextToken();
							String posStr = st.nextToken(); 
							String dirStr = st.nextToken(); 
							String sizeStr = st.nextToken(); 
							String actorName = st.nextToken();
							cVector pos = new cVector(posStr, '[', ',', ']');
							// Swaps y and z of the stored position to match the scene's up axis.
							float swap = pos.y;
							pos.y = pos.z;
							pos.z = swap;
							cVector up = new cVector();
							cVector fwd = new cVector();
							getVectors(dirStr, fwd, up);
							up.normalize();
							fwd.normalize();

							offsets.put(name, pos);
							offsets.put(name+"_up", up);
							offsets.put(name+"_fwd", fwd);
							loading_count++;
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				} // end while !eof
				// For example, a template guess of 40 and 30 instance lines give 40/2 + 30 = 50
				// total assets.
				total_assets /= 2;
				total_assets += loading_count;
				load_state = 6;				

				// The second underscore token of an instance name chooses the file, so
				// "inst_tree_3" loads actors/tree.wsad. The full key becomes the actor name, so
				// its offsets entries match when it finishes loading.
				Enumeration e = offsets.keys();
				while(e.hasMoreElements())
				{
					String key = (String)e.nextElement();
					if(key.endsWith("_up") || key.endsWith("_fwd"))
						continue;

					WTObject a = null;

					String actorName = null;

					try
					{
						StringTokenizer tk = new StringTokenizer(key,"_");
						tk.nextToken();
						actorName = tk.nextToken();
					}
					catch(Exception e2){e2.printStackTrace();}

					a = wt.createActor(media_dir + "/actors/" + actorName + ".wsad");

					instances.addElement(a);
					a.setName(key);
					a.setOnLoadedWithChildren(this);
				}
				return;
			}

			if (object instanceof WTActor) {
				WTActor actor = (WTActor)object;
				String name =object.getName();
				// An actor whose name contains "bilTest" becomes the billboard, whose "border"
				// material the render loop swaps, and its "Banner" material goes to the banner
				// reader.
				if (name.indexOf("bilTest")!=-1)
				{
					billboard = actor;
				}

				if (name.indexOf("bilTest")!=-1)
				{
					bannerReader.setActorAndMaterial(actor,"Banner");
				}

				// the moving cars play their first motion and count as instances
				if(name.equals("movingcars"))
				{
					actor.playMotion(actor.getMotionName(0),1);
					instances.addElement(actor);
				}

				// Actors whose names start with "low" are also thinned by detail level.
				if (name.startsWith("low"))
					instances.addElement(actor);

				// A uniform scale first; trees get a random non-uniform scale right after.
				actor.setScale(GLOBAL_SCALE);

				stage.addObject(actor);

				// Removing the entries keeps offsets holding only actors that have not loaded yet;
				// the offset is scaled in place.
				cVector offset = (cVector)offsets.remove(name);
				if(offset != null)
				{
					offset.scale(GLOBAL_SCALE);
					actor.setPosition(offset.x, offset.y, offset.z);
				}

				cVector up = (cVector)offsets.remove(name+"_up");
				cVector fwd = (cVector)offsets.remove(name+"_fwd");

				if (name.startsWith("inst_tree")) {
					// swx falls in (0.5, 1.5] and swy in (0.75, 1.5]; z uses swx so the tree keeps
					// an even footprint. A random yaw of 0 to 360 degrees follows.
					float swx = 1.5f - (float)Math.random();
					float swy = 1.5f - 0.75f*(float)Math.random();
					float swz = swx; 

					actor.setScale(swx, swy, swz);
					actor.setRotation(0, 1, 0, (float)Math.random() * 360);
				} else if (up!=null && fwd!=null) {
					// Reorders the stored forward as (z, y, -x) with world up fixed at (0,1,0);
					// this runs only for non-tree actors that have both vectors.
					actor.setAbsoluteOrientationVector(fwd.z, fwd.y, -fwd.x, 0, 1, 0);
				}

				evaluator.addObject(name, actor);

				int childCount = actor.getChildCount();
				WTGroup actor_left = null;
				WTGroup actor_leftend = null;
				WTGroup actor_right = null;
				WTGroup actor_rightend = null;
				Hashtable eqs_left = new Hashtable();
				for (int i=0; i<childCount; i++) {
					WTGroup child = (WTGroup) actor.getChildByIndex(i);
					// Dots become underscores before registering, and every name test below uses
					// that form.
					String child_name = child.getName().replace('.','_');
					evaluator.addObject(child_name, child);

					if (child_name.equals("webleft")) {
						actor_left = child;
					}
					if (child_name.equals("webendleft")) {
						actor_leftend = child;
					}
					if (child_name.equals("webright")) {
						actor_right = child;
					}
					if (child_name.equals("webendright")) {
						actor_rightend = child;
					}
					// Children named light_<type>_<r>_<g>_<b> get a light of that colour. A type
					// other than omni or directional leaves l null, so setColor throws into the
					// catch and no light is added.
					if (child_name.startsWith("light") && !child_name.endsWith("Target")) {
						// light_<type>_<r>_<g>_<b>
						try
						{
							String tokens = "_";
							StringTokenizer st = new StringTokenizer(child_name, tokens);
							st.nextToken();
							String lighttype = st.nextToken();
							int r = Integer.parseInt(st.nextToken());
							int g = Integer.parseInt(st.nextToken());
							int b = Integer.parseInt(st.nextToken());
							WTLight l = null;
							if (lighttype.equalsIgnoreCase("omni")) 
								l = wt.createLight(1);
							else if (lighttype.equalsIgnoreCase("directional")) 
								l = wt.createLight(3);
							l.setColor(r,g,b);
							child.addObject(l);
						}catch(Exception e){e.printStackTrace();}
					}
					// Children named eq_<name>_<start|end>_<index> are paired by name through
					// eqs_left, and the pair goes into eqs once both ends are seen. The index
					// comes from whichever half came last, and eqs_left is local, so both halves
					// must be in one actor.
					if (child_name.startsWith("eq")) {
						String tokens = "_";
						StringTokenizer st = new StringTokenizer(child_name, tokens);
						st.nextToken(); // eq.
						String which_eq = st.nextToken(); // eqname.
						String bone_end = st.nextToken(); // what bone end is it?
						eqBone	b = (eqBone) eqs_left.remove(which_eq);
						if (b == null) {
							b = new eqBone();
						}
						if (bone_end.equalsIgnoreCase("start")) {
							b.start = child;
						} else {
							b.end = child;
						}
						b.index = Integer.parseInt(st.nextToken());
						if (b.start != null && b.end != null) {
							eqs.addElement(b);
						} else {
							eqs_left.put(which_eq, b);
						}
					}
				}
				if (actor_left != null) {
					webleft.setBones(actor_left, actor_leftend);
				}
				if (actor_right != null) {
					webright.setBones(actor_right, actor_rightend);
				}
				// Each placed actor lowers the pending count the render loop waits on and moves
				// the load bar.
				loading_count--;
				loaded_assets++;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only records the slot; the next onRenderEvent loads it if that slot holds a timeline.
	 */
	public void startTimeline(int index)
	{
		nextTimeline = index;

	}
	public void setOnline(boolean v)
	{
		online = v;
	}
	/**
	 * Takes degrees and converts them through wtFOV.
	 */
	public void setFOV(float fov)
	{
		camera.setFieldOfView(wtFOV(fov));
	}
	/**
	 * Splits at the first dot only, so "a.b.c" looks up "b.c" inside top-level config "a"; a name
	 * with no dot is looked up directly.
	 */
	public config_t getConfig(String name) {
		int d = name.indexOf('.');
		if (d < 0)
			return config.getConfig(name);
		String schunk = name.substring(d+1);
		config_t c = config.getConfig(name.substring(0, d));
		if (c == null)
			return null;
		return c.getConfig(schunk);
	}

	/**
	 * Null, "none" and one-character names give null, as in getFxm.
	 */
	public config_t getConfig(String category, String name) {
		if (name == null || name.equalsIgnoreCase("none") || name.length() < 2)
			return null;
		return config.getConfig(category, name);
	}

	public boolean getNeonConfig()
	{
		return m_bRoadBeatOff;
	}

	/**
	 * Pauses scripted time before stopping the engine; startRender restarts the engine first and
	 * then resumes.
	 */
	public void stopRender()
	{
		pause();		
		wt.stop();	// stop the engine
	}
	
	public void startRender()
	{
		wt.start();		// start the engine
		unpause();
	}
	
	/**
	 * Names that scripts can resolve; the match ignores case and unknown names give null.
	 */
	public Object getScriptObject(String name) {
		if(name.equalsIgnoreCase("main")) return this;
		if(name.equalsIgnoreCase("wt")) return wt;
		if(name.equalsIgnoreCase("camera")) return camera;
		if(name.equalsIgnoreCase("stage")) return stage;
		if(name.equalsIgnoreCase("script")) return script;
		if(name.equalsIgnoreCase("evaluator")) return evaluator;
		if(name.equalsIgnoreCase("html")) return webpage;

		return null;
	}

	public WTStage getStage() {
		return stage;
	}
	/**
	 * Init status flags 0 and 1 alert and return false, so begin quits. Flags 8 and 7 only alert,
	 * and loading goes on.
	 */
	public boolean doSystemTest(){
		if(wt.getInitStatus(0))
		{
			AlertMessage("DIRECT-X VERSION TOO OLD. PLEASE UPDATE.(http://www.microsoft.com).");
			return false;
		}

		if(wt.getInitStatus(1))
		{
			AlertMessage("UNSUPPORTED COLOR DEPTH. MUST BE PLAYED IN 16-BIT COLOR OR BETTER.");
			return false;
		}

		if(wt.getInitStatus(8))
		{
			AlertMessage("You are running in 32 bit color.  You may experience performance problems.  If so, please switch to 16 bit color.");
		}

		if(wt.getInitStatus(7))
		{
			AlertMessage("Error: No 3D hardware acceleration found in 24-bit color depth.  Your video card does not support 3D acceleration in 24-bit mode or your version of Direct X is too old.  Try switching to 16-bit color depth.");
		}
		return true;
	}
		
	/**
	 * Turning the road beat off resets the road to texture 0 if that texture has loaded. Turning
	 * it back on changes nothing here; the render loop takes over on the next frame.
	 */
	public void ToggleNeon(){
		m_bRoadBeatOff = !m_bRoadBeatOff;

		if(m_bRoadBeatOff) 
		{
			if(m_iLastRoadTexture != 0)
				if(m_objRoadActor != null)
				{
					if(m_wtRoadBitmaps[0].isLoaded())
						m_objRoadActor.setMaterial(m_wtRoadBitmaps[0].getWTBitmap(),"roads");
				}
			m_iLastRoadTexture = 0;
		}
	}
	
	/**
	 * Every key goes first to the active interface. Key-down characters are appended to secret,
	 * which clears only on Enter or a phrase match, so stray typing blocks matches until Enter is
	 * pressed.
	 */
	public void onKeyboardEvent(WTEvent evt)
	{
		try
		{
			int key = -1;
			boolean down = false;

			down = evt.getKeyState() == 1 ;
			cGameUi.activeInterface.onKeyboardEvent(evt.getKey(), down);
			key = evt.getKey();

			if(down){
				secret+= (char)key;
			}

			// Enter also removes the overlay image from the camera.
			if(key == 13)
			{
				secret = "";
				if(hiddenDrop != null)
				{
					camera.removeDrop(hiddenDrop);
					hiddenDrop.detach();
				}
				hiddenDrop = null;
			}

			if(secret.equalsIgnoreCase("wide"))
			{
				secret = "";
				cGameUi.activeInterface.doWideScreen();
			}
			
			if(secret.equalsIgnoreCase("say hi"))
			{
				secret = "";
				cGameUi.activeInterface.hideBuggle();		
			}

			// Loads an image asynchronously; onBitmapLoad shows it as an overlay when the loaded
			// bitmap's countID matches.
			if(secret.equalsIgnoreCase("jordan"))
			{
				cTBitmap bmp = m_objSecretBitmap = new cTBitmap();
				bmp.createFromFile("media/textures/loadingbar/spidey.jpg",wt);
				bmp.setCallBack(this);
				m_iSecretBitmap = bmp.countID;
				secret = "";
			}

			switch(key)
			{

			case 16: // shift
				shift = down;
				break;
			// On key release, switches the interface to a 640×480 full-screen resolution.
			case 70: // 'F'
			case 102: // 'f'
				if(!down)
				{
					cGameUi.activeInterface.setFSResolution(640,480);
				}
				break;
			// Toggles the menu on key press. When init status 5 is set and the width is 320 or
			// less, it first restores the resolution and schedules the toggle 2 seconds later
			// through m_bShowMenu.
			case 72: // 'H'
			case 79: // 'O'
				if(down)
				{
					// full screen
					if(wt.getInitStatus(5))
					{
						if(wt.getWidth() <= 320)
						{
							cGameUi.activeInterface.restoreResolution();
							m_fShowMenu = 2.0f;
							m_bShowMenu = true;
							return;										
						}
						setMenuVisible(!m_bMenuVisible);
					}
					else
					{                                                                                                                                 
						setMenuVisible(!m_bMenuVisible);
					}
				}
				break;
			case 27: // escape
				if(down)
				{
					wt.restoreResolution();
				}
				break;
			default:
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public void quit()
	{
		try
		{
			webpage.call("unload", null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Stops the active effects, destroys every cached manager and empties the cache, so getFxm
	 * rebuilds them on demand.
	 */
	public void unloadFx() {
		fxManager_t.stopActive();
		for (int i = 0; i < fxm.size(); i++)
			((fxManager_t)fxm.elementAt(i)).destroy();
		fxm.removeAllElements();
	}

	
	/**
	 * Shows every (total / (pct·total))-th instance and hides the rest. With 10 instances and pct
	 * 0.5, skip_lim is 2, so instances 2, 4, 6 and 8 are shown. A pct that gives skip below 1
	 * hides all of them. A pct above 1 makes skip_lim 0, so every instance is shown.
	 */
	void setInstancesVisible(float pct)
	{
		try
		{
			int total 	= instances.size();
			int skip 	= (int)(pct * total);
			
			if(skip < 1)
			{
				if(total > 0)
					for(int i=0;i<total;i++)
					{
						((WTActor)instances.elementAt(i)).setVisible(false);
					}
				
				return;
			}
		
			int skip_lim = total / skip;
			int skip_count = skip_lim; 
			
			for(int i=0;i<total;i++)
			{
				if(skip_count <= 0)
				{
					((WTActor)instances.elementAt(i)).setVisible(true);
					skip_count = skip_lim;
				}
				else
				{
					((WTActor)instances.elementAt(i)).setVisible(false);
				}
					
				skip_count--;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void pause()
	{
		speed = 0.0f;
	}

	/**
	 * Exceptions get a stack trace and their text in the debug output; anything else is sent as
	 * its string form.
	 */
	public static void out(Object s)
	{
		try
		{
			if (s instanceof Exception) {
				((Exception)s).printStackTrace();
				wt.outDebugString(Debug.getExceptionText(((Exception)s)));
			} else {
				wt.outDebugString((s + ""));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Appends the data extension only when the name has no dot, so "effects" becomes
	 * media/effects.wdat.
	 */
	public String getCfgString(String cfg) {
		String ext = (cfg.lastIndexOf('.') < 0) ? getDatExt() : "";
		return media_dir+"/" + cfg + ext;
	}
	
	/**
	 * For example, "car" becomes media/models/car.wt, while a name with a dot is kept as given.
	 */
	public String getModelString(String model) {
		String ext = (model.lastIndexOf('.') < 0) ? ".wt" : "";
		return media_dir+"/models/" + model + ext;
	}



	public static float getAverageClockCycle()
	{
		return m_fAverageCycle;

	}




	public void launchDailyBugle( )
	{
		try
		{
			cGameUi.activeInterface.restoreResolution();
			if (online)
				webpage.call("showOnlineDB", null);
			else
				webpage.call("showOfflineDB", null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public WT getWt() {
	    return wt;
	}

	public void onInterfaceLoad(InterfaceMgr mgr)
	{

	}
	public String  getAudioString(String audio)
	{
		String ext = (audio.lastIndexOf('.') < 0) ? ".wwv" : "";
		return media_dir+"/audio/" + audio + ext;

	}

	/**
	 * The render loop counts time down with real_dt, not the scaled dt, so the pause ends even
	 * though speed is 0.
	 */
	public void pauseFor(float time)
	{
		m_bPauseTime = true;
		m_fPauseTime = time;	
		pause();
	}

	public String getDatExt()
	{
		return ".wdat";
	}

	
	/**
	 * Types 0 and 1 return two engine info values scaled by 0.01; any other type gives 0.
	 */
	public float getCurrentData(int type)
	{

		switch(type)
		{

			case 0:
				return (float)(0.01 * wt.getInfo(20));
			case 1:
				return (float)(0.01 * wt.getInfo(10));
			default:
				return 0.0f;
		}
	}
	/**
	 * Shows the text through the page's alert function; a failed call is only printed.
	 */
	public static void AlertMessage(String strDisplay)
	{
		String a[] = new String[1];
		a[0] = strDisplay;
		try
		{
			webpage.call("alert", a);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * The same level again does nothing. Otherwise it sets how many instances are shown and the
	 * engine render options. The page reloads through refreshWeb only when moving into or out of
	 * high detail from an earlier set level, never on the first call.
	 */
	public void setDetail(int new_detail)
	{
		if(detail == new_detail)
			return;
		
		int old_detail = detail;
		detail = new_detail;
		
		switch (detail)
		{
			case LOW_DETAIL:
			{
				setInstancesVisible(0.0f);
				wt.setRenderOption(0, 0);
				wt.setRenderOption(3, 1);
				wt.setRenderOption(4, 1);
				wt.setRenderOption(6, 1);
				
				if(old_detail == HIGH_DETAIL&& old_detail != -1)
				refreshWeb();

				return;
			}
			
			case HIGH_DETAIL:
			{
				// 2.0 shows every instance; medium's 0.5 shows about half and low's 0.0 hides them
				// all.
				setInstancesVisible(2.0f);

				wt.setRenderOption(0, 1);
				wt.setRenderOption(3, 1);
				wt.setRenderOption(4, 0);
				wt.setRenderOption(6, 0);
				
				if(old_detail != HIGH_DETAIL&& old_detail != -1)
				refreshWeb();

				return;
			}
			default:
			{
				setInstancesVisible(0.5f);

				wt.setRenderOption(0, 1);
				wt.setRenderOption(3, 1);
				wt.setRenderOption(4, 0);
				wt.setRenderOption(6, 0);
				if(old_detail == HIGH_DETAIL&& old_detail != -1 )
				refreshWeb();
				
				return;
			}

		}

	}

	/**
	 * Overrides the applet size with the interface's screen size once an interface exists;
	 * getWidth does the same.
	 */
	public int getHeight()
	{
		if(cGameUi.activeInterface == null)
		return wt.getHeight();
	
		return cGameUi.activeInterface.screen_height;
	}

	public void resizeWindow()
	{
		if(cGameUi.activeInterface != null)
		cGameUi.activeInterface.resizeWindow();	
		
	}

	/**
	 * Skips the first space-separated token and parses four bracketed vectors. Forward is built
	 * from the y parts of the first three and up from their z parts, so these are matrix columns.
	 */
	void getVectors(String str, cVector fwd, cVector up) {
	String tokens = " ";
	StringTokenizer st = new StringTokenizer(str, tokens);
		st.nextToken();
		cVector a = new cVector(st.nextToken(), '[', ',', ']');
		cVector b = new cVector(st.nextToken(), '[', ',', ']');
		cVector c = new cVector(st.nextToken(), '[', ',', ']');
		cVector d = new cVector(st.nextToken(), '[', ',', ']');
		fwd.set(a.y, b.y, c.y);
		up.set(a.z, b.z, c.z);
	}


	/**
	 * Runs once per frame. real_dt is the engine frame time, and dt = real_dt·speed drives
	 * scripted content, so the menu and pause timers keep counting while speed is 0.
	 */
	public void onRenderEvent(WTEvent event)
	{
		try
		{

			real_dt = (float) wt.getInfo(1);

			if(m_bShowMenu)
			{
				m_fShowMenu -= real_dt;
				if(m_fShowMenu <= 0.0f)
				{
					setMenuVisible(!m_bMenuVisible);

					m_bShowMenu = false;
					m_fShowMenu = 2.0f;
				}
			}

			if(m_bPauseTime)
			{
				m_fPauseTime -= real_dt;
				if(m_fPauseTime <= 0.0f)
					unpause();
			}
		
			// A pending timeline stays pending until its slot is filled.
			if (nextTimeline > -1) {
				if (timelines[nextTimeline] != null) {
		    			timelines[nextTimeline].loadEvents();
		    			nextTimeline = -1;
				}
			}

			// Keeps the overlay image covering the window after a resize.
			if(cGameUi.activeInterface.checkScreenResize() && hiddenDrop != null)
			{
				hiddenDrop.setSize(getWidth(),getHeight());
				hiddenDrop.bringToFront();
			}

			final float dt = real_dt * speed;
		
		// Audio analysis waits until the load screen is gone; it reads BIN_SIZE bins and keeps
		// their maximum and sum.
		if (loadscreen == null)
		{
			int max_bin=0;
			float sum=0.0f;

			m_wtVisualizer.updateData(101,0.0f,"");
			for (int i=0; i< BIN_SIZE; i++)
			{
				bindata[i] = (int)m_wtVisualizer.getBinData(i);
				if (bindata[i] > max_bin)
		  			max_bin = bindata[i];
				sum += bindata[i];
			}
		if (detail > LOW_DETAIL)
		{

			if(m_wtVisualizer.updateProperties())
			{
			}

			time_in_fade -= real_dt;

                        int playLength = m_wtVisualizer.getPlaybackLength();
                        int playPosition = m_wtVisualizer.getPlaybackPosition();
			// song is about to end
			if (time_in_fade < 0.0f && playLength > 3000 && playPosition > 3000 && playLength-playPosition < 3000&& loadscreen == null)
			{
				createInfoBmp();

				addEvent(new newSong(wt, 6.0f, info_bmp,camera,0));
				m_iBeatsAdded = 0;
				for(int beat=0;beat<m_fTotalAverageBeat.length;beat++)
				{
					m_fTotalAverageBeat[beat] = 0.0f;
					m_fTotalAverageBeatTime[beat] = 0.0f;
				}

				time_in_fade = 6.0f;
			}

                        // a new song has just started
                        if (playPosition > -1 && time_in_fade < 0.0f && playPosition < 100&& loadscreen == null && playPosition != playback_position)
                        {
				createInfoBmp();

					m_iBeatsAdded = 0;
					lastHighBin=0;
					m_fVisTimerBeat = 0.0f;
					lastHighBin = 0;
					max_bin = 0;
					m_fDropBeatEvery = 0.0f;
				for(int beat=0;beat<m_fTotalAverageBeat.length;beat++)
				{
					m_fTotalAverageBeat[beat] = 0.0f;
					m_fTotalAverageBeatTime[beat] = 0.0f;
				}
				addEvent(new newSong(wt, 5.0f, info_bmp,camera,1));
				time_in_fade = 5.0f;
                        }
			playback_position = playPosition;
		}
			
			// beat stage
			if (!m_bRoadBeatOff || !m_bFogOff)
			{
				float curColor = sum / BIN_SIZE;
				try
				{
				// One percent of the mean bin value; for example, a sum of 3000 over 6 bins gives
				// a mean of 500 and binThresh 5.
				int binThresh = (int)((curColor) * 0.01f);
				
				// A zero first slot means the ring is empty; the else branch seeds it once a peak
				// beats binThresh + lastHighBin.
				if(m_fTotalAverageBeat[0] != 0.0f)
				{

					float beatAverage = 0.0f;
					float beatAverageTime = 0.0f;
					m_fLastBeat += dt;
					m_fVisTimerBeat -= dt;
					for(int beat=0;beat<m_iBeatsAdded;beat++)
					{
						beatAverage+=m_fTotalAverageBeat[beat];
						beatAverageTime+=m_fTotalAverageBeatTime[beat];
					}
					beatAverage /= m_iBeatsAdded;beatAverageTime /= m_iBeatsAdded;

					m_fDropBeatEvery -= dt;
					
					// let the stored beat levels decay
					if(m_fDropBeatEvery <= 0.0f)
					{
						for(int beat=0;beat<m_iBeatsAdded;beat++)
							m_fTotalAverageBeat[beat] *= 0.995f;
						m_fDropBeatEvery = 0.1f;
					}

					// Any bin maximum above the mean of the stored peaks counts as a beat. It and
					// the time since the last beat go into the ring, which wraps after 5 slots,
					// and the count is capped at 5.
					if(max_bin > beatAverage)
					{
						m_fTotalAverageBeat[m_iAverageIndex] = max_bin;
						m_fTotalAverageBeatTime[m_iAverageIndex] = m_fLastBeat;
						m_fLastBeat = 0.0f;

						m_iAverageIndex++;
						
						if(m_iAverageIndex >= m_fTotalAverageBeat.length)
							m_iAverageIndex = 0;

						m_iBeatsAdded++;

						if(m_iBeatsAdded > m_fTotalAverageBeat.length)
							m_iBeatsAdded = m_fTotalAverageBeat.length;

						// The blend factor mixes the beat colour with the resting colour. For
						// example, max_bin 60 and binThresh 5 give 215/255 ≈ 0.84, so x = 400·0.84
						// + 36·0.16 ≈ 342, clamped to 257.
						float t = (float)(max_bin + binThresh + 150) / 255;
						if(t>1.0f) t = 1.0f;
						m_objColorLast.copy(m_objColorMax);
						m_objColorLast.scale(t);
						m_objColors.copy(m_objColorLow);m_objColors.scale(1-t);
						m_objColors.add(m_objColorLast);
						m_objColors.clamp(0,257);

						m_objColorMaxBeat.copy(m_objColors);

						highBin = max_bin;
						lastHighBin = max_bin;

						// The stored peak is raised by half, so the threshold that decays from it
						// during the pulse starts above the beat.
						highBin*= 1.50f;

						// The pulse lasts the mean beat interval, but never less than 0.25 s.
						if(beatAverageTime < 0.25f)
							beatAverageTime = 0.25f;

						m_fVisTimerBeat = beatAverageTime;
					}
				}
				else if (max_bin > binThresh + lastHighBin)
				{
					m_iBeatsAdded = 0;
					m_iAverageIndex = 0;
					m_fDropBeatEvery = 0.1f;
					m_fLastBeat = 0.0f;
					m_fTotalAverageBeat[m_iAverageIndex] = max_bin;
					m_fTotalAverageBeatTime[m_iAverageIndex] = 0.1f;
					m_iAverageIndex++;
					m_iBeatsAdded++;
				}
				

				if(m_fVisTimerBeat > 0.0f)
				{
					// t can exceed 1 while more than TIME_FADE seconds remain (1.0 / 0.75 ≈ 1.33).
					// The colour is clamped between the low and max colours, and the road index
					// clamps t to 1.
					float t = m_fVisTimerBeat / TIME_FADE;
					
					if(m_wtPulse != null)
						m_wtPulse.setAbsoluteScale(t);				

					m_objColors.copy(m_objColorMaxBeat);
					m_objColors.scale(t);
					m_objColors.clamp(m_objColorLow,m_objColorMaxColor);
					
					lastHighBin = (int)((highBin) * t);

					if(m_bRoadBeatOff != true)
						if(m_objRoadActor != null)
						{
							// Maps t onto road textures 0 to 9; for example, t = 0.5 picks slot 4.
							int index = (int)(9 * Math.min(t, 1.0f));
							
							if(m_iLastRoadTexture != index)
								if(m_wtRoadBitmaps[index].isLoaded())
							m_objRoadActor.setMaterial(m_wtRoadBitmaps[index].getWTBitmap(),"roads");
							
							m_iLastRoadTexture = index;
						}
				}
				else
				{
					if(m_bRoadBeatOff != true)
						if(m_objRoadActor != null)
						{
							
							if(m_iLastRoadTexture != 0)
								if(m_wtRoadBitmaps[0].isLoaded())
								m_objRoadActor.setMaterial(m_wtRoadBitmaps[0].getWTBitmap(),"roads");
							
							m_iLastRoadTexture = 0;
						}
				
					// Between beats the threshold drops by binThresh each frame, so quieter peaks
					// can seed the ring again.
					lastHighBin -= binThresh;
					m_objColors.copy(m_objColorLow);
				}
				
				if(m_bFogOff != true)
				stage.setFogColor((int)m_objColors.x,(int)m_objColors.y,(int)m_objColors.z);
				}
				catch(Exception e)
				{
				}
			}
			
			
			}

			if (detail>LOW_DETAIL)
			try
			{
				if (borders == null)
				{
					borders = new WTBitmap[6];
					for (int i=0; i<6; i++)
					   borders[i] = wt.createBitmap("media/textures/banblue"+i+".wjp");
			    }
					// Maps the first bin onto the six border textures; for example, 75 gives
					// 75/150·6 = 3, and values are clamped to 0 to 5.
					int i = (int)(bindata[0]/150.0f*6);
				if (i>5) i=5;
				if (i<0) i=0;
					if (billboard != null)
					if (borders[i].isLoaded())
							billboard.setMaterial(borders[i], "border");
			}
			catch(Exception e)
			{
				try
				{
				if(wt != null)
					wt.outDebugString(Debug.getExceptionText(e));
				}
				catch(Exception xe)
				{}
				catch(Error xe)
				{}
				e.printStackTrace();
				out(e);
			}

			if (loadscreen != null) {
				// Real progress plus 0.05. Once progress passes 1 the target jumps to 1.25, so the
				// displayed value can always reach full.
				float p = ((float)loaded_assets/(float)total_assets) + 0.05f;
				if(p > 1.0f) p = 1.25f;
				m_fActualPercent += 0.01f;
				
				if(m_fActualPercent > p)
					m_fActualPercent = p;
				
				if(m_fActualPercent >= 1.0f)
				{
					loadscreen.updateLoadBar(1.0f, "");
				}
				else
					loadscreen.updateLoadBar(m_fActualPercent, "");
				
				// Removes the load screen once at most one asset is outstanding, loading has
				// reached state 8, the bar has caught up and the road blends are done.
				if (total_assets - loaded_assets < 2 && load_state > 7&& m_fActualPercent >= p&& m_bLoadedImages)
				{

					loadscreen.setVisibleAll(false);
					loadscreen.setVisibleLoadBar(false);
					loadscreen.destroy();
					loadscreen = null;
				}
					
        		}        		

	    		// The template actors have all loaded, so the three timelines are created and
	    		// actors.dat is requested on the next frame.
	    		if (load_state==3 && loading_count == 0) {
				load_state = 4;
				timelines[0] = new eventTrack(wt, media_dir + "/" + "timeline0.dat");
				timelines[1] = new eventTrack(wt, media_dir + "/" + "timeline1.dat");
				timelines[2] = new eventTrack(wt, media_dir + "/" + "timeline2.dat");
	    		}
			if (load_state==4) {
				load_state=5;
				// Load the actor placement list here.
				wt.setErrorHandling(0);
				WTObject file = wt.readFile(media_dir + "/" + "actors.dat"); 
				file.setName("actors.dat");
				file.setOnLoad(this);
			}
			// Goes on with up to two instance actors still pending.
			if (load_state==6 && loading_count<3) {
				load_state=7;
			}

			// Starts timeline 0 only when all three timeline files have loaded.
			if(load_state==7 && timelines[0].loaded&&timelines[1].loaded&&timelines[2].loaded)
			{
				this.startTimeline(0);
				load_state=8;
			}
			
			if (load_state<8)
				return;

			cGameUi.activeInterface.update(real_dt);
						
			if(online)	bannerReader.update(mouse_x,mouse_y,real_dt);

			script.update(dt);
			webleft.update(dt);
			webright.update(dt);
			// Each event gets scaled and real time plus speed; any event whose update returns
			// false is removed during the walk.
			iter.setHead();
			while (iter.hasNext())
			{
				iEvent e = (iEvent)iter.next();
				if (!e.update(dt, real_dt,speed))
					iter.remove();
			}

			for (int i=0; i<eqs.size(); i++)
			{
				eqBone b = (eqBone)eqs.elementAt(i);
				b.update(bindata, real_dt);
			}

			fxManager_t.updateActive(dt);
		} catch (Exception e) {}
	}

	/**
	 * The interface sees the mouse first. When it consumes the event, last_x/last_y are not
	 * updated, so the next move delta spans both events.
	 */
	public void onMouseEvent(WTEvent evt)
	{
		try
		{

			mouse_x = evt.getX();
			mouse_y = evt.getY();

			if( cGameUi.activeInterface.onMouseEvent(mouse_x,mouse_y,lbdown))
				return;

				switch(evt.getType())
				{
				case 2: // move
					mouse_dx = mouse_x - last_x;
					mouse_dy = mouse_y - last_y;

					break;
				case 6: // left button down
					lbdown = true;
					break;
				case 7: // left button up
					lbdown = false;
					break;

				case 12: // middle button down
					mbdown = true;
					break;
				case 13: // middle button up
					mbdown = false;
					break;

				case 9: // right button down
					rbdown = true;
					break;
				case 10: // right button up
					rbdown = false;
					break;
				}

			last_x = mouse_x;
			last_y = mouse_y;
			
		}
		catch(Exception e){e.printStackTrace();}
	}
	

	
	public sound_t getSound(String file)
	{
		return null; // Sound is not supported.
	}

	/**
	 * Evaluates the code's string form and returns the result as a string; null code gives "null".
	 */
	public String eval(Object code) {
		if (code == null) {
			return "null";
		}
		Object value = evaluator.evalString(code + "", null);
		return "" + value;
		
	}

	public void setSpeed(float s)
	{
		speed = s;
	}

	/**
	 * Detaches the camera group from its owner, whether a group or the stage, and resets the FOV
	 * to 45. It then attaches the group at the origin of the new parent, facing +z with +y up.
	 * Below medium detail the low camera group is used when one is given.
	 */
	public void setCamera(WTGroup camera_to_be,WTGroup low_camera_to_be) {
		try
		{
			if(camera_to_be == null)
			{
				wt.outDebugString("WARNING: null camera group on set camera call!!!");
				return;
			}
		
			
		WTObject owner =  cgroup.getOwner();
		if( owner != null && owner instanceof WTGroup)
			((WTGroup)owner).removeObject(cgroup);
			else
			if( owner != null && owner instanceof WTStage)
				((WTStage)owner).removeObject(cgroup);
				
				setFOV(45);
		
		WTGroup parent = null;

		// low detail uses the low camera group when there is one
		if(detail < MEDIUM_DETAIL && low_camera_to_be != null)
			parent = low_camera_to_be;
		else
			parent = camera_to_be;

		 m_strCurrentCameraGroup = parent.getName();
		
		parent.addObject(cgroup);

		cgroup.unsetLookAt();

		cgroup.setPosition(0.0f,0.0f,0.0f);
		cgroup.setOrientationVector(0, 0, 1, 0, 1, 0);

		m_wtCurrentGroup = parent;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public WTCamera getCamera() {
		return camera;
	}

	/**
	 * Returns null for "none" or "0". The cache key joins the three strings, so "car", "red" and
	 * null give "carrednull". The texture is applied only on first creation.
	 */
	public WTModel getModel(WT wt, String name, String tex, String alpha) {
		if (name == null || name.equalsIgnoreCase("none") || name.equalsIgnoreCase("0"))
			return null;
	String key = name+tex+alpha;
	WTModel geo = (WTModel)models.get(key);
	if (geo != null)
	    return geo;
		geo = wt.createModel(getModelString(name), read_mode);
		if (tex != null) {
					WTBitmap texture = getTexture(wt, tex, alpha, this);
			if (texture != null)
				geo.setTexture(texture);
		}
	geo.setName(key);
		models.put(key, geo);
		return geo;
	}

	public WTActor getActor(WT wt, String name) {
		return null;
	}

	public int getWidth()
	{
		if(cGameUi.activeInterface == null)
		return wt.getWidth();
	
		return cGameUi.activeInterface.screen_width;
	}

	/**
	 * A missing category is created; the category is then added to the root again either way
	 * before the entry goes into it.
	 */
	public void addConfig(config_t c, String category, String name)
	{
		config_t cat = config.getConfig(category);
		if (cat == null)
			cat = new config_t();
		config.addEntry(category, cat);
		cat.addEntry(name, c);
	}

	/**
	 * Both getFx versions return false or null when no manager exists for the name.
	 */
	public boolean getFx(fxReceiver_i r, String name)
	{
		fxManager_t m = getFxm(name);
		if (m == null)
			return false;
		return m.factory.create(name, 1, r);
	}

	public fx_t getFx(String name)
	{
		fxManager_t m = getFxm(name);
		if (m == null)
			return null;
		return m.set(wt, new cVector(), new cVector(), new cVector(), new cVector());
	}

	/**
	 * Reads the settings cookie and returns false if it is missing. For example, "2*1*0*1" gives
	 * high detail, 640×480, fog on and road beat off. Fog is applied as soon as its field is read,
	 * and a missing size field means 4, which restores the resolution.
	 */
	public boolean loadSettings()
	{
		String settings = html_u.getCookieString(webpage, "settings", null);
		
		if (settings == null)
			return false;

		String tokens = "*";

		// detail*screen size*fog off*road beat off
		StringTokenizer st = new StringTokenizer(settings, tokens);
		
		if(st.hasMoreElements())
			setDetail(Integer.parseInt(st.nextToken()));

		int	screen_size = 4;

		if(st.hasMoreElements())
			screen_size = Integer.parseInt(st.nextToken());
		
		m_bRoadBeatOff = false;
		m_bFogOff = false;
		
		if(st.hasMoreElements())
			m_bFogOff 		= st.nextToken().equals("1");

		setFog();
	
		if(st.hasMoreElements())
			m_bRoadBeatOff 	= st.nextToken().equals("1");
			
			
		switch (screen_size)
		{
			case 0:
			if(cGameUi.activeInterface != null)
				cGameUi.activeInterface.setFSResolution(320, 240);
			break;
			
			case 1:
				wt.outDebugString(" cGameUi.activeInterface is "+cGameUi.activeInterface + " setting interface to full screen.");
			if(cGameUi.activeInterface != null)
				cGameUi.activeInterface.setFSResolution(640, 480);
			break;
			
			case 2:
			if(cGameUi.activeInterface != null)
				cGameUi.activeInterface.setFSResolution(800, 600);
				break;
			case 3:
			if(cGameUi.activeInterface != null)
				cGameUi.activeInterface.setFSResolution(1024, 768);
				break;
			case 4:
			if(cGameUi.activeInterface != null)
				cGameUi.activeInterface.restoreResolution();
				else
				wt.restoreResolution();
				break;
			default:
				break;
		}
		return true;
		
	}
	/**
	 * Strings starting "rgb=" and alpha strings starting "colorkey=" pass through unchanged; other
	 * names become texture paths. An alpha name must be longer than 2 characters to be used.
	 */
	public WTBitmap getTexture(WT wt, String tex, String alpha, textureLoadHandler l) {
		if (tex == null || tex.equalsIgnoreCase("none") || tex.equalsIgnoreCase("null") || tex.equalsIgnoreCase("0") || tex.length() < 1)
			return null;
		String texfile = null;
		if(tex != null && !tex.startsWith("rgb="))
			texfile = getTextureString(tex);
		if(tex != null && tex.startsWith("rgb="))
			texfile = tex;

		String alphafile = null;
		if (alpha != null && !alpha.startsWith("colorkey=") && !alpha.equalsIgnoreCase("none") && !alpha.equalsIgnoreCase("null") && !alpha.equalsIgnoreCase("0") && alpha.length() > 2)
			alphafile = getTextureString(alpha);
		if(alpha != null && alpha.startsWith("colorkey="))
			alphafile = alpha;

		return textureManager.getTexture(wt, texfile, alphafile, l);
	}

	public cVector getCamPosition() {

		return new cVector(camera.getAbsolutePosition());
	}

	public String getCompletion(String str)
	{
		str = str.trim();
		int l = str.length();
		String eval = evaluator.getCompletion(str, null);
		if (eval != null && eval.length() > l)
			return eval;
		return null;
	}

	public void playMotion(WTActor actor, String name) {
		if(actor == null)
			return;

		addEvent(new Anim(actor, name));
	}

	/**
	 * Converts both angles through wtFOV and the frame count to seconds, then queues the
	 * interpolation as an event.
	 */
	public void setFOVShift(float start, float end, int frames) {
		addEvent(new FOVInterp(camera, wtFOV(start),
								wtFOV(end), eventTrack.framesToSeconds(frames)));
	}

	public void ToggleSky()
	{
		m_bFogOff = !m_bFogOff;
		setFog();
		
	}

	/**
	 * With fog on, it uses the resting colour from distance 0 to 1100; the beat stage then
	 * recolours it each frame.
	 */
	private void setFog()
	{
		
		if(m_bFogOff)
		{
			stage.setFogColor(0,0,0);
			stage.setFogStartDistance(0.0f);
			stage.setFogEndDistance(0.0f);
			stage.setFogEnabled(false);
		}
		else
		{
			stage.setFogColor((int)m_objColorLow.x, (int)m_objColorLow.y, (int)m_objColorLow.z);
			stage.setFogStartDistance(0.0f);
			stage.setFogEndDistance(1100.0f);
			stage.setFogEnabled(true);
		}
	}
	public void onExceptionEvent(WTEvent event)
	{
	}

	/**
	 * Deletes the road bitmaps, saves settings while wt is still set, and drops the shared
	 * references. Every declared field whose name contains m_obj or m_wt is then set to null by
	 * reflection, statics included. Fields that reject null are skipped by the empty catch.
	 */
	public void end()
	{
		try
		{
		Class  class_type = null;
		Field	fields[] = null;

		if(m_wtRoadBitmaps != null)
			for(int i=0;i<10;i++)
			{
			m_wtRoadBitmaps[i].delete();
			m_wtRoadBitmaps[i] = null;
			}
		Web.bmp = null;
		m_objRoadActor = null;
		
		if(bannerReader != null)
		bannerReader.delete();

		m_wtPulse = null;
		
		info_bmp = null;
		
		cgroup = null;
		
		script = null;
		evaluator = null;
		timelines = null;
		webleft = null;
		webright = null;
		bannerReader = null;
		cGameUi.activeInterface = null;

		fxManager_t.destroyActive();

		saveSettings();	
		
		// null every m_obj* and m_wt* field through reflection
		try
		{
			try
			{
				class_type = Class.forName("unnamed.Main");
			}
			catch(Exception e)
			{}

			try
			{
				fields = class_type.getDeclaredFields();
			}
			catch(Exception e)
			{
			}
		
			for(int i=0;i<fields.length;i++)
			{

				if( fields[i].getName().indexOf("m_obj") != -1||
					fields[i].getName().indexOf("m_wt") != -1)
				{
					try
					{
						fields[i].set(this,null);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		catch(Exception e){}

		if(m_wtRoadBitmaps != null)
		{
		for(int i = 0; i<10;i++)
		{	
			if(m_wtRoadBitmaps[i] != null)
				{
				m_wtRoadBitmaps[i].delete();
				m_wtRoadBitmaps[i] = null;
				}
		}
		}
	
	m_wtRoad = null;
	m_wtPulse = null;
		m_wtCurrentGroup = null;
		m_objRoadActor = null;
		m_objColors = null;
		m_objColorMaxColor = null;
		m_objColorLast = null;
		m_objColorLow = null;
		m_objColorMax = null;
		m_objColorMaxBeat = null;
		stage = null;
		camera = null;
		wt = null;
		webpage = null;
		main = null;
		}
		catch(Exception e){}
	}

	/**
	 * Saves the settings first so the reloaded page restores them through loadSettings.
	 */
	public void refreshWeb()
	{
			saveSettings();

			wt.restoreResolution();
			webpage.call("refresh", null);
	}

	/**
	 * A bitmap with the pending countID becomes a camera overlay and is then deleted. Any other
	 * load returns until both road ends are loaded. Then each slot i from 1 to 8 is a copy of slot
	 * 0 blended with slot 9 at weight i/10, so slot 3 holds 30% of road 9.
	 */
	public void onBitmapLoad(cTBitmap bmp, int id)
	{
		if(m_iSecretBitmap == bmp.countID)
		{
			WTBitmap b = bmp.getWTBitmap();

			m_bHidden = true;
			
			hiddenDrop = camera.addDrop(b,true);

			hiddenDrop.setSize(getWidth(),getHeight());
			
			m_iSecretBitmap = -1;
			bmp.delete();

			return;
		}

	
		if(!m_wtRoadBitmaps[0].isLoaded() ||!m_wtRoadBitmaps[9].isLoaded() )
			return;
		// blend the in-between road textures from the first and the last one
		for(int i=1;i<9;i++)
		{

			m_wtRoadBitmaps[i].copy(m_wtRoadBitmaps[0]);
				
				m_wtRoadBitmaps[i].copy(m_wtRoadBitmaps[9],0,0,m_wtRoadBitmaps[9].Width,
				   m_wtRoadBitmaps[9].Height, 0,0,i / 10.0f);
		}
		
		
			m_bLoadedImages = true;
		
	}

	public void notifyTextureLoadComplete(WTBitmap b) {
	}

	public void addEvent(iEvent evt) {
		events.add(evt);
	
	}

	public config_t loadConfig(String file) {
		return loadConfig(file, true);
	}

	public config_t loadConfig(String file, boolean as_wt) {
		return new config_t(wt, getCfgString(file), this, read_mode, as_wt);
	}

	public boolean getSkyConfig()
	{
		return m_bFogOff;
	}

	/**
	 * For example, 90 gives tan(45°) = 1, which comes out as about 57.3.
	 */
	public float wtFOV(float fovAng) {
		// the engine takes tan(fov/2), expressed in degrees
        	return math_u.toDegrees((float)Math.tan(math_u.toRadians(fovAng) / 2.0f));
	}
	
	/**
	 * Showing the menu syncs its detail level and its two toggle buttons with the current flags,
	 * then pauses; hiding it unpauses.
	 */
	public void setMenuVisible(boolean b)
	{
		if(b)
		{
			cGameUi.setDetailLevel(detail);
			cGameUi.activeInterface.fixMenu();
			
			m_bMenuVisible = true;
			cGameUi.activeInterface.setActive(true);
			cGameUi.activeInterface.setVisible(true);
			cGameUi.activeInterface.setPosition();
			
			cGameUi.activeInterface.toggleMenu(cGameUi.BUTTONID_SKY,m_bFogOff);
			cGameUi.activeInterface.toggleMenu(cGameUi.BUTTONID_NEON,m_bRoadBeatOff);
			
			cGameUi.activeInterface.setMenuActive(cGameUi.MENUID_MAINMENU, true);
			
			pause();
		}
		else
		{
			
			m_bMenuVisible = false;
			cGameUi.activeInterface.setMenuActive(cGameUi.MENUID_MAINMENU, false);
			cGameUi.activeInterface.setVisible(false);			
			
			unpause();			
			
		}
	}

	public void resize(int width, int height)
	{
		if(loadscreen != null)
		loadscreen.resize(width,height);

	}
	
	public cVector getCamFwd(){
		return new cVector(camera.getAbsoluteOrientationVector( ));
	}

	/**
	 * Also cancels any pauseFor countdown.
	 */
	public void unpause()
	{
		m_bPauseTime = false;
		speed = 1.0f;
	}

	public cVector getCamUp(){
		return new cVector(camera.getAbsoluteOrientationUp( ));
	}
	public String getActorString(String act) {
		String ext = (act.lastIndexOf('.') < 0) ? ".wsad" : "";
		return media_dir+"/web/" + act + ext;
	}

	/**
	 * Only a dot past index 0 counts as an extension, so "banner" becomes
	 * media/textures/banner.wjp.
	 */
	public String getTextureString(String tex)
	{
		int p = tex.lastIndexOf('.');
		String ext = (p > 0) ? "" : ".wjp";
		return media_dir+"/textures/" + tex + ext;

	}

	/**
	 * Any of the four track properties that is missing gets a placeholder and marks the data
	 * invalid. The bitmap is always cleared to black, but text is drawn only when all four are
	 * present: one line each at multiples of the font height plus 15, as wide as the longest
	 * string times the glyph width times 0.7.
	 */
	void createInfoBmp()
	{
		 boolean valid = true;

		 title = m_wtVisualizer.getPropertyAsString("media_title");

		 if(title == null || title.length() < 1)
		 {
			 valid = false;
			 title = "Unkown Title";
		 }
		 artist = m_wtVisualizer.getPropertyAsString("media_artist");

		if(artist == null || artist.length() < 1)
		 {
			valid = false;
			artist = "Unkown Artist";
		 }

		 album = m_wtVisualizer.getPropertyAsString("media_album");

		if(album == null|| album.length() < 1)
		 {
			valid = false;
			album = "Unkown Album";
		 }
		 year = m_wtVisualizer.getPropertyAsString("media_year");

		if(year == null || year.length() < 1)
		 {
			valid = false;
			year = "Unkown Year";
		 }

		if (info_bmp == null)
		info_bmp = wt.createBlankBitmap(640,480);

		info_bmp.setColor(0,0,0);
		if (!valid)
			return;
	
		if (text == null) {
			text = new Text(wt, "media/textures/adfont_white.wpg", "media/textures/adfont_white.dat");
		}

		int len = title.length();
		if (album.length() > len) len = album.length();
		if (artist.length() > len) len = artist.length();
		if (year.length() > len) len = year.length();
		int textWidth = (int)((float)len * (float)(text.GetWidth()) * 0.7f);
		int textHeight = text.GetHeight() + 15;
		text.Print(title, text.TEXT_STYLE_LEFTJUSTIFY, 0, textWidth, 0, textHeight*1, info_bmp, null, null);
		text.Print(artist, text.TEXT_STYLE_LEFTJUSTIFY, 0, textWidth, 0, textHeight*2, info_bmp,null,null);
		text.Print(album, text.TEXT_STYLE_LEFTJUSTIFY, 0, textWidth, 0, textHeight*3, info_bmp, null, null);
		text.Print(year, text.TEXT_STYLE_LEFTJUSTIFY, 0, textWidth, 0, textHeight*4, info_bmp, null, null);
	}

	/**
	 * Runs once the config has loaded. It creates the webs, hooks keyboard, mouse and render
	 * callbacks at 30 frames per second, builds the interface, requests the template file
	 * (load_state goes from 0 to 1), starts the engine and applies any saved settings.
	 */
	public void notifyOfConfigLoad(config_t config)
	{
		try{

		 webleft = new Web();
		webright = new Web();
		
		// Wire up events.

		wt.setOnKeyboardEvent(this);
		wt.setNotifyKeyboardEvent(true);

		wt.setOnMouseEvent(this);
		wt.setNotifyMouseEvent(3);

		wt.setOnRenderEvent(this);
		wt.setNotifyRenderEvent(true);
		wt.setMaxFramesPerSecond(30);

		if (low_detail){
			wt.setUseHAL(false);
		wt.setRenderOption(0, 0);
		wt.setRenderOption(3, 0);
		wt.setRenderOption(4, 1);
		wt.setRenderOption(6, 1);
		}

		 cGameUi.activeInterface = new cGameUi();
		cGameUi.activeInterface.init( "", "media/textures/interface.dat",wt, stage, camera);
		cGameUi.activeInterface.setOnLoad(this);
		wt.setErrorHandling(0);

		WTObject file = wt.readFile(media_dir + "/" + "web/template.js"); 
		file.setName("template");
		load_state++;
		file.setOnLoad(this);

		wt.start();
		wt.focus();
		loadSettings();

	}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * Writes the cookie that loadSettings reads. Screen size codes 0 to 3 are used only when init
	 * status 5 is set and the width is exactly 320, 640, 800 or 1024; otherwise 4.
	 */
	public void saveSettings()
	{
	     
		boolean width_mode = wt.getInitStatus(5);//true on fullscreen

		int width = wt.getWidth();
		int screen_size = 4;

		if(width_mode)
		{
			if(width == 320) screen_size = 0;
			if(width == 640) screen_size = 1;		
			if(width == 800) screen_size = 2;
			if(width == 1024) screen_size = 3;
		}

		int fog = (m_bFogOff) ? 1 : 0;
		int roads = (m_bRoadBeatOff) ? 1 : 0;

			html_u.setCookie(webpage, "settings",
				 detail  						+ "*" +
				 screen_size + "*" +
				 fog + "*" + 
				 roads);
	}

	public heightmap_i getActiveHeightMap() {
		return m_objGround;
	}

	/**
	 * Entry point: clears the shared statics, gets the engine from the page control and quits if
	 * the system test fails. It then creates the visualizer, effects config, stage, camera group,
	 * script evaluator, banner reader, load screen and the ten empty road bitmaps, which load
	 * later once the road actor appears.
	 */
	public void begin(Object control, String playerType, String name, String bannerFile)
	{
	try
	{
	stage = null;
		camera = null;
		wt = null;
		webpage = null;
		main = null;

	player_type = playerType;
	main = this;
		debug = false;
		webpage = JSObject.getWindow(this);

		wt = wt3dLib.getWT(control);

		wt.setErrorHandling(0);	

		wt.designedForVersion("2.2.0.0");

		if(!doSystemTest())
		{
			quit();
			return;
		}
		
		m_wtVisualizer = wt.createAudioVisualizer("audio",player_type,BIN_SIZE,0);
		config = new config_t();
	    
		config.addEntry("effects", new config_t(wt, media_dir + "/effects.dat", this, read_mode, true));

		stage = wt.createStage();
		stage.setBGColor(0, 0, 0);
		m_objColors = new cVector(125,125,125);

		camera = stage.createCamera();
		cgroup = wt.createGroup();
		cgroup.addObject(camera);
		stage.addObject(cgroup);

		evaluator = new WTEvaluator(this);
		script = new WTScript();
		script.setEvaluator(evaluator);
		camera.setClipping(500,0.25f);
			fxGroup = wt.createGroup();
			stage.addObject(fxGroup);

		// Marks the session offline; nothing from the banner file is read here.
		new onlineTest(bannerFile);
		bannerReader = new cBannerReader();
		
		bannerReader.loadBannerFile(wt,bannerFile);

		g = wt.createGroup();
		stage.addObject(g);
		loadscreen = new cLoadScreen();
		loadscreen.setWT(wt);
		loadscreen.setCamera(camera);
		loadscreen.setTypeOfLoadBar(cLoadScreen.REVEAL_LOADINGBAR);
		loadscreen.setFontColor(0, 0, 200);
		loadscreen.setFontHeight(20 );
		loadscreen.setLoadBarBorderThickness(2);
		loadscreen.setLoadBarWidthAndHeight(400,30);
		loadscreen.setLoadBarColor(225,0,50);
		loadscreen.setLoadingBarBG(getTexture(wt, "loadingbar/loadsilver.wpg", null, null));
		loadscreen.setBackgroundImage(getTexture(wt, "loadingbar/loading.wjp", null, null));

		// Each road bitmap reports to onBitmapLoad, which blends the middle slots.
		m_wtRoadBitmaps = new cTBitmap[10];


		for(int i=0;i<10;i++)
		{
		m_wtRoadBitmaps[i] = new cTBitmap();		
		m_wtRoadBitmaps[i].setCallBack(this);
		}
		
		
		loadscreen.setPositionLoadBar(120,400);
		loadscreen.setVisibleAll(true);
		loadscreen.setVisibleLoadBar(true);
	

		loadscreen.updateLoadBar(0.0f, "Loading Spiderman Assets: 0%");
			
		// Fits the load screen and camera view to the current window size.
		loadscreen.resize(getWidth(), getHeight());
		camera.setViewRect(0,0,getWidth(), getHeight());

	}	catch(Exception e){e.printStackTrace();}
	}

}
