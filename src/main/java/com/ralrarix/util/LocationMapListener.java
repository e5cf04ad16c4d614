/*
 * Callback interface notified when a location is added, removed or changed; each method receives
 * the affected LocationMapDO.
 */
package com.ralrarix.util;

import com.ralrarix.dataobject.LocationMapDO;

public interface LocationMapListener{

    public void onLocationAdded(LocationMapDO location);
    
    public void onLocationRemoved(LocationMapDO location);
    
    public void onLocationChanged(LocationMapDO location);
}
