/*
 * Session values returned by the viewer login request, used later to build the socket login
 * command.
 */
package com.evveRo.Client;

import org.json.JSONObject;

final class LoginInfo {
		public long timestamp = 0;
		public String uid = null;
		public String gid = null;
		public String sid = null ;
		public JSONObject roomData =  null;
}
