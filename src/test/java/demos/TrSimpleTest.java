/*
 * Plays TrSimple end to end with a Robot. It starts main on its own thread and waits until the
 * first frame is showing. It then runs 40 trials by watching the pixel at the screen's centre turn
 * black and pressing Space, or A on the fifth trial. Afterwards it checks the recorded trials and
 * waits for three charts. Finally it checks that Space leaves the window open while Enter closes
 * it and ends main.
 */
package demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.junit.Test;

import visualExperiment.AccuracyType;
import visualExperiment.Trial;

public class TrSimpleTest {

	private final Robot robot;

	public TrSimpleTest() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(50);
	}

	private void press(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
	}

	private static int charts(Container c) {
		int n = 0;
		for (Component child : c.getComponents()) {
			// Counts ChartPanels at any depth of nesting.
			n += child instanceof ChartPanel ? 1 : charts((Container) child);
		}
		return n;
	}

	@Test(timeout = 300000)
	public void runsTheExperimentAsAUserDoes() throws Exception {
		Thread main = new Thread(() -> TrSimple.main(new String[0]));
		main.start();
		// The test assumes the first frame that shows is the experiment window.
		while (Frame.getFrames().length == 0 || !Frame.getFrames()[0].isShowing()) {
			Thread.sleep(100);
		}
		TrSimple exp = (TrSimple) Frame.getFrames()[0];
		// This is the centre of the content pane in screen coordinates, where the stimulus is
		// sampled.
		Point c = exp.getContentPane().getLocationOnScreen();
		c.translate(exp.getContentPane().getWidth() / 2,
				exp.getContentPane().getHeight() / 2);
		Thread.sleep(1000);
		press(KeyEvent.VK_ENTER); // leaves the welcome screen
		for (int i = 0; i < 40; i++) {
			// Waiting for black and then for its end makes each key press fall on exactly one
			// trial.
			while (!robot.getPixelColor(c.x, c.y).equals(Color.BLACK)) {
				Thread.sleep(5);
			}
			press(i == 4 ? KeyEvent.VK_A : KeyEvent.VK_SPACE);
			while (robot.getPixelColor(c.x, c.y).equals(Color.BLACK)) {
				Thread.sleep(5);
			}
		}
		List<Trial> trials = exp.experiment.getTrials();
		assertEquals(40, trials.size());
		for (int i = 0; i < 40; i++) {
			Trial t = trials.get(i);
			// Eight trials per block, so the ninth trial opens block 2.
			assertEquals(i / 8 + 1, t.blockNumber());
			assertEquals(i + 1, t.trialNumber());
			assertEquals(KeyEvent.VK_SPACE, t.expectedResponse());
			assertEquals(i == 4 ? KeyEvent.VK_A : KeyEvent.VK_SPACE, t.response());
			assertEquals(i == 4 ? AccuracyType.ERRONEOUS : AccuracyType.CORRECT,
					t.accuracy());
			assertTrue(t.reactionTime() >= 0 && t.reactionTime() < 1000);
			// Each target onset must exceed the previous one by more than 1000.
			assertTrue(i == 0 || t.targetOnset() > trials.get(i - 1).targetOnset() + 1000);
		}
		while (charts(exp.getContentPane()) < 3) {
			Thread.sleep(100);
		}
		press(KeyEvent.VK_SPACE);
		Thread.sleep(1000);
		assertTrue(exp.isDisplayable());
		press(KeyEvent.VK_ENTER);
		main.join(5000);
		// The five-second join limit lets this check fail rather than hang if main never ends.
		assertFalse(main.isAlive() || exp.isDisplayable());
	}
}
