/*
 * Outcome label for a trial; statistics keep only CORRECT trials.
 */
package visualExperiment;

public enum AccuracyType {
	CORRECT, ERRONEOUS
}
