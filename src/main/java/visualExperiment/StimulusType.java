/*
 * Kind of stimulus in a trial; only GO is defined.
 */
package visualExperiment;

public enum StimulusType {
	GO
}
