/*
 * Stand-in for com.umeng.socialize.shareboard.SnsPlatform (Umeng share SDK, not served by the
 * registries here): a platform on the share board, named only in a listener's signature.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
