package com.synonix.client.droid.synonix.component.view;

import android.widget.BaseAdapter;

/**
 * Extends Google's {@link BaseAdapter} to take better control of 
 * data set change, ex. {@link #notifyDataSetChanged()}.
 * <p/>
 * Every call of {@link #notifyDataSetChanged()} marks the data set as changed.
 * Code that holds this adapter can read the state by {@link #isDataSetChanged()}
 * and reset it by {@link #setDataSetChanged(boolean)} to decide whether 
 * {@link #getView(int, android.view.View, android.view.ViewGroup)} should be
 * called again.
 * @see android.widget.BaseAdapter
 */
public abstract class AlBetterBaseAdapter extends BaseAdapter {
	
	/**
	 * Flag to indicate whether there is data set change.
	 */
	protected boolean dataSetChanged = true;
	
	/**
	 * @see #dataSetChanged
	 */
	public boolean isDataSetChanged() {
		return dataSetChanged;
	}

	/**
	 * @see #dataSetChanged
	 */
	protected void setDataSetChanged(boolean dataSetChanged) {
		// Holders clear this after redrawing. The next notifyDataSetChanged sets it back to true.
		this.dataSetChanged = dataSetChanged;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// The flag is set before observers are notified, so anything reacting to the notification
		// already sees the data set as changed.
		dataSetChanged = true;		
		super.notifyDataSetChanged();
	}
	
}
