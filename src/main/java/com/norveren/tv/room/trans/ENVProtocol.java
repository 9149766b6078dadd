/*
 * Describes a small loopback UDP protocol between the room and a mate service, each on its own
 * port at 127.0.0.1. Every message is a JSON object with a type field and a value field, built by
 * makeProtocolJson and split back apart by parseProtocolJson. Discovery request and answer types
 * use the same string, so which side sent a HELLO message is known only from the port it arrived
 * on.
 */
package com.norveren.tv.room.trans;

import org.json.JSONException;
import org.json.JSONObject;

public class ENVProtocol {
	public final static int UDP_PORT_TEARoom=7747;
	public final static int UDP_PORT_TEAmateService=7748;
	public final static String LOCAL_IP="127.0.0.1";
	public final static String TYPE = "TEA_TYPE";
	public final static String VALUE = "TEA_VALUE";
	public final static String TYPE_FIND_ROOM_REQ="HELLO_TEA_ROOM";
	public final static String TYPE_FIND_ROOM_ANS="HELLO_TEA_ROOM";
	public final static String TYPE_FIND_SERVICE_REQ="HELLO_TEA_MATE_SERVICE";
	public final static String TYPE_FIND_SERVICE_ANS="HELLO_TEA_MATE_SERVICE";
	public final static String TYPE_CFG="CFG";
	public final static String TYPE_LOG="LOG";
	public final static String TYPE_TRANS_REPACK_TVROOM="TRANS_REPACK_TVROOM";
	public final static String TYPE_TRANS_TVROOM_REPACK="TRANS_TVROOM_REPACK";
	/**
	 * For example, type "CFG" with value "x" gives the JSON text
	 * {"TEA_TYPE":"CFG","TEA_VALUE":"x"}; if building the JSON fails the empty string is returned.
	 */
	public static String makeProtocolJson(String type,String value){
		String protocol="";
		JSONObject json=new JSONObject();
		try {
			json.put(TYPE, type);
			json.put(VALUE, value);
			protocol=json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return protocol;
	}
	/**
	 * [0]type
	 * [1]value
	 */
	public static String[] parseProtocolJson(String protocolJsonString){
		// Returns null when the text is not valid JSON; a valid object missing either key yields
		// "" in that slot, so {"TEA_TYPE":"LOG"} parses to ["LOG", ""].
		String[] value = null;
		JSONObject json;
		try {
			value=new String[2];
			json = new JSONObject(protocolJsonString);
			value[0]=json.optString(TYPE,"");
			value[1]=json.optString(VALUE, "");
		} catch (JSONException e) {
			e.printStackTrace();
			value=null;
		} 
		return value;
	}
}
