/*
 * Click listener bound to one image of an alert row. On click it reads the URL at its stored
 * position in the holder's imageUrls and, if that URL is non-null and non-empty, opens an
 * ImageZoomDialog using the row view's context.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.dialogs.ImageZoomDialog;

public final class ImageClickListener implements View.OnClickListener{

	public final AlertViewHolder holder;
	public final int position;
	public final View itemView;
	
	
	public ImageClickListener(final AlertViewHolder holder, final int position, final View itemView) {
		this.holder = holder;
		this.position = position;
		this.itemView = itemView;
	}
	 @Override
	 public final void onClick(final View v) {
		 AlertViewHolder holder = this.holder;
		 int position = this.position;
		 View itemView = this.itemView;
	    // A position past the end of the list is ignored instead of throwing, e.g. position 3 when
	    // the list has two URLs.
	    if (position < holder.imageUrls.size()) {
	    	final String value = (String) holder.imageUrls.get(position);
	    	if (value != null && !value.isEmpty())
	    	{
	    
	    		final ImageZoomDialog imageZoomDialog = new ImageZoomDialog(itemView.getContext(), value);
	    		imageZoomDialog.show(imageZoomDialog);
	    	}
	    }
	 }
}
