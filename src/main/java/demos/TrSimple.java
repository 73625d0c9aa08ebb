/*
 * Runs a simple reaction-time test: the execute method shows 5 blocks of 8 trials, each with a
 * fixation point held for a random wait, then a black square, then a busy-wait for a key. Space
 * scores as correct and any other key as an error. Each trial's onset, key and reaction time go
 * into the inherited experiment object. The results screen then builds charts from that data on
 * the Swing event thread. main fixes the call order: welcome screen, execute, results, then wait
 * for a key and close.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import visualExperiment.AccuracyType;
import visualExperiment.StatisticalResults;
import visualExperiment.StimulusType;
import visualExperiment.Trial;

public class TrSimple extends NewBaseDemo {

	private static final String TITLE = "TIEMPO DE REACCIÓN SIMPLE";
	/**
	 * The only key accepted as a correct response; it is also stored in every Trial as the
	 * expected key.
	 */
	private final int RESPONSE = KeyEvent.VK_SPACE;
	private final String MSG_CORRECT = " ms";
	private final String MSG_ERRONEOUS = "Error";
	private float squareSide = 1.0f;
	/**
	 * A single colour, so every trial uses index 0, and the colour chart gets one entry named by
	 * the matching colorNames slot.
	 */
	private Color[] colors = { Color.BLACK };
	private String[] colorNames = { "Negro" };

	private static final int NUMBER_OF_BLOCKS = 5;
	private static final int TRIALS_PER_BLOCK = 8;
	private static final long INIT_TIME = 1000L;

	private static final String[] INSTRUCTIONS = {
			"Pulse la barra espaciadora cuando vea un cuadrado negro" };

	public TrSimple(String title) {
		super(title, NUMBER_OF_BLOCKS, TRIALS_PER_BLOCK);
		msgCorrect = MSG_CORRECT;
		msgErroneous = MSG_ERRONEOUS;
	}

	public void execute() {
		int res = 0;
		StimulusType stmType = StimulusType.GO;
		Color currentColor = colors[0];

		try {
			setForegroundColor(currentColor);
			// Captured once before all blocks, so each trial's onset is measured from the start of
			// the whole run, not from the start of its block.
			long tStart = System.nanoTime(); // measure time from here

			for (int blockIndex = 0; blockIndex < NUMBER_OF_BLOCKS; blockIndex++) {

				for (int trialIndex = 0; trialIndex < TRIALS_PER_BLOCK; trialIndex++) {
					// cuadrado en blanco
					blankScreen(true);
					blankScreen(false);
					displayImage(fixationPoint, true);
					// The wait is INIT_TIME plus a random fraction of it; a generator value of 0.5
					// gives 1000 + 500 = 1500 ms of fixation.
					Thread.sleep(INIT_TIME
							+ (int) (generator.nextDouble() * INIT_TIME));

					// cuadrado en foreground
					blankScreen(false);
					displayImage(fixationPoint, false);
					displayRect(0.0f, 0.0f, squareSide, squareSide, true);
					// Holds the raw clock value at the moment the square is drawn and is turned
					// into an elapsed time after the key press.
					long reactionTime = System.nanoTime();
					long tOnsetTarget = diffTime(tStart);
					resetKeyboard();
					// Spins with no timeout, so a trial cannot end until some key is pressed.
					while (!isAKeyPressing()) {
					}

					res = getKeyCode();
					// tiempo desde la aparición del estímulo
					reactionTime = diffTime(reactionTime);
					String resultMsg;
					AccuracyType accRes;
					if (res == RESPONSE) { // indicó
						accRes = AccuracyType.CORRECT;
						resultMsg = reactionTime + MSG_CORRECT;
					} else {
						accRes = AccuracyType.ERRONEOUS;
						resultMsg = MSG_ERRONEOUS;
					}

					// muestre msg durante feedbackLength
					blankScreen(false);
					displayImage(fixationPoint, false);
					displayRect(0.0f, 0.0f, squareSide, squareSide, false);
					displayText(0.0f, -2.0f, resultMsg, true);
					Thread.sleep(feedbackLength);

					// guarde ensayo
					int blockNumber = blockIndex + 1;
					// Numbers trials continuously across blocks: block index 2 with trial index 3
					// gives 3 + 1 + 8 × 2 = 20.
					int trialNumber = trialIndex + 1 + (TRIALS_PER_BLOCK * blockIndex);
					// Stimulus type is always GO and the colour is always black, since this test
					// has a single stimulus.
					Trial newTrial = new Trial(blockNumber, trialNumber, stmType, currentColor,
							RESPONSE, res, accRes, 0.0f, 0.0f, 0L, tOnsetTarget,
							reactionTime);
					experiment.addTrial(newTrial);
				}

			}
		} catch (InterruptedException e) {
			// An interruption ends the remaining trials; trials already added stay in the
			// experiment, and main still goes on to the results.
			e.printStackTrace();
		}
	}

	private JPanel buildScreenResults() {
		// STATISTICS
		StatisticalResults results = new StatisticalResults(experiment);
		JFreeChart rtChart = results.timeSeriesChart("TR por ensayo",
				"Ensayos", "TR (ms)");
		// The chart title shows the observed range of reaction times, taken from the same
		// statistics object.
		String titleRtStm = results.getMinRT() + " ms < TR < "
				+ results.getMaxRT() + " ms";
		JFreeChart rtColor = results.rtColorsChart(titleRtStm, "Estímulos",
				"TR", colors, colorNames);
		JFreeChart histBlack = results.histChartColor(Color.BLACK,
				"Cuadrados Negros", "TR (ms)", "Ensayos");

		ChartPanel chartRT = new ChartPanel(rtChart);
		ChartPanel chartRtColor = new ChartPanel(rtColor);
		ChartPanel chartHistBlack = new ChartPanel(histBlack);

		// Makes a 2×2 grid filled in order: the three charts take three cells and the logo fills
		// the fourth.
		JPanel panel = new JPanel(new GridLayout(2, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		panel.add(chartRT);
		panel.add(chartRtColor);
		panel.add(chartHistBlack);
		panel.add(logoIcon());
		return panel;
	}

	/**
	 * Wraps the chart grid with a title bar above and a prompt below, then shows the frame; main
	 * runs it on the event thread.
	 */
	private void showScreenResults() {
		blankScreen(false);
		displayText("Calculando estadísticas...", true);
		// TITLE
		JPanel titlePanel = new JPanel();
		JLabel logoIconLabel = new JLabel();
		logoIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoIconLabel.setVerticalAlignment(SwingConstants.CENTER);
		logoIconLabel.setVerticalTextPosition(SwingConstants.CENTER);
		logoIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		logoIconLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
		logoIconLabel.setIcon(new ImageIcon(logo));
		logoIconLabel.setFont(bigFont);
		logoIconLabel.setText(TITLE);
		titlePanel.add(logoIconLabel);

		// LOWER PANEL
		JPanel footPanel = new JPanel();
		JLabel footLabel = new JLabel();
		footLabel.setHorizontalAlignment(SwingConstants.CENTER);
		footLabel.setVerticalAlignment(SwingConstants.CENTER);
		footLabel.setVerticalTextPosition(SwingConstants.CENTER);
		footLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		footLabel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		footLabel.setFont(smallFont);
		footLabel.setText("Pulse Enter para terminar");

		footPanel.add(footLabel);
		JPanel panel = buildScreenResults();

		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(titlePanel, BorderLayout.NORTH);
		getContentPane().add(footPanel, BorderLayout.SOUTH);
		setVisible(true);
	}

	public static void main(String[] args) {
		final TrSimple exp = new TrSimple(TITLE);
		exp.welcomeScreen(40, INSTRUCTIONS);
		exp.execute();
		// Deferred to the Swing event thread, while the main thread goes straight on to wait for
		// the closing key.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				exp.showScreenResults();
			}
		});
		exp.waitKeyAndClose();
	}
}
