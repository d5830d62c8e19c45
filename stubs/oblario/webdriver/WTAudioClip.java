// Stand-in for the 3D engine (not rebuilt here): a sound clip; it plays nothing and keeps whether
// it was started.
package oblario.webdriver;

import java.io.File;

public class WTAudioClip extends WTObject
{
	public boolean playing;
	public int volume;

	WTAudioClip(WT creator, String path)
	{
		super(creator, 0);
		name = path;
		if (!new File(path).isFile())
			errorNumber = 2;
	}

	public void start(int loops) { playing = true; }
	public void stop() { playing = false; }
	public boolean isPlaying() { return playing; }
	public boolean getIsPlaying() { return playing; }
	public void setVolume(int volume) { this.volume = volume; }
}
