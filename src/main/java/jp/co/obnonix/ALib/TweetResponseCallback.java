/*
 * Single-method callback through which TwitterPoster reports each post's outcome.
 */
package jp.co.obnonix.ALib;

/** Told on the main thread whether the tweet was posted. */
abstract class TweetResponseCallback {
	public abstract void onResponse(Boolean response);
}
