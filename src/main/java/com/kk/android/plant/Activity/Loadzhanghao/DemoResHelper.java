/*
 * Empty subclass of ResHelper that adds no members of its own.
 */
package com.kk.android.plant.Activity.Loadzhanghao;

import com.mob.tools.utils.ResHelper;

public class DemoResHelper extends ResHelper {

}
