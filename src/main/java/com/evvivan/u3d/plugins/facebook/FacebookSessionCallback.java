/*
 * Handles every Facebook session status change for a FacebookAgent, choosing what to do by whether
 * an exception came with the change and by the owner's in-flight flags, checked in order:
 * requestingPublishPermissions, reauthorizing and openingSession. While publish permissions are
 * being requested, a recognized permission error or a closed session reports each pending
 * operation through FacebookUnityBridge and asks for permissions again. Any other error fails and
 * clears each pending operation, and a token update runs them all. A reauthorization either
 * reports the session as invalidated or reports the update and replays a stored share.
 */
package com.evvivan.u3d.plugins.facebook;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
	final FacebookAgent owner;
	FacebookSessionCallback(FacebookAgent owner_) {
		owner = owner_;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.i("EvviVan-Facebook-SNS", "state: " + state.toString ());
		
		if (exception != null) {
			// An error that arrives while publish permissions are outstanding is treated as a
			// permission failure.
			if (owner.requestingPublishPermissions){				//session permission related error
				String eMsg = exception.getMessage ();
				Log.i ("EvviVan-Facebook-SNS", "requestPublishPermissions - error: " + eMsg);
				
				if(eMsg != null){
					// A message containing either phrase is handled as recoverable: the pending
					// fields are reported but kept, and permissions are requested again, so the
					// operations can still run on a later token update.
					if(	eMsg.indexOf("basic read permission") >= 0 ||
						eMsg.indexOf("different Facebook user") >= 0){
						owner.requestingPublishPermissions = false;
						//report the pending requests and then resend permission request
						FacebookUnityBridge.getInstance ().report (owner.pendingRequest);
						FacebookUnityBridge.getInstance ().report (owner.pendingPostTarget, owner.pendingPostMessage);
						FacebookUnityBridge.getInstance ().reportUpload (owner.pendingUploadTarget, owner.pendingUploadMessage);
						FacebookUnityBridge.getInstance ().report (owner.pendingRequestId);
						FacebookUnityBridge.getInstance ().reportQuery (owner.pendingQuery);
						FacebookUnityBridge.getInstance ().report (owner.pendingGraphRequest);
						FacebookUnityBridge.getInstance ().reportDialog (owner.pendingDialogRequest);
						
						//reissue permission request
						owner.requestPublishPermissions();
						return;
					}
				}
				
				// Any other permission error means denial: login is finished, and each non-null
				// pending operation is failed with the exception and then nulled so that a later
				// token update will not run it; posts and uploads clear both target and message.
				owner.requestingPublishPermissions = false;
				owner.publishPermissionsGranted = false;
				owner.finishLogin(); //login is anyway cancelled, dismiss it
				
				if(owner.pendingPostTarget != null){
					owner.failPendingPost (exception);
					owner.pendingPostTarget = null;
					owner.pendingPostMessage = null;
				}
				if(owner.pendingRequest != null){
					owner.failPendingRequest (exception);
					owner.pendingRequest = null;
				}
				if(owner.pendingUploadTarget != null){
					owner.failPendingUpload (exception);
					owner.pendingUploadTarget = null;
					owner.pendingUploadMessage = null;
				}
				if(owner.pendingRequestId != null){
					owner.failPendingRequestId (exception);
					owner.pendingRequestId = null;
				}
				if(owner.pendingQuery != null){
					owner.failPendingQuery (exception);
					owner.pendingQuery = null;
				}
				if(owner.pendingGraphRequest != null){
					owner.failPendingGraphRequest (exception);
					owner.pendingGraphRequest = null;
				}
				if(owner.pendingDialogRequest != null){
					owner.failPendingDialogRequest (exception);
					owner.pendingDialogRequest = null;
				}

			} else 
			if(owner.reauthorizing){				//session permission related error
				String eMsg = exception.getMessage ();
				if(	eMsg != null &&
					(eMsg.indexOf("basic read permission") >= 0 ||
					eMsg.indexOf("different Facebook user") >= 0)){
					owner.reauthorizing = false;
					FacebookUnityBridge.getInstance ().report (owner.reauthorizeRequest, "SESSION_HAS_BEEN_INVALIDATED"); //need re-login
				} else {
					owner.reauthorizing = false;
				}
			} else {
				// With no publish or reauthorize request in flight, the error ends any open
				// attempt and goes to the owner's general error handler.
				if (owner.openingSession){
					owner.openingSession = false;
				}
				owner.handleSessionError (exception); //else it is a general error
			}
		} else {
			// A null session with no exception only ends an open attempt, and nothing is reported
			// to Unity.
			if(session == null){
				if (owner.openingSession){
					owner.openingSession = false;
				}
			}else					
			if(state.equals (SessionState.CLOSED)){
				// The bridge session is cleared before the in-flight operation is resolved; the
				// branches below mirror the recoverable-error case for publish requests and for
				// reauthorization.
				FacebookUnityBridge.getInstance ().clearSession (); //clear session on java side
				//logout
				if (owner.requestingPublishPermissions){
					owner.requestingPublishPermissions = false;
					FacebookUnityBridge.getInstance ().report (owner.pendingRequest);
					FacebookUnityBridge.getInstance ().report (owner.pendingPostTarget, owner.pendingPostMessage);
					FacebookUnityBridge.getInstance ().reportUpload (owner.pendingUploadTarget, owner.pendingUploadMessage);
					FacebookUnityBridge.getInstance ().report (owner.pendingRequestId);
					FacebookUnityBridge.getInstance ().reportQuery (owner.pendingQuery);
					FacebookUnityBridge.getInstance ().report (owner.pendingGraphRequest);
					FacebookUnityBridge.getInstance ().reportDialog (owner.pendingDialogRequest);
					
					//reissue permission request
					owner.requestPublishPermissions();
				} else if(owner.reauthorizing){
					owner.reauthorizing = false;
					FacebookUnityBridge.getInstance ().report (owner.reauthorizeRequest, "SESSION_HAS_BEEN_INVALIDATED"); //need re-login
				} else
			    if (owner.openingSession){
					owner.openingSession = false;
				}
			} else 
			if(state.equals (SessionState.CLOSED_LOGIN_FAILED)){
				// Reported with a fixed string whether or not an open was in progress.
				FacebookUnityBridge.getInstance ().report ("FAILED_TO_OPEN_SESSION"); 
				if (owner.openingSession){
					owner.openingSession = false;
				}
			} else
		    if(state.equals (SessionState.OPENED)){
		    	if(session.isOpened ()){
		    		// When publish permissions are required, have not yet been requested and the
		    		// session lacks them, they are requested instead of finishing login, so
		    		// finishLogin is skipped on this branch.
		    		if(owner.publishPermissionsRequired && !owner.publishPermissionsRequested){
		    			if(!owner.hasRequiredPermissions(session)){
		    				owner.requestRequiredPermissions (session); //publish required permissions
		    			} else {
		    				owner.finishLogin (); //login related callback
		    			}
		    		} else {
		    			owner.finishLogin (); //login related callback
		    		}
		    	}
		    	// Cleared whether or not session.isOpened() was true.
		    	if (owner.openingSession){
					owner.openingSession = false;
				}
		    } else
		    if(state.equals (SessionState.OPENED_TOKEN_UPDATED)){
		    	// A token update after a permission request means permission was granted: login
		    	// finishes and each non-null pending operation runs in the order post, request,
		    	// request id, query, upload, graph request and dialog.
		    	if(owner.requestingPublishPermissions){
		    		owner.requestingPublishPermissions = false;
		    		owner.publishPermissionsGranted = true;
		    		owner.finishLogin (); //login related callback
					
		    		if(owner.pendingPostTarget != null){
		    			owner.runRequest (owner.pendingPostTarget, owner.pendingPostMessage);
					}
					if(owner.pendingRequest != null){
						owner.runRequest (owner.pendingRequest);
					}
					if(owner.pendingRequestId != null){
						// The boxed id is unwrapped so that the int overload of runRequest is
						// chosen.
						owner.runRequest (owner.pendingRequestId.intValue ());
					}
					if(owner.pendingQuery != null){
						owner.runRequest (owner.pendingQuery);
					}
					if(owner.pendingUploadTarget != null){
						owner.runUpload (owner.pendingUploadTarget, owner.pendingUploadMessage);
					}
					if(owner.pendingGraphRequest != null){
						owner.runRequest (owner.pendingGraphRequest);
					}
					if(owner.pendingDialogRequest != null){
						owner.runDialog (owner.pendingDialogRequest);
					}
		    	} else if(owner.reauthorizing){
		    		owner.reauthorizing = false;
		    		FacebookUnityBridge.getInstance().reportSessionUpdated (owner.reauthorizeRequest);
					
					//run the pending share with the stored parameters
					if(owner.pendingShareParams != null && owner.pendingShareParams.size () > 3){
						String commentParam = owner.pendingShareParams.get (0);
						String urlParam = owner.pendingShareParams.get (1);
						String firstNumberParam = owner.pendingShareParams.get (2);
						String secondNumberParam = owner.pendingShareParams.get (3);
						//parse the numeric parameters
						int firstNumber = firstNumberParam != null?Integer.parseInt (firstNumberParam):0;
						int secondNumber = secondNumberParam != null?Integer.parseInt (secondNumberParam):0;
						// The list is cleared before runRequest, so these stored parameters are
						// replayed only once.
						owner.pendingShareParams.clear (); //clear temp parameters
						owner.runRequest (commentParam, urlParam, firstNumber, secondNumber);
					}
		    	}
		    }
		}
	}
}
