package com.belmebex.fline.interfaces;

import android.view.View;

/**
 * Click callback for list items, passing the clicked view, p and a select flag.
 */
public interface RecyclerViewListener {
	void onClick(View v, int p, boolean select);
}
