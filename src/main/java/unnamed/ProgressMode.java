/*
 * The two display modes that decide which drawing the progress bar uses.
 */
package unnamed;

/**
 * What the bar of an ActionProcessButton shows: the endless animation or the progress fill.
 */
public enum ProgressMode {
    ENDLESS,
    PROGRESS
}
