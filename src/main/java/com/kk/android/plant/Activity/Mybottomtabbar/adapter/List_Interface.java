/*
 * Callback contract that passes one string from a list item.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

public interface List_Interface {
    void list_content( String list_grid_position);
}
