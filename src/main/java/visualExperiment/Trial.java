/*
 * Immutable record of one trial's placement, timing, expected key and actual response.
 */
package visualExperiment;

import java.awt.Color;

public record Trial(int blockNumber, int trialNumber, StimulusType stimulusType,
		Color color, int expectedResponse, int response, AccuracyType accuracy,
		float x, float y, long cueOnset, long targetOnset, long reactionTime) {
}
