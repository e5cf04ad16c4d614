/*
 * Shows battery and cell-tower records from the content provider in a simple list, and offers one
 * menu action that deletes them through the provider. On creation the activity queries all rows,
 * maps each row into a data object and hands the list to an ArrayAdapter. The menu entry sends a
 * delete to a separate URI.
 */
package com.ralrarix.test;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrarix.dataobject.IntentmapForBatteryAndCellTowerDO;
import com.ralrarix.db.RecordProviderContract;
import com.brirator.R;

import java.util.ArrayList;
import java.util.List;

public class JunkIndb extends Activity {
	
	private Cursor cursor;
	private ArrayList<IntentmapForBatteryAndCellTowerDO> records ;
	ListView listView;
	ArrayAdapter<IntentmapForBatteryAndCellTowerDO> adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_list);
		listView = (ListView) findViewById(R.id.listView1);
		// Must be created before loadRecords runs, because that method appends to this field and
		// returns it.
		records = new ArrayList<IntentmapForBatteryAndCellTowerDO>();
		adapter = new ArrayAdapter<IntentmapForBatteryAndCellTowerDO>(this,
				android.R.layout.simple_list_item_1, loadRecords());
		listView.setAdapter(adapter);
	}

	private List<IntentmapForBatteryAndCellTowerDO> loadRecords() {

		// A null projection returns all columns, so the indices read below rely on the provider's
		// column order: id, intent id, date, time, cell tower id, battery percentage.
		cursor = getContentResolver().query(RecordProviderContract.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) 
		{
			IntentmapForBatteryAndCellTowerDO ifbactdo = new IntentmapForBatteryAndCellTowerDO();			
			ifbactdo.set_id(cursor.getInt(0));
			ifbactdo.setIntentId(cursor.getInt(1));
			ifbactdo.setDate(cursor.getString(2));
			ifbactdo.setTime(cursor.getString(3));		
			ifbactdo.setCellTowerId(cursor.getString(4));
			ifbactdo.setBatteryPercentage(cursor.getInt(5));
			records.add(ifbactdo);
		}
		cursor.close();

		return records;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the id matched in onMenuItemSelected.
        menu.add(0, 1, 0, "Share it!!");      
        return true;
    }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        
        // Menu item 1 deletes the stored records
        switch(item.getItemId()){
		case 1:
			getContentResolver().delete(RecordProviderContract.DELETE_URI, null, null);
			break;
		}
		return true;
    
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
}
