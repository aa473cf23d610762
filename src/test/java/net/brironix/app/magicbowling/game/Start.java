package net.brironix.app.magicbowling.game;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands for Android and GameHost does the host's part. Runs the entry
 * activity named by -Dentry (default: the full build) through the script named by -Dscript, one
 * input a line (tap X Y, swipe X1 Y1 X2 Y2, back, frames N, ring, pause, resume, restart), and
 * prints a status line after each. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		String entry = System.getProperty("entry", "net.brironix.app.magicbowling.full.vodafone.MBowlingActivity");
		// A missing script file throws before the host starts.
		List<String> script = Files.readAllLines(Paths.get(System.getProperty("script", "examples/demo.txt")));
		// This cast is unchecked, so an entry class that is not a BaseActivity is not caught here.
		GameHost host = new GameHost((Class<? extends BaseActivity>) Class.forName(entry)).start();
		System.out.println("start " + entry + ": " + host.status());
		for (String line : script) {
			// A line with too few numbers throws an ArrayIndexOutOfBoundsException, and a bad
			// number a NumberFormatException.
			String[] word = line.trim().split("\\s+");
			switch (word[0]) {
			case "tap":
				host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "swipe":
				host.swipe(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]),
						Float.parseFloat(word[4]));
				break;
			case "back":
				host.back();
				break;
			case "frames":
				host.frames(Integer.parseInt(word[1]));
				break;
			case "ring":
				host.ring();
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			case "restart":
				host.restart();
				break;
			default:
				// An unknown word or a blank line is skipped and prints no status line.
				continue;
			}
			System.out.println(line.trim() + ": " + host.status());
		}
	}
}
