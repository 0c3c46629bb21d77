/*
 * Wraps the Chartboost SDK as a lazily created singleton that Unity drives through public methods
 * and hears back from through UnitySendMessage. The constructor checks the manifest, and init
 * stores trimmed credentials and then posts ChartboostStartTask to the UI thread, which creates
 * the session and sets sessionStarted. Every later call is dropped unless sdkAvailable,
 * sessionStarted and chartboost all allow it, so init must come first, and calls made before the
 * start task has run do nothing. SDK events reach AgentDelegate, which updates the shared
 * hasInterstitial, adCached and adVisible flags that gate showInterstitialAt and showMoreApps.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.evvivan.u3d.plugins.PluginUtils;
import com.unity3d.player.UnityPlayer;

public class ChartboostAdAgent {
	/**
	 * Passed as the object name to UnitySendMessage, so a Unity GameObject with exactly this name
	 * receives every callback.
	 */
	private static final String agentTag = "ChartboostAdAgent";
	private static final String separator = "|||";
	
	/**
	 * Each key is passed as the method name of UnitySendMessage, so these strings have to match
	 * the handler method names on the Unity object.
	 */
	private static final String messageKeyA = "a";
	private static final String messageKeyB = "b";
	private static final String messageKeyC = "c";
	private static final String messageKeyD = "d";
	private static final String messageKeyE = "e";
	private static final String messageKeyF = "f";
	private static final String messageKeyG = "g";
	private static final String messageKeyH = "h";
	private static final String messageKeyI = "i";
	private static final String messageKeyJ = "j";
	private static final String messageKeyK = "k";
	private static final String messageKeyL = "l";
	
	/**
	 * Built on the first getInstance call, so the constructor's manifest checks run once per
	 * process.
	 */
	private static ChartboostAdAgent instance = null;
	
	/**
	 * Captured when the agent is constructed; every SDK call except onBackPressed is posted to
	 * this activity's UI thread.
	 */
	Activity activity = UnityPlayer.currentActivity;
	/**
	 * Cleared by a failed required check in the constructor or by a missing credential in init,
	 * and nothing sets it back to true, so once false the agent stays inert.
	 */
	private boolean sdkAvailable = true;
	
	Chartboost chartboost = null;
	String appId = null;
	String appSignature = null;
	
	/**
	 * Set by ChartboostStartTask on the UI thread only after onCreate, so until then onBackPressed
	 * returns false and the other calls post nothing.
	 */
	boolean sessionStarted = false;
	boolean pendingShow = false;

	/**
	 * Set by didCacheInterstitial; showInterstitialAt posts only after it is true.
	 */
	boolean hasInterstitial = false;
	boolean adCached = false;
	/**
	 * True between a show callback and its dismiss callback; showMoreApps posts only while it is
	 * true.
	 */
	boolean adVisible = false;
	
	boolean testMode = false;
	
	// null means unspecified orientation
	String orientation = null;
	
	// listener
	ChartboostDelegate delegate = new AgentDelegate(this);
	
	/**
	 * INTERNET, ACCESS_NETWORK_STATE and the impression activity are required, and a false result
	 * for any of them clears sdkAvailable; the Wi-Fi and storage checks pass false as their second
	 * argument and leave availability unchanged.
	 */
	private ChartboostAdAgent() {
		// Extra Permissions 

		// Check INTERNET permission, it is required.
		if (PluginUtils.checkPermission("android.permission.INTERNET", true, "chartboost won't work"))
		{		
		}
		else
		{
			sdkAvailable = false;
		}
		// Check ACCESS_NETWORK_STATE permission, it is required.
		if (PluginUtils.checkPermission("android.permission.ACCESS_NETWORK_STATE", true, "chartboost won't work"))
		{		
		}
		else
		{
			sdkAvailable = false;
		}	
		if (PluginUtils.checkPermission("android.permission.ACCESS_WIFI_STATE", false, "chartboost may not fully function"))
		{}
		else
		{
		}
		if (PluginUtils.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", false, "chartboost may not fully function"))
		{}
		else
		{
		}
		
		if (PluginUtils.checkActivity("com.chartboost.sdk.CBImpressionActivity", true, "ad won't display"))
		{}
		else
		{
			sdkAvailable = false;
		}
		if (!sdkAvailable)
		{ 
		}
	}
	
	/**
	 * A null message becomes "", so the more-apps callbacks, which have no location, still send a
	 * valid string.
	 */
	final void sendUnityMessage(String name, String message) {
		if (message == null) {
			message = "";
		}
		UnityPlayer.UnitySendMessage(agentTag, name, message);
	}
	
	public static ChartboostAdAgent getInstance() {
		if (instance == null) {
			instance = new ChartboostAdAgent();
		}
		return instance;
	}
    
    /**
     * A null or blank argument leaves the earlier stored value in place, so a second call with an
     * empty orientation keeps the first one; for example, an appId_ of " abc " is stored as "abc".
     */
    public void init(String appId_, String appSignature_, boolean testMode_, String orientation_) {   	
    	testMode = testMode_;
    	if (orientation_ != null && orientation_.trim().length() > 0)
    		orientation = orientation_.trim();

    	if (appId_ != null && appId_.trim().length() > 0)
        	appId = appId_.trim();
    	if (appSignature_ != null && appSignature_.trim().length() > 0)
        	appSignature = appSignature_.trim();
    	
    	// Checks the stored fields rather than the arguments, so a valid id from an earlier call
    	// still passes; a failure here clears sdkAvailable for good, so a later valid call will
    	// not start the SDK.
    	if (appId == null || appId.length() == 0) {
        	PluginUtils.logError("Error: Invalid App ID.");
        	sdkAvailable = false;
        } else if (appSignature == null || appSignature.length() == 0) {
        	PluginUtils.logError("Error: Invalid App Signature.");
        	sdkAvailable = false;
        } else if (sdkAvailable) {
        	activity.runOnUiThread(new ChartboostStartTask(this));
        }
    }
    
    public void showAd() {
    	if (sdkAvailable) {
    		if (sessionStarted && chartboost != null) {
    			activity.runOnUiThread(new ShowAdTask(this));
    		}
    	}
    }
    
    public void cacheAd() {
    	if (sdkAvailable) {
			if (sessionStarted && chartboost != null) {
				activity.runOnUiThread(new CacheAdTask(this));
    		}
    	}
    }
    
    /**
     * Runs on the caller's thread and returns the SDK's answer; false before the session starts
     * lets the caller handle the back press itself.
     */
    public boolean onBackPressed() {
    	if (sdkAvailable && sessionStarted && chartboost != null) {
    		return chartboost.onBackPressed();
    	}
    	return false;
    }
    
    public void onStop() {
    	if (sdkAvailable) {
			if (sessionStarted && chartboost != null) {
				activity.runOnUiThread(new StopTask(this));
    		}
    	}
    }
    
    public void requestAd(String locationType, final boolean slideReachesRight) {
    	if (sdkAvailable && sessionStarted && chartboost != null) {
			activity.runOnUiThread(new RequestAdTask(this, slideReachesRight, locationType));
		}
    }
    
    /**
     * The session checks pass only once the start task has run, and the hasInterstitial check then
     * requires a prior didCacheInterstitial callback.
     */
    public void showInterstitialAt(String locationType) {
    	if (sdkAvailable && sessionStarted && chartboost != null) {
    		if(hasInterstitial && chartboost != null) {
    			activity.runOnUiThread(new ShowInterstitialTask(this, locationType));
    		}
		}
    }
    
    public void cacheInterstitial(String locationType, boolean slideReachesRight) {
    	if (sdkAvailable && sessionStarted && chartboost != null) {
			activity.runOnUiThread(new CacheInterstitialTask(this, slideReachesRight, locationType));
		}
    }
    
    public void showMoreApps(String locationType) {
    	if (sdkAvailable && sessionStarted && chartboost != null) {
			if(adVisible && chartboost != null) {
	    		activity.runOnUiThread(new ShowMoreAppsTask(this));
			}
		}
    }
    
    /**
     * Each event sets the agent's flag that its name tells and sends Unity its key with the
     * location (an empty one for more apps).
     */
    static class AgentDelegate implements ChartboostDelegate {
    	final ChartboostAdAgent agent;
    	AgentDelegate(ChartboostAdAgent agent_) {
    		agent = agent_;
    	}
    	public void didCacheInterstitial(String location) {
    		agent.hasInterstitial = true;
    		agent.adCached = true;
    		agent.sendUnityMessage(messageKeyA, location);
    	}
    	public void didShowInterstitial(String location) {
    		// Showing uses up the cached ad, so adCached goes false while hasInterstitial stays
    		// true.
    		agent.adCached = false;
    		agent.adVisible = true;
    		agent.sendUnityMessage(messageKeyB, location);
    	}
    	public void didDismissInterstitial(String location) {
    		agent.adVisible = false;
    		agent.sendUnityMessage(messageKeyC, location);
    	}
    	public void didShowMoreApps() {
    		agent.adVisible = true;
    		agent.sendUnityMessage(messageKeyD, null);
    	}
    	public void didDismissMoreApps() {
    		agent.adVisible = false;
    		agent.sendUnityMessage(messageKeyE, null);
    	}
    }
}
