package com.belmebex.fline.interfaces;

import android.view.View;

/**
 * Click callback for list items, passing the clicked view, its position and whether the press
 * was long.
 */
public interface RecyclerViewListener {
	void onClick(View v, int position, boolean isLongClick);
}
