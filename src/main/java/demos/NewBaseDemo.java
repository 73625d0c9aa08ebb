/*
 * Draws experiment screens into an offscreen image the size of the display and paints that image
 * centred in a full-screen frame. A screen is built by making several drawing calls with show
 * false and passing true on the last one, so it appears all at once. Positions are given in
 * centimetres from the screen's centre, with y pointing up, and are converted to pixels through
 * the toolkit's reported resolution. A global key dispatcher stores the last pressed key code and
 * sets a flag. The wait methods clear that flag and then spin until the dispatcher sets it again.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import visualExperiment.Experiment;

public class NewBaseDemo extends JFrame {

	protected String msgCorrect;
	protected String msgErroneous;
	protected Random generator = new Random();
	protected long feedbackLength = 1000L;
	protected Experiment experiment = new Experiment();
	/**
	 * Field initialisers run before the constructor body, so these images are loaded before the
	 * frame is built.
	 */
	protected Image fixationPoint = loadImage("/fixationPoint.png");
	protected Image logo = loadImage("/logo.png");
	protected Font bigFont = new Font(Font.SANS_SERIF, Font.BOLD, 28);
	protected Font smallFont = new Font(Font.SANS_SERIF, Font.PLAIN, 16);

	// Screens are drawn here and shown when a drawing call is passed true.
	private final BufferedImage screen;
	private final Graphics2D pen;
	/**
	 * There are 2.54 cm in an inch, so a 96 dpi display gives about 37.8 pixels per centimetre.
	 */
	private final float pixelsPerCm = getToolkit().getScreenResolution() / 2.54f;
	private Color foreground = Color.BLACK;
	/**
	 * These are volatile because the dispatcher writes them on the event dispatch thread while
	 * waitKey reads them on another thread.
	 */
	private volatile boolean keyPressed;
	private volatile int keyCode;

	public NewBaseDemo(String title, int nBlocks, int trialsPerBlock) {
		super(title);
		screen = new BufferedImage(getToolkit().getScreenSize().width,
				getToolkit().getScreenSize().height, BufferedImage.TYPE_INT_RGB);
		pen = screen.createGraphics();
		// When the pane is smaller than the screen image, the offsets become negative and the
		// image is cropped evenly on both sides.
		setContentPane(new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				g.drawImage(screen, (getWidth() - screen.getWidth()) / 2,
						(getHeight() - screen.getHeight()) / 2, null);
			}
		});
		// Keys reach the experiment whichever component holds the focus.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(e -> {
					// Only presses are recorded, while releases and typed events are ignored; a
					// held key that auto-repeats sets the flag again.
					if (e.getID() == KeyEvent.KEY_PRESSED) {
						keyCode = e.getKeyCode();
						keyPressed = true;
					}
					// Returning false lets the event continue to the focused component as usual.
					return false;
				});
		// A new TYPE_INT_RGB image starts black, so it is filled white before the first paint.
		blankScreen(false);
		setSize(getToolkit().getScreenSize());
		setVisible(true);
	}

	private Image loadImage(String name) {
		return new ImageIcon(getClass().getResource(name)).getImage();
	}

	/**
	 * repaint only queues a paint on the event dispatch thread, so the screen appears shortly
	 * after this returns.
	 */
	private void refresh(boolean show) {
		if (show) {
			repaint();
		}
	}

	private int xPixel(float x) {
		// For example, with a width of 1920 at 96 dpi, x = 2 cm gives 960 + 75.6, which rounds to
		// 1036.
		return Math.round(screen.getWidth() / 2 + x * pixelsPerCm);
	}

	private int yPixel(float y) {
		// The sign is inverted because pixel rows grow downward; with a height of 1080, y = 1 cm
		// gives 540 − 37.8, which rounds to 502.
		return Math.round(screen.getHeight() / 2 - y * pixelsPerCm);
	}

	public void setForegroundColor(Color color) {
		foreground = color;
	}

	public void blankScreen(boolean show) {
		pen.setColor(Color.WHITE);
		pen.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		refresh(show);
	}

	public void displayImage(Image image, boolean show) {
		pen.drawImage(image, xPixel(0) - image.getWidth(null) / 2,
				yPixel(0) - image.getHeight(null) / 2, null);
		refresh(show);
	}

	// x, y, w and h in cm; (x, y) is the rectangle's centre, from the screen's centre, y upwards.
	public void displayRect(float x, float y, float w, float h, boolean show) {
		pen.setColor(foreground);
		// The top-left corner is x − w/2 and y + h/2, because y points up; a 2 by 2 cm square at
		// the centre on 1920×1080 at 96 dpi gives fillRect(922, 502, 76, 76).
		pen.fillRect(xPixel(x - w / 2), yPixel(y + h / 2),
				Math.round(w * pixelsPerCm), Math.round(h * pixelsPerCm));
		refresh(show);
	}

	public void displayText(float x, float y, String text, boolean show) {
		pen.setColor(foreground);
		pen.setFont(bigFont);
		// The text is centred horizontally on x, and yPixel(y) is its baseline, so the glyphs sit
		// mostly above the point.
		pen.drawString(text, xPixel(x) - pen.getFontMetrics().stringWidth(text) / 2,
				yPixel(y));
		refresh(show);
	}

	public void displayText(String text, boolean show) {
		displayText(0.0f, 0.0f, text, show);
	}

	public void resetKeyboard() {
		// Only the flag is cleared, so getKeyCode still returns the previous key until a new press
		// arrives.
		keyPressed = false;
	}

	public boolean isAKeyPressing() {
		return keyPressed;
	}

	public int getKeyCode() {
		return keyCode;
	}

	// Milliseconds since a System.nanoTime() stamp.
	public long diffTime(long start) {
		// Integer division truncates, so 1,999,999 ns counts as 1 ms.
		return (System.nanoTime() - start) / 1000000L;
	}

	/**
	 * This must run off the event dispatch thread, because the dispatcher that sets the flag runs
	 * there. Clearing the flag first means only presses made after the call end the wait.
	 */
	private void waitKey() {
		resetKeyboard();
		while (!isAKeyPressing()) {
			Thread.onSpinWait();
		}
	}

	public void welcomeScreen(int nTrials, String[] instructions) {
		blankScreen(false);
		displayText(0.0f, 4.0f, getTitle(), false);
		for (int i = 0; i < instructions.length; i++) {
			displayText(0.0f, 2.0f - i, instructions[i], false);
		}
		// Only this last call passes true, so the title, instructions and prompt appear together.
		displayText(0.0f, -2.0f, nTrials + " ensayos. Pulse una tecla para empezar",
				true);
		waitKey();
	}

	public JComponent logoIcon() {
		return new JLabel(new ImageIcon(logo));
	}

	public void waitKeyAndClose() {
		// Any key other than Enter just starts another wait.
		do {
			waitKey();
		} while (getKeyCode() != KeyEvent.VK_ENTER);
		dispose();
	}
}
