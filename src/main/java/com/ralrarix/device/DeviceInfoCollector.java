package com.ralrarix.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralrarix.dataobject.DeviceRegistrationDO;
import com.ralrarix.util.PublicIpFetcher;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCollector {

	private final String tag = this.getClass().getSimpleName();
	
	private static DeviceRegistrationDO mDeviceRegistration;
	
	static
	{
		mDeviceRegistration = new DeviceRegistrationDO();
	}

	public DeviceInfoCollector(TelephonyManager tm, WifiManager wm,
			Configuration configuration, DisplayMetrics metrics,
			PackageManager packageManager, Context context) {
		collectBuildInfo();
		collectTelephonyInfo(tm);
		collectWifiInfo(wm);
		collectDisplayInfo(configuration, metrics);
		collectFeatures(packageManager);
		collectAndroidId(context);
		collectInstalledApps(packageManager);
		collectCpuCores();
		collectIpAddress();
		collectStorageInfo(context);
		collectRam();
		collectIpAddress();
		storeUserAndGcmId(SignalsHelper.getUserId(context), context);
	}

	public DeviceRegistrationDO getDeviceRegistration() {
		return mDeviceRegistration;
	}
	
	public void storeUserAndGcmId(int userId, Context context){
		mDeviceRegistration.setUserId(userId);
		
		String regId = SharedPrefs.getGeneralPrefs(context).getString("registration_id", "");
		mDeviceRegistration.setgcmRegistrationId(regId);
	}

	public static void collectBuildInfo() {

		mDeviceRegistration.setAndVersion(Build.VERSION.RELEASE);
		mDeviceRegistration.setSdkVersionInt(Build.VERSION.SDK_INT);
		mDeviceRegistration.setBoard(Build.BOARD);
		mDeviceRegistration.setDevice(Build.DEVICE);
		mDeviceRegistration.setProduct(Build.PRODUCT);
		mDeviceRegistration.setDisplay(Build.DISPLAY);
		mDeviceRegistration.setManufacture(Build.MANUFACTURER);
		mDeviceRegistration.setModel(Build.MODEL);
		mDeviceRegistration.setCpuType(Build.CPU_ABI);
		mDeviceRegistration.setHardware(Build.HARDWARE);

	}

	public static void collectTelephonyInfo(TelephonyManager tm) {

		mDeviceRegistration.setDeviceID(tm.getDeviceId());
		mDeviceRegistration.setNetworkCountryIso(tm.getNetworkCountryIso());
		mDeviceRegistration.setNetworkOperatorName(tm.getNetworkOperatorName());
		mDeviceRegistration.setLine1Number(tm.getLine1Number());
		mDeviceRegistration.setPhoneType(tm.getPhoneType());
		mDeviceRegistration.setNetworkType(tm.getNetworkType());
		mDeviceRegistration.setSimState(tm.getSimState());
		mDeviceRegistration.setIsNetworkRoaming(tm.isNetworkRoaming());
		mDeviceRegistration.setSimContryIso(tm.getSimCountryIso());
		mDeviceRegistration.setSimOperator(tm.getSimOperator());
		mDeviceRegistration.setSimSerialNumber(tm.getSimSerialNumber());

	}
	
	public static void collectWifiInfo(WifiManager wm)
	{
		 mDeviceRegistration.setWifiInfo( wm.getConnectionInfo().getSSID());
		 mDeviceRegistration.setWifiMacAddress(wm.getConnectionInfo().getMacAddress());
		 mDeviceRegistration.setLocalIpAddressUnformatted(wm.getConnectionInfo().getIpAddress());
	         
	}
	
	

	public void collectInstalledApps(PackageManager pkManager) {

		String packageName;

		List<ApplicationInfo> packages = pkManager.getInstalledApplications(PackageManager.GET_META_DATA);
		
        ArrayList<String> appList = new ArrayList<String>();
        StringBuffer installedApps = new StringBuffer();
        
        for (ApplicationInfo app: packages) 
        		{
        			    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) 
        			    {
        			    	packageName = app.packageName.toString();
        			    }
        	            else
        	            {
        	            packageName = app.packageName.toString();
        	            }

        			    appList.add(packageName);
        			    installedApps.append(packageName).append(",");
        			    
        			    
        	     }

		mDeviceRegistration.setAppInstalled(installedApps.toString());
		
		
	}

	public static void collectFeatures(PackageManager pkManager) {
		
		mDeviceRegistration.setBluetooth(pkManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));
		mDeviceRegistration.setCameraBack(pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA));
		mDeviceRegistration.setCameraFront(pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT));
		mDeviceRegistration.setCameraAutoFocus(pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS));
		mDeviceRegistration.setCameraFlash(pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
		mDeviceRegistration.setUsbHost(pkManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST));
		mDeviceRegistration.setWifi(pkManager.hasSystemFeature(PackageManager.FEATURE_WIFI));
		mDeviceRegistration.setWifiDirect(pkManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT));
		mDeviceRegistration.setGps(pkManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS));
		mDeviceRegistration.setAgps(pkManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK));
		mDeviceRegistration.setAccelerometer(pkManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER));
		mDeviceRegistration.setSensorProximity(pkManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY));
		mDeviceRegistration.setGyroscope(pkManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE));
		mDeviceRegistration.setNfc(pkManager.hasSystemFeature(PackageManager.FEATURE_NFC));
	}

	public static void collectDisplayInfo(Configuration configuration,
			DisplayMetrics metrics) {

		mDeviceRegistration.setDisplayType(configuration.touchscreen);
		mDeviceRegistration.setDisplayResolution(metrics.heightPixels+"X"+metrics.widthPixels);
		mDeviceRegistration.setDisplayDensityDPI(metrics.densityDpi);
		mDeviceRegistration.setDisplayDensity(metrics.densityDpi);
		mDeviceRegistration.setKeyboardType(configuration.keyboard);
		mDeviceRegistration.setLocale(configuration.locale.getLanguage());
		mDeviceRegistration.setNavigationType(configuration.navigation);

	}
	public void collectCpuCores()
	 {
	        try {
	            File dir = new File("/sys/devices/system/cpu/");

	            File[] files = dir.listFiles(new CpuFileFilter(this));

	            mDeviceRegistration.setNumberOfCores(files.length);

	        } catch (Exception e) {
	        	mDeviceRegistration.setNumberOfCores(1);
	        }
	 }
	
	public static void collectAndroidId(Context context)
	{
		mDeviceRegistration.setAndroidID(Settings.Secure.getString(context.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID));
	}

	private String formatBytes(long bytes, Context context) {

		  if (bytes <= 0) return "0";
		  String[] units = {"B", "KB", "MB", "GB", "TB"};
		  int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));

		  return new DecimalFormat("#,##0.#").format(bytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];

		}
	
	public void collectStorageInfo(Context context)
	{
		String storageState;
		String isWritable = "";
		  storageState = Environment.getExternalStorageState();
		  
		  if(storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
		   storageState = Environment.MEDIA_MOUNTED;
		   isWritable = "readonly";
		  }
		  
		  if(storageState.equals(Environment.MEDIA_MOUNTED)){ // to check if the external SD state is mounted or not.
		   if(Environment.isExternalStorageRemovable()){
		    File file = Environment.getExternalStorageDirectory();
		    StatFs stat = new StatFs(file.getPath());
		    long blockSize = stat.getBlockSize();
		    long availableBlocks = stat.getAvailableBlocks();
		    long totalBlocks = stat.getBlockCount();
		  
		    mDeviceRegistration.setSpaceExt(formatBytes(totalBlocks*blockSize,context));
		    mDeviceRegistration.setSpaceEXtAvail(formatBytes(availableBlocks*blockSize,context));
		   }
		   
		   else if ((!Environment.isExternalStorageRemovable()) && (Environment.isExternalStorageEmulated()) ){
			   try{
			    StatFs stat = new StatFs("/mnt/extSdCard/");
			    long blockSize = stat.getBlockSize();
			    long availableBlocks = stat.getAvailableBlocks();
			    long totalBlocks = stat.getBlockCount();
			    mDeviceRegistration.setSpaceExt(formatBytes(totalBlocks*blockSize,context));
			    mDeviceRegistration.setSpaceEXtAvail(formatBytes(availableBlocks*blockSize,context));
			   }
			   catch(Exception e)
			   {
				   Log.d(tag, e.toString());
			   }
		   }
		   
		   else if(!Environment.isExternalStorageRemovable()){
			   
			   File file = Environment.getExternalStorageDirectory();
			   StatFs stat = new StatFs(file.getPath());
			   long blockSize = stat.getBlockSize();
			   long availableBlocks = stat.getAvailableBlocks();
			   long totalBlocks = stat.getBlockCount();
			   mDeviceRegistration.setSpaceExt(formatBytes(totalBlocks*blockSize,context));
			   mDeviceRegistration.setSpaceEXtAvail(formatBytes(availableBlocks*blockSize,context));
			   
		   }
		   
		   try{
			   File file = Environment.getDataDirectory();
			    StatFs stat = new StatFs(file.getPath());
			    long blockSize = stat.getBlockSize();
			    long availableBlocks = stat.getAvailableBlocks();
			    long totalBlocks = stat.getBlockCount();
			  
			    mDeviceRegistration.setSpaceDevice(formatBytes(totalBlocks*blockSize,context)+isWritable);
			    mDeviceRegistration.setSpaceDeviceAvail(formatBytes(availableBlocks*blockSize,context));
		   }
		   catch(IllegalArgumentException e)
		   {
			   
		   }
		  }
		  
		  else {
		   if(!Environment.isExternalStorageRemovable() && storageState.equals(Environment.MEDIA_UNMOUNTED)){
		    // do nothing.
		   }
		  
		   if(!storageState.equals(Environment.MEDIA_UNMOUNTED) 
		     && !storageState.equals(Environment.MEDIA_NOFS) 
		     && !storageState.equals(Environment.MEDIA_UNMOUNTABLE)){
		    // do nothing.
		   }
		  }
		   
		}

	public void collectIpAddress() 
	{
		PublicIpFetcher ipHandler = new PublicIpFetcher();
		mDeviceRegistration.setIpAddress(ipHandler.fetchPublicIp());
		
	}
	
	public void collectRam() 
	{
		 
		   try {
		    FileReader fileReader = new FileReader("/proc/meminfo");
		    BufferedReader reader = new BufferedReader(fileReader, 8192);
		    String load = reader.readLine();

		    // the value in kB is the second field of the first line
		    String[] parts = load.split("\\s+");
		    for (String part : parts) {
		     Log.i(load, part + "\t");
		    }
		    long totalBytes = Integer.valueOf(parts[1]).intValue() * 1024L;
		    reader.close();
		   
		    mDeviceRegistration.setRam(totalBytes/1048576L);
		    
		   }catch (IOException ex) {
		       Log.d(tag, ex.toString());
		   }      
		}

	

}
