/*
 * Handles the rate button: with no network it shows a toast and stops. Otherwise it logs a tile
 * action, opens the store page for the app's package and records that rating was done.
 */
package com.brirator.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.HashMap;

class RatingClickListener implements View.OnClickListener 
{
	final RatingTile tile;
	final TileDataObject dataObject;
	
	RatingClickListener(RatingTile tile, TileDataObject dataObject)
	{
		this.tile = tile;
		this.dataObject = dataObject;
	}

	@Override
	public void onClick(View v) 
	{
		NetworkChecker checker = new NetworkChecker(tile.context);
		
		// The analytics event is logged only when connected, so offline taps are not counted.
		if (!checker.isNetworkConnected()) 
		{
			DialogHelper.showCustomToastTop(tile.context, tile.context.getString(R.string.noInternet));
		} 
		else 
		{

			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("Type", "rate us");
			tile.tracker.logEventWithParams(tile.context, "Home: tile action",
					params);

			Uri uri = Uri.parse("market://details?id=com.brirator");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try 
			{
				tile.context.startActivity(intent);
				// Placed after startActivity so the rated flag and the bulletin update happen only
				// if the store page launched; a missing handler jumps straight to the catch.
				SignalsHelper.setRated(tile.context, true);

				// update local DB with rating done
				ContentWriter.updateBulletinClientAction(tile.context,
						1,
						dataObject.get_id());
			}
			catch (ActivityNotFoundException e) 
			{
				DialogHelper.showShortToast(tile.context, "Couldn't launch the market");
			}
		}
	}
}
