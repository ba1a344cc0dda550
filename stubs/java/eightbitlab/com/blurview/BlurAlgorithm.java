/*
 * Stand-in for the BlurView library's blur algorithm type (not available here); only what this
 * app uses.
 */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
