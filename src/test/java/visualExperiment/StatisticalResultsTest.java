/*
 * Builds four trials, one of them erroneous with the fastest time of 50. It then checks that the
 * min, max, per-colour means and the black histogram's range all ignore that trial.
 */
package visualExperiment;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtils;
import org.junit.Test;

public class StatisticalResultsTest {

	private static Trial trial(Color color, AccuracyType accuracy, long rt) {
		return new Trial(1, 1, StimulusType.GO, color, 32, 32, accuracy, 0, 0, 0, 0, rt);
	}

	@Test
	public void statisticsTakeTheCorrectTrialsOfEachColour() {
		Experiment e = new Experiment();
		e.addTrial(trial(Color.BLACK, AccuracyType.CORRECT, 300));
		e.addTrial(trial(Color.BLACK, AccuracyType.CORRECT, 500));
		e.addTrial(trial(Color.BLACK, AccuracyType.ERRONEOUS, 50));
		e.addTrial(trial(Color.RED, AccuracyType.CORRECT, 900));
		StatisticalResults r = new StatisticalResults(e);
		assertEquals(300, r.getMinRT());
		assertEquals(900, r.getMaxRT());
		CategoryDataset means = r.rtColorsChart("t", "x", "TR",
				new Color[] { Color.BLACK, Color.RED }, new String[] { "Negro", "Rojo" })
				.getCategoryPlot().getDataset();
		// Only the correct black trials count: (300 + 500) / 2 = 400.
		assertEquals(400.0, means.getValue("TR", "Negro").doubleValue(), 0);
		assertEquals(900.0, means.getValue("TR", "Rojo").doubleValue(), 0);
		// The histogram bins span from the lowest to the highest black time, so the erroneous 50
		// must not stretch the range below 300.
		assertEquals(new Range(300, 500), DatasetUtils.findDomainBounds(
				r.histChartColor(Color.BLACK, "t", "x", "y").getXYPlot().getDataset()));
	}
}
