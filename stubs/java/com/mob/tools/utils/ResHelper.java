// Stand-in for the MobSDK sign-in SDK's resource helper (not served by any registry):
// the app only extends it, so it holds nothing.
package com.mob.tools.utils;

public class ResHelper {
}
