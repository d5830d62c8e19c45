// Stand-in for the 3D engine's link to the music player (not rebuilt here): a test sets the
// spectrum bins, the playback length and position (milliseconds) and the media properties.
package oblario.webdriver;

public class WTVisualizer extends WTObject
{
	public float[] bins;
	public int playbackLength, playbackPosition;
	public String media_title, media_artist, media_album, media_year;

	WTVisualizer(WT creator, int binCount)
	{
		super(creator, 0);
		bins = new float[binCount];
	}

	public float getBinData(int bin) { return bins[bin]; }
	public int getPlaybackLength() { return playbackLength; }
	public int getPlaybackPosition() { return playbackPosition; }
	public void updateData(int what, float value, String arg) { }
	String lastProperties;

	/** true when the media properties differ from those at the last call. */
	public boolean updateProperties()
	{
		String now = media_title + "\n" + media_artist + "\n" + media_album + "\n" + media_year;
		boolean changed = !now.equals(lastProperties);
		lastProperties = now;
		return changed;
	}

	/** One of the media_ fields by name, or null. */
	public String getPropertyAsString(String property)
	{
		try {
			return (String)getClass().getField(property).get(this);
		} catch (Exception e) {
			return null;
		}
	}
}
