/*
 * Builds JFreeChart charts and reaction-time extremes from an experiment's correct trials. The
 * filtered list is made once in the constructor, so trials added to the experiment afterwards are
 * not included. Each statistic draws a fresh stream from times, which filters by colour. The
 * results are a line chart of reaction time by trial number, a bar chart of the mean for each
 * colour, and a ten-bin histogram for one colour.
 */
package visualExperiment;

import java.awt.Color;
import java.util.List;
import java.util.stream.LongStream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class StatisticalResults {

	// An error's time is the time to a wrong key, so only correct trials count.
	private final List<Trial> correct;

	public StatisticalResults(Experiment experiment) {
		correct = experiment.getTrials().stream()
				.filter(t -> t.accuracy() == AccuracyType.CORRECT).toList();
	}

	public JFreeChart timeSeriesChart(String title, String xLabel, String yLabel) {
		XYSeries series = new XYSeries(yLabel);
		for (Trial t : correct) {
			series.add(t.trialNumber(), t.reactionTime());
		}
		return ChartFactory.createXYLineChart(title, xLabel, yLabel,
				new XYSeriesCollection(series));
	}

	public long getMinRT() {
		// With no correct trials, both min and max fall back to 0.
		return times(null).min().orElse(0);
	}

	public long getMaxRT() {
		return times(null).max().orElse(0);
	}

	public JFreeChart rtColorsChart(String title, String xLabel, String yLabel,
			Color[] colors, String[] colorNames) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < colors.length; i++) {
			// colorNames must be at least as long as colors. A colour with no correct trials is
			// drawn with a mean of 0; black trials at 300 and 500 give 400.
			dataset.addValue(times(colors[i]).average().orElse(0), yLabel,
					colorNames[i]);
		}
		return ChartFactory.createBarChart(title, xLabel, yLabel, dataset);
	}

	public JFreeChart histChartColor(Color color, String title, String xLabel,
			String yLabel) {
		HistogramDataset dataset = new HistogramDataset();
		dataset.addSeries(title, times(color).asDoubleStream().toArray(), 10);
		return ChartFactory.createHistogram(title, xLabel, yLabel, dataset);
	}

	// Reaction times of the correct trials of one colour, or of all when color is null.
	private LongStream times(Color color) {
		return correct.stream()
				.filter(t -> color == null || color.equals(t.color()))
				.mapToLong(Trial::reactionTime);
	}
}
