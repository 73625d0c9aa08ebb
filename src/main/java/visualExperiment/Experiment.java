/*
 * Stores trials in the order added; getTrials returns the live list itself.
 */
package visualExperiment;

import java.util.ArrayList;
import java.util.List;

public class Experiment {

	private final List<Trial> trials = new ArrayList<>();

	public void addTrial(Trial trial) {
		trials.add(trial);
	}

	public List<Trial> getTrials() {
		return trials;
	}
}
