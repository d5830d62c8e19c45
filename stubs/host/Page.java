// Stand-in for the host page's script (not rebuilt here): it puts the applet in a window, calls
// begin on the AWT event thread with the applet as the engine's control, the "winamp" player, a
// name and media/banner.txt, then sends each line of standard input to the applet's console
// (Main.eval) and prints the result.
package host;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.Main;

public class Page
{
	public static Main open() throws Exception
	{
		final Main applet = new Main();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Frame frame = new Frame("visualizer");
				frame.add(applet);
				frame.setSize(640, 480);
				frame.setVisible(true);
				applet.setSize(640, 480);
				applet.begin(applet, "winamp", "visualizer", "media/banner.txt");
			}
		});
		return applet;
	}

	public static void main(String[] args) throws Exception
	{
		Main applet = open();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			System.out.println(applet.eval(line));
		System.exit(0);
	}
}
